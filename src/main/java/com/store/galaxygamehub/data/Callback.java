/*
 * Supplies a no-op implementation of Data.CompletedDataProcess: every method declared here has an
 * empty body. A caller can hand an instance, or an anonymous subclass, to code that expects that
 * interface and override only the completion events it cares about. Results arrive as model
 * objects, lists, plain strings and ints, or raw org.json values, and the base class drops all of
 * them. No state is kept, so instances are interchangeable and the callbacks may arrive in any
 * order.
 */
package com.store.galaxygamehub.data;

import com.store.galaxygamehub.model.CampaignModel;
import com.store.galaxygamehub.model.CampaignSubscriberModel;
import com.store.galaxygamehub.model.CommentModel;
import com.store.galaxygamehub.model.LeagueModel;
import com.store.galaxygamehub.model.MatchLeagueModel;
import com.store.galaxygamehub.model.MatchstandingsModel;
import com.store.galaxygamehub.model.MatchvoteModel;
import com.store.galaxygamehub.model.MonthlyLeagueModel;
import com.store.galaxygamehub.model.NewsModel;
import com.store.galaxygamehub.model.QuestionModel;
import com.store.galaxygamehub.model.RankingModel;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.model.TeamModel;
import com.store.galaxygamehub.model.TeamscorerModel;
import com.store.galaxygamehub.model.TriviaModel;
import com.store.galaxygamehub.model.VideoModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Being concrete, the class has to provide every abstract method of Data.CompletedDataProcess;
 * adding a method to that interface means adding an empty override here too, or this file stops
 * compiling.
 */
public class Callback implements Data.CompletedDataProcess {

    /**
     * Both arguments are discarded, so a subclass must override this to act on the version string
     * and URL.
     */
    @Override
    public void completedCheckVersionSuccess(String correctVersion, String URL) {

    }

    @Override
    public void completedLoginSuccess(SubscriberModel subscriber) {

    }

    /**
     * Success and failure come through separate methods; overriding only the success side lets
     * failures pass silently through this empty body.
     */
    @Override
    public void completedLoginFail(String msg) {

    }

    @Override
    public void completedSignUpSuccess(SubscriberModel subscriber) {

    }

    @Override
    public void completedSignUpFail(String msg) {

    }

    /**
     * The parameter is a boxed Boolean, so an override should allow for null before unboxing it.
     */
    @Override
    public void completedCheckPasswordStatus(Boolean isExists) {

    }

    @Override
    public void completedForgotPasswordSuccess(String msg) {

    }

    @Override
    public void completedForgotPasswordFail(String msg) {

    }

    @Override
    public void completedSendVerificationSuccess(String msg) {

    }

    @Override
    public void completedSendVerificationFail(String msg) {

    }

    @Override
    public void completedChangePasswordSuccess(String msg) {

    }

    @Override
    public void completedChangePasswordFail(String msg) {

    }

    @Override
    public void completedChangeProfileSuccess(String msg) {

    }

    @Override
    public void completedChangeProfileFail(String msg) {

    }

    @Override
    public void completedCheckDailyBonusSuccess(String msg, int bonus, int dialogMode) {

    }

    @Override
    public void completedCheckDailyBonusFail(String msg) {

    }

    /**
     * The RankingModel and both ints are ignored here; nothing is stored, so an override that
     * wants them later has to keep them itself.
     */
    @Override
    public void completedCheckSubscriberRankSuccess(RankingModel currentRank, int nextRank, int totalUserPoints) {

    }

    @Override
    public void completedCheckSubscriberRankFail(String msg) {

    }

    @Override
    public void completedListSubscriberScores(List<SubscriberModel> subscriberScores) {

    }

    @Override
    public void completedListRankings(List<RankingModel> rankingModels) {

    }

    @Override
    public void completedListLeagues(List<LeagueModel> leagues) {

    }

    @Override
    public void completedListTeamByLeagues(List<TeamModel> teams) {

    }

    @Override
    public void completedListTeams(List<TeamModel> teams) {

    }

    @Override
    public void completedSubscriberTeam(TeamModel team) {

    }

    @Override
    public void completedListNews(List<NewsModel> newsModels) {

    }

    @Override
    public void completedGetNotifiedNews(NewsModel newsModel) {

    }

    @Override
    public void completedListComment(List<CommentModel> commentModels) {

    }

    @Override
    public void completedCommentNewsSuccess(String msg) {

    }

    @Override
    public void completedCommentNewsFail(String msg) {

    }

    /**
     * Unlike completedUnLikeNewsSuccess, the like path also delivers an int id alongside the
     * message; the base class drops both.
     */
    @Override
    public void completedLikeNewsSuccess(String msg, int id) {

    }

    @Override
    public void completedLikeNewsFail(String msg) {

    }

    @Override
    public void completedUnLikeNewsSuccess(String msg) {

    }

    @Override
    public void completedUnLikeNewsFail(String msg) {

    }

    @Override
    public void completedListMatchLeagues(List<MatchLeagueModel> matchLeagues) {

    }

    @Override
    public void completedListMatchStandings(List<MatchstandingsModel> standings) {

    }

    @Override
    public void completedListTopScorers(List<TeamscorerModel> topPlayers) {

    }

    @Override
    public void completedListMatchVotes(List<MatchvoteModel> matches) {

    }

    @Override
    public void completedVoteMatchSuccess(String msg) {

    }

    @Override
    public void completedVoteMatchFail(String msg) {

    }

    @Override
    public void completedListQuiz(List<QuestionModel> questions) {

    }

    /**
     * The quiz and trivia answer callbacks share the same shape, a message plus an int haveQuiz,
     * but are separate methods, so overriding one does not cover the other.
     */
    @Override
    public void completedQuizAnswerSuccess(String msg, int haveQuiz) {

    }

    @Override
    public void completedQuizAnswerFail(String msg) {

    }

    @Override
    public void completedListTrivia(List<TriviaModel> triviaModels) {

    }

    @Override
    public void completedTriviaAnswerSuccess(String msg, int haveQuiz) {

    }

    @Override
    public void completedTriviaAnswerFail(String msg) {

    }

    @Override
    public void completedSubscriberScores(int score) {

    }

    /**
     * The monthly league arrives as a single model with like and dislike passed as separate ints,
     * not inside a list.
     */
    @Override
    public void completedListMonthlyLeagues(MonthlyLeagueModel monthlyLeague, int like, int dislike) {

    }

    @Override
    public void completedLikeMonthlyLeagueSuccess(String msg, int id) {

    }

    @Override
    public void completedLikeMonthlyLeagueFail(String msg) {

    }

    @Override
    public void completedUnlikeMonthlyLeagueSuccess(String msg) {

    }

    @Override
    public void completedUnlikeMonthlyLeagueFail(String msg) {

    }

    @Override
    public void completedListMonthlyComment(List<CommentModel> commentModels) {

    }

    @Override
    public void completedCommentMonthlyLeagueSuccess(String msg) {

    }

    @Override
    public void completedCommentMonthlyLeagueFail(String msg) {

    }

    @Override
    public void completedListVideos(List<VideoModel> videoModels) {

    }

    @Override
    public void completedSendSupportEmailSuccess(String msg) {

    }

    @Override
    public void completedSendSupportEmailFail(String msg) {

    }

    @Override
    public void completedCheckCampaign(List<CampaignModel> campaigns) {

    }

    @Override
    public void completedCheckMaintenance(CampaignModel maintenance) {

    }

    /**
     * Carries no arguments, so an override learns only that the promo check succeeded.
     */
    @Override
    public void completedCheckPromoSuccess() {

    }

    @Override
    public void completedCheckPromoFail(String msg) {

    }

    @Override
    public void completedGetCampaignQuiz(List<QuestionModel> questions) {

    }

    @Override
    public void completedCampaignQuizAnswerSuccess(String msg, int score, int vote, int dayCount) {

    }

    @Override
    public void completedCampaignQuizAnswerFail(String msg) {

    }

    @Override
    public void completedGetPersonalScore(CampaignSubscriberModel campaignSubscriberModel) {

    }

    @Override
    public void completedListCampaignScores(List<CampaignSubscriberModel> subscribers) {

    }

    /**
     * Hands over a raw JSONArray instead of parsed models, so an override must read fields itself,
     * and the org.json getters throw JSONException on missing keys.
     */
    @Override
    public void completedListWeeklyCampaignHistory(JSONArray campaigns) {

    }

    /**
     * Neither value is stored by the base class; persisting them is left to an override.
     */
    @Override
    public void completedGetAppConfiguration(int ads_chance, int campaign_timer) {

    }

    @Override
    public void completedGetHelpDialog(String info_shooter, String info_ranking) {

    }

    @Override
    public void completedTransactionResponse(int resultCode, String message, int transactionID) {

    }

    /**
     * The last three callbacks are generic: a result code, message and transaction id; a status
     * code and message; or a whole unparsed JSONObject.
     */
    @Override
    public void completedResponse(int statusCode, String message) {

    }

    @Override
    public void completedWithJsonResponse(JSONObject output) {

    }
}
