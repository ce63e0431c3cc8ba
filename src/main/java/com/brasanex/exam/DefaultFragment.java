package com.brasanex.exam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the question and answer list for CSelMenu, downloaded from the server, and keeps the
 * scroll position as an unsaved bookmark in MainActivity.BMSelected.
 */
public class DefaultFragment extends Fragment
{
    /**
     * A {@link Fragment} subclass.
     * Use the {@link DefaultFragment#newInstance} factory method to
     * create an instance of this fragment.
     * this fragment reads content from server and displays it
     * if offline it shows an error message to user
     */
    public static DefaultFragment CFobj;
    public static ObjMenu CSelMenu;
    public Context MContext;
    Activity MActivity;
    DatabaseHelper db;
    View v;

    /* This method creates new instance of DefaultFragment

                    * *@params objMenu

                    * @return fragment.

                    */
    public static DefaultFragment newInstance(ObjMenu objMenu)
    {

        DefaultFragment fragment = new DefaultFragment();
        Bundle args = new Bundle();
        args.putSerializable("menu", objMenu);
        // The Bundle holds the menu. onCreate sets MActivity and db, and restores the menu when the
        // system recreates the fragment, only when arguments exist, so this fragment must come from
        // newInstance.
        fragment.setArguments(args);

        // Static fields, so the most recent newInstance call decides the menu and fragment until
        // an instance's onCreate runs.
        CFobj = fragment;
        CSelMenu = objMenu;

        return  fragment;
    }

    /* This method called when fragment is create

                    * *@params savedInstanceState

                    * @return .

                    */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            MActivity = getActivity();
            CSelMenu = (ObjMenu) getArguments().getSerializable("menu");
            db = new DatabaseHelper(getContext());
            // Clears any bookmark held from the previous screen before this list reports its own.
            MainActivity.BMSelected = new ObjBookMark();

        }
    }

    /* This method called After onCreate method to create view of fragment

                    * *@params inflater, container, savedInstanceState

                    * @return view.

                    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        //here download and show view
        String str_uid = CSelMenu.uid;
        MainActivity.selFrag = 1;
        if(new common(MActivity).isOnline())
        {
            String str_url = getResources().getString(R.string.url)+"?key="+str_uid+"&tq=select%20A%2CB%2CH%2CI%20where%20J%3D1&gid=0";
            // The download finishes later on the main thread, so v is inflated below before
            // processJson can use it.
            getQuestions(str_url);
        }
        else
        {
            Toast.makeText(MActivity,R.string.str_no_internet,Toast.LENGTH_LONG).show();
        }
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_default, container, false);
        //set header
        ((TextView) v.findViewById(R.id.txt_rd_header)).setText(db.getMenuNameByID(CSelMenu.parent_id));

        ImageButton img_back = (ImageButton)v.findViewById(R.id.img_rd_back);
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MActivity.onBackPressed();
            }
        });

        return v;

    }

    /* This downloads the json result of the url and puts it to listview

                    * @params str_url

                    * @return .

                    */
    public void getQuestions(String str_url)
    {
        new DownloadWebpageTask(MActivity, new AsyncResult()
        {
            @Override
            public void onResult(JSONObject object)
            {
                processJson(object);
            }
        }).execute(str_url);
    }

    /* This converts json object result to array list and shows it

                    * @params object

                    * @return .

                    */
    private void processJson(JSONObject object)
    {
        try
        {
            JSONArray rows = object.getJSONArray("rows");
            ArrayList<ObjQA> objQA = new ArrayList<>();
            int counter = 0;
            while (counter < rows.length())
            {
                JSONObject row = rows.getJSONObject(counter);
                JSONArray col = row.getJSONArray("c");
                ObjQA questionAnswerObj = new ObjQA();
                // Ids are 1-based row positions in the response.
                questionAnswerObj.id = counter+1;
                // Cell 0 (column A) is skipped. An empty cell comes as null and reads as "". A cell
                // lacking a "v" value throws, and then no list is shown at all.
                questionAnswerObj.question = col.isNull(1) ? "" : col.getJSONObject(1).getString("v");
                questionAnswerObj.answer = col.isNull(2) ? "" : col.getJSONObject(2).getString("v");
                questionAnswerObj.template_id = col.isNull(3) ? "" : col.getJSONObject(3).getString("v");
                objQA.add(questionAnswerObj);
                counter++;
            }

            final ListView listView = (ListView)v.findViewById(R.id.lv_rd_qa_1);
            listView.setAdapter( new reading_list_adapter(MActivity, objQA));
            LinearLayout LL_READ = (LinearLayout)v.findViewById(R.id.LL_READ);
            LL_READ.setVisibility(View.VISIBLE);
            //get book mark and goto that position
            ObjBookMark obj_bm = db.getBookMark(CSelMenu.menu_id);
            // Position 0 is already the top, so only a later position needs a jump.
            if(obj_bm.position>0)
                listView.setSelection(obj_bm.position);

            //bookmark here on scrolling
            listView.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScroll(AbsListView view, final int firstItem, int visibleItemCount, int totalItemCount)
                {
                    //detect user scroll and store bookmark
                    ObjBookMark objBookMark = new ObjBookMark();
                    objBookMark.menu_id = CSelMenu.menu_id;
                    // firstItem is the index of the top visible row. onScroll also fires after
                    // layout, so the current top is stored even without a user scroll. It is kept
                    // only in memory here.
                    objBookMark.position = firstItem;
                    objBookMark.tot_ques = 0;
                    objBookMark.ques_sequence = "";
                    objBookMark.time_taken = 0;

                    MainActivity.BMSelected = objBookMark;
                }
                @Override
                public void onScrollStateChanged(AbsListView v, int s) {}

            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
