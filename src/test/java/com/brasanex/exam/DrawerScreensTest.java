/*
 * Robolectric tests for the drawer's screens other than the quiz menu: saved results and their
 * deletion, settings, notifications, rate and share, the help and terms pages, and how these
 * screens come back after recreation. Each test starts the sheet server, resets
 * MainActivity.previousGroup and launches the activity through MenuTest.startWithMenu, so the
 * downloaded menu is in place. It also opens a DatabaseHelper on the same context, and the server
 * is stopped afterwards. Drawer items are opened by position, so the indexes here follow the
 * drawer's item order.
 */
package com.brasanex.exam;

import static com.brasanex.exam.MenuTest.text;
import static com.brasanex.exam.TestSupport.openDrawerItem;
import static com.brasanex.exam.TestSupport.run;
import static com.brasanex.exam.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brasanex.host.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    SheetServer server;
    /**
     * Reassigned whenever a test recreates the activity, so helpers such as back act on the
     * current instance.
     */
    MainActivity a;
    DatabaseHelper db;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        // A static that keeps its value across tests in one run, so it is set back to -1 before
        // each start.
        MainActivity.previousGroup = -1;
        a = MenuTest.startWithMenu();
        db = new DatabaseHelper(a);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Presses back and drains pending main-thread work. It then checks that the main menu layout
     * is visible again, which is where each drawer screen is expected to return.
     */
    void back() {
        a.onBackPressed();
        run();
        assertEquals(View.VISIBLE, a.findViewById(R.id.LLMainMenu).getVisibility());
    }

    /**
     * Stores a result of four questions with the given number right and the rest wrong, and
     * percentage set to correct times 25, so 3 right gives 75. The value createResult returns is
     * used as RESULT_ID to overwrite CREATED_DATE, which fixes the order the results screen sorts
     * by.
     */
    void result(int menu, int parent, int correct, long time, String date) {
        ObjResult r = new ObjResult();
        r.menu_id = menu;
        r.menu_parent_id = parent;
        r.tot_ques = 4;
        r.tot_correct_ans = correct;
        r.tot_wrong_ans = 4 - correct;
        r.percentage = correct * 25;
        r.time_taken = time;
        db.getWritableDatabase().execSQL("UPDATE RESULT SET CREATED_DATE=? WHERE RESULT_ID=?",
                new Object[] {date, db.createResult(r)});
    }

    /**
     * One result under parent 2 and two under parent 1; the dates make the parent-1 result with
     * two right answers the newest. The list must show newest first, each row titled with its
     * parent menu's name.
     */
    @Test
    public void resultsListUnderParentNamesNewestFirstAndDeleteAfterConfirm() throws Exception {
        result(22, 2, 3, 125400, "2026-12-03 10:00:00");
        result(12, 1, 1, 61000, "2026-12-01 10:00:00");
        result(12, 1, 2, 5000, "2026-12-02 10:00:00");
        openDrawerItem(a, 0);
        ListView list = a.findViewById(R.id.LVResult);
        assertEquals(3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("General Knowledge", text(newest, R.id.rst_txt_tn));
        assertEquals(" : 2", text(newest, R.id.rst_txt_cor));
        // 5000 ms is 5 seconds, shown as 0:05.
        assertEquals(" : 0:05 mins", text(newest, R.id.rst_txt_ttn));
        assertEquals(" : 2026-12-02 10:00:00", text(newest, R.id.rst_txt_cdt));
        assertEquals(" : 1", text(list.getAdapter().getView(1, null, list), R.id.rst_txt_cor));
        View science = list.getAdapter().getView(2, null, list);
        assertEquals("Science", text(science, R.id.rst_txt_tn));
        assertEquals(" : 75%", text(science, R.id.rst_txt_pr));
        // 125400 ms is 125 whole seconds, that is 2 minutes and 5 seconds, shown as 2:05; the
        // leftover 400 ms does not show.
        assertEquals(" : 2:05 mins", text(science, R.id.rst_txt_ttn));

        science.findViewById(R.id.rst_del_btn1).performClick();
        // Item 1 of the confirm dialog refuses the delete, so all three rows must still be stored.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(3, db.getAllResults().size());
        science.findViewById(R.id.rst_del_btn1).performClick();
        // Item 0 confirms; the row must go from both the store and the adapter, leaving two.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        back();
    }

    @Test
    public void anUpgradeKeepsTheSavedResults() {
        result(12, 1, 1, 61000, "2026-12-01 10:00:00");
        // Runs the upgrade from version 1 to 2 on the open database; the stored result row must
        // survive it.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(1, db.getAllResults().size());
    }

    @Test
    public void screensComeBackAfterTheProcessIsKilled() {
        // Pairs of a drawer position and a view id only that screen has: results with its
        // empty-state layout, settings with its save button, and feedback with its save button.
        int[][] screens = {{0, R.id.LL_RST_NRST}, {1, R.id.btn_sts_save}, {5, R.id.btn_mfb_save}};
        for (int[] screen : screens) {
            openDrawerItem(a, screen[0]);
            // Clears the static CSelMenu fields of the three screens, so the screen rebuilt after
            // recreation cannot lean on what they held.
            frag_results.CSelMenu = frag_settings.CSelMenu = frag_feedback.CSelMenu = null;
            // recreate destroys the activity and builds a new one from its saved state, so a must
            // be taken from the controller again.
            a = MenuTest.controller.recreate().get();
            run();
            assertNotNull(a.findViewById(screen[1]));
        }
    }

    @Test
    public void resultsShowTheEmptyStateWithNoResults() {
        openDrawerItem(a, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LL_RST_NRST).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.LL_RST_LV).getVisibility());
    }

    /**
     * Choosing auto-navigation turns the seconds field from 0 to 1. Saving 3 must store the text
     * "3" under AUTO_NAVI_SEC, and the next quiz must read it as 3000, seconds times 1000.
     */
    @Test
    public void settingsSaveAChangedValueThatTheNextQuizUses() throws Exception {
        openDrawerItem(a, 1);
        assertEquals("Version 1.0", text(a.findViewById(R.id.txt_sts_version), R.id.txt_sts_version));
        EditText seconds = a.findViewById(R.id.txt_sts_ques_an);
        assertEquals("0", seconds.getText().toString());
        a.findViewById(R.id.rd_sts_auto_navi).performClick();
        assertEquals("1", seconds.getText().toString());
        seconds.setText("3");
        a.findViewById(R.id.btn_sts_save).performClick();
        run();
        assertEquals(a.getString(R.string.sts_saved_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("3", db.getEXAMConfigByName("AUTO_NAVI_SEC"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.LLMainMenu).getVisibility());

        // Opening group 1, child 1 starts a quiz, whose first question shows once qa_id reaches 1.
        TestSupport.openChild(a, 1, 1);
        waitFor(() -> frag_qa.CFobj.qa_id == 1);
        assertEquals(3000, frag_qa.CFobj.auto_navi_sec);
    }

    /**
     * An empty seconds field must be refused with a toast while the settings screen stays up.
     * Saving 0, the value already stored, must raise no toast and return to the main menu.
     */
    @Test
    public void settingsKeepAnUnchangedValueAndRefuseAnEmptyOne() {
        openDrawerItem(a, 1);
        EditText seconds = a.findViewById(R.id.txt_sts_ques_an);
        seconds.setText("");
        a.findViewById(R.id.btn_sts_save).performClick();
        run();
        assertEquals(a.getString(R.string.sts_auto_navi_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.btn_sts_save).isShown());

        seconds.setText("0");
        // Clears recorded toasts so the count below covers only the second save.
        ShadowToast.reset();
        a.findViewById(R.id.btn_sts_save).performClick();
        run();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.LLMainMenu).getVisibility());
    }

    /**
     * The sheet server provides two notifications, and only the first has a go-to button. Pressing
     * it must return to the main menu with group 1 expanded.
     */
    @Test
    public void notificationGoToReturnsToTheMenuWithThatGroupExpanded() throws Exception {
        openDrawerItem(a, 2);
        ListView list = a.findViewById(R.id.LVNotf);
        // The adapter is set only after the notifications load, off the main thread, so the test
        // polls for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("New science questions added", text(first, R.id.not_txt_message));
        assertEquals("2026-12-01", text(first, R.id.not_txt_date));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.not_btn_redirect).getVisibility());
        first.findViewById(R.id.not_btn_redirect).performClick();
        run();
        assertEquals(View.VISIBLE, a.findViewById(R.id.LLMainMenu).getVisibility());
        assertTrue(((ExpandableListView) a.findViewById(R.id.LVExpMainMenu)).isGroupExpanded(1));
    }

    @Test
    public void notificationsListAfterTheScreenTurns() throws Exception {
        openDrawerItem(a, 2);
        // The list is looked up on the new instance and must be filled again after recreation.
        a = MenuTest.controller.recreate().get();
        ListView list = a.findViewById(R.id.LVNotf);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void notificationsShowTheEmptyStateWithNoRows() throws Exception {
        // Edits the served notifications sheet so the screen receives no rows and must show its
        // empty-state layout.
        TestSupport.edit("notifications", ", 1]", ", 0]");
        openDrawerItem(a, 2);
        waitFor(() -> a.findViewById(R.id.LL_NOTF_NRST).getVisibility() == View.VISIBLE);
        back();
    }

    @Test
    public void rateFallsBackToTheWebPageAndShareOpensTheChooser() {
        // With checkActivities(true), Robolectric fails any started intent that nothing resolves.
        // Only the web page intent is given a resolver, so the rate item must end on that page.
        shadowOf(a.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.brasanex.exam"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, browser);
        openDrawerItem(a, 3);
        assertEquals(web.getData(), shadowOf(a).getNextStartedActivity().getData());
        toggleOpensTheDrawer();

        // Turned off again so the chooser intent, which has no registered resolver, can be
        // started.
        shadowOf(a.getApplication()).checkActivities(false);
        openDrawerItem(a, 4);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.brasanex.exam"));
        assertEquals("Exam Guide", share.getStringExtra(Intent.EXTRA_SUBJECT));
        toggleOpensTheDrawer();
    }

    /** Rate and share open no screen here, so the drawer must stay usable after them. */
    void toggleOpensTheDrawer() {
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Closing is not asserted here; this only leaves the drawer open for the second toggle.
        MenuTest.settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The second toggle closes the drawer again, so the next step starts from the closed
        // state.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        MenuTest.settle(drawer);
    }

    @Test
    public void helpAndTermsShowTheirPages() throws Exception {
        openDrawerItem(a, 7);
        WebView help = a.findViewById(R.id.webview);
        // The page is loaded into the WebView asynchronously, so the test waits until data has
        // arrived before checking its heading.
        waitFor(() -> shadowOf(help).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(help).getLastLoadDataWithBaseURL().data.startsWith("<h2>Help</h2>"));
        back();

        openDrawerItem(a, 6);
        WebView terms = a.findViewById(R.id.webview);
        // Terms and help share the same WebView screen; the header text tells them apart.
        assertEquals("Terms & Conditions", text(a.findViewById(R.id.txt_hlp_header), R.id.txt_hlp_header));
        waitFor(() -> shadowOf(terms).getLastLoadDataWithBaseURL() != null);
        // The ampersand appears escaped in the loaded HTML.
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.startsWith("<h2>Terms &amp; Conditions</h2>"));
    }
}
