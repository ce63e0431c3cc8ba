/*
 * Lists ObjNotification entries with their message and date rendered from HTML, plus an optional
 * redirect button. A redirect of "NONE" or empty hides the button. Any other value is kept in the
 * button's tag and, on click, parsed into MainActivity.previousGroup before selecting fragment 0
 * and going back.
 */
package com.brasanex.exam;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class notification_list_adapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ObjNotification> listData;
    public Activity MActivity;


    public notification_list_adapter(Context context, ArrayList<ObjNotification> listData,Activity mActivity) {
        this.listData = listData;
        MActivity=mActivity;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.notification_row_layout, null);
            holder = new ViewHolder();
            holder.MessageView = (TextView) convertView.findViewById(R.id.not_txt_message);
            holder.DateView = (TextView) convertView.findViewById(R.id.not_txt_date);
            holder.GoToView = (Button) convertView.findViewById(R.id.not_btn_redirect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // String.valueOf turns a null message or date into the text "null" before HTML parsing.
        holder.MessageView.setText(Html.fromHtml(String.valueOf(listData.get(position).message)));
        holder.DateView.setText(Html.fromHtml(String.valueOf(listData.get(position).date)));

        // redirect must not be null, since equals is called on it.
        final String redirect_data = listData.get(position).redirect;

        // Visibility is set on both branches because a recycled row may hold another item's button
        // state.
        if (redirect_data.equals("NONE") || redirect_data.equals("")) {
            holder.GoToView.setVisibility(View.GONE);
        } else {
            holder.GoToView.setVisibility(View.VISIBLE);

            // The tag carries this row's value, so a recycled button reports the current item when
            // clicked.
            holder.GoToView.setTag(redirect_data);
            holder.GoToView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View V) {
                    // The redirect must be a decimal integer. "3", for instance, sets
                    // previousGroup to 3, and then the activity's back handling takes over.
                    MainActivity.previousGroup = Integer.parseInt((String) V.getTag());
                    MainActivity.selFrag = 0;
                    MActivity.onBackPressed();
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        TextView MessageView;
        TextView DateView;
        Button GoToView;

    }

}
