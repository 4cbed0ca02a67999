/*
 * Calls the funding web service at one endpoint in three ways and turns its nested JSON reply into
 * model objects. executeService asks for the first page of plans together with credits and fills a
 * FundingModel holding both lists and their totals. executeCreditService and executePlanService
 * ask for one more page of a single kind by adding a type field, and return just that list. Each
 * request is built from the app-wide PlugMeInMusic values plus paging fields and posted through
 * WebService.postData. Each reply is parsed by walking the same service, index and response
 * objects, and JSON failures are printed and swallowed, so callers get whatever was built so far.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.FundingDetailModel;
import com.galtefen.crowdmessenger.model.FundingModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSFunding {
    private final String TAG = this.getClass().getSimpleName();
    private Context context;
    /**
     * Cast from the application context in the constructor; generateRequestJsonType reads the
     * identity fields of every typed request from it.
     */
    private PlugMeInMusic plugMeInMusic;
    /**
     * Both totals here and below are set only by parseJSONResponse and copied into its
     * FundingModel; they keep their values between calls on the same instance but nothing else
     * reads them.
     */
    private String totalCreditcount;
    private String totalPlanCount;

    public WSFunding(Context context) {
        this.context = context;
        // The application object must be a PlugMeInMusic, or this cast throws ClassCastException
        // and the service cannot be built.
        plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
    }

    public FundingModel executeService() {
        // Always requests page 1. The credit page size is fixed at 20 inside
        // generateRequestJsonForPlan, while the plan page size comes from the pagesize resource.
        String requestUrl = context.getString(R.string.core_url) + context.getString(R.string.ws_plan);
        String response = WebService.postData(requestUrl, generateRequestJsonForPlan(context, "1", context.getString(R.string.pagesize)));
        FundingModel fundingModel = parseJSONResponse(response);
        return fundingModel;
    }

    public ArrayList<FundingDetailModel> executeCreditService(int currentPage) {
        String requestUrl = context.getString(R.string.core_url) + context.getString(R.string.ws_plan);
        // Uses the literal page size 20, the same credit page size that executeService sends, and
        // the type "credit"; only the credit array of the reply is read.
        String response = WebService.postData(requestUrl, generateRequestJsonType(context, String.valueOf(currentPage), "20", "credit"));
        ArrayList<FundingDetailModel> fundingDetailsModelArrayList = parseJSONResponseForCredit(response);
        return fundingDetailsModelArrayList;
    }

    public ArrayList<FundingDetailModel> executePlanService(int currentPage) {
        String requestUrl = context.getString(R.string.core_url) + context.getString(R.string.ws_plan);
        // Plan pages use the pagesize resource, as executeService does, with the type "plan"; only
        // the plan array of the reply is read.
        String response = WebService.postData(requestUrl, generateRequestJsonType(context, String.valueOf(currentPage), context.getString(R.string.pagesize), "plan"));
        ArrayList<FundingDetailModel> fundingDetailModelsArrayList = parseJSONResponseForPlan(response);
        return fundingDetailModelsArrayList;
    }

    private FundingModel parseJSONResponse(String response) {
        // Created before the try so that a JSONException still returns a model. The setters run
        // only at the end, so any parse failure leaves its lists and totals unset.
        FundingModel fundingModel = new FundingModel();
        try {
            ArrayList<FundingDetailModel> fundingModelArrayList = new ArrayList<>();
            ArrayList<FundingDetailModel> FundingdetailModelsArrayList = new ArrayList<>();
            JSONObject fundingJson = new JSONObject(response);
            JSONObject wsFundingJson = fundingJson.getJSONObject(context.getString(R.string.param_webservice_services_plan));
            JSONObject indexJson = wsFundingJson.getJSONObject(context.getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));
            // getString turns a numeric JSON value into its text, so a total sent as 5 is stored
            // as "5"; a missing key throws and aborts the whole parse.
            totalPlanCount = responseJson.getString("plan_total");                       // Total Page Count For Plan

            totalCreditcount = responseJson.getString("credit_total");                   // Total Page Count For Credit
            // Both arrays are fetched before either loop runs, so a reply lacking either key
            // yields no plans and no credits at all.
            JSONArray planJson = responseJson.getJSONArray(context.getString(R.string.param_plan));     //plan ArrayList
            JSONArray creditJson = responseJson.getJSONArray(context.getString(R.string.param_credit));     //Credit ArrayList
            for (int i = 0; i < planJson.length(); i++) {
                FundingDetailModel fundingDetailModel = new FundingDetailModel();

                fundingDetailModel.setName(planJson.getJSONObject(i).getString("name"));
                fundingDetailModel.setDescription(planJson.getJSONObject(i).getString("description"));
                fundingDetailModel.setCrowdFundingText(planJson.getJSONObject(i).getString("crowdfunding_fundustext"));
                // optString gives "" when the image URL is absent, unlike the getString fields
                // around it, which throw JSONException and end the parse.
                fundingDetailModel.setPhotoUrl(planJson.getJSONObject(i).optString("crowdimageurl"));
                fundingDetailModel.setGoal(planJson.getJSONObject(i).getString("goal"));       //goal
                fundingDetailModel.setDonateUrl(planJson.getJSONObject(i).getString("url"));
                fundingDetailModel.setStartDate(planJson.getJSONObject(i).getString("start_date"));
                fundingDetailModel.setEndDate(planJson.getJSONObject(i).getString("end_date"));
                fundingDetailModel.setRaised(planJson.getJSONObject(i).getString("raised"));
                // The archive text is read as a double and rounded to the nearest whole number:
                // "2.6" becomes 2.6, then 3L, then "3", then 3. Text that is not a number throws
                // NumberFormatException, which this catch does not handle, so it reaches the
                // caller of executeService.
                fundingDetailModel.setArchive(Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(planJson.getJSONObject(i).getString("archive"))))));      //Archive
                fundingDetailModel.setDonators(planJson.getJSONObject(i).getString("donators"));
                fundingDetailModel.setLastMonth(planJson.getJSONObject(i).getString("lastmonth"));
                fundingDetailModel.setCurrencyType(planJson.getJSONObject(i).getString("currency_type"));
                fundingModelArrayList.add(fundingDetailModel);
            }
            for (int i = 0; i < creditJson.length(); i++) {
                FundingDetailModel fundingDetailsModel = new FundingDetailModel();
                // Credit entries carry only comments and createdate; the other model fields stay
                // at their defaults.
                fundingDetailsModel.setComments(creditJson.getJSONObject(i).getString("comments"));
                fundingDetailsModel.setCreateDate(creditJson.getJSONObject(i).getString("createdate"));
                FundingdetailModelsArrayList.add(fundingDetailsModel);
            }
            fundingModel.setPlanList(fundingModelArrayList);
            fundingModel.setCreditList(FundingdetailModelsArrayList);
            fundingModel.setTotalPageCredit(totalCreditcount);
            fundingModel.setTotalPagePlan(totalPlanCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fundingModel;
    }


    /**
     * Builds the body for one typed page: identity values from the plugMeInMusic field, the page
     * number and size as strings, and type set to "plan" or "credit". The JSON is logged at info
     * level before it is returned.
     */
    private String generateRequestJsonType(Context context, String pageNo, String pageSize, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(context.getString(R.string.ws_pagesize), pageSize);
            jsonObject.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonObject.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonObject.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonObject.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonObject.put(context.getString(R.string.ws_pagenumber), pageNo);
            jsonObject.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonObject.put(context.getString(R.string.ws_type), type);
            jsonObject.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
            Log.i(TAG, " >>> Request : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Body for the combined first request. It has no type field and carries two page sizes: the
     * given one for plans and a fixed "20" under the credit page size key. It reads identity
     * values through its own cast of the application context rather than the field.
     */
    private String generateRequestJsonForPlan(Context context, String pageNo, String pageSize) {
        JSONObject jsonObject = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonObject.put(context.getString(R.string.ws_pagesize), pageSize);
            jsonObject.put(context.getString(R.string.ws_credit_page_size), "20");
            jsonObject.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
            jsonObject.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonObject.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonObject.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonObject.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonObject.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonObject.put(context.getString(R.string.ws_pagenumber), pageNo);
            Log.i(TAG, " >>> Request : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Reads only the plan array, with the same field mapping as parseJSONResponse. Items are added
     * inside the try, so if a later item lacks a required key, the returned list holds the items
     * parsed before it.
     */
    private ArrayList<FundingDetailModel> parseJSONResponseForPlan(String response) {
        ArrayList<FundingDetailModel> fundingModelArrayList = new ArrayList<>();
        try {

            JSONObject fundingJson = new JSONObject(response);
            JSONObject wsFundingJson = fundingJson.getJSONObject(context.getString(R.string.param_webservice_services_plan));
            JSONObject indexJson = wsFundingJson.getJSONObject(context.getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));

            JSONArray planJson = responseJson.getJSONArray(context.getString(R.string.param_plan));     //plan ArrayList

            for (int i = 0; i < planJson.length(); i++) {
                FundingDetailModel fundingDetailModel = new FundingDetailModel();

                fundingDetailModel.setName(planJson.getJSONObject(i).getString("name"));
                fundingDetailModel.setDescription(planJson.getJSONObject(i).getString("description"));
                fundingDetailModel.setCrowdFundingText(planJson.getJSONObject(i).getString("crowdfunding_fundustext"));
                fundingDetailModel.setPhotoUrl(planJson.getJSONObject(i).optString("crowdimageurl"));
                fundingDetailModel.setGoal(planJson.getJSONObject(i).getString("goal"));       //goal
                fundingDetailModel.setDonateUrl(planJson.getJSONObject(i).getString("url"));
                fundingDetailModel.setStartDate(planJson.getJSONObject(i).getString("start_date"));
                fundingDetailModel.setEndDate(planJson.getJSONObject(i).getString("end_date"));
                fundingDetailModel.setRaised(planJson.getJSONObject(i).getString("raised"));
                fundingDetailModel.setArchive(Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(planJson.getJSONObject(i).getString("archive"))))));      //Archive
                fundingDetailModel.setDonators(planJson.getJSONObject(i).getString("donators"));
                fundingDetailModel.setLastMonth(planJson.getJSONObject(i).getString("lastmonth"));
                fundingDetailModel.setCurrencyType(planJson.getJSONObject(i).getString("currency_type"));
                fundingModelArrayList.add(fundingDetailModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fundingModelArrayList;
    }

    /**
     * Walks down to the response object as the other parsers do, but reads only the credit array;
     * a bad entry stops the loop, and the entries before it are returned.
     */
    private ArrayList<FundingDetailModel> parseJSONResponseForCredit(String response) {

        ArrayList<FundingDetailModel> fundingDetailModelsArrayList = new ArrayList<>();
        try {

            JSONObject fundingJson = new JSONObject(response);
            JSONObject wsFundingJson = fundingJson.getJSONObject(context.getString(R.string.param_webservice_services_plan));
            JSONObject indexJson = wsFundingJson.getJSONObject(context.getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));
            JSONArray creditJson = responseJson.getJSONArray(context.getString(R.string.param_credit));     //Credit ArrayList

            for (int i = 0; i < creditJson.length(); i++) {
                FundingDetailModel fundingDetailModel = new FundingDetailModel();
                fundingDetailModel.setComments(creditJson.getJSONObject(i).getString("comments"));
                fundingDetailModel.setCreateDate(creditJson.getJSONObject(i).getString("createdate"));
                fundingDetailModelsArrayList.add(fundingDetailModel);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fundingDetailModelsArrayList;
    }
}
