/*
 * Lists notifications fetched from a remote table query, or shows a no-results panel when none
 * come back. onCreateView inflates the screen, starts the download when online (toasting
 * otherwise) and hides the activity's toolbar and main menu. getNotification passes the URL to
 * DownloadWebpageTask, whose JSON result reaches processJson. processJson turns each response row
 * into an ObjNotification and hands the list to notification_list_adapter. The back button resets
 * shared state in MainActivity before leaving.
 */
package com.brasanex.exam;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frag_notifications extends Fragment {
    Activity MActivity;
    View v;
    DatabaseHelper db;
    public static frag_notifications CFobj;
    public static ObjMenu CSelMenu;

    public static frag_notifications newInstance(ObjMenu table) {
        frag_notifications fragment = new frag_notifications();
        Bundle args = new Bundle();
        // The bundle stays empty and the menu is kept only in the static CSelMenu. A non-null
        // bundle still lets onCreate cache the activity.
        fragment.setArguments(args);
        CFobj=fragment;
        CSelMenu=table;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            MActivity= getActivity();
            MainActivity.BMSelected=new ObjBookMark();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

          // Records this screen as 0 in the activity's shared selection state.
          MainActivity.selFrag=0;
          v = inflater.inflate(R.layout.frag_notifications, container, false);

          ImageButton img_notf_back=(ImageButton) v.findViewById(R.id.img_notf_back);
          img_notf_back.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Both shared values are set before onBackPressed, so they already hold -1 and 0
                  // when the back handling runs.
                  MainActivity.previousGroup = -1;
                  MainActivity.selFrag = 0;
                  MActivity.onBackPressed();
              }
          });

        common cmn_notify= new common(MActivity);
        if( cmn_notify.isOnline()) {

            String notifyUrl = getResources().getString(R.string.url);
            notifyUrl +="?key=" + getResources().getString(R.string.notification_key);
            // A fixed, URL-encoded query string; unlike the help screen, it is not read from
            // resources.
            String tq = "select%20A%2CB%2CC%2CD%2CE%20where%20F%3D1";
            notifyUrl +="&tq=" + tq;
            notifyUrl +="&gid=0";
            getNotification(notifyUrl);

        }else {
            Toast.makeText(MActivity,R.string.str_no_internet, Toast.LENGTH_LONG).show();
        }

        // Runs whether or not the device is online, and only after the download has been started.
        Toolbar tb_main=(Toolbar) MActivity.findViewById(R.id.toolbar);
        LinearLayout LLMainMenu=(LinearLayout)MActivity.findViewById(R.id.LLMainMenu);
        tb_main.setVisibility(View.GONE);
        LLMainMenu.setVisibility(View.GONE);

        return v;
    }



    public void getNotification(String url) {
        DownloadWebpageTask asyncTask = new DownloadWebpageTask(MActivity,new AsyncResult() {
            @Override
            public void onResult(JSONObject object) {
                processJson(object);
            }
        });
        asyncTask.execute(url);
    }
    private void processJson(JSONObject object) {

        try {
            JSONArray Jarray = object.getJSONArray("rows");
            ArrayList<ObjNotification> arr_notification= new ArrayList<ObjNotification>();
            // Each row's c array must hold at least five cells. Cell 0 is not read, and cells 1 to
            // 4 fill date, title, message and redirect in that order.
            for (int i = 0; i < Jarray.length(); i++) {
                JSONObject Jsonobject = Jarray.getJSONObject(i);
                JSONArray colArray = Jsonobject.getJSONArray("c");
                ObjNotification Notif= new ObjNotification();

                // A missing cell or missing v value throws JSONException, which abandons the whole
                // list and leaves both panels as the layout sets them.
                JSONObject col2 = colArray.getJSONObject(1);
                Notif.date = col2.getString("v");

                JSONObject col3 = colArray.getJSONObject(2);
                Notif.title = col3.getString("v");

                JSONObject col4 = colArray.getJSONObject(3);
                Notif.message = col4.getString("v");

                JSONObject col5 = colArray.getJSONObject(4);
                Notif.redirect = col5.getString("v");

                  arr_notification.add(Notif);
                }


            LinearLayout LL_NOTF_LV= (LinearLayout)v.findViewById(R.id.LL_NOTF_LV);
            LinearLayout LL_NOTF_NRST= (LinearLayout)v.findViewById(R.id.LL_NOTF_NRST);
            // One or more rows shows the list panel and hides the no-results panel; zero rows does
            // the reverse.
            if( arr_notification.size()>0) {
                LL_NOTF_LV.setVisibility(View.VISIBLE);
                LL_NOTF_NRST.setVisibility(View.GONE);
                ListView Notf_ListView = (ListView) v.findViewById(R.id.LVNotf);
                // The adapter takes its context from this fragment's own activity.
                Notf_ListView.setAdapter(new notification_list_adapter(MActivity, arr_notification,MActivity));
            } else{
                LL_NOTF_LV.setVisibility(View.GONE);
                LL_NOTF_NRST.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // Parse errors are only logged, and neither panel is switched.
            e.printStackTrace();
        }

    }
}
