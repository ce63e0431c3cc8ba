/*
 * Robolectric tests for the two kinds of menu section, reading lists and quizzes, including
 * bookmarks, auto-navigation and the score panel. Each test starts the sheet server, resets
 * MainActivity.previousGroup and starts the activity with its menu, and the server is stopped
 * afterwards. Tests open a section by group and child index, then drive it through button clicks,
 * the latest alert dialog and the shadow system clock. Quiz state is read from the static
 * frag_qa.CFobj, which a reopened quiz replaces.
 */
package com.brasanex.exam;

import static com.brasanex.exam.MenuTest.menu;
import static com.brasanex.exam.MenuTest.text;
import static com.brasanex.exam.TestSupport.run;
import static com.brasanex.exam.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanex.host.SheetServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SectionTest {
    /**
     * Option buttons in order, so an answer number from 1 to 4 indexes this array after
     * subtracting one.
     */
    static final int[] OPTIONS = {R.id.btnOpt1, R.id.btnOpt2, R.id.btnOpt3, R.id.btnOpt4};
    SheetServer server;
    MainActivity a;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        MainActivity.previousGroup = -1;
        a = MenuTest.startWithMenu();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Clicks an item of the most recent dialog and drains the main looper, so the choice's effects
     * are visible right away.
     */
    static void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        run();
    }

    /**
     * Waits until the quiz has the expected question count and a current question; qa_id counts
     * from 1, so above 0 means one is shown.
     */
    frag_qa openQuiz(int group, int child, int questions) throws InterruptedException {
        TestSupport.openChild(a, group, child);
        waitFor(() -> frag_qa.CFobj.tot_qa == questions && frag_qa.CFobj.qa_id > 0);
        return frag_qa.CFobj;
    }

    View option(int answer) {
        return a.findViewById(OPTIONS[answer - 1]);
    }

    /**
     * Robolectric records which drawable resource a background was created from, which is how
     * option colouring is checked.
     */
    int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * qa_id counts from 1, so the shown question is at index qa_id - 1.
     */
    ObjQA shown(frag_qa q) {
        return q.ALObjQA.get(q.qa_id - 1);
    }

    @Test
    public void readingSectionListsItsRowsAndReopensAtTheBookmark() throws Exception {
        TestSupport.openChild(a, 0, 0);
        ListView list = a.findViewById(R.id.lv_rd_qa_1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("General Knowledge", text(a.findViewById(R.id.txt_rd_header), R.id.txt_rd_header));
        assertEquals(9, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1. Who founded the Maurya empire?", text(first, R.id.rd_txt_ques));
        assertEquals("Chandragupta Maurya", text(first, R.id.rd_txt_ans));

        // Scrolling to row 3 must update the shared bookmark position. Item 0 on back then saves
        // it, showing the bookmark icon on the menu row. Reopening with item 0 must restore the
        // list at row 3.
        list.setSelection(3);
        waitFor(() -> MainActivity.BMSelected.position == 3);
        a.onBackPressed();
        choose(0);
        assertEquals(View.VISIBLE, menu(a).getChildView(0, 0, false, null, null).findViewById(R.id.ic_bookmark).getVisibility());

        TestSupport.openChild(a, 0, 0);
        choose(0);
        ListView again = a.findViewById(R.id.lv_rd_qa_1);
        waitFor(() -> again.getAdapter() != null && again.getFirstVisiblePosition() == 3);
    }

    @Test
    public void readingSectionListsARowWithAnEmptyCell() throws Exception {
        // Replaces one answer cell of the science sheet with JSON null; that row must still be
        // listed, with an empty answer.
        TestSupport.edit("sec_science", "\"1\", \"H2O\", \"1\"", "\"1\", null, \"1\"");
        TestSupport.openChild(a, 1, 0);
        ListView list = a.findViewById(R.id.lv_rd_qa_1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("", text(list.getAdapter().getView(0, null, list), R.id.rd_txt_ans));
    }

    @Test
    public void quizCountsRightPicksMarksWrongOnesAndEndsInTheScorePanel() throws Exception {
        frag_qa q = openQuiz(0, 1, 4);
        assertEquals("Questions : 1/4", text(a.findViewById(R.id.txt_no_qa), R.id.txt_no_qa));
        waitFor(() -> text(a.findViewById(R.id.txt_qa_tt), R.id.txt_qa_tt).endsWith(" mins"));

        // The answer field holds the right option's number as text.
        int right = Integer.parseInt(shown(q).answer);
        option(right).performClick();
        assertEquals(R.drawable.bg_qa_option_correct, background(option(right)));
        assertEquals(1, q.correct_ans);
        // right % 4 + 1 is the next option, wrapping from 4 to 1, so it always differs from the
        // right one: answer 4 gives option 1, answer 2 gives option 3. After an answer, the other
        // options are disabled and the score stays at 1.
        option(right % 4 + 1).performClick();
        assertFalse(option(right % 4 + 1).isEnabled());
        assertEquals(1, q.correct_ans);
        a.findViewById(R.id.btnNextQues).performClick();

        right = Integer.parseInt(shown(q).answer);
        int wrong = right % 4 + 1;
        option(wrong).performClick();
        assertEquals(R.drawable.bg_qa_option_wrong, background(option(wrong)));
        // A wrong pick must colour the chosen option as wrong and also mark the right one as
        // correct.
        assertEquals(R.drawable.bg_qa_option_correct, background(option(right)));
        assertEquals(1, q.correct_ans);

        a.findViewById(R.id.btnNextQues).performClick();
        // Two skips finish the four questions. Skipped ones count as wrong, so 1 right of 4 gives
        // 3 wrong and 25.0%.
        a.findViewById(R.id.btnSkipQues).performClick();
        a.findViewById(R.id.btnSkipQues).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.LL_SCORE).getVisibility());
        assertEquals("4", text(a.findViewById(R.id.txt_score_tqv), R.id.txt_score_tqv));
        assertEquals("1", text(a.findViewById(R.id.txt_score_tcqv), R.id.txt_score_tcqv));
        assertEquals("3", text(a.findViewById(R.id.txt_score_twqv), R.id.txt_score_twqv));
        assertEquals("25.0%", text(a.findViewById(R.id.txt_prcv), R.id.txt_prcv));

        // Saving must store the result and return to the main menu.
        a.findViewById(R.id.btnSaveResult).performClick();
        run();
        ObjResult saved = new DatabaseHelper(a).getAllResults().get(0);
        assertEquals(1, saved.tot_correct_ans);
        assertEquals(25.0, saved.percentage, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LLMainMenu).getVisibility());
    }

    @Test
    public void quizShowsMatchingColumnsAndTheQuestionImage() throws Exception {
        frag_qa q = openQuiz(0, 1, 4);
        boolean matching = false, image = false;
        // Walks all four questions by skipping, without relying on their order. Template 2 must
        // show the matching columns and template 3 the question image.
        for (int i = 0; i < 4; i++) {
            if (shown(q).template_id.equals("2")) {
                assertEquals(View.VISIBLE, a.findViewById(R.id.LL_PORUTHUGA).getVisibility());
                assertEquals("1. Ashoka\n2. Akbar", text(a.findViewById(R.id.qa_txt_pr_left), R.id.qa_txt_pr_left).trim());
                matching = true;
            } else if (shown(q).template_id.equals("3")) {
                // The image view is expected to turn visible later, so the test polls for it.
                waitFor(() -> a.findViewById(R.id.qa_img_ques).getVisibility() == View.VISIBLE);
                assertEquals("Name this tower", text(a.findViewById(R.id.qa_txt_ques), R.id.qa_txt_ques).trim());
                image = true;
            }
            a.findViewById(R.id.btnSkipQues).performClick();
        }
        assertTrue(matching && image);
    }

    @Test
    public void autoNavigationOpensTheNextQuestionByItself() throws Exception {
        // AUTO_NAVI_SEC of 2 must hide the next button after an answer and move to question 2 with
        // no click.
        new DatabaseHelper(a).createEXAMConfig("AUTO_NAVI_SEC", "2");
        frag_qa q = openQuiz(1, 1, 3);
        option(1).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.btnNextQues).getVisibility());
        waitFor(() -> q.qa_id == 2);
    }

    @Test
    public void aBookmarkedQuizNoLongerAdvancesByItselfAndKeepsItsBookmark() throws Exception {
        new DatabaseHelper(a).createEXAMConfig("AUTO_NAVI_SEC", "3");
        frag_qa q = openQuiz(1, 1, 3);
        a.findViewById(R.id.btnSkipQues).performClick();
        a.findViewById(R.id.btnSkipQues).performClick();
        option(Integer.parseInt(shown(q).answer)).performClick();
        // Leaving on question 3 with item 0 must store position 2, the 0-based index of question
        // 3, for menu 22. The clock is then moved past the 3-second delay.
        a.onBackPressed();
        choose(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        run();
        ObjBookMark kept = new DatabaseHelper(a).getBookMark(22);
        assertEquals(22, kept.menu_id);
        assertEquals(2, kept.position);
        assertNotEquals(1000, MainActivity.selFrag);

        TestSupport.openChild(a, 1, 1);
        // Item 0 on reopening resumes at the bookmarked question, shown as qa_id 3.
        choose(0);
        waitFor(() -> frag_qa.CFobj != q && frag_qa.CFobj.qa_id == 3);
    }

    @Test
    public void bookmarkedQuizResumesWithTheSameOrderScoreAndTime() throws Exception {
        frag_qa q = openQuiz(1, 1, 3);
        option(Integer.parseInt(shown(q).answer)).performClick();
        a.findViewById(R.id.btnNextQues).performClick();
        List<Integer> order = new ArrayList<>();
        // Records question ids in their current order so the resumed quiz can be compared against
        // it.
        for (ObjQA o : q.ALObjQA) order.add(o.id);
        // Five seconds on the clock must show up in the bookmarked time taken.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        run();
        a.onBackPressed();
        // Item 2 dismisses the back dialog and leaves the quiz on screen.
        choose(2);
        assertTrue(a.findViewById(R.id.LL_QA).isShown());
        a.onBackPressed();
        choose(0);
        assertEquals(View.VISIBLE, menu(a).getChildView(1, 1, false, null, null).findViewById(R.id.ic_bookmark).getVisibility());
        long bookmarked = new DatabaseHelper(a).getBookMark(22).time_taken;
        assertTrue(bookmarked >= 5000);
        // Ten minutes pass while the quiz is closed. The resumed timer must start from the
        // bookmarked time, so afterwards it may not run a minute or more ahead of it.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));

        TestSupport.openChild(a, 1, 1);
        choose(0);
        waitFor(() -> frag_qa.CFobj != q && frag_qa.CFobj.qa_id == 2);
        frag_qa resumed = frag_qa.CFobj;
        List<Integer> again = new ArrayList<>();
        for (ObjQA o : resumed.ALObjQA) again.add(o.id);
        assertEquals(order, again);
        assertEquals(1, resumed.correct_ans);
        assertEquals(bookmarked, resumed.bk_timeTaken);
        run();
        assertTrue(MainActivity.BMSelected.time_taken - bookmarked < 60000);

        a.onBackPressed();
        // Item 1 here ends the quiz: the score panel shows and the bookmark is deleted.
        choose(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LL_SCORE).getVisibility());
        assertEquals(0, new DatabaseHelper(a).getAllBookMarks().size());
    }

    @Test
    public void startNewDropsTheBookmarkAndStartsAfresh() throws Exception {
        frag_qa q = openQuiz(1, 1, 3);
        option(Integer.parseInt(shown(q).answer)).performClick();
        a.findViewById(R.id.btnNextQues).performClick();
        a.onBackPressed();
        choose(0);
        TestSupport.openChild(a, 1, 1);
        // Item 1 on reopening starts over: score 0, question 1 and no bookmark left.
        choose(1);
        waitFor(() -> frag_qa.CFobj != q && frag_qa.CFobj.qa_id == 1);
        assertEquals(0, frag_qa.CFobj.correct_ans);
        assertEquals(0, new DatabaseHelper(a).getAllBookMarks().size());
    }

    /**
     * After ending the quiz with item 1, a further back brings up a prompt whose item 0 opens the
     * store page and returns to the menu.
     */
    @Test
    public void backAfterAFinishedQuizAsksForARatingThenShowsTheMenu() throws Exception {
        openQuiz(1, 1, 3);
        a.onBackPressed();
        choose(1);
        a.onBackPressed();
        choose(0);
        assertEquals("market://details?id=com.brasanex.exam", shadowOf(a).getNextStartedActivity().getData().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.LLMainMenu).getVisibility());
    }

    /**
     * Opening the new reading section and the updated quiz, then backing out, must clear both
     * labels on the next menu build. Some ALMCS rows must also be stored.
     */
    @Test
    public void openedNewAndUpdatedLabelsClearOnTheNextMenuBuild() throws Exception {
        TestSupport.openChild(a, 0, 0);
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_rd_qa_1)).getAdapter() != null);
        a.onBackPressed();
        choose(1);
        openQuiz(0, 1, 4);
        a.onBackPressed();
        choose(1);
        a.onBackPressed();
        choose(1);
        assertEquals("", text(menu(a).getChildView(0, 0, false, null, null), R.id.txtDMStatus));
        assertEquals("", text(menu(a).getChildView(0, 1, false, null, null), R.id.txtDMStatus));
        assertNotEquals(0, new DatabaseHelper(a).getAllALMCS().size());
    }
}
