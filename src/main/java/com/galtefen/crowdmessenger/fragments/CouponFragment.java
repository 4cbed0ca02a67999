/*
 * Shows one coupon taken from the fragment arguments and lets the user view its details, redeem
 * it, delete it or toggle it as a favourite. The layout's ViewFlipper holds three panels: child 0
 * is the coupon image, child 1 is the HTML description with a two-step redeem button, and child 2
 * is the redeem screen with a minute/second countdown. Each server action goes through
 * doCouponOperation, which checks the network and runs SyncCouponOperation against
 * WSCouponOperation. Its onPostExecute then updates this page, the host activity's static coupon
 * list at position, or asks the host to remove this page. The redeem countdown starts only after
 * the server reports success with a message.
 */
package com.galtefen.crowdmessenger.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.CouponModel;
import com.galtefen.crowdmessenger.util.MyWebViewClient;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.BaseActivity;
import com.galtefen.crowdmessenger.view.CouponActivity;
import com.galtefen.crowdmessenger.view.CouponFavActivity;
import com.galtefen.crowdmessenger.webservice.WSCouponOperation;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class CouponFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag taken from the runtime class name, used by both image-load failure handlers.
     */
    private final String TAG = this.getClass().getSimpleName();
    private BaseActivity baseActivity;
    private Context context;
    private ViewFlipper flipper;
    private RelativeLayout couponLayout, relativeLayoutReedem;
    private Button btnDeletCoupon;
    private CouponModel couponModel;

    private DisplayImageOptions options;
    /**
     * Index of this coupon in the host's list; used to update CouponActivity.arrayList or
     * CouponFavActivity.arrayFavList and to tell the host which page to remove.
     */
    private int position;
    private int couponId;
    private Runnable downloadRunnable;
    private TextView txtRedeemTimeLeftSec, txtRedeemTimeLeftMinute;
    private ImageView imageViewRedemmBg;
    private AnimationDrawable AniFrame;

    /**
     * Set once the countdown reaches 00:00 so the runnable stops posting itself; reset to false by
     * each setRedeemtimer call.
     */
    private boolean killMe = false;
    private Handler downloadPercentageHandler = new Handler();

    /**
     * Seconds left in the current minute of the redeem countdown, counted down from 60 to 0 once
     * per second.
     */
    private int passedSenconds;
    private String redeemInfo, redeemTimeLeft, redeemText, redeemConfirmText;
    /**
     * Whole minutes left in the redeem countdown, taken from the redeemTimeLeft argument minus one
     * because passedSenconds supplies the first minute.
     */
    private int TimeRemaining;

    private boolean isFav = false;
    private ImageButton imgBtnRemove, imgBtnFav;
    /**
     * Static, so it is shared by every instance of this fragment: any instance's onPause sets it
     * false, and every running countdown sees that on its next tick and ends.
     */
    private static boolean isStop = false;

    private int categoryId;

    private CouponActivity couponActivity;
    private CouponFavActivity couponFavActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            Bundle bundle = getArguments();
            context = getActivity();

            // Argument keys read here must match those used by whoever builds the fragment; a
            // missing "arraylist" parcel leaves couponModel null and the exception is absorbed by
            // the catch below.
            position = bundle.getInt("pos");
            couponModel = bundle.getParcelable("arraylist");
            redeemInfo = bundle.getString("redeemInfo");
            redeemTimeLeft = bundle.getString("redeemTimeLeft");
            redeemText = bundle.getString("redeemText");
            redeemConfirmText = bundle.getString("redeemConfirmText");
            // A non-numeric redeemTimeLeft throws NumberFormatException; the catch at the end
            // absorbs it and the remaining view setup is skipped.
            TimeRemaining = Integer.parseInt(redeemTimeLeft);

            // Example: redeemTimeLeft "5" gives TimeRemaining 4, and with passedSenconds starting
            // at 60 the countdown spans 4 minutes plus 60 seconds, five minutes in all.
            TimeRemaining = TimeRemaining - 1;

            categoryId = bundle.getInt("categoryid");

            // isFav selects which host type getActivity is cast to; onPostExecute and errorDialog
            // later call removeFragment on that same reference, so a host of the other type ends
            // in a ClassCastException here.
            isFav = bundle.getBoolean("isFav");
            if (isFav) {
                couponFavActivity = (CouponFavActivity) getActivity();
            } else {
                couponActivity = (CouponActivity) getActivity();
            }

            baseActivity = (BaseActivity) getActivity();
            couponLayout = (RelativeLayout) inflater.inflate(
                    R.layout.coupon_pager_row_item, null);

            final ProgressBar progressBar = (ProgressBar) couponLayout
                    .findViewById(R.id.coupon_pager_row_loading);

            final ImageView imageView = (ImageView) couponLayout
                    .findViewById(R.id.coupon_pager_row_coupon_image);
            TextView txtTitle = (TextView) couponLayout
                    .findViewById(R.id.coupon_pager_row_txtCouponTitle);

            TextView txtHeaderTimeLeft = (TextView) couponLayout
                    .findViewById(R.id.coupon_pager_row_header_txtTimeLeft);

            TextView txtCouponTitle = (TextView) couponLayout
                    .findViewById(R.id.coupon_pager_row_deatil_txtCouponTitle);
            imgBtnRemove = (ImageButton) couponLayout
                    .findViewById(R.id.coupon_pager_row_remove);
            imgBtnFav = (ImageButton) couponLayout
                    .findViewById(R.id.coupon_pager_row_fav);
            imgBtnFav.setOnClickListener(this);
            imgBtnRemove.setOnClickListener(this);
            flipper = (ViewFlipper) couponLayout
                    .findViewById(R.id.coupon_pager_row_viewFlipper);

            final WebView webView = (WebView) couponLayout
                    .findViewById(R.id.coupon_pager_row_webviewCouponDesc);

            RelativeLayout relativeLayoutMain = (RelativeLayout) couponLayout
                    .findViewById(R.id.coupon_pager_row_relative_coupon_image_detail);
            RelativeLayout relativeLayoutCoupon = (RelativeLayout) couponLayout
                    .findViewById(R.id.coupon_pager_row_relative_coupon_detail);
            relativeLayoutReedem = (RelativeLayout) couponLayout
                    .findViewById(R.id.coupon_pager_row_relative_reedem);

            final Button btnReedem = (Button) couponLayout
                    .findViewById(R.id.coupon_pager_row_btn_redeem);

            final Button btnReedemSure = (Button) couponLayout
                    .findViewById(R.id.coupon_pager_row_btn_redeem_sure);

            final TextView txtRedeemCouponTitle = (TextView) couponLayout
                    .findViewById(R.id.coupon_pager_row_redeem_txtTitle);
            final ProgressBar progressBarRedeem = (ProgressBar) couponLayout
                    .findViewById(R.id.coupon_pager_row_redeem_loading);

            final ImageView imageViewRedeem = (ImageView) couponLayout
                    .findViewById(R.id.coupon_pager_row_redeem_coupon_image);

            txtRedeemTimeLeftMinute = (TextView) couponLayout
                    .findViewById(R.id.coupon_pager_row_txtRedeemTimeLeftMinute);

            txtRedeemTimeLeftSec = (TextView) couponLayout
                    .findViewById(R.id.coupon_pager_row_txtRedeemTimeLeftSec);

            final TextView txtRedeemInfo = (TextView) couponLayout
                    .findViewById(R.id.coupon_pager_row_txtRedeemInfo);

            imageViewRedemmBg = (ImageView) couponLayout
                    .findViewById(R.id.coupon_pager_row_redeem_coupon_reedem_image);

            btnDeletCoupon = (Button) couponLayout.findViewById(R.id.coupon_pager_row_btn_remove_coupon);
            btnDeletCoupon.setOnClickListener(this);

            // Every page starts on the image panel; onPause also returns it here.
            flipper.setDisplayedChild(0);
            webView.setWebViewClient(new MyWebViewClient(context));

            couponId = couponModel.getCouponId();

            txtCouponTitle.setText(couponModel.getCouponTitle());
            txtTitle.setText(couponModel.getCouponTitle());
            txtHeaderTimeLeft.setText(couponModel.getTimeLeft());

            // Redeemed coupons show the redeemed overlay image from the start, and the image-panel
            // click below never flips them to the detail panel.
            if (couponModel.isRedeemed().equals("Yes")) {
                imageViewRedemmBg.setVisibility(View.VISIBLE);
            } else {
                imageViewRedemmBg.setVisibility(View.GONE);
            }

            // In the favourites list every coupon is a favourite, so the selected icon is shown
            // even when the model flag says otherwise.
            if (isFav || couponModel.isFavourited().equals("Yes")) {
                imgBtnFav
                        .setImageResource(R.drawable.coupon_favourite_selected);
                imgBtnFav
                        .setBackgroundResource(R.drawable.coupon_fav_bg);
            }

            // Loads the coupon image through the host's shared image loader; the listener only
            // shows the spinner while loading and hides it on success or failure.
            baseActivity.imageLoader.displayImage(
                    couponModel.getCouponImage(), imageView, options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // The default message is the enum name; the three listed types get
                            // readable text, and any other type keeps the enum name.
                            String message = String.valueOf(failReason.getType());
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    message = "Input/Output error";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "Out Of Memory error";
                                    break;
                                case UNKNOWN:
                                    message = "Unknown error";
                                    break;
                                default:
                                    break;
                            }
                            Log.e(TAG, message);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

            // A tap on the image panel first cancels a pending delete confirmation; only when none
            // is shown does it open the detail panel, and only for coupons whose isRedeemed value
            // is "No".
            relativeLayoutMain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (btnDeletCoupon.getVisibility() == View.VISIBLE) {
                        btnDeletCoupon.setVisibility(View.GONE);
                        imgBtnRemove.setVisibility(View.VISIBLE);
                    } else {
                        if (couponModel.isRedeemed().equals("No")) {
                            flipper.setDisplayedChild(1);

                            // The description is loaded only when non-empty, with an empty base
                            // URL and the MIME type and encoding taken from string resources; an
                            // empty description leaves the WebView as it was.
                            if (couponModel.getCouponDescription().length() > 0) {
                                webView.loadDataWithBaseURL(
                                        "",
                                        couponModel.getCouponDescription(),
                                        getString(R.string.html_text),
                                        getString(R.string.utf_8), "");
                            }
                            // Each opening of the detail panel resets the redeem flow to its first
                            // step, so a half-finished confirmation from an earlier visit is not
                            // reused.
                            btnReedem.setVisibility(View.VISIBLE);
                            btnReedemSure.setVisibility(View.GONE);
                            btnReedem.setText(redeemText);
                        }
                    }
                }
            });

            // A tap on the detail panel acts only while child 1 is displayed: if a delete or
            // redeem confirmation is pending it reverts both to their first step, otherwise it
            // flips back to the image.
            relativeLayoutCoupon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (flipper.getDisplayedChild() == 1) {
                        if (btnDeletCoupon.getVisibility() == View.VISIBLE
                                || btnReedemSure.getVisibility() == View.VISIBLE) {
                            btnDeletCoupon.setVisibility(View.GONE);
                            imgBtnRemove.setVisibility(View.VISIBLE);
                            btnReedem.setVisibility(View.VISIBLE);
                            btnReedemSure.setVisibility(View.GONE);
                        } else if (btnReedem.getVisibility() == View.VISIBLE) {
                            flipper.setDisplayedChild(0);
                        }
                    }
                }
            });

            // First step of the two-step redeem: the plain button is swapped for the confirm
            // button labelled with redeemConfirmText.
            btnReedem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    btnReedem.setVisibility(View.GONE);
                    btnReedemSure.setVisibility(View.VISIBLE);
                    btnReedemSure.setText(redeemConfirmText);
                }
            });

            // Confirming flips straight to the redeem panel and sends the Redeem request; the
            // countdown itself is started later by onPostExecute only if the server reports
            // success with a message.
            btnReedemSure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    flipper.setDisplayedChild(2);
                    btnReedemSure.setVisibility(View.GONE);
                    txtRedeemCouponTitle.setText(couponModel.getCouponTitle());
                    txtRedeemInfo.setText(redeemInfo);
                    doRedeemCoupon();

                    // Loads the same coupon image again into the redeem panel's own ImageView,
                    // with its own spinner.
                    baseActivity.imageLoader.displayImage(
                            couponModel.getCouponImage(), imageViewRedeem,
                            options, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    progressBarRedeem.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                                    String message = String.valueOf(failReason.getType());
                                    switch (failReason.getType()) {
                                        case IO_ERROR:
                                            message = "Input/Output error";
                                            break;
                                        case OUT_OF_MEMORY:
                                            message = "Out Of Memory error";
                                            break;
                                        case UNKNOWN:
                                            message = "Unknown error";
                                            break;
                                        default:
                                            break;
                                    }
                                    Log.e(TAG, message);
                                    progressBarRedeem.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    progressBarRedeem.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                }
            });

        } catch (Exception e) {
            // Any failure during setup is only printed, and whatever couponLayout holds is
            // returned, which is null if the inflate did not run.
            e.printStackTrace();
        }

        return couponLayout;
    }

    /**
     * Uses the four-argument overload, so favValue stays null and doInBackground takes the
     * non-favourite service call.
     */
    private void doRedeemCoupon() {
        doCouponOperation(couponModel.getCouponId(), "Redeem",
                couponModel.getCouponType(), categoryId);
    }

    /**
     * Runs the redeem countdown on the main thread: the runnable re-posts itself every 1000 ms,
     * decrementing seconds and, at zero, rolling over to the next minute until both reach zero.
     */
    private void setRedeemtimer() {
        relativeLayoutReedem.setVisibility(View.VISIBLE);

        // A fresh Handler replaces the field on every call, and onPause removes callbacks only
        // from whichever handler the field holds at that time.
        downloadPercentageHandler = new Handler();
        passedSenconds = 60;
        killMe = false;
        // Sets the shared static flag so this countdown runs; an onPause of any instance later
        // clears it.
        isStop = true;

        // Starting the frame animation is posted so it runs after the layout has been shown; the
        // layout's background must be an AnimationDrawable or the cast throws.
        relativeLayoutReedem.post(new Runnable() {
            public void run() {

                AniFrame = (AnimationDrawable) relativeLayoutReedem
                        .getBackground();
                AniFrame.start();
            }
        });

        downloadRunnable = new Runnable() {

            public void run() {
                if (isStop) {
                    if (!killMe) {
                        // Example: with TimeRemaining 4 the display runs 04:59 down to 04:00, then
                        // the next tick decrements to 3, resets passedSenconds to 60 and shows
                        // 03:60.
                        if (passedSenconds == 0) {
                            // Minutes and seconds are both zero-padded to two digits below 10.
                            if (TimeRemaining > 0) {
                                TimeRemaining = TimeRemaining - 1;
                                passedSenconds = 60;
                                if (TimeRemaining < 10) {
                                    txtRedeemTimeLeftMinute.setText("0"
                                            + String.valueOf(TimeRemaining));
                                } else {
                                    txtRedeemTimeLeftMinute
                                            .setText(String
                                                    .valueOf(TimeRemaining));
                                }

                                if (passedSenconds < 10) {
                                    txtRedeemTimeLeftSec.setText("0"
                                            + String.valueOf(passedSenconds));
                                } else {
                                    txtRedeemTimeLeftSec.setText(String
                                            .valueOf(passedSenconds));
                                }

                            } else {
                                // End of the countdown: the minute text ends as the padded
                                // TimeRemaining value, the animated layout fades out and the
                                // redeemed overlay fades in.
                                killMe = true;
                                txtRedeemTimeLeftMinute.setText("Stop");
                                if (TimeRemaining < 10) {
                                    txtRedeemTimeLeftMinute.setText("0"
                                            + String.valueOf(TimeRemaining));
                                } else {
                                    txtRedeemTimeLeftMinute.setText(String
                                            .valueOf(TimeRemaining));
                                }

                                relativeLayoutReedem
                                        .setAnimation(AnimationUtils
                                                .loadAnimation(context,
                                                        android.R.anim.fade_out));
                                relativeLayoutReedem.setVisibility(View.GONE);
                                imageViewRedemmBg
                                        .setAnimation(AnimationUtils
                                                .loadAnimation(context,
                                                        android.R.anim.fade_in));
                                imageViewRedemmBg.setVisibility(View.VISIBLE);
                                // This removes any queued run, but the postDelayed below still
                                // queues one more; that run finds killMe set and returns without
                                // posting again.
                                downloadPercentageHandler
                                        .removeCallbacks(this);

                            }
                        } else {
                            passedSenconds = passedSenconds - 1;

                            if (TimeRemaining < 10) {
                                txtRedeemTimeLeftMinute.setText("0"
                                        + String.valueOf(TimeRemaining));
                            } else {
                                txtRedeemTimeLeftMinute.setText(String
                                        .valueOf(TimeRemaining));
                            }
                            if (passedSenconds < 10) {
                                txtRedeemTimeLeftSec.setText("0"
                                        + String.valueOf(passedSenconds));
                            } else {
                                txtRedeemTimeLeftSec.setText(String
                                        .valueOf(passedSenconds));
                            }
                        }
                        // Re-posting is what keeps the countdown ticking; it is skipped only once
                        // killMe is true or isStop is false.
                        downloadPercentageHandler.postDelayed(this, 1000);
                    }
                } else {
                    // When isStop has been cleared, the countdown ends at once and the coupon is
                    // shown as redeemed without the fade animations.
                    relativeLayoutReedem.setVisibility(View.GONE);
                    imageViewRedemmBg.setVisibility(View.VISIBLE);
                    downloadPercentageHandler.removeCallbacks(this);
                }
            }

        };

        downloadPercentageHandler.post(downloadRunnable);
    }

    /**
     * Returning to the page always clears a pending delete confirmation.
     */
    @Override
    public void onResume() {
        super.onResume();
        btnDeletCoupon.setVisibility(View.GONE);
        imgBtnRemove.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the static flag for every instance, and the handler callbacks are removed, so a
        // countdown in progress is not resumed by onResume.
        isStop = false;

        // Resets the page to the image panel and the delete button to its first step, so a
        // revisited page starts fresh.
        flipper.setDisplayedChild(0);
        btnDeletCoupon.setVisibility(View.GONE);
        imgBtnRemove.setVisibility(View.VISIBLE);

        // The runnable is dropped as well, so a later setRedeemtimer call builds a new one.
        if (downloadPercentageHandler != null) {
            downloadPercentageHandler.removeCallbacks(downloadRunnable);
            downloadRunnable = null;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The remove icon is the first step of deletion: it swaps itself for the delete button
            // that actually sends the request.
            case R.id.coupon_pager_row_remove:
                btnDeletCoupon.setVisibility(View.VISIBLE);
                imgBtnRemove.setVisibility(View.GONE);
                break;

            // Second step of deletion: sends a Remove request; on success onPostExecute asks the
            // host to remove this page.
            case R.id.coupon_pager_row_btn_remove_coupon:
                doCouponOperation(couponId, "Remove",
                        couponModel.getCouponType(), categoryId);
                break;
            case R.id.coupon_pager_row_fav:

                // In the favourites list the button always unfavourites; elsewhere it sends the
                // opposite of the model's current isFavourited value.
                if (isFav) {
                    doCouponOperation(couponId, "Favourite", "No",
                            couponModel.getCouponType(), categoryId);
                } else if (couponModel.isFavourited().equals("Yes")) {
                    doCouponOperation(couponId, "Favourite", "No",
                            couponModel.getCouponType(), categoryId);
                } else {
                    doCouponOperation(couponId, "Favourite", "Yes",
                            couponModel.getCouponType(), categoryId);
                }
                break;
        }
    }

    /**
     * Runs one coupon operation on a background thread while a cancellable progress dialog is
     * shown, then applies the server's result to this fragment and its host.
     */
    private class SyncCouponOperation
            extends
            AsyncTask<Void, Void, ArrayList<CouponModel>> {

        private int couponId = 0;
        private Activity activity;
        private ProgressDialog mProgressDialog;
        private WSCouponOperation wsCouponOperation;
        private String opertaionType;
        /**
         * Only set by the six-argument constructor; its presence decides which service overload
         * doInBackground calls.
         */
        private String favValue;
        private String couponType;
        private int categoryId;

        /**
         * Used for Redeem and Remove, leaving favValue null.
         */
        public SyncCouponOperation(Activity activity, int couponId,
                                   String opertaionType, String couponType, int categoryId) {
            this.activity = activity;
            wsCouponOperation = new WSCouponOperation(activity);
            this.couponId = couponId;
            this.opertaionType = opertaionType;
            this.couponType = couponType;
            this.categoryId = categoryId;
        }

        /**
         * Used for Favourite, where favValue is "Yes" or "No".
         */
        public SyncCouponOperation(Activity activity, int couponId,
                                   String opertaionType, String favValue, String couponType, int categoryId) {
            this.activity = activity;
            wsCouponOperation = new WSCouponOperation(activity);
            this.couponId = couponId;
            this.opertaionType = opertaionType;
            this.favValue = favValue;
            this.couponType = couponType;
            this.categoryId = categoryId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is cancellable and does not dim the page behind it.
            if (activity != null) {
                mProgressDialog = ProgressDialog.show(activity, "",
                        activity.getString(R.string.loading), true, true);
                mProgressDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            // Cancelling the dialog cancels the task with interruption, and per AsyncTask rules
            // onPostExecute is then not called, so no result is applied.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    SyncCouponOperation.this.cancel(true);
                }
            });
        }

        @Override
        protected ArrayList<CouponModel> doInBackground(Void... params) {

            // A non-empty favValue selects the service overload that also sends it; otherwise the
            // plain overload is used.
            if (favValue != null && favValue.length() > 0) {
                return wsCouponOperation.executeService(couponId,
                        opertaionType, favValue, couponType, categoryId);
            } else {
                // call service
                return wsCouponOperation.executeService(couponId,
                        opertaionType, couponType, categoryId);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<CouponModel> result) {
            super.onPostExecute(result);

            // Results are checked in this order: an expiry flag first, which shows a dialog that
            // removes the page on OK; then status 1; then status 0; any other status only closes
            // the progress dialog.
            if (wsCouponOperation.isExpire()) {
                errorDialog(activity, wsCouponOperation.getMessage());
            } else if (wsCouponOperation.getOperationStatus() == 1) {

                // Status 1 with a blank message is shown as a generic server error and no local
                // change is made.
                if (wsCouponOperation.getMessage().trim().length() == 0) {
                    Util.errorDialog(activity,
                            getString(R.string.coupon_operation_server_error));
                } else if (wsCouponOperation.getMessage().trim().length() != 0) {
                    Util.errorDialog(activity, wsCouponOperation.getMessage());

                    // A successful redeem starts the countdown and marks the coupon redeemed in
                    // the host's static list, so a page rebuilt later shows the redeemed overlay.
                    if (opertaionType.equals("Redeem")) {
                        setRedeemtimer();
                        if (isFav) {
                            CouponFavActivity.arrayFavList.get(position).setRedeemed(
                                    "Yes");
                        } else {
                            CouponActivity.arrayList.get(position).setRedeemed("Yes");
                        }
                    } else if (opertaionType.equals("Remove")) {

                        // A successful delete has the host remove the page at this position.
                        if (isFav) {
                            couponFavActivity.removeFragment(position);
                        } else {
                            couponActivity.removeFragment(position);
                        }
                    } else if (opertaionType.equals("Favourite")) {
                        // In the favourites list a successful unfavourite removes the page, since
                        // the coupon no longer belongs there.
                        if (isFav) {
                            if (favValue != null && favValue.length() > 0) {
                                if (favValue.equals("No")) {
                                    couponFavActivity.removeFragment(position);
                                }
                            }
                        } else {
                            // Outside the favourites list the icon and background are switched and
                            // the host's static list entry is updated, so the next tap sends the
                            // opposite value.
                            if (favValue != null && favValue.length() > 0) {
                                if (favValue.equals("No")) {
                                    imgBtnFav
                                            .setImageResource(R.drawable.coupon_favourite);
                                    imgBtnFav
                                            .setBackgroundResource(R.drawable.standard_button_bg);
                                    CouponActivity.arrayList.get(position)
                                            .setFavourited("No");
                                } else if (favValue.equals("Yes")) {
                                    imgBtnFav
                                            .setImageResource(R.drawable.coupon_favourite_selected);
                                    imgBtnFav
                                            .setBackgroundResource(R.drawable.coupon_fav_bg);
                                    CouponActivity.arrayList.get(position)
                                            .setFavourited("Yes");
                                }
                            }
                        }
                    }
                }
            } else if (wsCouponOperation.getOperationStatus() == 0) {
                Util.errorDialog(activity,
                        getString(R.string.coupon_operation_server_error));
            }

            // The progress dialog is closed after every handled result, including errors.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Sends an operation without a favourite value, only if WebService reports a network;
     * otherwise the user is asked to check the connection and nothing is sent.
     */
    private void doCouponOperation(int couponId, String opertaionType,
                                   String couponType, int categoryId) {
        boolean isCheck = WebService.isNetworkAvailable(getActivity());
        if (isCheck) {

            new SyncCouponOperation(getActivity(), couponId, opertaionType,
                    couponType, categoryId).execute();
        } else if (isCheck == false) {
            Util.displayDialog(getActivity(),
                    getString(R.string.please_check_connection), true, false);
        }
    }

    /**
     * Same as the overload above, but also passes favValue so the Favourite variant of the service
     * call is used.
     */
    private void doCouponOperation(int couponId, String opertaionType,
                                   String favValue, String couponType, int categoryId) {
        boolean isCheck = WebService.isNetworkAvailable(getActivity());
        if (isCheck) {

            new SyncCouponOperation(getActivity(), couponId, opertaionType,
                    favValue, couponType, categoryId).execute();
        } else if (isCheck == false) {
            Util.displayDialog(getActivity(),
                    getString(R.string.please_check_connection), true, false);
        }
    }

    /**
     * Non-cancelable dialog used when the service reports expiry: pressing OK closes it and has
     * the host remove this coupon's page, choosing the favourites or regular host by isFav.
     */
    private void errorDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (isFav) {
                            couponFavActivity.removeFragment(position);
                        } else {
                            couponActivity.removeFragment(position);
                        }
                    }

                });

        builder.show();
    }

}
