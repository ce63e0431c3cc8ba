/*
 * Supplies a two-level expandable list of ObjMenu entries. The header list gives the groups, and
 * each group's children come from a map keyed by the header's rowid as a string. Group rows show
 * the name in bold; child rows show the name, question count, a New or Updated label and a
 * bookmark icon. Both row kinds reuse the recycled view when one is given and set fresh text and
 * visibility on it.
 */
package com.brasanex.exam;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.List;

public class mm_explist_adapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<ObjMenu> _listDataHeader; // header titles
    // child data keyed by the header's rowid
    private HashMap<String, List<ObjMenu>> _listDataChild;
    public Activity MActivity;
    public FragmentManager FM;

    public mm_explist_adapter(Context context, List<ObjMenu> listDataHeader,
                              HashMap<String, List<ObjMenu>> listChildData, Activity mActivity, FragmentManager fm) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.MActivity = mActivity;
        this.FM = fm;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // A header with rowid 7 reads the list stored under "7". Every header needs an entry, even
        // an empty list, or the chained get fails.
        return this._listDataChild.get(String.valueOf(this._listDataHeader.get(groupPosition).rowid))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final ObjMenu childText = (ObjMenu) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.mm_explist_dts_view, null);
        }

        TextView txtDMName = (TextView) convertView
                .findViewById(R.id.txtDMName);

        txtDMName.setText(childText.menu_name);

        TextView txttotques = (TextView) convertView
                .findViewById(R.id.txt_tot_ques);

        // For example, tot_ques 25 shows "25 Questions".
        txttotques.setText(String.valueOf(childText.tot_ques) + " Questions");

        TextView txtDMStatus = (TextView) convertView
                .findViewById(R.id.txtDMStatus);
        // Status 1 gives "(New)" and 2 gives "(Updated)". Any other value clears the text, so a
        // recycled row drops an earlier label.
        if(childText.content_status == 1) txtDMStatus.setText("(New)");
        else if(childText.content_status == 2) txtDMStatus.setText("(Updated)");
        else txtDMStatus.setText("");

        ImageView ic_bookmark = (ImageView)convertView
                .findViewById(R.id.ic_bookmark);
        // Visibility is set both ways for the same reason: a recycled row may still carry another
        // item's bookmark state.
        if(childText.bookmark ==1) ic_bookmark.setVisibility(View.VISIBLE);
        else ic_bookmark.setVisibility(View.GONE);



        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same string key as getChild, so the same entry must exist.
        return this._listDataChild.get(String.valueOf(this._listDataHeader.get(groupPosition).rowid)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        final ObjMenu headerTitle = (ObjMenu) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.mm_explist_grp_view, null);
        }

        TextView txtHMName = (TextView) convertView
                .findViewById(R.id.txtHMName);
        txtHMName.setTypeface(null, Typeface.BOLD);
        txtHMName.setText(headerTitle.menu_name);



        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so clicks on child rows reach the list's child click
        // listener.
        return true;
    }

}
