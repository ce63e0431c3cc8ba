/*
 * Lists question-and-answer rows from ObjQA items: the id, the question prefixed by that id, and
 * the answer. Question and answer are rendered from HTML, and rows are reused through a
 * ViewHolder.
 */
package com.brasanex.exam;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class reading_list_adapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ObjQA> listData;
    private Context tContext;

    public reading_list_adapter(Context context, ArrayList<ObjQA> listData) {
        this.listData = listData;
        tContext = context;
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
            convertView = layoutInflater.inflate(R.layout.reading_qa_layout, null);
            holder = new ViewHolder();
            holder.NumberView = (TextView) convertView.findViewById(R.id.rd_txt_num);
            holder.questionView = (TextView) convertView.findViewById(R.id.rd_txt_ques);
            holder.answerView = (TextView) convertView.findViewById(R.id.rd_txt_ans);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The id fills the number view on its own and is repeated in front of the question.
        holder.NumberView.setText(String.valueOf(listData.get(position).id));
        // For example, id 5 with question "What is X?" is parsed as "5. What is X?", so markup in
        // the question still applies.
        holder.questionView.setText(Html.fromHtml(String.valueOf(listData.get(position).id) + ". " + listData.get(position).question));
        // String.valueOf makes a null answer appear as "null".
        holder.answerView.setText(Html.fromHtml(String.valueOf(listData.get(position).answer)));
        return convertView;
    }

    static class ViewHolder {
        TextView NumberView;
        TextView questionView;
        TextView answerView;
    }
}
