/*
 * Robolectric tests for the two feedback paths that send mail: the drawer's feedback screen and
 * the feedback dialog on a quiz question. Before each test a local sheet server and a GreenMail
 * server from Launch are started, and both are stopped after it. Sent messages are read back from
 * GreenMail, and their bodies are compared as whole strings. ConscryptMode OFF stops Robolectric
 * from installing Conscrypt as the security provider for this class.
 */
package com.brasanex.exam;

import static com.brasanex.exam.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brasanex.host.Launch;
import com.brasanex.host.SheetServer;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MailTest {
    SheetServer server;
    GreenMail mail;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        mail = Launch.startMail();
    }

    @After
    public void stop() {
        mail.stop();
        server.stop();
    }

    /**
     * Turns CRLF line endings in the received body into LF, so expected strings can use \n.
     */
    static String body(MimeMessage m) {
        return GreenMailUtil.getBody(m).replace("\r\n", "\n");
    }

    /**
     * Drawer position 5 is the feedback screen; startWithMenu first waits for the downloaded menu.
     */
    MainActivity openFeedbackScreen() throws Exception {
        MainActivity a = MenuTest.startWithMenu();
        TestSupport.openDrawerItem(a, 5);
        return a;
    }

    @Test
    public void sendFeedbackMailsTheCommentThanksAndGoesBack() throws Exception {
        MainActivity a = openFeedbackScreen();
        ((EditText) a.findViewById(R.id.txt_mfb_comments)).setText("More history please");
        a.findViewById(R.id.btn_mfb_save).performClick();
        // Sending finishes off the main thread, so the test polls for the thank-you toast instead
        // of asserting at once.
        waitFor(() -> "Thank you".equals(ShadowToast.getTextOfLatestToast()));
        MimeMessage[] got = mail.getReceivedMessages();
        assertEquals(1, got.length);
        assertEquals("feedback@localhost", got[0].getAllRecipients()[0].toString());
        assertEquals("Comments: More history please", body(got[0]));
        assertEquals(View.VISIBLE, a.findViewById(R.id.LLMainMenu).getVisibility());
    }

    @Test
    public void sendFeedbackAfterTheScreenTurnsThanksAndGoesBack() throws Exception {
        openFeedbackScreen();
        // Recreates the activity while feedback is open; the new instance must still send and
        // return to the menu.
        MainActivity a = MenuTest.controller.recreate().get();
        ((EditText) a.findViewById(R.id.txt_mfb_comments)).setText("Turned");
        a.findViewById(R.id.btn_mfb_save).performClick();
        waitFor(() -> "Thank you".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, mail.getReceivedMessages().length);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LLMainMenu).getVisibility());
    }

    @Test
    public void sendFeedbackWithoutCommentPromptsAndSendsNothing() throws Exception {
        MainActivity a = openFeedbackScreen();
        // With no comment entered, the screen must only prompt, and GreenMail must receive
        // nothing.
        a.findViewById(R.id.btn_mfb_save).performClick();
        TestSupport.run();
        assertEquals("Enter your comment", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    public void sendFeedbackFailureSaysSoAndStays() throws Exception {
        MainActivity a = openFeedbackScreen();
        // Stopping the mail server makes the send fail; the screen must say so and stay open with
        // the main menu hidden.
        mail.stop();
        ((EditText) a.findViewById(R.id.txt_mfb_comments)).setText("Hello");
        a.findViewById(R.id.btn_mfb_save).performClick();
        waitFor(() -> "Unable to send email. Please re-try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.LLMainMenu).getVisibility());
        assertTrue(a.findViewById(R.id.btn_mfb_save).isShown());
    }

    @Test
    public void questionFeedbackMailsTheQuestionAndReason() throws Exception {
        MainActivity a = MenuTest.startWithMenu();
        // Auto-navigation of 3 seconds means that, with the dialog open, advancing the clock 4
        // seconds moves the quiz to question 2. The mail must still name the first question, the
        // one shown when feedback began.
        new DatabaseHelper(a).createEXAMConfig("AUTO_NAVI_SEC", "3");
        TestSupport.openChild(a, 1, 1);
        waitFor(() -> frag_qa.CFobj.tot_qa == 3 && frag_qa.CFobj.qa_id == 1);
        a.findViewById(R.id.btnOpt1).performClick();
        a.findViewById(R.id.btnFeedBack).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // Submitting with no reason or comment must toast a prompt and leave the dialog showing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run();
        assertEquals("Enter your feedback or comment", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((RadioButton) dialog.findViewById(R.id.rd_feedback_nca)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.txt_fb_comments)).setText("Check it");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        TestSupport.run();
        assertEquals(2, frag_qa.CFobj.qa_id);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Thank you".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        String question = frag_qa.CFobj.ALObjQA.get(0).question;
        // The body lists menu id and name, the question, the chosen reason's label and the
        // comment, one per line.
        assertEquals("Menu: 22 Science quiz\nQuestion: " + question + "\nReason: Answer is not correct\nComments: Check it",
                body(mail.getReceivedMessages()[0]));
    }
}
