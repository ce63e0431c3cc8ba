/*
 * Checks an offline start: with no active network, the activity must toast the no-internet string,
 * install its toolbar as the action bar and fill the drawer list with eight items.
 */
package com.brasanex.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void offlineStartShowsToastToolbarAndDrawer() {
        Context app = RuntimeEnvironment.getApplication();
        // The connectivity shadow reports offline when its active network info is null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(app.getString(R.string.str_no_internet), ShadowToast.getTextOfLatestToast());
        a.getSupportActionBar().setTitle("Menu");
        // A title set through the support action bar reaching the layout's Toolbar shows the
        // toolbar is the action bar.
        assertEquals("Menu", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertEquals(8, ((ListView) a.findViewById(R.id.left_drawer)).getAdapter().getCount());
    }
}
