/*
 * Shows the user's stored exam results as a list, or a no-results panel when there are none.
 * newInstance puts the menu in the arguments and in static fields, and onCreate restores it and
 * keeps the activity. onCreateView then inflates the layout, wires the back button, fills the list
 * through createResult and hides the activity's toolbar and main menu. createResult loads every
 * result from DatabaseHelper and picks which panel to show; result_list_adapter calls it again on
 * the same root view after a delete to refresh the screen.
 */
package com.brasanex.exam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class frag_results extends Fragment{
    // Object for current fragment instance
    public static frag_results CFobj;
    public static ObjMenu CSelMenu;

    // Variables for menu shared/business data
    public Context MContext;
    public GridLayout rst_previousGL;

    public int rst_previousGroup=-1;
    /**
     * Set only in onCreate when arguments exist. The back button, createResult and the toolbar
     * lookups in onCreateView all use it, so the fragment has to be built through newInstance.
     */
    Activity MActivity;

    View v;
    DatabaseHelper db;

    // This method is used to create a new fragment instance and return the object
    // @ param ObjMenu CSelMenu
    public static frag_results newInstance(ObjMenu CSelMenu) {

        frag_results fragment = new frag_results();

        // Adding fragment arguments
        Bundle args = new Bundle();
        // The key must match the one onCreate reads back.
        args.putSerializable("menu", CSelMenu);
        fragment.setArguments(args);
        // createResult takes its Context from the activity it is passed, so the instance it runs
        // on need not be attached.
        frag_results.CFobj = fragment;
        frag_results.CSelMenu = CSelMenu;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initiating bundle data, layouts objects to variables
        if (getArguments() != null) {
            // Initiating activity object for onBackPress actions handling
            MActivity = getActivity();
            CSelMenu = (ObjMenu) getArguments().getSerializable("menu");
            // Each creation resets the activity's selected bookmark to an empty one.
            MainActivity.BMSelected = new ObjBookMark();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String msel_menu_id = CSelMenu.uid;
        // Tells MainActivity the results screen is current; the settings screen uses 3.
        MainActivity.selFrag = 4;
        v = inflater.inflate(R.layout.frag_results, container, false);

        ImageButton back_btn = (ImageButton) v.findViewById(R.id.img_rst_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MActivity.onBackPressed();
            }
        });

        createResult(v,MActivity);

        // The toolbar and main menu belong to the activity's layout, so they are found through
        // MActivity and hidden while this screen shows.
        Toolbar toolbar = (Toolbar) MActivity.findViewById(R.id.toolbar);
        LinearLayout mnu_lay = (LinearLayout)MActivity.findViewById(R.id.LLMainMenu);
        toolbar.setVisibility(View.GONE);
        mnu_lay.setVisibility(View.GONE);

        return v;
    }

    public void createResult(View v,final Activity MActivity)
    {

        db = new DatabaseHelper(MActivity);
        ArrayList<ObjResult> MResultList = new ArrayList<ObjResult>();
        List<ObjResult> listResult = db.getAllResults();

        for (ObjResult result : listResult) {

            // Each stored row is copied field by field into a new ObjResult, so three stored
            // results give three new list entries.
            ObjResult clsResult = new ObjResult();
            clsResult.menu_id = result.menu_id;
            clsResult.menu_name= result.menu_name;
            clsResult.result_id= result.result_id;
            clsResult.tot_ques= result.tot_ques;
            clsResult.tot_correct_ans= result.tot_correct_ans;
            clsResult.tot_wrong_ans= result.tot_wrong_ans;
            clsResult.time_taken= result.time_taken;
            clsResult.created_date= result.created_date;
            clsResult.percentage= result.percentage;
            MResultList.add(clsResult);
        }


        LinearLayout LL_RST_LV = (LinearLayout) v.findViewById(R.id.LL_RST_LV);
        LinearLayout LL_RST_NRST = (LinearLayout) v.findViewById(R.id.LL_RST_NRST);

        // Exactly one of the two panels is visible. An empty list, for example after the last
        // delete, shows the no-results panel.
        if(MResultList.size() > 0)
        {
            LL_RST_LV.setVisibility(View.VISIBLE);
            LL_RST_NRST.setVisibility(View.GONE);

            ListView lv = (ListView)v.findViewById(R.id.LVResult);
            // The root view is passed so the adapter can rerun createResult on it after deleting a
            // row.
            lv.setAdapter(new result_list_adapter(MActivity, MResultList,MActivity,v));

        }
        else
        {
            LL_RST_LV.setVisibility(View.GONE);
            LL_RST_NRST.setVisibility(View.VISIBLE);
        }


    }


}
