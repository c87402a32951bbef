/*
 * Persists the user session and cached news, league and campaign data in one private
 * SharedPreferences file, storing objects as Gson JSON strings under the KEY_ constants. A lazily
 * created singleton holds the Gson instance and the preferences handle. Typed getters and setters
 * each read or write one key. The static subscriber field is an in-memory copy that getSubscriber
 * fills and saveSubscriber writes back. Every write uses apply(). Four clear methods remove nested
 * key sets, from the whole file down to three campaign keys.
 */
package com.store.galaxygamehub.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.model.CampaignModel;
import com.store.galaxygamehub.model.LeagueModel;
import com.store.galaxygamehub.model.NewsModel;
import com.store.galaxygamehub.model.QuestionModel;
import com.store.galaxygamehub.model.SubscriberCQAModel;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.util.Utilities;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocalData {

    /**
     * Created on the first getInstance call and reused afterwards; it is never reset, so
     * clearPreferences empties the file but keeps this object.
     */
    private static LocalData mLocalData;
    private Gson gson;
    private SharedPreferences sharedPreferences;

    //User Data
    public static final String KEY_USERNAME = "key_username";
    /**
     * KEY_USERID is not among the keys clearUserPreferences removes, so its value survives that
     * call.
     */
    public static final String KEY_USERID = "global_user_id";
    public static final String KEY_MEMID   = "key_memid";
    public static final String KEY_EMAIL = "key_email";
    public static final String KEY_PASSWORD = "key_password";
    public static final String KEY_AVATAR = "key_avatar";
    public static final String KEY_SOCIALID = "key_socialid";
    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_IMAGEURL = "key_imageurl";
    /**
     * KEY_NOTIFy_ID and KEY_NOTIFICATION_ID map to different strings, so they name two separate
     * entries.
     */
    public static final String KEY_NOTIFy_ID = "key_notify_id";
    public static final String KEY_SOCIALTYPE = "key_socialtype";
    public static final String KEY_LOGINTYPE = "key_logintype";
    public static final String KEY_QUESTION_COUNT = "question_count";
    public static final String KEY_QUESTION0 = "question0";
    public static final String KEY_QUESTION1 = "question1";
    public static final String KEY_QUESTION2 = "question2";
    public static final String KEY_QUESTION3 = "question3";
    public static final String KEY_QUESTION4 = "question4";
    public static final String KEY_LEVEL = "question_lvl";
    public static final String KEY_KUASA = "question_kuasa";

    public static final String KEY_MYTOKEN = "mytoken";
    public static final String KEY_DEVICEIDTOKEN = "devid_token";
    public static final String KEY_JOINGAMEMSG = "start_game_token";
    public static final String KEY_MASA = "key_masa";

    public static final String KEY_ISUSERLOGIN = "key_isuserlogin";

    /**
     * Static and shared by all callers; getSubscriber overwrites it from storage and
     * saveSubscriber persists whatever it holds at that moment, so callers set it before saving.
     */
    public static SubscriberModel subscriber;
    public static SubscriberModel showSubscriber;

    public static final String KEY_NOTIFICATION_ID = "key_notification_id";

    public static final String KEY_ADS_CHANCE = "key_ads_chance";

    public static final String KEY_CHOOSE_TEAM_TUTORIAL = "key_choose_team_tutorial";
    public static final String KEY_PROFILE_TUTORIAL = "key_profile_tutorial";
    public static final String KEY_RANKING_TUTORIAL = "key_ranking_tutorial";
    public static final String KEY_CAMPAIGN_TUTORIAL = "key_campaign_tutorial";

    public static final String KEY_CAMPAIGN_TIMER = "key_campaign_timer";
    public static final String KEY_QUIZ_TIMER = "key_quiz_timer";

    public static final String KEY_SUBSCRIBER = "key_subscriber";
    public static final String KEY_NEWS = "key_news";
    public static final String KEY_LEAGUE = "key_league";
    public static final String KEY_CAMPAIGNS = "key_campaign";
    public static final String KEY_CAMPAIGN_MODE = "key_campaign_mode";
    public static final String KEY_CAMPAIGN_QUESTION = "key_campaign_question";
    public static final String KEY_CAMPAIGN_SUBSCRIBER = "key_campaign_subscriber";
    public static final String KEY_RANKING = "key_ranking";

    public LocalData() {
        gson = new Gson();
        // Every accessor goes through this one handle, so all keys live in the same private file,
        // and reads see apply() writes at once.
        sharedPreferences = MainApplication.getInstance().getSharedPreferences("InikanBola", Context.MODE_PRIVATE);
    }

    public static LocalData getInstance() {
        // Example: the first call finds mLocalData null and builds it; a second call returns that
        // same object.
        if (mLocalData == null) {
            mLocalData = new LocalData();
        }
        return mLocalData;
    }


    public void getSubscriber() {
        // When nothing has been saved, Gson gets no JSON to parse and returns null, so subscriber
        // becomes null rather than an empty model.
        String jsonUser = sharedPreferences.getString(KEY_SUBSCRIBER, "");
        subscriber = gson.fromJson(jsonUser, SubscriberModel.class);
    }

    public void saveSubscriber() {
        // Gson writes a null subscriber as the text null, which getSubscriber later reads back as
        // null.
        sharedPreferences.edit().putString(KEY_SUBSCRIBER, gson.toJson(subscriber)).apply();
    }

    /**
     * Like getSubscriber, this returns null when nothing is saved under its key; the same holds
     * for the league, running-campaign and subscriber-campaign getters.
     */
    public NewsModel getNewsModel() {
        String json = sharedPreferences.getString(KEY_NEWS, "");
        return gson.fromJson(json, NewsModel.class);
    }

    public void saveNewsModel(NewsModel newsModel) {
        sharedPreferences.edit().putString(KEY_NEWS, gson.toJson(newsModel)).apply();
    }

    public LeagueModel getLeagueModel() {
        String json = sharedPreferences.getString(KEY_LEAGUE, "");
        return gson.fromJson(json, LeagueModel.class);
    }

    public void saveLeague(LeagueModel leagueModel) {
        sharedPreferences.edit().putString(KEY_LEAGUE, gson.toJson(leagueModel)).apply();
    }

    public List<CampaignModel> getCampaigns() {
        // The anonymous TypeToken subclass keeps List<CampaignModel> available at runtime, so Gson
        // builds CampaignModel elements instead of generic maps.
        Type typeList = new TypeToken<List<CampaignModel>>() {
        }.getType();
        String json = sharedPreferences.getString(KEY_CAMPAIGNS, "");
        // An unset key yields a fresh empty list, so callers can iterate without a null check.
        return json.isEmpty() ? new ArrayList<CampaignModel>() : gson.fromJson(json, typeList);
    }

    public void saveCampaigns(List<CampaignModel> campaignModels) {
        sharedPreferences.edit().putString(KEY_CAMPAIGNS, gson.toJson(campaignModels)).apply();
    }

    public CampaignModel getCurrentRunningCampaign() {
        String json = sharedPreferences.getString(KEY_CAMPAIGN_MODE, "");
        return gson.fromJson(json, CampaignModel.class);
    }

    public void saveCurrentRunningCampaign(CampaignModel campaignModel) {
        sharedPreferences.edit().putString(KEY_CAMPAIGN_MODE, gson.toJson(campaignModel)).apply();
    }

    public List<QuestionModel> getCampaignQuestions() {
        Type typeList = new TypeToken<List<QuestionModel>>() {
        }.getType();
        String json = sharedPreferences.getString(KEY_CAMPAIGN_QUESTION, "");
        return json.isEmpty() ? new ArrayList<QuestionModel>() : gson.fromJson(json, typeList);
    }

    public void saveCampaignQuestions(List<QuestionModel> questionModels) {
        sharedPreferences.edit().putString(KEY_CAMPAIGN_QUESTION, gson.toJson(questionModels)).apply();
    }

    public SubscriberCQAModel getSubscriberCampaign() {
        String json = sharedPreferences.getString(KEY_CAMPAIGN_SUBSCRIBER, "");
        return gson.fromJson(json, SubscriberCQAModel.class);
    }

    public void saveSubscriberCampaign(SubscriberCQAModel subscriberCQAModel) {
        sharedPreferences.edit().putString(KEY_CAMPAIGN_SUBSCRIBER, gson.toJson(subscriberCQAModel)).apply();
    }

    /**
     * Returns null when the stored text is missing or does not match
     * Utilities.databaseDateTimeFormat, because the parse then throws ParseException and the catch
     * discards the Calendar.
     */
    public Calendar getSubscriberTime() {
        Calendar finalDate = Calendar.getInstance();
        try {
            String dateString = sharedPreferences.getString(KEY_CAMPAIGN_TIMER, "");
            finalDate.setTime(Utilities.databaseDateTimeFormat.parse(dateString));
        } catch (ParseException e) {
            finalDate = null;
        }
        return finalDate;
    }

    /**
     * Shares KEY_CAMPAIGN_TIMER with clearCampaign and clearQuizCampaign, so both of them erase
     * this time; saveDate must not be null.
     */
    public void saveSubscriberTime(Calendar saveDate) {
        String dateText = Utilities.databaseDateTimeFormat.format(saveDate.getTime());
        sharedPreferences.edit().putString(KEY_CAMPAIGN_TIMER, dateText).apply();
    }

    /**
     * The overload is chosen from the argument type; the Float and Boolean versions unbox, so
     * passing null throws NullPointerException.
     */
    public void newSharedPreference(String property, String value) {
        sharedPreferences.edit().putString(property, value).apply();
    }

    public void newSharedPreference(String property, int value) {
        sharedPreferences.edit().putInt(property, value).apply();
    }

    public void newSharedPreference(String property, Float value) {
        sharedPreferences.edit().putFloat(property, value).apply();
    }

    public void newSharedPreference(String property, Boolean value) {
        sharedPreferences.edit().putBoolean(property, value).apply();
    }

    /**
     * Each getter's default (null, 0, 0f, false) is also what a missing key returns, so a stored
     * zero or false cannot be told apart from an absent entry; reading a key stored with another
     * type throws ClassCastException.
     */
    public String getStringSharedPreference(String property){
        return sharedPreferences.getString(property, null);
    }

    public int getIntSharedPreference(String property){
        return sharedPreferences.getInt(property, 0);
    }

    public Float getFloatSharedPreference(String property){
        return sharedPreferences.getFloat(property, 0f);
    }

    public Boolean getBooleanSharedPreference(String property){
        return sharedPreferences.getBoolean(property, false);
    }

    /**
     * Wipes the whole file, including the tutorial flags and tokens that clearUserPreferences
     * keeps; static fields such as subscriber are left unchanged.
     */
    public void clearPreferences() {
        sharedPreferences.edit().clear().apply();
    }

    public void clearUserPreferences() {
        // All removals go into one editor and are committed together by the single apply() at the
        // end.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_ISUSERLOGIN);
        editor.remove(KEY_MEMID);
        editor.remove(KEY_USERNAME);
        editor.remove(KEY_EMAIL);
        editor.remove(KEY_PASSWORD);
        editor.remove(KEY_SOCIALID);
        editor.remove(KEY_TOKEN);
        editor.remove(KEY_IMAGEURL);
        editor.remove(KEY_SUBSCRIBER);
        editor.remove(KEY_ADS_CHANCE);
        editor.remove(KEY_SOCIALTYPE);
        editor.remove(KEY_LOGINTYPE);
        editor.remove(KEY_NEWS);
        editor.remove(KEY_LEAGUE);
        editor.remove(KEY_CAMPAIGNS);
        editor.remove(KEY_CAMPAIGN_MODE);
        editor.remove(KEY_CAMPAIGN_QUESTION);
        editor.remove(KEY_CAMPAIGN_SUBSCRIBER);
        editor.remove(KEY_CAMPAIGN_TIMER);
        editor.apply();
    }

    /**
     * Drops the running campaign, its questions, the subscriber's campaign state and the saved
     * time, but keeps the campaign list under KEY_CAMPAIGNS.
     */
    public void clearCampaign() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_CAMPAIGN_MODE);
        editor.remove(KEY_CAMPAIGN_QUESTION);
        editor.remove(KEY_CAMPAIGN_SUBSCRIBER);
        editor.remove(KEY_CAMPAIGN_TIMER);
        editor.apply();
    }

    /**
     * Like clearCampaign except that KEY_CAMPAIGN_MODE stays, so getCurrentRunningCampaign still
     * returns the saved campaign afterwards.
     */
    public void clearQuizCampaign() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_CAMPAIGN_QUESTION);
        editor.remove(KEY_CAMPAIGN_SUBSCRIBER);
        editor.remove(KEY_CAMPAIGN_TIMER);
        editor.apply();
    }
}
