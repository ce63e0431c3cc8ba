/*
 * Shows a help page as HTML fetched from a remote table query, or terms and conditions when the
 * menu's position is 6. When the device is online, onCreateView builds a request URL from string
 * resources; otherwise it toasts a no-internet message. getHelp hands the URL to
 * DownloadWebpageTask, whose JSON result comes back into processHelpJson. That method pulls the
 * HTML out of the response rows and loads it into the WebView. The static CSelMenu, set by
 * newInstance and restored in onCreate, decides which page is requested.
 */
package com.brasanex.exam;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frag_help extends Fragment {
    public static frag_help CFobj;
    public static ObjMenu CSelMenu;
    Activity MActivity;
    View v;

    public static frag_help newInstance(ObjMenu table) {
        frag_help fragment = new frag_help();
        Bundle args = new Bundle();
        args.putSerializable("menu", table);
        fragment.setArguments(args);
        CFobj=fragment;
        CSelMenu=table;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            MActivity=getActivity();
            CSelMenu=(ObjMenu) getArguments().getSerializable("menu");
            MainActivity.BMSelected=new ObjBookMark();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
          // Marks this screen as 6 in the activity's shared selection state.
          MainActivity.selFrag=6;
           v = inflater.inflate(R.layout.frag_help, container, false);

          ImageButton img_hlp_back= v.findViewById(R.id.img_hlp_back);
           img_hlp_back.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   MActivity.onBackPressed();
               }
           });

        Toolbar tb_main= MActivity.findViewById(R.id.toolbar);
        LinearLayout LLMainMenu= MActivity.findViewById(R.id.LLMainMenu);
        tb_main.setVisibility(View.GONE);
        LLMainMenu.setVisibility(View.GONE);

        common cmn_help= new common(getContext());
       if( cmn_help.isOnline()) {
           try {
               String helpUrl = getResources().getString(R.string.url);
               // The URL is built from the base url resource, then ?key= with config_key, then
               // &tq= with the query, then the fixed &gid=0.
               helpUrl += "?key=" + getResources().getString(R.string.config_key);
               String tq = getResources().getString(R.string.menuHelp_query);
               // For position 6, HELP_HTML in the query is swapped for TANDC_HTML and the header
               // text changes; any other position keeps the help query.
               if(CSelMenu.position==6){
                 tq= tq.replace("HELP_HTML","TANDC_HTML");
                  TextView txt_hlp_header= v.findViewById(R.id.txt_hlp_header);
                   txt_hlp_header.setText("Terms & Conditions");
               }
               helpUrl += "&tq=" + tq;
               helpUrl += "&gid=0";
               getHelp(helpUrl);
           } catch (Exception e) {

               // A failure while building the URL is only logged, and the screen stays empty.
               e.printStackTrace();
           }
       }else{
           Toast.makeText(getContext(),R.string.str_no_internet, Toast.LENGTH_LONG).show();
       }
        return v;
    }

    public void getHelp(String url){
        DownloadWebpageTask asyncTask = new DownloadWebpageTask(MActivity,new AsyncResult() {
            @Override
            public void onResult(JSONObject object) {
                processHelpJson(object);
            }
        });
        asyncTask.execute(url);
    }

    private void processHelpJson(JSONObject object) {

        try {
            JSONArray Jarray = object.getJSONArray("rows");
            String help="";
            // Each row's first cell value overwrites help, so with three rows only the third row's
            // HTML is shown.
            for (int i = 0; i < Jarray.length(); i++) {
                JSONObject Jsonobject = Jarray.getJSONObject(i);
                JSONArray colArray = Jsonobject.getJSONArray("c");
                JSONObject col1 = colArray.getJSONObject(0);
                help = col1.getString("v");
            }
            // With no rows, or an empty value in the last row, the WebView is left untouched.
            if(help.length()>0) {
                WebView brow = v.findViewById(R.id.webview);
                // JavaScript is enabled for the fetched HTML, which is loaded from a string with
                // no base URL.
                brow.getSettings().setJavaScriptEnabled(true);
                brow.loadDataWithBaseURL(null, help, "text/html", "utf-8", null);
            }
        } catch (JSONException e) {
            // A malformed response is only logged.
            e.printStackTrace();
        }
    }
}
