/*
 * Lists surveys, showing each survey's title and description, and a count label and send button
 * only when the survey has pending responses. The send button reads the survey id from its own tag
 * and passes it to SurveyActivity.sendOfflineSurvey. Tapping a row starts the survey detail screen
 * through an implicit intent, with the survey's fields as extras. Both click listeners are set
 * again on every bind, so a recycled row always acts on the item it currently shows.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.SurveyModel;
import com.galtefen.crowdmessenger.view.SurveyActivity;

import java.util.ArrayList;

public class SurveyListAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<SurveyModel> arrList;
	private LayoutInflater inflater;

	public SurveyListAdapter(Context context,ArrayList<SurveyModel> arrList)
	{
		this.arrList = arrList;
		mContext = context;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrList.size();
	}

	@Override
	public Object getItem(int position) {
		return (position < arrList.size()) ? arrList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;

		if(convertView == null){
			convertView = inflater.inflate(R.layout.survey_activity_list_row,null);
			viewHolder = new ViewHolder();

			viewHolder.mainlayout = (RelativeLayout)convertView.findViewById(R.id.survey_activity_list_row_relLayout);
			viewHolder.txtTitle = (TextView)convertView.findViewById(R.id.survey_activity_list_row_txtView_title);
			viewHolder.txtDescription = (TextView)convertView.findViewById(R.id.survey_activity_list_row_txtView_description);
			viewHolder.txtCount = (TextView)convertView.findViewById(R.id.survey_activity_list_row_txtView_response_count);
			viewHolder.btnSendResponse = (Button)convertView.findViewById(R.id.survey_activity_list_row_btn_send_response);
			convertView.setTag(viewHolder);

		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		/*
		 * Alternating background colour for list rows
		 */
		if(position%2 == 0)
			viewHolder.mainlayout.setBackgroundResource(R.color.color7_list_bg);
		else
			viewHolder.mainlayout.setBackgroundResource(R.color.color5_page_bg);

		final SurveyModel surveyModel = arrList.get(position);
		viewHolder.txtTitle.setText(surveyModel.getSurveyTitle());
		viewHolder.txtDescription.setText(surveyModel.getSurveyDescription());
		// With a count of 3, the label and button become visible and the label is formatted with
		// "3". With 0, both are set to GONE, which also hides a button left visible by a recycled
		// row.
		if(surveyModel.getSurveyResponseCount() != 0)
		{
			viewHolder.txtCount.setVisibility(View.VISIBLE);
			viewHolder.btnSendResponse.setVisibility(View.VISIBLE);
			// The id is boxed as an Integer, and the click handler turns it back into an int with
			// toString and parseInt. The tag is set only while the button is visible, so a hidden
			// button is never clicked with an old id.
			viewHolder.btnSendResponse.setTag(Integer.valueOf(surveyModel.getSurveyId()));
			viewHolder.txtCount.setText(mContext.getString(R.string.survey_txt_pending_response, String.valueOf(surveyModel.getSurveyResponseCount())));
		}
		else{
			viewHolder.txtCount.setVisibility(View.GONE);
			viewHolder.btnSendResponse.setVisibility(View.GONE);
		}
		
		// Replaces any listener left from a previous bind; the handler relies only on the clicked
		// view's tag, not on position.
		viewHolder.btnSendResponse.setOnClickListener(new View.OnClickListener() {
			
			// Casts the context to SurveyActivity only when the button is clicked, so hosting this
			// adapter anywhere else fails with ClassCastException at click time.
			@Override
			public void onClick(View v) {
				((SurveyActivity)mContext).sendOfflineSurvey(Integer.parseInt(v.getTag().toString()));
			}
		});

		// Captures this bind's position and model. The check against getCount() skips the launch
		// if the list has shrunk below that position since the row was bound.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//Calling Survey Detail activity and pass survey id to it.
				if(position < getCount())
				{
					// Starts whichever activity declares this action; the receiving screen must
					// read these exact extra keys.
					Intent i = new Intent("com.galtefen.crowdmessenger.SURVEYDETAIL_ACTIVITY");
					i.putExtra("survey_id", surveyModel.getSurveyId());
					i.putExtra("survey_title", surveyModel.getSurveyTitle());
					i.putExtra("index_title", surveyModel.getIndexTitle());
					i.putExtra("index_desciption", surveyModel.getIndexDescription());
					i.putExtra("is_index_display", surveyModel.getIsIndexDisplay());
					i.putExtra("terms", surveyModel.getTerms());
					i.putExtra("last_form_compulsory", surveyModel.getLastForm());
					mContext.startActivity(i);
				}			
			}
		});
		return convertView;
	}
	
	private class ViewHolder
	{
		private TextView txtTitle;
		private TextView txtDescription;
		private RelativeLayout mainlayout;		
		private TextView txtCount;
		private Button btnSendResponse;
	}

}
