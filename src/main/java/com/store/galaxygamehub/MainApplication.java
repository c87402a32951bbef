package com.store.galaxygamehub;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import android.app.Activity;
import android.content.Intent;
import com.store.galaxygamehub.activity.BonusHarianActivity;
import com.store.galaxygamehub.activity.IntroActivity;
import com.store.galaxygamehub.activity.ReminderActivity;
import com.store.galaxygamehub.activity.SplashActivity;
import com.store.galaxygamehub.data.LocalData;
import com.google.android.gms.analytics.Tracker;
import android.util.Log;
import com.google.gson.Gson;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.dialog.CampaignDialog;
import com.store.galaxygamehub.dialog.DailyBonusDialog;
import com.store.galaxygamehub.dialog.RankDialog;
import com.store.galaxygamehub.dialog.ResetDialog;
import com.store.galaxygamehub.model.CampaignModel;
import com.store.galaxygamehub.model.RankingModel;
import com.store.galaxygamehub.util.DialogType;
import com.store.galaxygamehub.util.Utilities;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The application: one instance reachable from anywhere, the shared progress dialog and the
 * screen scale. It also opens the screens of the push notifications the user taps.
 */
public class MainApplication extends Application implements OneSignal.NotificationOpenedHandler {

    private static MainApplication mInstance;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Facebook login and logout need the SDK set up; the app id is the manifest's meta-data
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Push notifications; the app id is the manifest's meta-data
        OneSignal.startInit(this).setNotificationOpenedHandler(this).init();
    }

    /**
     * A tapped notification: reminder data (alertMsg, bannerInfo, subInfo, subscription) opens
     * the launcher, whose home screen then shows the reminder; reward data (num_token, img1name,
     * img1quantity) opens the daily reward screen.
     */
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        if (data == null) return;
        Intent intent;
        if (data.has("alertMsg")) {
            ReminderActivity.alertMsg = data.optString("alertMsg");
            ReminderActivity.bannerInfo = data.has("bannerInfo") ? data.optJSONObject("bannerInfo") : new JSONObject();
            ReminderActivity.subInfo = data.has("subInfo") ? data.optJSONObject("subInfo") : new JSONObject();
            ReminderActivity.subscription = data.optBoolean("subscription");
            SplashActivity.showReminder = true;
            intent = new Intent(this, SplashActivity.class);
        } else if (data.has("num_token") || data.has("img1name")) {
            BonusHarianActivity.num_token = data.optString("num_token");
            BonusHarianActivity.img1name = data.optString("img1name");
            BonusHarianActivity.img1quantity = data.optString("img1quantity");
            intent = new Intent(this, BonusHarianActivity.class);
        } else {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public static synchronized MainApplication getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * One progress dialog for the whole app: a new call replaces the one showing.
     */
    public void showProgressDialog(Context context) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Sila tunggu...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Safe when no dialog shows, or when its window is already gone.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
            progressDialog = null;
        }
    }

    /**
     * Converts density-independent pixels to pixels on this screen.
     */
    public float getScale(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * The quiz of the day's deadline: set by QuestionFragment the first time it shows a question
     * (now + key_quiz_timer + 1 s); null until then.
     */
    public java.util.Calendar quizCalendar;

    /**
     * Ends the session as SettingsActivity's logout does: clears the user's prefs and the cached
     * subscriber, then opens IntroActivity as a new task.
     */
    public void LogoutProcess(Activity activity) {
        LocalData.getInstance().clearUserPreferences();
        LocalData.subscriber = null;

        Intent intent = new Intent(activity, IntroActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        activity.finish();
    }

    private Tracker mTracker;

    /**
     * The app's one analytics tracker, made on first use.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null)
            mTracker = new Tracker();
        return mTracker;
    }

    /**
     * Whether the last daily-bonus answer told of a season reset (dialogMode 2); the Reset step of
     * nextDialog shows its notice once.
     */
    private boolean resetNotice;

    /**
     * Asks the server for today's daily bonus, once a day per subscriber, and shows it in
     * DailyBonusDialog, whose dismissal goes on through nextDialog (Rank, Reset, Campaign).
     * Returns true when it asked: the dialog chain then belongs to this check.
     */
    public boolean CheckDailyBonus(final Activity activity, final android.app.FragmentManager fragmentManager) {
        if (LocalData.subscriber == null) LocalData.getInstance().getSubscriber();
        if (LocalData.subscriber == null) return false;

        String checked = LocalData.subscriber.subscriberID + "|" + Utilities.databaseDateFormat.format(new Date());
        if (checked.equals(LocalData.getInstance().getStringSharedPreference("key_daily_bonus"))) return false;
        LocalData.getInstance().newSharedPreference("key_daily_bonus", checked);

        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
        Data.getInstance().CheckDailyBonus(inputParams, new Callback() {
            @Override
            public void completedCheckDailyBonusSuccess(String msg, int bonus, int dialogMode) {
                resetNotice = dialogMode == 2;
                if (activity.isFinishing() || activity.isDestroyed()) return;
                try {
                    DailyBonusDialog.newInstance(bonus).show(fragmentManager, "Daily Bonus Dialog");
                } catch (IllegalStateException e) {
                    Log.d("Daily Bonus", "State Error on Daily Bonus");
                }
            }

            @Override
            public void completedCheckDailyBonusFail(String msg) {
                nextDialog(DialogType.Rank, activity);
            }
        });
        return true;
    }

    /**
     * Shows the given dialog of the chain the dialogs' dismissals walk after the daily bonus: a
     * new rank, the reset notice, then the saved campaigns one by one. A step with nothing to show
     * goes straight on to the next.
     */
    public void nextDialog(DialogType type, final Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        switch (type) {
            case Rank:
                if (LocalData.subscriber == null) LocalData.getInstance().getSubscriber();
                if (LocalData.subscriber == null) return;
                Data.getInstance().CheckSubscriberRank(LocalData.subscriber, new Callback() {
                    @Override
                    public void completedCheckSubscriberRankSuccess(RankingModel rankingModel, int nextRank, int totalUserPoints) {
                        if (LocalData.subscriber == null) LocalData.getInstance().getSubscriber();
                        if (LocalData.subscriber != null && LocalData.subscriber.ranking != null && rankingModel != null
                                && !LocalData.subscriber.ranking.equals(rankingModel.RankName)) {
                            LocalData.subscriber.ranking = rankingModel.RankName;
                            LocalData.getInstance().saveSubscriber();
                            showDialog(RankDialog.newInstance(new Gson().toJson(rankingModel, RankingModel.class)), "Rank Dialog", activity);
                        } else {
                            nextDialog(DialogType.Reset, activity);
                        }
                    }

                    @Override
                    public void completedCheckSubscriberRankFail(String msg) {
                        nextDialog(DialogType.Reset, activity);
                    }
                });
                break;
            case Reset:
                if (resetNotice) {
                    resetNotice = false;
                    showDialog(ResetDialog.newInstance(false), "Reset Dialog", activity);
                } else {
                    nextDialog(DialogType.Campaign, activity);
                }
                break;
            case Campaign:
                List<CampaignModel> campaigns = LocalData.getInstance().getCampaigns();
                if (campaigns.isEmpty()) return;
                CampaignModel campaign = campaigns.remove(0);
                LocalData.getInstance().saveCampaigns(campaigns);
                if (campaign.isMaintenance == 1) {
                    showDialog(ResetDialog.newInstance(true), "Reset Dialog", activity);
                } else if (campaign.isMaintenance == 0) {
                    CampaignDialog campaignDialog = CampaignDialog.newInstance(campaign.CampaignID, false);
                    showDialog(campaignDialog, "Campaign Section Dialog", activity);
                } else {
                    nextDialog(DialogType.Campaign, activity);
                }
                break;
        }
    }

    private void showDialog(android.app.DialogFragment dialog, String tag, Activity activity) {
        try {
            dialog.show(activity.getFragmentManager(), tag);
        } catch (IllegalStateException e) {
            Log.d("Next Dialog", "State Error on " + tag);
        }
    }
}
