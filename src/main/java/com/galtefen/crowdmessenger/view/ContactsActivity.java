/*
 * Shows a contact screen with an info tab and up to three titled tabs, all hidden until the
 * contact web service answers. onCreate hides the tabs and, when a network is available, starts
 * ContactTask. ContactTask fetches a ContactModel in the background and stores it in contactModel.
 * It then reveals and labels the tabs the model describes, checks a starting tab, and hands the
 * info text to the ContactInfoFragment found by tag. getContactModel, getTab and getInfo expose
 * the stored model to other code.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.fragments.ContactInfoFragment;
import com.galtefen.crowdmessenger.model.ContactModel;
import com.galtefen.crowdmessenger.model.TabModel;
import com.galtefen.crowdmessenger.util.MusicRadioButton;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSContacts;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class ContactsActivity extends BaseActivity {

    /**
     * Set from the task result in onPostExecute; null before the fetch completes or when no
     * network was available.
     */
    private ContactModel contactModel;

    /**
     * Button 1 is the info tab; buttons 2, 3 and 4 stand for entries 0, 1 and 2 of the model's tab
     * list.
     */
    private MusicRadioButton musicRadioButton1, musicRadioButton2, musicRadioButton3, musicRadioButton4;

    public ContactModel getContactModel() {
        return contactModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity);
        initianlizeComponent();
        boolean isNetwork = WebService.isNetworkAvailable(ContactsActivity.this);
        if (isNetwork) {
            new ContactTask(ContactsActivity.this)
                    .execute();
        } else if (!isNetwork) {
            Util.displayDialog(ContactsActivity.this, this.getString(R.string.please_check_connection),
                    true, false);
        }
    }

    /**
     * All four tabs start hidden so none appear before the service says which ones exist.
     */
    private void initianlizeComponent() {
        musicRadioButton1 = (MusicRadioButton) findViewById(R.id.contact_activity_tab_info);
        musicRadioButton2 = (MusicRadioButton) findViewById(R.id.contact_activity_tab_bookings);
        musicRadioButton3 = (MusicRadioButton) findViewById(R.id.contact_activity_tab_press);
        musicRadioButton4 = (MusicRadioButton) findViewById(R.id.contact_activity_tab_management);
        setShowTabs(R.id.contact_activity_tab_info, View.GONE);
        setShowTabs(R.id.contact_activity_tab_bookings, View.GONE);
        setShowTabs(R.id.contact_activity_tab_press, View.GONE);
        setShowTabs(R.id.contact_activity_tab_management, View.GONE);
    }

    @Override
    public void buttonClicked(View view) {
        super.buttonClicked(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Maps the checked button to its tab-list entry: button 2 gives entry 0, button 3 gives entry
     * 1, button 4 gives entry 2. With the info tab or no tab checked it returns null. It reads
     * contactModel before testing any button, so it needs a completed load.
     */
    public TabModel getTab() {
        ArrayList<TabModel> arrList = contactModel.getTabModel();
        TabModel tab = null;
        if (musicRadioButton2.isChecked()) {
            tab = arrList.get(0);
        } else if (musicRadioButton3.isChecked()) {
            tab = arrList.get(1);
        } else if (musicRadioButton4.isChecked()) {
            tab = arrList.get(2);
        }
        return tab;
    }

    public String getInfo() {
        // Falls back to an empty string before a model has been loaded.
        return contactModel != null ? contactModel.getInfo() : "";
    }

    private class ContactTask extends AsyncTask<Void, Void, ContactModel> {

        private ProgressDialog mProgressDialog;
        private WSContacts wsContacts;
        private Context context;

        private ContactTask(Context context) {
            this.context = context;
            wsContacts = new WSContacts(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (context != null) {
                // Indeterminate, cancelable dialog; clearing FLAG_DIM_BEHIND leaves the screen
                // behind it undimmed.
                mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true,
                        true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Cancelling the dialog cancels the task, and onCancelled then closes the activity.
            mProgressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            cancel(true);
                        }
                    });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            finish();
        }

        @Override
        protected ContactModel doInBackground(Void... params) {

            // Runs off the UI thread; both the returned model and the service message are read
            // back in onPostExecute.
            return wsContacts.executeService();
        }

        @Override
        protected void onPostExecute(ContactModel result) {
            super.onPostExecute(result);
            contactModel = result;
            // A result whose info is present updates the screen; a service message is shown.
            if (contactModel.getInfo() != null || wsContacts.getMessage().trim().length() != 0) {

                // An empty message means success. The info tab then appears for any info other
                // than "off" in any letter case, so "Off" also keeps it hidden.
                if (wsContacts.getMessage().trim().length() == 0) {
                    if (!contactModel.getInfo().equalsIgnoreCase("off")) {
                        setShowTabs(R.id.contact_activity_tab_info, View.VISIBLE);
                    }

                    ArrayList<TabModel> arrList = contactModel.getTabModel();
                    // A non-empty tab list is read at indices 0 to 2, so it is expected to hold at
                    // least three entries. Each tab with a non-empty title is shown and labelled
                    // with that title, while an empty title keeps it hidden. With an empty or null
                    // list, no tab is checked.
                    if (arrList != null && arrList.size() > 0) {
                        TabModel tabModel1 = arrList.get(0);
                        TabModel tabModel2 = arrList.get(1);
                        TabModel tabModel3 = arrList.get(2);
                        if (!tabModel1.getTabTitle().equals("")) {
                            setShowTabs(R.id.contact_activity_tab_bookings, View.VISIBLE);
                            musicRadioButton2.setText(tabModel1.getTabTitle());
                        }
                        if (!tabModel2.getTabTitle().equals("")) {
                            setShowTabs(R.id.contact_activity_tab_press, View.VISIBLE);
                            musicRadioButton3.setText(tabModel2.getTabTitle());
                        }

                        if (!tabModel3.getTabTitle().equals("")) {
                            setShowTabs(R.id.contact_activity_tab_management, View.VISIBLE);
                            musicRadioButton4.setText(tabModel3.getTabTitle());
                        }
                        // If the info button is not shown, the first of the three tabs whose model
                        // reports it visible is checked, in list order; otherwise the info tab is
                        // checked. If none reports visible, nothing is checked.
                        if (!musicRadioButton1.isShown()) {
                            if (tabModel1.isTabVisible()) {
                                musicRadioButton2.setChecked(true);
                            } else if (tabModel2.isTabVisible()) {
                                musicRadioButton3.setChecked(true);
                            } else if (tabModel3.isTabVisible()) {
                                musicRadioButton4.setChecked(true);
                            }
                        } else if (musicRadioButton1.isShown()) {
                            musicRadioButton1.setChecked(true);
                        }
                    }
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    // The fragment is looked up with its class name as tag and receives the loaded
                    // info text through getInfo.
                    ContactInfoFragment fragInfo = (ContactInfoFragment) getSupportFragmentManager()
                            .findFragmentByTag("com.galtefen.crowdmessenger.fragments.ContactInfoFragment");
                    fragInfo.setContactInfo(getInfo());
                } else {
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    // A non-blank service message is shown in a dialog, and the screen stays open
                    // with its tabs hidden.
                    Util.displayDialog(ContactsActivity.this, wsContacts.getMessage(),
                            true, false);
                }

            } else {
                // Neither info nor a message came back, so the dialog is dismissed and the screen
                // is closed.
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                finish();
            }
        }
    }
}
