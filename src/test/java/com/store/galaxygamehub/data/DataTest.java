/*
 * Calls the Data singleton's network methods against a GameServer that is started before each test
 * and stopped after it. Each test passes an anonymous Callback that overrides only the hook its
 * call reaches and stores the reply in an AtomicReference. await then runs the main looper until
 * that reference is set, since replies are posted back there. Several tests chain calls, reading
 * state before and after a change: sign up then log in, like then unlike, score before and after a
 * quiz result.
 */
package com.store.galaxygamehub.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.store.galaxygamehub.model.LeagueModel;
import com.store.galaxygamehub.model.NewsLikeModel;
import com.store.galaxygamehub.model.NewsModel;
import com.store.galaxygamehub.model.QuizResultModel;
import com.store.galaxygamehub.model.QuizScore;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.stub.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Data against the stand-in game server: each call goes through Volley and OkHttp to the server
 * on this machine, and the reply comes back on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * An account the server already holds; the wrong-password and network-error tests log in with
     * it, and the quiz result is sent under it.
     */
    private static final String TEST_EMAIL = "ujian@contoh.my";
    private static final String TEST_PASSWORD = "rahsia123";

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the reply arrives (at most 10 s). */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Replies are posted to the main looper, which Robolectric does not run by itself, so it
        // is idled in a loop with short sleeps until the reference is set or ten seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // A callback that stores null cannot be told apart from no reply, and both fail here.
        assertNotNull("no reply", result.get());
        return result.get();
    }

    private static SubscriberModel account(String email, String password) {
        SubscriberModel model = new SubscriberModel();
        model.email = email;
        model.password = password;
        return model;
    }

    /**
     * Login waits for either the success or the failure hook; it returns null on failure or
     * timeout and leaves any failure message in the caller's reference.
     */
    private SubscriberModel login(String email, String password, final AtomicReference<String> failure) throws Exception {
        final AtomicReference<SubscriberModel> result = new AtomicReference<>();
        Data.getInstance().Login(account(email, password), new Callback() {
            @Override
            public void completedLoginSuccess(SubscriberModel subscriber) {
                result.set(subscriber);
            }

            @Override
            public void completedLoginFail(String msg) {
                failure.set(msg);
            }
        }, null);
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && failure.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return result.get();
    }

    @Test
    public void signUpThenLogin() throws Exception {
        SubscriberModel input = account("baru@contoh.my", "bola2025");
        input.username = "Pemain Baru";
        input.telephoneNo = "60191234567";
        final AtomicReference<SubscriberModel> signedUp = new AtomicReference<>();
        Data.getInstance().SignUp(input, new Callback() {
            @Override
            public void completedSignUpSuccess(SubscriberModel subscriber) {
                signedUp.set(subscriber);
            }
        });
        SubscriberModel created = await(signedUp);
        // The server gives a new account a positive id and an unverified flag of 0.
        assertTrue(created.subscriberID > 0);
        assertEquals("Pemain Baru", created.username);
        assertEquals(0, created.verified);

        SubscriberModel loggedIn = login("baru@contoh.my", "bola2025", new AtomicReference<String>());
        assertNotNull(loggedIn);
        assertEquals(created.subscriberID, loggedIn.subscriberID);
        // The logged-in model carries no password, even though the request sent one.
        assertNull(loggedIn.password);
        // A successful login stores the player's id in LocalData as a string, the form the app
        // later reads under KEY_USERID.
        assertEquals(String.valueOf(created.subscriberID),
                LocalData.getInstance().getStringSharedPreference(LocalData.KEY_USERID));
    }

    @Test
    public void wrongPasswordReportsFail() throws Exception {
        AtomicReference<String> failure = new AtomicReference<>();
        assertNull(login(TEST_EMAIL, "salah", failure));
        assertEquals("Emel atau kata laluan tidak sah.", failure.get());
    }

    @Test
    public void listLeagues() throws Exception {
        final AtomicReference<List<LeagueModel>> leagues = new AtomicReference<>();
        Data.getInstance().ListLeagues(new Callback() {
            @Override
            public void completedListLeagues(List<LeagueModel> list) {
                leagues.set(list);
            }
        });
        StringBuilder names = new StringBuilder();
        for (LeagueModel league : await(leagues)) {
            assertTrue(league.LeagueID > 0);
            // Each name ends with '|', so a check such as "Piala FA|" does not pass on a longer
            // name that only begins with those words.
            names.append(league.LeagueName).append('|');
        }
        // The joined names are also the assertion message, so a failure shows every league
        // returned.
        assertTrue(names.toString(), names.toString().contains("Liga Super|"));
        assertTrue(names.toString(), names.toString().contains("Piala FA|"));
        assertTrue(names.toString(), names.toString().contains("Piala Malaysia|"));
    }

    private NewsModel news(int userID) throws Exception {
        final AtomicReference<NewsModel> news = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("UserID", String.valueOf(userID));
        // All news calls in this test use news item 3.
        params.put("NewsID", "3");
        Data.getInstance().GetNotifiedNews(params, new Callback() {
            @Override
            public void completedGetNotifiedNews(NewsModel model) {
                news.set(model);
            }
        });
        return await(news);
    }

    @Test
    public void likeThenUnlikeNews() throws Exception {
        // Player 1 has not liked news 3 yet, so the news model comes back with no like attached.
        assertNull(news(1).newsLikeModel);

        final NewsLikeModel like = new NewsLikeModel();
        like.NewsID = 3;
        like.UserID = 1;
        like.Status = 1;
        final AtomicReference<Integer> likeId = new AtomicReference<>();
        Data.getInstance().LikeNews(like, new Callback() {
            @Override
            public void completedLikeNewsSuccess(String msg, int id) {
                likeId.set(id);
            }
        });
        // The id from the reply is stored on the model before the unlike call, which sends this
        // same model.
        like.LikeId = await(likeId);
        assertTrue(like.LikeId > 0);
        NewsModel liked = news(1);
        // Fetching the news again now shows the new like with its id and Status 1.
        assertEquals(like.LikeId, liked.newsLikeModel.LikeId);
        assertEquals(1, liked.newsLikeModel.Status);

        final AtomicReference<String> unliked = new AtomicReference<>();
        Data.getInstance().UnLikeNews(like, new Callback() {
            @Override
            public void completedUnLikeNewsSuccess(String msg) {
                unliked.set(msg);
            }
        });
        await(unliked);
        // After the unlike the news has no like for player 1 again.
        assertNull(news(1).newsLikeModel);
    }

    private int score() throws Exception {
        final AtomicReference<Integer> score = new AtomicReference<>();
        // The total score is read for player 1, the same player the quiz result below is sent for.
        Data.getInstance().SubscriberScore(Collections.singletonMap("SubscriberID", "1"), new Callback() {
            @Override
            public void completedSubscriberScores(int total) {
                score.set(total);
            }
        });
        return await(score);
    }

    @Test
    public void quizResultAddsScore() throws Exception {
        int before = score();
        QuizResultModel result = new QuizResultModel();
        result.user_id = "1";
        result.email = TEST_EMAIL;
        result.QuizScore = new QuizScore[2];
        for (int i = 0; i < 2; i++) {
            result.QuizScore[i] = new QuizScore();
            result.QuizScore[i].id = String.valueOf(i + 1);
            result.QuizScore[i].correct_answer = "1";
            // Two answers of 15 points each make 30, the rise checked against the score read
            // before.
            result.QuizScore[i].score_point = "15";
        }
        final AtomicReference<String> reply = new AtomicReference<>();
        Data.getInstance().sendQuizResult(result, new Callback() {
            @Override
            public void completedResponse(int statusCode, String message) {
                reply.set(statusCode + ":" + message);
            }
        }, null);
        String answer = await(reply);
        // The Callback reply is turned into "status:message"; status 0 gives the two-character
        // prefix "0:", so substring(2) leaves the JSON message.
        assertTrue(answer, answer.startsWith("0:"));
        // The message is a JSON object whose data.alert array holds the notice shown after a quiz;
        // its first entry's title is checked.
        JSONObject alert = new JSONObject(answer.substring(2)).getJSONObject("data").getJSONArray("alert").getJSONObject(0);
        assertEquals("Tahniah!", alert.getString("title"));
        assertEquals(before + 30, score());
    }

    @Test
    public void networkErrorReachesErrorListener() throws Exception {
        // The server is stopped before the call, so the request cannot connect and must end in the
        // error listener; a plain Callback is passed because no success hook should run.
        server.stop();
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        Data.getInstance().Login(account(TEST_EMAIL, TEST_PASSWORD), new Callback(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                error.set(e);
            }
        });
        assertNotNull(await(error));
    }
}
