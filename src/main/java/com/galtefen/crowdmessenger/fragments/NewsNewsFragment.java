/*
 * Shows a paged news list and keeps its state in the application object so it survives view
 * recreation and return from the detail screen. The first batch and the total come from the host
 * NewsActivity through updateNews. The load-more button runs NewsTask, which fetches page pageNo
 * from the web service, appends the result and advances pageNo while rows remain below the total.
 * onResume rebuilds the adapter from the models and page number saved in the application object.
 * Each footer update removes the footer before re-adding it, so at most one is attached.
 */
package com.galtefen.crowdmessenger.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.NewsListAdapter;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.NewsModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.NewsActivity;
import com.galtefen.crowdmessenger.webservice.WSNews;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class NewsNewsFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private NewsListAdapter adapter;
    private PlugMeInMusic plugMeInMusic;
    private NewsActivity newsActivity;
    private ArrayList<NewsModel> arrayList;
    /**
     * Page requested by the next load-more; it starts at 2 and rises only after a fetch that
     * leaves more items to load.
     */
    private int pageNo = 2;
    private View footerView;
    private RelativeLayout relLoadMore;
    private TextView txtView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.news_news_fragment, container, false);
        plugMeInMusic = (PlugMeInMusic)getActivity().getApplicationContext();
        newsActivity = (NewsActivity) getActivity();
        footerView = Util.footerView(getActivity());
        relLoadMore = (RelativeLayout)footerView.findViewById(R.id.footerview_relLoadMore);
        listView = (ListView)view.findViewById(R.id.news_news_listView);
        txtView = (TextView)view.findViewById(R.id.emptyview);
        final Button btnLoad =  (Button) footerView.findViewById(R.id.footerview_btnLoadMore);

        plugMeInMusic.setNewsNewspageNo(pageNo);
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNews();
            }
        });

        listView.setOnItemClickListener(this);
        // Fields outlive the view, so an existing adapter means the view was recreated and the
        // list must be attached again.
        if(adapter != null)
            updateNews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores only when the application object already holds models; otherwise the list stays
        // as updateNews left it.
        if (plugMeInMusic.getNewsNewsModels().size() != 0) {
            pageNo = plugMeInMusic.getNewsNewspageNo();
            arrayList = plugMeInMusic.getNewsNewsModels();

            if (arrayList.size() == 0)
                listView.removeFooterView(footerView);
            else if (arrayList.size() >= plugMeInMusic.getNewsNewsTotalpageNo()) {
                listView.removeFooterView(footerView);
                listView.addFooterView(footerView);
                relLoadMore.setVisibility(View.GONE);
            } else if (arrayList.size() > 0) {
                listView.removeFooterView(footerView);
                listView.addFooterView(footerView);
            }
            // A new adapter is built because the saved list may be a different object from the one
            // the old adapter held.
            adapter = new NewsListAdapter(getActivity(),arrayList);
            listView.setAdapter(adapter);
        }
    }

    public void updateNews(){
        // A non-numeric total throws NumberFormatException; a null total gives 0, so any non-empty
        // list counts as complete and load-more is hidden.
        if (newsActivity.getTotalPage() != null)
            plugMeInMusic.setNewsNewsTotalpageNo(Integer.parseInt(newsActivity.getTotalPage()));
        else
            plugMeInMusic.setNewsNewsTotalpageNo(0);

        arrayList=newsActivity.getNews();
        // Saves the batch to the application object so onResume and the click handler can read the
        // same list later.
        plugMeInMusic.setNewsNewsModels(arrayList);

        if(arrayList.size()==0) {
            listView.removeFooterView(footerView);
        }
        else if(arrayList.size()>=plugMeInMusic.getNewsNewsTotalpageNo()){
            listView.removeFooterView(footerView);
            listView.addFooterView(footerView);
            relLoadMore.setVisibility(View.GONE);
        }
        else if(arrayList.size() > 0) {
            listView.removeFooterView(footerView);
            listView.addFooterView(footerView);
        }

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        else {
            adapter = new NewsListAdapter(getActivity(), arrayList);
            listView.setAdapter(adapter);
        }
        // Saves the page number alongside the list.
        plugMeInMusic.setNewsNewspageNo(pageNo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter's cache when the fragment itself is destroyed, not when only its view
        // goes away.
        if (adapter != null)
            adapter.clearCache();
    }

    private void getNews() {
        boolean isCheck=WebService.isNetworkAvailable(getActivity().getApplicationContext());
        if(isCheck) {
            // The page is stored before the fetch starts, and NewsTask reads pageNo from this
            // fragment on its background thread.
            plugMeInMusic.setNewsNewspageNo(pageNo);
            new NewsTask(getActivity()).execute();
        } else {
            if (!isCheck) {
                // With no network nothing is fetched and pageNo is unchanged, so a later tap
                // retries the same page.
                Util.displayDialog(getActivity().getApplicationContext(), getString(R.string.please_check_connection), true, newsActivity.getIsSearch());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Footer taps are ignored because the footer's position equals the list size.
        if (position < arrayList.size()) {
            // Stores the list and page in the application object, then passes only the clicked
            // index plus the search, category-status and category-id extras.
            plugMeInMusic.setNewsNewspageNo(pageNo);
            plugMeInMusic.setNewsNewsModels(arrayList);
            Intent intent = new Intent("com.galtefen.crowdmessenger.NEWSDETAIL_ACTIVITY");
            intent.putExtra("position",position);
            intent.putExtra("search",newsActivity.getIsSearch());
            intent.putExtra(getString(R.string.param_news_category),newsActivity.getCategoryStatus());
            intent.putExtra(getString(R.string.ws_category_id),newsActivity.getCategoryID());
            startActivity(intent);
        }
    }

    public void openEmptyView() {
        txtView.setText(getString(R.string.no_record_found));
        listView.setEmptyView(txtView);
    }

    /**
     * Fetches one more page of news off the main thread and merges it into arrayList on
     * completion, behind a cancellable progress dialog.
     */
    private class NewsTask extends AsyncTask<Void,Void,ArrayList<NewsModel>>{
        private ProgressDialog mProgressDialog;
        private WSNews wsNews;
        private Context context;

        public NewsTask(Context context) {
            this.context=context;
            this.wsNews=new WSNews(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(context!=null){
                // Indeterminate and cancelable; clearing FLAG_DIM_BEHIND keeps the list visible
                // behind the dialog.
                mProgressDialog =ProgressDialog.show(context,"",context.getString(R.string.loading),true,true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task, which leads to onCancelled finishing
                    // the host activity.
                    cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Closes the whole news screen, not just the pending load, when the user backs out of
            // loading.
            getActivity().finish();
        }

        @Override
        protected ArrayList<NewsModel> doInBackground(Void... voids) {
            // Status "On", compared case-insensitively, requests the category-filtered page; any
            // other value requests the unfiltered page.
            if(newsActivity.getCategoryStatus().equalsIgnoreCase("On"))
                return wsNews.executeService(pageNo,newsActivity.getCategoryID());
            else
                return wsNews.executeService(pageNo);
        }

        @Override
        protected void onPostExecute(ArrayList<NewsModel> result) {
            super.onPostExecute(result);
            // An empty service message means success; only then is the result appended and the
            // state saved.
            if(wsNews.getMessage().trim().length()==0){
                arrayList.addAll(result);
                if(arrayList.size()==0) {
                    listView.removeFooterView(footerView);
                }
                else if(arrayList.size() >=  Integer.parseInt(newsActivity.getTotalPage()))
                {
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);
                    relLoadMore.setVisibility(View.GONE);
                }
                else if(arrayList.size()>0) {
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);
                    // Advances only while items remain: with a total of 25, going from 10 to 20
                    // items moves pageNo from 2 to 3, and reaching 25 leaves it unchanged.
                    pageNo += 1;
                }

                if(adapter!=null)
                    adapter.notifyDataSetChanged();
                else {
                    adapter = new NewsListAdapter(getActivity(), arrayList);
                    listView.setAdapter(adapter);
                }
                plugMeInMusic.setNewsNewspageNo(pageNo);
                plugMeInMusic.setNewsNewsModels(arrayList);
            }else if(wsNews.getMessage().trim().length()!=0 && listView.getCount()>0){
                openEmptyView();
            }

            // Runs whatever the result, so the dialog closes on success and on error.
            if(mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }
}
