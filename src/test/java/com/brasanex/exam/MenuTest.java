/*
 * Robolectric tests for building the main expandable menu, plus helpers the other test classes
 * share. startWithMenu builds and sets up MainActivity and keeps its controller in a static field,
 * so callers can recreate the activity later. It then waits until the menu adapter has two groups.
 * Each test here starts the sheet server and resets MainActivity.previousGroup first, and stops
 * the server afterwards. The cases cover a first download, building from stored rows when the
 * stored version matches, a version sheet without rows, a failed download, the update prompt and
 * the drawer toggle.
 */
package com.brasanex.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brasanex.exam.TestSupport.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import java.time.Duration;
import org.robolectric.fakes.RoboMenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brasanex.host.SheetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    SheetServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        MainActivity.previousGroup = -1;
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns null until the activity has set an adapter, which is why callers check for null
     * before counting groups.
     */
    static ExpandableListAdapter menu(MainActivity a) {
        return ((ExpandableListView) a.findViewById(R.id.LVExpMainMenu)).getExpandableListAdapter();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Static so other test classes can reach the last started activity, for example to recreate
     * it; each startWithMenu call replaces it.
     */
    static ActivityController<MainActivity> controller;

    static MainActivity startWithMenu() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // Two groups is what the served sheets produce, so reaching it marks the menu as
        // downloaded and built.
        waitFor(() -> menu(a) != null && menu(a).getGroupCount() == 2);
        return a;
    }

    @Test
    public void firstStartDownloadsAndStoresTheMenu() throws Exception {
        MainActivity a = startWithMenu();
        ExpandableListAdapter m = menu(a);
        assertEquals("General Knowledge", text(m.getGroupView(0, false, null, null), R.id.txtHMName));
        View notes = m.getChildView(0, 0, false, null, null);
        assertEquals("History notes", text(notes, R.id.txtDMName));
        assertEquals("9 Questions", text(notes, R.id.txt_tot_ques));
        // The first child of group 0 must carry the new label, the second the updated label, and
        // the first child of group 1 no label.
        assertEquals("(New)", text(notes, R.id.txtDMStatus));
        assertEquals("(Updated)", text(m.getChildView(0, 1, false, null, null), R.id.txtDMStatus));
        assertEquals("", text(m.getChildView(1, 0, false, null, null), R.id.txtDMStatus));
        DatabaseHelper db = new DatabaseHelper(a);
        // After the first download, the served menu version and all six menu rows must be stored
        // locally.
        assertEquals("3", db.getEXAMConfigByName("MENU_VERSION"));
        assertEquals(6, db.getMenuDetails().size());
    }

    @Test
    public void sameVersionBuildsTheMenuFromTheTable() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Storing MENU_VERSION 3 up front makes the app build from the table. A stored header with
        // no children still becomes an empty group, and the stored child appears under the second
        // group.
        db.createEXAMConfig("MENU_VERSION", "3");
        ObjMenu empty = new ObjMenu();
        empty.menu_id = 6;
        empty.menu_name = "Header without sections";
        db.createMenu(empty);
        ObjMenu header = new ObjMenu();
        header.menu_id = 7;
        header.menu_name = "Stored header";
        ObjMenu child = new ObjMenu();
        child.menu_id = 70;
        child.parent_id = 7;
        child.menu_name = "Stored child";
        child.template = "1";
        db.createMenu(header);
        db.createMenu(child);

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> menu(a) != null);
        assertEquals(2, menu(a).getGroupCount());
        assertEquals(0, menu(a).getChildrenCount(0));
        assertEquals("Stored child", text(menu(a).getChildView(1, 0, false, null, null), R.id.txtDMName));
    }

    @Test
    public void aVersionSheetWithoutRowsBuildsTheMenuAsStored() throws Exception {
        // Renames the served VERSION key so the version sheet has no matching row; startWithMenu
        // must still reach two groups.
        TestSupport.edit("config", "\"VERSION\"]", "\"OLD\"]");
        startWithMenu();
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        // With the server stopped before launch, the download must fail and raise the download
        // error toast.
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "Unable to download the requested page.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerAppVersionShowsTheUpdatePrompt() throws Exception {
        // Raising the served app version code above the installed one must show an update prompt
        // whose positive button opens the store page.
        TestSupport.edit("config", "APP_VERSION_CODE=1", "APP_VERSION_CODE=2");
        MainActivity a = startWithMenu();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertTrue(shadowOf(prompt).getMessage().toString().contains("new version found"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run();
        assertEquals("market://details?id=com.brasanex.exam",
                shadowOf(a).getNextStartedActivity().getData().toString());
    }

    /** Runs the drawer's slide as frames would: Robolectric draws none, so computeScroll is called here. */
    static void settle(DrawerLayout drawer) {
        // 40 steps of 50 ms cover two seconds of looper time, which the tests rely on being long
        // enough for a full slide.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    /**
     * Opening the drawer must hide the ad view, and closing it must show the ad view again.
     */
    @Test
    public void drawerToggleOpensTheDrawerAndHidesTheBanner() throws Exception {
        MainActivity a = startWithMenu();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        View ad = a.findViewById(R.id.adView);
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.GONE, ad.getVisibility());
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, ad.getVisibility());
    }
}
