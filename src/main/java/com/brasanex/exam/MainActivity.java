/*
 * Runs the exam app's main screen: a navigation drawer, a banner ad, and an expandable menu of
 * headers and sections, with sections and drawer pages shown as fragments in one shared container.
 * On start it requests the menu and app versions from a server. A changed menu version downloads a
 * menu that replaces the stored one; otherwise the stored menu is read from DatabaseHelper. Both
 * paths pass rows in order through getMenuItems into createMenu, which merges in bookmarks and
 * content status. The fields GMenuItems and menu_rowid carry state between those calls, and the
 * static selFrag tells onBackPressed which dialog, if any, to show before a section closes.
 */
package com.brasanex.exam;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Colour strings in hex form, static so other classes can read them without an instance of
     * this activity.
     */
    public static String APP_BGCLR = "#FFFFF0";
    public static String APP_TXTCLR = "#000000";
    /**
     * Screen state read by onBackPressed: 1 and 2 bring up the bookmark/exit prompt, 1000 brings
     * up the rating prompt, and any other value closes the section directly; getMenuDB resets it
     * to 0.
     */
    public static int selFrag=0;
    /**
     * Index of the expanded menu group, or -1 for none; being static, it outlives each menu
     * rebuild so createMenu can reopen the same group.
     */
    public static int previousGroup = -1;
    /**
     * Static bookmark record that onSuperBackPressed saves or deletes; it starts as a new object
     * rather than null.
     */
    public static ObjBookMark BMSelected=new ObjBookMark();
    public int PARENT_ID=0;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    /**
     * gdmenu_version holds the server's menu version and dbmenu_version the stored MENU_VERSION
     * config; processGetMenuVersionJson compares the two.
     */
    public String gdmenu_version,dbmenu_version;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Children collected for the most recent header while rows are walked; getMenuItems and
     * createMenu move this list into the child map under menu_rowid.
     */
    ArrayList<ObjMenu> GMenuItems = new ArrayList<>();
    String[] titles = {"Home","Settings", "Quick Links", "Bookmarks"};
    DatabaseHelper db;
    /**
     * Key for the next child list, raised by one each time a header's children are flushed and
     * reset to 0 in getMenuDB.
     */
    public int menu_rowid=0;
    int HeaderID;
    /**
     * Fragment last opened by launch_section, kept so onSuperBackPressed can call into it when
     * selFrag is 2.
     */
    public Fragment selFragObj;
    private Toolbar toolbar,topToolBar;
    private LinearLayout LLMainMenu;
    private PendingIntent alarmIntent, pendingIntent;
    private AlarmManager alarmMgr;
    private AdView mAdView;
    /**
     * The dialog click handlers test the which index into these arrays, so changing item order
     * changes the action each item triggers.
     */
    private String[] pp_bm_start_items = {"Continue Bookmark", "Start New", "Cancel"};
    private String[] pp_ques_end_items = {"Bookmark", "Exit", "Cancel"};
    private String[] pp_ques_end_items_rating = {"Rate this App", "Not now"};
    private String[] pp_install_new_version = {"Install New Version"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        db=new DatabaseHelper(getApplicationContext());

        // get previous menu version from DB
        dbmenu_version=db.getEXAMConfigByName("MENU_VERSION");
        common c=new common(getApplicationContext());
        // The version request only runs when c.isOnline() returns true; it is asynchronous, so the
        // menu is built later in processGetMenuVersionJson, not here.
        if(c.isOnline())
        {
            // get menu version control from the server
            try {
                // The query URL is assembled from string resources; the response must be JSON with
                // a rows array.
                getMenuVersion(getResources().getString(R.string.url) + "?key=" + getResources().getString(R.string.config_key) +
                        "&tq=" + getResources().getString(R.string.menuVersion_query) + "&gid=0");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(),R.string.str_no_internet,Toast.LENGTH_LONG).show();
        }

        // advertisement
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // MENU Creation - NAVIGATION DRAWER
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // Both start as the activity title; mDrawerTitle shows while the drawer is open and mTitle
        // is restored when it closes.
        mTitle = mDrawerTitle = getTitle();

        // inflate toolbar and main menu
        topToolBar = (Toolbar) findViewById(R.id.toolbar);
        LLMainMenu = (LinearLayout) findViewById(R.id.LLMainMenu);


        // setting action bar
        setSupportActionBar(topToolBar);

        // text color
        topToolBar.setTitleTextColor(Color.WHITE);



        // drawer items
        List<ItemObject> drawerItem = new ArrayList<ItemObject>();
        drawerItem.add(new ItemObject("Results", R.drawable.imagefour));
        drawerItem.add(new ItemObject("Settings", R.drawable.ic_settings));
        drawerItem.add(new ItemObject("Notifications", R.drawable.ic_notifications));
        drawerItem.add(new ItemObject("Rate this App ", R.drawable.ic_rateus));
        drawerItem.add(new ItemObject("Share this App", R.drawable.ic_share));
        drawerItem.add(new ItemObject("Send Feedback", R.drawable.ic_feedback));
        drawerItem.add(new ItemObject("Terms & Conditions", R.drawable.ic_tandc));
        drawerItem.add(new ItemObject("Help", R.drawable.ic_help));

        menu_list_adapter adp = new menu_list_adapter(this, drawerItem);
        mDrawerList.setAdapter(adp);

        // ActionBarToggle for the drawer
        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.string.drawer_open, /* "open drawer" description */
                R.string.drawer_close /* "close drawer" description */
        ) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                // The ad is hidden while the drawer is open and shown again once it closes.
                mAdView.setVisibility(View.VISIBLE);
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                mAdView.setVisibility(View.GONE);
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        // Registering the toggle as the listener makes the open and close callbacks above run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // navigation icon
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // navigation icon - end

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mDrawerList.setItemChecked(position, true);
                mDrawerLayout.closeDrawer(mDrawerList);

                // Rate and share hand off to other apps and leave the drawer usable; every other
                // position opens a page and locks the drawer closed until closeFrag unlocks it.
                if (position == 3) {
                    rateus();
                } else if (position == 4) {
                    shareApp();
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    // A blank ObjMenu that carries only the position createOtherFrag writes into
                    // it.
                    ObjMenu obj = new ObjMenu();
                    createOtherFrag(position, obj);
                }

            }

        });

    }

    /**
     * Maps drawer positions to pages: 0 results, 1 settings, 2 notifications, 5 feedback, and both
     * 6 and 7 help. Unlike launch_section, it leaves the toolbar and main menu visible.
     */
    public void createOtherFrag(int menu_id, ObjMenu menu_data) {
        FragmentManager mFragMgr = getSupportFragmentManager();
        FrameLayout tlayout_main_frag = (FrameLayout) findViewById(R.id.main_fragment_container);
        Fragment mainfrag = null;
        // The position travels with the data, so a page can tell drawer entries apart; for
        // example, 6 and 7 share one fragment class.
        menu_data.position = menu_id;

        if (menu_id == 0) {
            mainfrag = frag_results.newInstance(menu_data);
        }
        else if (menu_id == 1) {
            mainfrag = frag_settings.newInstance(menu_data);
        }
        else if (menu_id == 2) {
            mainfrag = frag_notifications.newInstance(menu_data);
        } else if (menu_id == 5) {
            mainfrag = frag_feedback.newInstance(menu_data);
        } else if ((menu_id == 6 || menu_id == 7)) {
            mainfrag = frag_help.newInstance(menu_data);
        }

        // replace discards whatever fragment the container held, so only one page shows at a time.
        mFragMgr.beginTransaction().replace(R.id.main_fragment_container, mainfrag).commit();
        tlayout_main_frag.setVisibility(View.VISIBLE);
    }

    /**
     * Any exception while building or starting the share chooser is swallowed, so a failure shows
     * nothing to the user.
     */
    public void shareApp() {
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareMessage = "\nLet me recommend you this application\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.brasanex.exam";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // In the rating prompt, both choices return to the menu; choosing "Rate this App" opens
        // the store first.
        if (MainActivity.selFrag == 1000) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setItems(pp_ques_end_items_rating, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                rateus();
                            }
                            getMenuDB();
                            closeFrag();
                        }
                    }).create();
            alertDialog.show();
        } else if (MainActivity.selFrag == 1 || MainActivity.selFrag == 2) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setItems(pp_ques_end_items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0 || which == 1) {
                                onSuperBackPressed(which);
                            }
                        }
                    }).create();
            alertDialog.show();
        } else {
            // With no prompt, the menu is reloaded from the database so bookmark and status
            // changes show, and then the fragment is removed.
            getMenuDB();
            closeFrag();
        }
        // This runs as soon as a dialog is shown, not after the user picks an item.
        hideKeyboard();
    }

    public void rateus() {
        // Uses the market scheme first; if no app handles it, ActivityNotFoundException triggers
        // the fallback to the web listing.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The store opens in a task of its own and leaves no history entry behind.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    public void hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * which follows pp_ques_end_items: 0 saves a bookmark and 1 exits.
     */
    public void onSuperBackPressed(int which) {
        if (which == 0) {
            if (BMSelected != null) {
                // Only an id of 1 or more counts as saved; otherwise the section stays open and no
                // toast appears.
                long id = db.createBookMark(BMSelected);
                if (id >= 1) {
                    getMenuDB();
                    closeFrag();
                    Toast.makeText(getApplicationContext(), "Bookmark saved", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // On Exit, selFrag 2 sends selFragObj, which must be a frag_qa, to its result screen;
            // otherwise the bookmark for BMSelected.menu_id is deleted and the menu returns.
            if (MainActivity.selFrag == 2) {
                frag_qa cfrag = (frag_qa) selFragObj;
                cfrag.goto_result();
            } else {
                db.deleteBookMark(BMSelected.menu_id);
                getMenuDB();
                closeFrag();
            }
        }
    }

    /**
     * Removes every fragment the manager holds and restores the toolbar, main menu and unlocked
     * drawer. The activity's own back handling runs only for a null list or a null entry; an empty
     * list does nothing.
     */
    public void closeFrag() {
        List<Fragment> current_frag = getSupportFragmentManager().getFragments();
        if (current_frag == null) {
            super.onBackPressed();
        } else {
            for (Fragment frag : current_frag) {
                if (frag != null) {
                    topToolBar.setVisibility(View.VISIBLE);
                    LLMainMenu.setVisibility(View.VISIBLE);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    getSupportFragmentManager().beginTransaction().remove(frag).commit();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    public void getMenuVersion(String url) {
        // The callback hands the downloaded JSON to processGetMenuVersionJson once the task
        // finishes.
        DownloadWebpageTask downloadTask = new DownloadWebpageTask(this, new AsyncResult() {
            public void onResult(JSONObject jsonObject) {
                processGetMenuVersionJson(jsonObject);
            }
        });
        downloadTask.execute(url);
    }

    private void processGetMenuVersionJson(JSONObject result) {
        try {
            JSONArray arr = result.getJSONArray("rows");

            // Stays 1 if the package lookup fails, so any server version above 1 would trigger the
            // update prompt.
            Integer vername = 1;
            String extracted=null;
            final Context context = getApplicationContext();
            PackageManager pm = context.getPackageManager();
            final String pkgName = context.getPackageName();
            try {
                vername = pm.getPackageInfo(pkgName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Each row overwrites both values, so the last row wins: column 0 holds the menu
            // version and column 1 the app version text.
            for (int i = 0; i < arr.length(); i++)
            {
                JSONObject obj = arr.getJSONObject(i);
                JSONArray vals = obj.getJSONArray("c");
                gdmenu_version=vals.getJSONObject(0).getString("v");
                extracted =vals.getJSONObject(1).getString("v");
            }

            if (extracted == null) {
                extracted =  "1";
            }
            // For example, "APP_VERSION_CODE=12" becomes 12; with no rows, the default "1" parses
            // to 1.
            extracted=extracted.replace("APP_VERSION_CODE=","");
            Integer version_server= Integer.parseInt(extracted);
            // Any difference from the stored version, not just a newer one, triggers a full menu
            // download. With no rows there is no server version, so the stored menu is used.
            if (gdmenu_version != null && gdmenu_version.compareTo(dbmenu_version)!=0) {
                getMenu(getResources().getString(R.string.url) + "?key=" + getResources().getString(R.string.menu_key) +
                        "&tq=" + getResources().getString(R.string.menu_query) + "&gid=0");
            }
            else
            {
                getMenuDB();
            }
            // For example, installed versionCode 10 against server 12 shows the prompt, which
            // cannot be cancelled; OK calls rateus to open the store listing.
            if(vername<version_server) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage("TNSPC Exam Guide new version found. Click OK to update")
                        .setPositiveButton (android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rateus();
                            }
                        }).create();
                alertDialog.show();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the menu from stored rows with source 2, so getMenuItems writes nothing back to the
     * menu table.
     */
    public void getMenuDB() {
        // get menu details
        ArrayList<ObjMenu> Menudetails = db.getMenuDetails();
        // Reset so the first header again gets row id 0.
        menu_rowid=0;
        List<ObjMenu> listDataHeader = new ArrayList<>();
        HashMap<String, List<ObjMenu>> listDataChild = new HashMap<>();

        // Bookmarks
        ArrayList<Integer> module_bookmarks = db.getAllBookMarks();
        // ContentStatus
        ArrayList<String> Menu_CS = db.getAllALMCS();
        // Menu_CS is a list of stored status keys and Menu_CSID is a single string searched by
        // prefix in getMenuItems.
        String Menu_CSID=db.getAllStrMCS();

        for (ObjMenu menu : Menudetails) {
            int menu_id=menu.menu_id;
            String menu_name=menu.menu_name;
            int parent_id=menu.parent_id;
            int haschild=menu.haschild;
            int level=menu.level;
            String uid=menu.uid;
            String template=menu.template;
            int tot_ques=menu.tot_ques;
            int content_status=menu.content_status;
            int module_id=menu.module_id;
            getMenuItems(2, menu_id, menu_name, parent_id, haschild, level, uid, template, tot_ques, content_status, module_id, listDataChild, listDataHeader, module_bookmarks, Menu_CS, Menu_CSID);
        }

        // An empty menu table, as on first run, triggers a download; processJson then builds the
        // menu, so createMenu is skipped here.
        if (Menudetails.size()==0) {
            getMenu(getResources().getString(R.string.url) + "?key=" + getResources().getString(R.string.menu_key) +
                    "&tq=" + getResources().getString(R.string.menu_query) + "&gid=0");
        }
        else {
            createMenu(listDataChild, listDataHeader, module_bookmarks);
        }
        // Back at the menu, so the next back press closes without any prompt.
        MainActivity.selFrag=0;
    }

    public void getMenu(String url) {
        // Same asynchronous pattern as getMenuVersion, with processJson handling the result.
        DownloadWebpageTask downloadTask = new DownloadWebpageTask(this, new AsyncResult() {
            public void onResult(JSONObject jsonObject) {
                processJson(jsonObject);
            }
        });
        downloadTask.execute(url);
    }

    private void processJson(JSONObject result) {
        try {
            JSONArray arr = result.getJSONArray("rows");
            List<ObjMenu> listDataHeader = new ArrayList<>();
            HashMap<String, List<ObjMenu>> listDataChild = new HashMap<>();

            // Bookmarks
            ArrayList<Integer> module_bookmarks = db.getAllBookMarks();
            // ContentStatus
            ArrayList<String> Menu_CS = db.getAllALMCS();
            String Menu_CSID=db.getAllStrMCS();

            // The stored menu is cleared before each downloaded row is inserted again through
            // getMenuItems with source 1.
            db.deleteMenu(0);

            // Each row's cells in order are: id, name, parent, haschild, level, uid, template,
            // tot_ques, content_status, module_id. A missing or non-numeric cell throws
            // JSONException and ends the build.
            for (int i = 0; i < arr.length(); i++)
            {
                JSONObject obj = arr.getJSONObject(i);
                JSONArray vals = obj.getJSONArray("c");
                int menu_id=vals.getJSONObject(0).getInt("v");
                String menu_name=vals.getJSONObject(1).getString("v");
                int parent_id=vals.getJSONObject(2).getInt("v");
                int haschild=vals.getJSONObject(3).getInt("v");
                int level=vals.getJSONObject(4).getInt("v");
                String uid=vals.getJSONObject(5).getString("v");
                String template=vals.getJSONObject(6).getString("v");
                int tot_ques=vals.getJSONObject(7).getInt("v");
                int content_status=vals.getJSONObject(8).getInt("v");
                int module_id=vals.getJSONObject(9).getInt("v");

                getMenuItems(1, menu_id, menu_name, parent_id, haschild, level, uid, template, tot_ques, content_status, module_id, listDataChild, listDataHeader, module_bookmarks, Menu_CS, Menu_CSID);
            }

            createMenu(listDataChild, listDataHeader, module_bookmarks);
            // The new version is saved only after every row has parsed; a JSONException skips this
            // line, so the next start sees the mismatch and downloads again.
            db.createEXAMConfig("MENU_VERSION",gdmenu_version);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A header's rowid equals the key of its child list in listDataChild; onChildClick relies on
     * that to find the tapped child.
     */
    private void createMenu(HashMap<String, List<ObjMenu>> listDataChild, List<ObjMenu> listDataHeader, ArrayList<Integer> module_bookmarks) {

        // Stores the children of the last header, which no later header flushed, even none.
        if (GMenuItems.size() > 0 || listDataHeader.size() > 0) {
            listDataChild.put(String.valueOf(menu_rowid), GMenuItems);
            menu_rowid++;
        }

        final FragmentManager mFragMgr = getSupportFragmentManager();
        final ExpandableListView LVExpMainMenu = (ExpandableListView) findViewById(R.id.LVExpMainMenu);
        // A new adapter is built on each call and replaces the previous list contents.
        final mm_explist_adapter mListAdapter = new mm_explist_adapter(getApplicationContext(), listDataHeader, listDataChild,MainActivity.this,mFragMgr);
        LVExpMainMenu.setAdapter(mListAdapter);

        // keep one group expanded
        if (MainActivity.previousGroup>=0)
        {
            // Reopens the group that was expanded before the rebuild.
            LVExpMainMenu.expandGroup(MainActivity.previousGroup);
        }
        LVExpMainMenu.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding another group collapses the previous one
                // first.
                if (groupPosition != previousGroup)
                            LVExpMainMenu.collapseGroup(previousGroup);
                        previousGroup = groupPosition;
                    }
        });
                /*
                 * Listview Child click listener
                 */
        LVExpMainMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Finds the child list through the header's rowid, then takes the tapped child by
                // position.
                final ObjMenu SelMenu = listDataChild.get(String.valueOf((listDataHeader.get(groupPosition)).rowid)).get(childPosition);
                // create content_status
                if (SelMenu.content_status == 1 || (SelMenu.content_status == 2)) {
                    db.createMCS(SelMenu);
                }
                // For a bookmarked section, Continue (0) opens it with the bookmark kept, Start
                // New (1) deletes the bookmark first, and Cancel (2) does nothing.
                if(SelMenu.bookmark==1) {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setItems(pp_bm_start_items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0 || which == 1) {
                                        if (which == 1) {
                                            db.deleteBookMark(SelMenu.menu_id);
                                        }
                                        launch_section(SelMenu);
                                    }
                                }
                            }).create();
                    alertDialog.show();
                }
                else
                {
                    launch_section(SelMenu);
                }
                // Returning false leaves the list's default child-click handling in place.
                return false;
            }
        });
    }


    /**
     * Opens a section full screen: the toolbar and main menu are hidden and the drawer stays
     * locked closed until closeFrag.
     */
    public void launch_section(ObjMenu m) {

        topToolBar.setVisibility(View.GONE);
        LLMainMenu.setVisibility(View.GONE);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        Fragment mainfrag = null;
        FragmentManager mFragMgr = getSupportFragmentManager();
        FrameLayout tlayout_main_frag = (FrameLayout) findViewById(R.id.main_fragment_container);
        // Template "1" opens DefaultFragment; any other template opens frag_qa.
        if (m.template.compareTo("1") == 0) {
            mainfrag = DefaultFragment.newInstance(m);
        }
        else {
            mainfrag = frag_qa.newInstance(m);
        }
        selFragObj=mainfrag;

        mFragMgr.beginTransaction().replace(R.id.main_fragment_container, mainfrag).commit();
        tlayout_main_frag.setVisibility(View.VISIBLE);
    }

    /**
     * Source 1 means a downloaded row that is also stored through db.createMenu; source 2 means a
     * stored row that is not written again. A child attaches to the latest header whatever its
     * parent_id, so rows must list each header before its children. Example: H1, C1, C2, H2, C3
     * gives H1 rowid 0 with [C1, C2] and H2 rowid 1 with [C3].
     */
    private void getMenuItems(int source, int menu_id, String menu_name, int parent_id, int haschild, int level, String uid, String template, int tot_ques, int content_status, int module_id, HashMap<String, List<ObjMenu>> listDataChild, List<ObjMenu> listDataHeader, ArrayList<Integer> module_bookmarks, ArrayList<String> Menu_CS, String Menu_CSID) {
        // header
        if (parent_id==0) {

            // A header without children still gets its own, empty, list and rowid.
            if (GMenuItems.size() > 0 || listDataHeader.size() > 0) {
                listDataChild.put(String.valueOf(menu_rowid), GMenuItems);
                GMenuItems = new ArrayList<>();
                menu_rowid++;
            }
            ObjMenu m = new ObjMenu();
            // In that example, H2 arrives after C1 and C2 are flushed under key "0", so menu_rowid
            // is already 1 here.
            m.rowid = menu_rowid;
            m.menu_id = menu_id;
            m.menu_name = menu_name;
            m.parent_id = parent_id;
            m.haschild = haschild;
            m.level = level;
            m.uid =  uid;
            m.template=  template;
            m.tot_ques = tot_ques;

            listDataHeader.add(m);
            if (source== 1) {
                db.createMenu(m);
            }
        }
        // Detail
        else
        {
            ObjMenu ch = new ObjMenu();
            ch.menu_id = menu_id;
            ch.menu_name = menu_name;
            ch.parent_id = parent_id;
            ch.haschild = haschild;
            ch.level = level;
            ch.uid =  uid;
            ch.template=  template;
            ch.tot_ques = tot_ques;
            ch.content_status = content_status;
            ch.module_id = module_id;
            // bookmarks
            if(module_bookmarks.indexOf(menu_id)>=0){
                ch.bookmark=1;
            }
            else
            {
                ch.bookmark=0;
            }
            // check for content_status
            String mid_totques_search=String.valueOf(ch.menu_id)+"_";
            String mid_totques=String.valueOf(ch.menu_id)+"_"+String.valueOf(ch.tot_ques)+"^";

            if (Menu_CSID.indexOf(mid_totques_search)>=0) {
                if (Menu_CS.indexOf(mid_totques)>=0) {
                    ch.content_status = 0;
                }
                else
                {
                    // not matched, delete content_status data from DB
                    db.deleteMCS(ch.menu_id);
                }
            }
            GMenuItems.add(ch);
            HeaderID=parent_id;
            if (source== 1) {
                db.createMenu(ch);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Kept in mTitle so onDrawerClosed can restore this title.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home icon to open or close the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView
        if (mAdView != null) {
            // The ad view's pause, resume and destroy follow the activity lifecycle; the ad pauses
            // before super.onPause and resumes after super.onResume.
            mAdView.destroy();
        }
        super.onDestroy();
    }



    /** Called before the activity is paused. */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    /** Called after the activity resumes. */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}
