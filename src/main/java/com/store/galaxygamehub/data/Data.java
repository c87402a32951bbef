/*
 * Wraps each server endpoint in one public method that names the endpoint and picks a Reply. send
 * builds the POST and unpacks the reply envelope. The parsing helpers turn the "data" element into
 * models, lists, ints or strings, using null, an empty list or 0 when a value is absent. Four
 * factories build the repeated Reply shapes: message only, list only, status for
 * completedResponse, and transaction id. Besides the callbacks, Login and SignUp store the user id
 * in LocalData, and the two shop list calls fill static lists on KedaiSukan before reporting.
 */
package com.store.galaxygamehub.data;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.activity.kedai.KedaiSukan;
import com.store.galaxygamehub.model.BuyTokenModel;
import com.store.galaxygamehub.model.CampaignModel;
import com.store.galaxygamehub.model.CampaignSubscriberModel;
import com.store.galaxygamehub.model.CommentModel;
import com.store.galaxygamehub.model.LeagueModel;
import com.store.galaxygamehub.model.MatchLeagueModel;
import com.store.galaxygamehub.model.MatchstandingsModel;
import com.store.galaxygamehub.model.MatchvoteModel;
import com.store.galaxygamehub.model.MonthlyLeagueModel;
import com.store.galaxygamehub.model.MonthlyLikeModel;
import com.store.galaxygamehub.model.NewsLikeModel;
import com.store.galaxygamehub.model.NewsModel;
import com.store.galaxygamehub.model.QuestionModel;
import com.store.galaxygamehub.model.QuizModel;
import com.store.galaxygamehub.model.QuizResultModel;
import com.store.galaxygamehub.model.RankingModel;
import com.store.galaxygamehub.model.SubscriberCQAModel;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.model.TeamModel;
import com.store.galaxygamehub.model.TeamscorerModel;
import com.store.galaxygamehub.model.TriviaModel;
import com.store.galaxygamehub.model.UserAbiltyModel;
import com.store.galaxygamehub.model.UserUpdateModel;
import com.store.galaxygamehub.model.VideoModel;
import com.store.galaxygamehub.util.APIConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's one client of the game server. Each call POSTs its argument as JSON to
 * {@code <server>/<MethodName>} through MyVolley's queue; the server answers
 * {@code {"status":int,"message":String,"data":...}}. Status 0 reports the parsed data to the
 * callback's success method, any other status reports the message to its fail method. A network
 * error goes to the ErrorListener when the caller passes one, otherwise to the fail method.
 * Replies are delivered on the main thread.
 */
public class Data {

    /**
     * The message that every fail(-1, …) carries: for a network error without an ErrorListener,
     * for a reply that is not a JSON object, and for a data element that cannot be parsed.
     */
    public static final String NETWORK_ERROR = "Gagal menyambung dengan Server, Sila cuba lagi...";

    /**
     * Created on the first getInstance call and reused after that. The instance holds no per-call
     * state, only the Gson.
     */
    private static Data mData;
    /**
     * A single Gson instance both writes request bodies and reads "data".
     */
    private final Gson gson = new Gson();

    public static Data getInstance() {
        if (mData == null) {
            mData = new Data();
        }
        return mData;
    }

    /**
     * Every result the server calls can report. data/Callback.java implements all of them empty.
     */
    public interface CompletedDataProcess {
        void completedCheckVersionSuccess(String correctVersion, String URL);
        void completedLoginSuccess(SubscriberModel subscriber);
        void completedLoginFail(String msg);
        void completedSignUpSuccess(SubscriberModel subscriber);
        void completedSignUpFail(String msg);
        void completedCheckPasswordStatus(Boolean isExists);
        void completedForgotPasswordSuccess(String msg);
        void completedForgotPasswordFail(String msg);
        void completedSendVerificationSuccess(String msg);
        void completedSendVerificationFail(String msg);
        void completedChangePasswordSuccess(String msg);
        void completedChangePasswordFail(String msg);
        void completedChangeProfileSuccess(String msg);
        void completedChangeProfileFail(String msg);
        void completedCheckDailyBonusSuccess(String msg, int bonus, int dialogMode);
        void completedCheckDailyBonusFail(String msg);
        void completedCheckSubscriberRankSuccess(RankingModel currentRank, int nextRank, int totalUserPoints);
        void completedCheckSubscriberRankFail(String msg);
        void completedListSubscriberScores(List<SubscriberModel> subscriberScores);
        void completedListRankings(List<RankingModel> rankingModels);
        void completedListLeagues(List<LeagueModel> leagues);
        void completedListTeamByLeagues(List<TeamModel> teams);
        void completedListTeams(List<TeamModel> teams);
        void completedSubscriberTeam(TeamModel team);
        void completedListNews(List<NewsModel> newsModels);
        void completedGetNotifiedNews(NewsModel newsModel);
        void completedListComment(List<CommentModel> commentModels);
        void completedCommentNewsSuccess(String msg);
        void completedCommentNewsFail(String msg);
        void completedLikeNewsSuccess(String msg, int id);
        void completedLikeNewsFail(String msg);
        void completedUnLikeNewsSuccess(String msg);
        void completedUnLikeNewsFail(String msg);
        void completedListMatchLeagues(List<MatchLeagueModel> matchLeagues);
        void completedListMatchStandings(List<MatchstandingsModel> standings);
        void completedListTopScorers(List<TeamscorerModel> topPlayers);
        void completedListMatchVotes(List<MatchvoteModel> matches);
        void completedVoteMatchSuccess(String msg);
        void completedVoteMatchFail(String msg);
        void completedListQuiz(List<QuestionModel> questions);
        void completedQuizAnswerSuccess(String msg, int haveQuiz);
        void completedQuizAnswerFail(String msg);
        void completedListTrivia(List<TriviaModel> triviaModels);
        void completedTriviaAnswerSuccess(String msg, int haveQuiz);
        void completedTriviaAnswerFail(String msg);
        void completedSubscriberScores(int score);
        void completedListMonthlyLeagues(MonthlyLeagueModel monthlyLeague, int like, int dislike);
        void completedLikeMonthlyLeagueSuccess(String msg, int id);
        void completedLikeMonthlyLeagueFail(String msg);
        void completedUnlikeMonthlyLeagueSuccess(String msg);
        void completedUnlikeMonthlyLeagueFail(String msg);
        void completedListMonthlyComment(List<CommentModel> commentModels);
        void completedCommentMonthlyLeagueSuccess(String msg);
        void completedCommentMonthlyLeagueFail(String msg);
        void completedListVideos(List<VideoModel> videoModels);
        void completedSendSupportEmailSuccess(String msg);
        void completedSendSupportEmailFail(String msg);
        void completedCheckCampaign(List<CampaignModel> campaigns);
        void completedCheckMaintenance(CampaignModel maintenance);
        void completedCheckPromoSuccess();
        void completedCheckPromoFail(String msg);
        void completedGetCampaignQuiz(List<QuestionModel> questions);
        void completedCampaignQuizAnswerSuccess(String msg, int score, int vote, int dayCount);
        void completedCampaignQuizAnswerFail(String msg);
        void completedGetPersonalScore(CampaignSubscriberModel campaignSubscriberModel);
        void completedListCampaignScores(List<CampaignSubscriberModel> subscribers);
        void completedListWeeklyCampaignHistory(JSONArray campaigns);
        void completedGetAppConfiguration(int ads_chance, int campaign_timer);
        void completedGetHelpDialog(String info_shooter, String info_ranking);
        void completedTransactionResponse(int resultCode, String message, int transactionID);
        void completedResponse(int statusCode, String message);
        void completedWithJsonResponse(JSONObject output);
    }

    /**
     * What one call does with the reply: success gets "data", the message and the whole reply;
     * fail gets a non-zero status (-1 for a network or parse error) and the message.
     */
    private abstract static class Reply {
        /**
         * data is the raw "data" element and may be null. reply is the full response text, for
         * calls that must hand on the whole JSON. A JSONException thrown here is caught by send
         * and becomes fail(-1, NETWORK_ERROR).
         */
        abstract void success(JsonElement data, String message, String reply) throws JSONException;

        /**
         * The default does nothing. A call that overrides only success therefore reports nothing
         * at all on a non-zero status, on a bad reply, or on a network error without an
         * ErrorListener.
         */
        void fail(int status, String message) {
        }
    }

    private void send(String method, Object input, final Reply reply, final Response.ErrorListener errorListener) {
        // The body is serialised once, when the call is made, so later changes to the input object
        // are not sent. A null input posts "{}". A Map<String, String> becomes a flat JSON object
        // of strings.
        final byte[] body = (input == null ? "{}" : gson.toJson(input)).getBytes(Charset.forName("UTF-8"));
        StringRequest request = new StringRequest(Request.Method.POST, APIConstant.getServer() + "/" + method,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int status;
                        String message;
                        JsonElement data;
                        try {
                            // A reply that is not a JSON object throws here, and so does a
                            // "status" that is not a number. Both are caught below.
                            JsonObject json = JsonParser.parseString(response).getAsJsonObject();
                            // A missing "status" counts as -1, so a reply without one goes to fail
                            // and never to success. Example: {"message":"x"} gives fail(-1, "x").
                            status = json.has("status") ? json.get("status").getAsInt() : -1;
                            // A missing or JSON-null message becomes "", so callbacks never
                            // receive a null message from a server reply.
                            message = json.has("message") && !json.get("message").isJsonNull()
                                    ? json.get("message").getAsString() : "";
                            // "data" may be absent. The helpers treat absent data and JSON null
                            // the same way.
                            data = json.get("data");
                        } catch (RuntimeException e) {
                            reply.fail(-1, NETWORK_ERROR);
                            return;
                        }
                        // Any non-zero status, negative ones included, goes to fail with the
                        // server's own message and code.
                        if (status != 0) {
                            reply.fail(status, message);
                            return;
                        }
                        try {
                            reply.success(data, message, response);
                        } catch (JSONException | JsonParseException e) {
                            reply.fail(-1, NETWORK_ERROR);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // When an ErrorListener is given, fail is not called for network errors.
                        // That caller then handles server failures in the callback and connection
                        // failures in the listener.
                        if (errorListener != null) {
                            errorListener.onErrorResponse(error);
                        } else {
                            reply.fail(-1, NETWORK_ERROR);
                        }
                    }
                }) {
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                // The server answers in UTF-8 whatever its headers say.
                return Response.success(new String(response.data, Charset.forName("UTF-8")),
                        com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // A POST is never sent twice: a sign-up or an answer must not be repeated by a retry.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With the cache off, every call reaches the server, so list calls always return fresh
        // data.
        request.setShouldCache(false);
        // The queue is taken from the application context, so a request doesn't hold on to the
        // calling screen.
        MyVolley.getRequestQueue(MainApplication.getInstance().getContext()).add(request);
    }

    /**
     * Returns null for absent or JSON-null data, so callbacks such as completedSubscriberTeam or
     * completedCheckMaintenance can receive null.
     */
    private <T> T model(JsonElement data, Class<T> type) {
        return data == null || data.isJsonNull() ? null : gson.fromJson(data, type);
    }

    /**
     * Anything but an array gives a new empty list, so list callbacks never receive null.
     * TypeToken.getParameterized builds List<type> at runtime because T is erased. For example,
     * TeamModel.class yields a List<TeamModel>.
     */
    private <T> List<T> list(JsonElement data, Class<T> type) {
        if (data == null || !data.isJsonArray()) {
            return new ArrayList<>();
        }
        return gson.fromJson(data, TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * Returns null when data is not an object, or when the key is missing or JSON null. This lets
     * a nested lookup such as member(data, "currentRank") go straight into model.
     */
    private static JsonElement member(JsonElement data, String key) {
        JsonElement value = data == null || !data.isJsonObject() ? null : data.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    /**
     * An absent key gives 0. A JSON string of digits is parsed as well: "5" gives 5. A fractional
     * number is cut toward zero: 2.7 gives 2. A non-numeric string throws.
     */
    private static int intOf(JsonElement data, String key) {
        JsonElement value = member(data, key);
        return value == null ? 0 : value.getAsInt();
    }

    /**
     * An absent key gives null. A number is returned as its text, so 12 gives "12".
     */
    private static String stringOf(JsonElement data, String key) {
        JsonElement value = member(data, key);
        return value == null ? null : value.getAsString();
    }

    /**
     * Lets a callback method reference such as callback::completedForgotPasswordFail stand for
     * either outcome.
     */
    private interface Message {
        void report(String message);
    }

    /**
     * The calls whose success and failure both report just the server's message.
     */
    private Reply messages(final Message success, final Message fail) {
        return new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                success.report(message);
            }

            @Override
            void fail(int status, String message) {
                fail.report(message);
            }
        };
    }

    private interface Rows<T> {
        void report(List<T> rows);
    }

    /**
     * The calls whose success reports the list in "data" and whose failure reports nothing.
     */
    private <T> Reply rows(final Class<T> type, final Rows<T> report) {
        return new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                report.report(list(data, type));
            }
        };
    }

    /**
     * The signed shop calls report every status, with the message, to completedResponse.
     */
    private Reply response(final CompletedDataProcess callback) {
        return new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                callback.completedResponse(0, message);
            }

            @Override
            void fail(int status, String message) {
                callback.completedResponse(status, message);
            }
        };
    }

    /**
     * The id that the signed shop calls send as user_id.
     */
    private static void saveUserId(SubscriberModel subscriber) {
        if (subscriber != null) {
            LocalData.getInstance().newSharedPreference(LocalData.KEY_USERID, String.valueOf(subscriber.subscriberID));
        }
    }

    // ---- Account ----

    public void CheckVersion(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("CheckVersion", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Either value is null when absent. With no fail override, version-check failures
                // are silent.
                callback.completedCheckVersionSuccess(stringOf(data, "correctVersion"), stringOf(data, "URL"));
            }
        }, null);
    }

    public void Login(SubscriberModel inputModel, final CompletedDataProcess callback, Response.ErrorListener errorListener) {
        send("Login", inputModel, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                SubscriberModel subscriber = model(data, SubscriberModel.class);
                // The id is saved before the callback runs, so code in completedLoginSuccess can
                // already read KEY_USERID.
                saveUserId(subscriber);
                callback.completedLoginSuccess(subscriber);
            }

            @Override
            void fail(int status, String message) {
                callback.completedLoginFail(message);
            }
        }, errorListener);
    }

    public void SignUp(SubscriberModel inputModel, final CompletedDataProcess callback) {
        send("SignUp", inputModel, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                SubscriberModel subscriber = model(data, SubscriberModel.class);
                // Saved before completedSignUpSuccess, in the same way as Login.
                saveUserId(subscriber);
                callback.completedSignUpSuccess(subscriber);
            }

            @Override
            void fail(int status, String message) {
                callback.completedSignUpFail(message);
            }
        }, null);
    }

    /**
     * Reports whether the password matches; FALSE when the server cannot be reached.
     */
    public void CheckPassword(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("CheckPassword", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // A true or false reply is passed on as given, and absent data gives null. Any
                // non-zero status and any network error give FALSE, because no ErrorListener is
                // passed.
                callback.completedCheckPasswordStatus(data == null || data.isJsonNull() ? null : data.getAsBoolean());
            }

            @Override
            void fail(int status, String message) {
                callback.completedCheckPasswordStatus(Boolean.FALSE);
            }
        }, null);
    }

    public void ForgotPassword(Map<String, String> inputParams, final CompletedDataProcess callback) {
        // The four account calls that use messages report the server's text either way. Only their
        // callback pair tells success from failure.
        send("ForgotPassword", inputParams, messages(callback::completedForgotPasswordSuccess, callback::completedForgotPasswordFail), null);
    }

    public void SendVerification(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("SendVerification", inputParams, messages(callback::completedSendVerificationSuccess, callback::completedSendVerificationFail), null);
    }

    public void ChangePassword(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("ChangePassword", inputParams, messages(callback::completedChangePasswordSuccess, callback::completedChangePasswordFail), null);
    }

    public void ChangeProfile(SubscriberModel inputModel, final CompletedDataProcess callback) {
        send("ChangeProfile", inputModel, messages(callback::completedChangeProfileSuccess, callback::completedChangeProfileFail), null);
    }

    /**
     * data: {"bonus": points given today, "dialogMode": which daily-bonus dialog to show}.
     */
    public void CheckDailyBonus(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("CheckDailyBonus", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Both numbers default to 0 when absent.
                callback.completedCheckDailyBonusSuccess(message, intOf(data, "bonus"), intOf(data, "dialogMode"));
            }

            @Override
            void fail(int status, String message) {
                callback.completedCheckDailyBonusFail(message);
            }
        }, null);
    }

    /**
     * data: {"currentRank": rank, "nextRank": experience needed for the next rank,
     * "totalUserPoints": the subscriber's experience}.
     */
    public void CheckSubscriberRank(SubscriberModel inputModel, final CompletedDataProcess callback) {
        send("CheckSubscriberRank", inputModel, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // The rank is a nested object and is null when absent. The two numbers default to
                // 0.
                RankingModel currentRank = model(member(data, "currentRank"), RankingModel.class);
                callback.completedCheckSubscriberRankSuccess(currentRank, intOf(data, "nextRank"), intOf(data, "totalUserPoints"));
            }

            @Override
            void fail(int status, String message) {
                callback.completedCheckSubscriberRankFail(message);
            }
        }, null);
    }

    public void ListSubscriberScores(Map<String, String> inputParams, final CompletedDataProcess callback) {
        // Failures report nothing. A missing list reports empty.
        send("ListSubscriberScores", inputParams, rows(SubscriberModel.class, callback::completedListSubscriberScores), null);
    }

    public void ListRankings(final CompletedDataProcess callback) {
        // With no input, the body is "{}".
        send("ListRankings", null, rows(RankingModel.class, callback::completedListRankings), null);
    }

    // ---- Leagues and teams ----

    public void ListLeagues(final CompletedDataProcess callback) {
        send("ListLeagues", null, rows(LeagueModel.class, callback::completedListLeagues), null);
    }

    public void ListTeams(final CompletedDataProcess callback) {
        send("ListTeams", null, rows(TeamModel.class, callback::completedListTeams), null);
    }

    public void SubscriberTeam(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("SubscriberTeam", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Reports null when the subscriber has no team in the reply. Failures are silent.
                callback.completedSubscriberTeam(model(data, TeamModel.class));
            }
        }, null);
    }

    // ---- News ----

    public void ListNews(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("ListNews", inputParams, rows(NewsModel.class, callback::completedListNews), null);
    }

    public void GetNotifiedNews(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("GetNotifiedNews", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Reports null when "data" is absent. Failures are silent.
                callback.completedGetNotifiedNews(model(data, NewsModel.class));
            }
        }, null);
    }

    /**
     * data: the stored like, whose LikeId is reported.
     */
    public void LikeNews(NewsLikeModel inputModel, final CompletedDataProcess callback) {
        send("LikeNews", inputModel, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Keys are case-sensitive: this reads "LikeId", while LikeMonthlyLeague reads
                // "LikeID". It reports 0 when the key is absent.
                callback.completedLikeNewsSuccess(message, intOf(data, "LikeId"));
            }

            @Override
            void fail(int status, String message) {
                callback.completedLikeNewsFail(message);
            }
        }, null);
    }

    public void UnLikeNews(NewsLikeModel inputModel, final CompletedDataProcess callback) {
        send("UnLikeNews", inputModel, messages(callback::completedUnLikeNewsSuccess, callback::completedUnLikeNewsFail), null);
    }

    // ---- Matches ----

    public void ListMatchLeagues(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("ListMatchLeagues", inputParams, rows(MatchLeagueModel.class, callback::completedListMatchLeagues), null);
    }

    public void ListMatchStandings(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("ListMatchStandings", inputParams, rows(MatchstandingsModel.class, callback::completedListMatchStandings), null);
    }

    public void ListTopScorers(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("ListTopScorers", inputParams, rows(TeamscorerModel.class, callback::completedListTopScorers), null);
    }

    // ---- Quiz and trivia ----

    /**
     * Each question carries only the asking subscriber's own answers in subscriberQAModels.
     */
    public void ListQuiz(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("ListQuiz", inputParams, rows(QuestionModel.class, callback::completedListQuiz), null);
    }

    /**
     * data: {"haveQuiz": the number of questions still open}.
     */
    public void QuizAnswer(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("QuizAnswer", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Reports 0 when "haveQuiz" is absent.
                callback.completedQuizAnswerSuccess(message, intOf(data, "haveQuiz"));
            }

            @Override
            void fail(int status, String message) {
                callback.completedQuizAnswerFail(message);
            }
        }, null);
    }

    public void ListTrivia(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("ListTrivia", inputParams, rows(TriviaModel.class, callback::completedListTrivia), null);
    }

    /**
     * data: {"haveQuiz": the number of trivia questions still open}.
     */
    public void TriviaAnswer(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("TriviaAnswer", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Reports 0 when "haveQuiz" is absent, as QuizAnswer does.
                callback.completedTriviaAnswerSuccess(message, intOf(data, "haveQuiz"));
            }

            @Override
            void fail(int status, String message) {
                callback.completedTriviaAnswerFail(message);
            }
        }, null);
    }

    /**
     * data: {"score": the subscriber's total}.
     */
    public void SubscriberScore(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("SubscriberScore", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Reports 0 when "score" is absent. Failures are silent.
                callback.completedSubscriberScores(intOf(data, "score"));
            }
        }, null);
    }

    // ---- Team of the month ----

    /**
     * data: {"monthlyLeague": the team of the month, "like": likes, "dislike": dislikes}.
     */
    public void ListMonthlyLeagues(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("ListMonthlyLeagues", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // A missing team gives null. The counts default to 0.
                MonthlyLeagueModel monthlyLeague = model(member(data, "monthlyLeague"), MonthlyLeagueModel.class);
                callback.completedListMonthlyLeagues(monthlyLeague, intOf(data, "like"), intOf(data, "dislike"));
            }
        }, null);
    }

    /**
     * data: the stored vote, whose LikeID is reported.
     */
    public void LikeMonthlyLeague(MonthlyLikeModel inputModel, final CompletedDataProcess callback) {
        send("LikeMonthlyLeague", inputModel, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Reads the uppercase "LikeID", unlike LikeNews.
                callback.completedLikeMonthlyLeagueSuccess(message, intOf(data, "LikeID"));
            }

            @Override
            void fail(int status, String message) {
                callback.completedLikeMonthlyLeagueFail(message);
            }
        }, null);
    }

    public void UnlikeMonthlyLeague(MonthlyLikeModel inputModel, final CompletedDataProcess callback) {
        send("UnlikeMonthlyLeague", inputModel, messages(callback::completedUnlikeMonthlyLeagueSuccess, callback::completedUnlikeMonthlyLeagueFail), null);
    }

    // ---- Videos and support ----

    public void ListVideos(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("ListVideos", inputParams, rows(VideoModel.class, callback::completedListVideos), null);
    }

    public void SendSupportEmail(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("SendSupportEmail", inputParams, messages(callback::completedSendSupportEmailSuccess, callback::completedSendSupportEmailFail), null);
    }

    // ---- Campaigns ----

    public void CheckCampaign(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("CheckCampaign", inputParams, rows(CampaignModel.class, callback::completedCheckCampaign), null);
    }

    public void CheckMaintenance(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("CheckMaintenance", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Reports null when no maintenance record comes back. Failures are silent.
                callback.completedCheckMaintenance(model(data, CampaignModel.class));
            }
        }, null);
    }

    public void CheckPromo(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("CheckPromo", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Only the status matters here. Data and message are not passed on.
                callback.completedCheckPromoSuccess();
            }

            @Override
            void fail(int status, String message) {
                callback.completedCheckPromoFail(message);
            }
        }, null);
    }

    /**
     * Opens a campaign entry. Every status is reported to completedTransactionResponse with the
     * new entry's id (data: {"TransactionID": id}, 0 when none was made).
     */
    public void CreateTransaction(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("CreateTransaction", inputParams, transaction(callback), null);
    }

    /**
     * Marks a campaign entry as used; reported like CreateTransaction.
     */
    public void ValidateTransaction(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("ValidateTransaction", inputParams, transaction(callback), null);
    }

    /**
     * Success reports status 0 and the id, which is 0 when absent. Failure reports the server's
     * code or -1, always with id 0.
     */
    private Reply transaction(final CompletedDataProcess callback) {
        return new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                callback.completedTransactionResponse(0, message, intOf(data, "TransactionID"));
            }

            @Override
            void fail(int status, String message) {
                callback.completedTransactionResponse(status, message, 0);
            }
        };
    }

    /**
     * The campaign's questions for this subscriber, reported to completedGetCampaignQuiz.
     */
    public void GetCampaignStore(Map<String, String> inputParams, final CompletedDataProcess callback) {
        // Uses the same callback as a plain quiz list, completedGetCampaignQuiz, with
        // QuestionModel rows.
        send("GetCampaignStore", inputParams, rows(QuestionModel.class, callback::completedGetCampaignQuiz), null);
    }

    /**
     * data: {"score": points, "vote": correct answers, "dayCount": multiplier}, passed in that
     * order.
     */
    public void CampaignQuizAnswer(SubscriberCQAModel inputModel, final CompletedDataProcess callback) {
        send("CampaignQuizAnswer", inputModel, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // The arguments go in the order score, vote, dayCount, and each is 0 when absent.
                callback.completedCampaignQuizAnswerSuccess(message, intOf(data, "score"), intOf(data, "vote"), intOf(data, "dayCount"));
            }

            @Override
            void fail(int status, String message) {
                callback.completedCampaignQuizAnswerFail(message);
            }
        }, null);
    }

    public void GetPersonalScore(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("GetPersonalScore", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Reports null when "data" is absent. Failures are silent.
                callback.completedGetPersonalScore(model(data, CampaignSubscriberModel.class));
            }
        }, null);
    }

    public void ListCampaignScores(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("ListCampaignScores", inputParams, rows(CampaignSubscriberModel.class, callback::completedListCampaignScores), null);
    }

    public void ListWeeklyCampaignHistory(Map<String, String> inputParams, final CompletedDataProcess callback) {
        send("ListWeeklyCampaignHistory", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) throws JSONException {
                // The data is handed on as an org.json array rather than models. Absent data gives
                // an empty array. An object in "data" makes JSONArray throw, and send turns that
                // into the default silent fail.
                callback.completedListWeeklyCampaignHistory(new JSONArray(data == null ? "[]" : data.toString()));
            }
        }, null);
    }

    // ---- Configuration ----

    public void GetAppConfiguration(final CompletedDataProcess callback) {
        send("GetAppConfiguration", null, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Both settings are 0 when absent. Failures are silent, so the callback only runs
                // when the server answers with status 0.
                callback.completedGetAppConfiguration(intOf(data, "ads_chance"), intOf(data, "campaign_timer"));
            }
        }, null);
    }

    public void GetHelpDialog(final CompletedDataProcess callback) {
        send("GetHelpDialog", null, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Either text is null when absent.
                callback.completedGetHelpDialog(stringOf(data, "info_shooter"), stringOf(data, "info_ranking"));
            }
        }, null);
    }

    // ---- Shop and powers (signed calls, reported to completedResponse) ----

    /**
     * Stores the shop's items (JSON objects with id, name, price and image) in
     * KedaiSukan.abilityList, then reports status 0.
     */
    public void getKedaiAbilityList(QuizModel inputModel, final CompletedDataProcess callback, Response.ErrorListener errorListener) {
        send("getKedaiAbilityList", inputModel, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) throws JSONException {
                // The static list is written before the callback, so code in completedResponse can
                // read KedaiSukan.abilityList. Absent data leaves an empty array.
                KedaiSukan.abilityList = new JSONArray(data == null ? "[]" : data.toString());
                callback.completedResponse(0, message);
            }

            @Override
            void fail(int status, String message) {
                callback.completedResponse(status, message);
            }
        }, errorListener);
    }

    /**
     * Status 0: bought (message shown); 2: not enough tokens.
     */
    public void buyAbility(BuyTokenModel inputModel, CompletedDataProcess callback, Response.ErrorListener errorListener) {
        // The status code reaches completedResponse unchanged, so the caller tells "bought" from
        // "not enough tokens" by the number.
        send("buyAbility", inputModel, response(callback), errorListener);
    }

    /**
     * Opens a token purchase; on status 0 the message is the new transaction's id.
     */
    public void butToken(BuyTokenModel inputModel, CompletedDataProcess callback, Response.ErrorListener errorListener) {
        // On status 0 the message text is the new transaction's id. The caller must keep it for
        // UpdatePaymentStatus.
        send("butToken", inputModel, response(callback), errorListener);
    }

    /**
     * Confirms a paid token purchase (transaction.reference_id is the id butToken gave).
     */
    public void UpdatePaymentStatus(BuyTokenModel inputModel, CompletedDataProcess callback, Response.ErrorListener errorListener) {
        send("UpdatePaymentStatus", inputModel, response(callback), errorListener);
    }

    /**
     * Uses one power: status 0 used, 1 a notice in the message (none left), 2 refused.
     */
    public void useAbility(UserAbiltyModel inputModel, CompletedDataProcess callback, Response.ErrorListener errorListener) {
        send("useAbility", inputModel, response(callback), errorListener);
    }

    /**
     * On status 0 completedResponse gets the whole reply, whose data.alert holds the notices to
     * show ({title, message, type}); otherwise the message.
     */
    public void sendQuizResult(QuizResultModel inputModel, final CompletedDataProcess callback, Response.ErrorListener errorListener) {
        send("sendQuizResult", inputModel, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // On success the second argument is the full reply text, not the message. The
                // caller must read it as JSON when the status is 0 and as plain text otherwise.
                callback.completedResponse(0, reply);
            }

            @Override
            void fail(int status, String message) {
                callback.completedResponse(status, message);
            }
        }, errorListener);
    }

    /**
     * Reports the message to completedResponse and, on status 0, the whole reply to
     * completedWithJsonResponse.
     */
    public void updateUsername(UserUpdateModel inputModel, final CompletedDataProcess callback, Response.ErrorListener errorListener) {
        send("updateUsername", inputModel, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) throws JSONException {
                // completedResponse runs first. Then the full reply is parsed again with org.json
                // for completedWithJsonResponse.
                callback.completedResponse(0, message);
                callback.completedWithJsonResponse(new JSONObject(reply));
            }

            @Override
            void fail(int status, String message) {
                callback.completedResponse(status, message);
            }
        }, errorListener);
    }

    /**
     * The ranking of one past week of a campaign ("WeekNum"), reported like ListCampaignScores.
     */
    public void ListWeeklyCampaignScores(Map<String, String> inputParams, final CompletedDataProcess callback) {
        // Shares completedListCampaignScores with ListCampaignScores, so the callback can't tell a
        // weekly ranking from the current one by itself.
        send("ListWeeklyCampaignScores", inputParams, rows(CampaignSubscriberModel.class, callback::completedListCampaignScores), null);
    }

    /**
     * The practice game's questions of one level ("level" 1-3) to completedListQuiz; a refusal
     * to completedResponse.
     */
    public void getQuizQuestion(Map<String, String> inputParams, final CompletedDataProcess callback, Response.ErrorListener errorListener) {
        send("getQuizQuestion", inputParams, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) {
                // Success hands on only the list, with an empty list when "data" is missing. A
                // refusal goes to completedResponse, not to completedListQuiz.
                callback.completedListQuiz(list(data, QuestionModel.class));
            }

            @Override
            void fail(int status, String message) {
                callback.completedResponse(status, message);
            }
        }, errorListener);
    }

    /**
     * The user's powers: on status 0 completedResponse, then completedWithJsonResponse with the
     * whole reply, whose data lists {id, name, quantity}; otherwise completedResponse.
     */
    public void getUserAbility(QuizModel inputModel, final CompletedDataProcess callback, Response.ErrorListener errorListener) {
        send("getUserAbility", inputModel, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) throws JSONException {
                // Same order as updateUsername: the message is reported first, then the reply
                // parsed as a JSONObject.
                callback.completedResponse(0, message);
                callback.completedWithJsonResponse(new JSONObject(reply));
            }

            @Override
            void fail(int status, String message) {
                callback.completedResponse(status, message);
            }
        }, errorListener);
    }

    /**
     * Stores the shop's token packages (JSON objects with item_id, name, price and image) in
     * KedaiSukan.tokenList, then reports status 0.
     */
    public void getKedaiTokenList(QuizModel inputModel, final CompletedDataProcess callback, Response.ErrorListener errorListener) {
        send("getKedaiTokenList", inputModel, new Reply() {
            @Override
            void success(JsonElement data, String message, String reply) throws JSONException {
                // Written before the callback, like abilityList, so completedResponse can already
                // read KedaiSukan.tokenList.
                KedaiSukan.tokenList = new JSONArray(data == null ? "[]" : data.toString());
                callback.completedResponse(0, message);
            }

            @Override
            void fail(int status, String message) {
                callback.completedResponse(status, message);
            }
        }, errorListener);
    }
}
