/*
 * Lists funding credit entries, with each row showing the entry's comments rendered from HTML and
 * its creation date over an alternating background. A new row is inflated and its views are looked
 * up once into a Holder. That Holder is kept in the row's tag, so later calls that reuse the row
 * skip the lookups.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.FundingDetailModel;

import java.util.ArrayList;

public class FundingCreditsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list by reference, so the rows reflect its current contents.
     */
    private ArrayList<FundingDetailModel> arrList;
    private LayoutInflater inflater;

    public FundingCreditsAdapter(Context context, ArrayList<FundingDetailModel> arrlist) {

        this.mContext = context;
        this.arrList = arrlist;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return arrList.size();
    }

    public Object getItem(int location) {
        // A location at or past the end gives null.
        if (location < arrList.size()) {
            return arrList.get(location);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        // Inflation and view lookup happen only for a fresh row. Otherwise the holder comes from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.funding_credits_row, null);
            holder = new Holder();
            holder.txtDesc = (TextView) convertView
                    .findViewById(R.id.funding_credits_fragment_txt_description);
            holder.txtDate = (TextView) convertView
                    .findViewById(R.id.funding_credits_fragment_txt_date);
            holder.relativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.funding_credits_row_relLayout_main);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Even positions use color7_list_bg and odd ones color5_page_bg. A color is set in both
        // cases because recycled rows keep their previous background.
        if (position % 2 == 0) {
            holder.relativeLayout.setBackgroundResource(R.color.color7_list_bg);
        } else {
            holder.relativeLayout.setBackgroundResource(R.color.color5_page_bg);
        }
        FundingDetailModel model = arrList.get(position);
        // Html.fromHtml turns markup in the comment, such as bold tags, into styled text instead
        // of showing the tags. The date string is shown exactly as the model gives it.
        holder.txtDesc.setText(Html.fromHtml(model.getComments()));
        holder.txtDate.setText(model.getCreateDate());
        convertView.setTag(holder);
        return convertView;
    }

    private class Holder {
        private RelativeLayout relativeLayout;
        private TextView txtDate;
        private TextView txtDesc;
    }

}
