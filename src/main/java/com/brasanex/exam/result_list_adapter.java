/*
 * Shows each ObjResult as a row with menu name, question totals, rounded percentage, time taken
 * and date, plus a tinted delete button. Pressing delete opens a two-item dialog. Choosing the
 * first item deletes the result by id through DatabaseHelper. On success it rebuilds the results
 * screen on the root view passed in, which puts a new adapter on its list. A toast reports whether
 * the delete took effect.
 */
package com.brasanex.exam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class result_list_adapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ObjResult> listData;
    public Activity MActivity;
    /**
     * Root view of the results screen; the rebuild after a delete finds the list and the two
     * panels inside it.
     */
    public View _FRView;
    /**
     * Dialog items: index 0 confirms the delete and index 1 just closes the dialog.
     */
    private String[] pp_result_delete = {"Confirm?","Cancel"};
    DatabaseHelper db;
    private Context _context;

    public result_list_adapter(Context context, ArrayList<ObjResult> listData,Activity mActivity, View vfr) {
        this.listData = listData;
        _FRView = vfr;
        _context = context;
        MActivity = mActivity;
        db = new DatabaseHelper(context);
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
            convertView = layoutInflater.inflate(R.layout.result_row_layout, null);
            holder = new ViewHolder();
            holder.MenuNameView = (TextView) convertView.findViewById(R.id.rst_txt_tn);
            holder.TotalView = (TextView) convertView.findViewById(R.id.rst_txt_tot);

            holder.CorrectView = (TextView) convertView.findViewById(R.id.rst_txt_cor);
            holder.WrongView = (TextView) convertView.findViewById(R.id.rst_txt_wrg);
            holder.PercView = (TextView) convertView.findViewById(R.id.rst_txt_pr);
            holder.TimeTakenView = (TextView) convertView.findViewById(R.id.rst_txt_ttn);
            holder.DateCreView = (TextView) convertView.findViewById(R.id.rst_txt_cdt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.MenuNameView.setText(String.valueOf(listData.get(position).menu_name));
        holder.TotalView.setText(" : " + String.valueOf(listData.get(position).tot_ques));

        holder.CorrectView.setText(" : " + String.valueOf(listData.get(position).tot_correct_ans));
        holder.WrongView.setText(" : " + String.valueOf(listData.get(position).tot_wrong_ans));
        // The percentage is rounded to the nearest whole number, so 66.6 shows " : 67%".
        holder.PercView.setText(" : " + String.valueOf(Math.round(listData.get(position).percentage))+"%");
        holder.DateCreView.setText(" : " +listData.get(position).created_date);

        // time_taken is in milliseconds. 125000 gives 125 seconds, shown as "2:05 mins" with the
        // seconds padded to two digits.
        int seconds = (int) ((listData.get(position).time_taken)/1000L);
        String time_taken= (seconds/ 60)+ ":"+ String.format("%02d", seconds % 60)+" mins";
        holder.TimeTakenView.setText(" : " +time_taken);

        // Tint the delete icon
        ImageButton ib = (ImageButton)convertView.findViewById(R.id.rst_del_btn1);
        int con = Color.parseColor("#667943");
        // The drawable is converted to a bitmap and recolored on every bind, recycled rows
        // included.
        ib.setImageBitmap(Util.changeImageColor(Util.convertDrawableToBitmap(convertView.getResources().getDrawable(R.drawable.ic_delete)), con));
        // The tag carries this row's result_id so the shared click code reads the right id. It
        // must be an Integer for the cast in the click handler.
        ib.setTag(listData.get(position).result_id);

        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int result_id = (int) v.getTag();

                AlertDialog mappDlg = new AlertDialog.Builder(MActivity)

                        .setItems(pp_result_delete, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Only the first item acts; choosing Cancel does nothing beyond
                                // closing the dialog.
                                if(which == 0) {
                                    String msg="";
                                    // A deleteResult count above zero counts as success. Otherwise
                                    // nothing is rebuilt and "Not deleted" is shown.
                                    if( db.deleteResult(result_id)>0) {
                                        msg = "deleted";
                                        // The list is rebuilt on the fragment's root view. A fresh
                                        // instance works here because createResult takes its
                                        // Context from MActivity. Deleting the last result
                                        // switches to the empty-state layout.
                                        frag_results CFobj = new frag_results();
                                        CFobj.createResult(_FRView, MActivity);
                                    } else {
                                        msg = "Not deleted";
                                    }
                                    Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();

                                }
                            }
                        }).create();

                mappDlg.show();
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView MenuNameView;
        TextView TotalView;
        TextView CorrectView;
        TextView WrongView;
        TextView PercView;
        TextView TimeTakenView;
        TextView DateCreView;

    }

}
