/*
 * Loads the contact screen data from the server: an info text and three tabs, each with a title,
 * an e-mail address and a visibility flag. executeService posts WebService's default request to
 * the contact URL, and parseJSONResponse fills a new ContactModel from the reply. When the
 * response carries a message key, the model comes back with nothing set and the message is kept
 * for getMessage. Each of the keys tab1, tab2 and tab3 holds either the string off or an object
 * with tabtitle and contact_email_address.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.ContactModel;
import com.galtefen.crowdmessenger.model.TabModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WSContacts {
    private Context context;
    private String message = "";

    public WSContacts(Context context) {
        this.context = context;
    }

    public String getMessage() {
        return message;
    }

    public ContactModel executeService() {

        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_contact);
        String response = WebService.postData(url, WebService.generateRequestJson(context));
        ContactModel contactModel = parseJSONResponse(response);
        return contactModel;
    }

    /**
     * A new model is returned on every call, even when parsing throws, so its fields are filled
     * only as far as parsing got.
     */
    private ContactModel parseJSONResponse(String json) {
        ContactModel contactModel = new ContactModel();
        ArrayList<TabModel> arrayList = new ArrayList<>();
        try {
            JSONObject aboutJson = new JSONObject(json);
            JSONObject wsAboutxJSON = aboutJson.getJSONObject(context.getString(R.string.param_webservice_services_contact));
            JSONObject indexJSON = wsAboutxJSON.getJSONObject(context.getString(R.string.param_index));
            JSONObject responseJson = indexJSON.getJSONObject(context.getString(R.string.param_response));
            boolean hasMessageKey = responseJson.has(context.getString(R.string.key_message));
            if (!hasMessageKey) {
                contactModel.setInfo(responseJson.getString("info"));
                TabModel tabModel;
                // getString on an object value returns its JSON text, which does not equal off.
                // For example, "off" or "OFF" hides the tab, while an object falls through to the
                // else branch.
                if ((responseJson.getString("tab1").equalsIgnoreCase("off"))) {
                    tabModel = new TabModel();
                    // A hidden tab gets empty strings and false rather than nulls.
                    tabModel.setTabTitle("");
                    tabModel.setContactEmailAddress("");
                    tabModel.setTabVisible(false);
                } else {
                    JSONObject object = responseJson.getJSONObject("tab1");
                    tabModel = new TabModel();
                    tabModel.setTabTitle(object.getString("tabtitle"));
                    tabModel.setContactEmailAddress(object.getString("contact_email_address"));
                    tabModel.setTabVisible(true);

                }
                arrayList.add(tabModel);

                // The list is set on the model before the remaining tabs are added, so the model
                // has already been given the list even if a later tab fails to parse.
                contactModel.setTabModel(arrayList);

                TabModel tabModel1;
                if ((responseJson.getString("tab2").equalsIgnoreCase("off"))) {
                    tabModel1 = new TabModel();
                    tabModel1.setTabTitle("");
                    tabModel1.setContactEmailAddress("");
                    tabModel1.setTabVisible(false);
                } else {
                    JSONObject object = responseJson.getJSONObject("tab2");
                    tabModel1 = new TabModel();
                    tabModel1.setTabTitle(object.getString("tabtitle"));
                    tabModel1.setContactEmailAddress(object.getString("contact_email_address"));
                    tabModel1.setTabVisible(true);

                }

                arrayList.add(tabModel1);

                contactModel.setTabModel(arrayList);

                contactModel.setTabModel(arrayList);

                TabModel tabModel2;
                // tab3 follows the same rule as the first two: off hides it, and an object must
                // supply both tabtitle and contact_email_address, or a JSONException ends parsing.
                if ((responseJson.getString("tab3").equalsIgnoreCase("off"))) {

                    tabModel2 = new TabModel();
                    tabModel2.setTabTitle("");
                    tabModel2.setContactEmailAddress("");
                    tabModel2.setTabVisible(false);

                } else {

                    JSONObject object = responseJson.getJSONObject("tab3");

                    tabModel2 = new TabModel();
                    tabModel2.setTabTitle(object.getString("tabtitle"));
                    tabModel2.setContactEmailAddress(object.getString("contact_email_address"));
                    tabModel2.setTabVisible(true);

                }

                // The order of the adds fixes the list positions: index 0 is tab1, index 1 is tab2
                // and index 2 is tab3.
                arrayList.add(tabModel2);
                contactModel.setTabModel(arrayList);

            } else if (hasMessageKey) {
                // With a message reply, the model keeps no info and no tab list, and only this
                // field changes.
                message = responseJson.getString(context.getString(R.string.key_message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactModel;
    }
}
