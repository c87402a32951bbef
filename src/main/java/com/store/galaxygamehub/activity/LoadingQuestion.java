/*
 * Prepares a game in a fixed chain: reset the shared question state, set up the music players,
 * fetch the questions, then fetch the user's powers, and only then open StartGameActivity. Each
 * step starts from the success callback of the one before it. A failed request or an empty
 * question list stops the chain with an error alert that closes this screen. All results go into
 * static fields of QuestionActivity and this class, which the game screens read afterwards.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.QuestionModel;
import com.store.galaxygamehub.model.QuizModel;
import com.store.galaxygamehub.util.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets a game ready: loads the questions of the chosen level into QuestionActivity.allQuestion
 * and the user's powers into abilityId/abilityTotal, prepares the game music, then opens the
 * 3-2-1 countdown.
 */
public class LoadingQuestion extends FragmentActivity {

    /**
     * True for Bolavaganza, false for the practice game (Pusat Latihan).
     */
    public static boolean isCampaign = false;

    /**
     * Game music and the ticking under the questions; mPlayer1..3 are the countdown's sounds.
     */
    public static MediaPlayer mPlayer, mPlayerTimer, mPlayer1, mPlayer2, mPlayer3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadingquestion);
        Utilities.rotateImg((ImageView) findViewById(R.id.loading_rotate));

        // Clears the previous game's questions and counters first, so no earlier game's state can
        // reach the next screen if loading fails.
        QuestionActivity.allQuestion = null;
        QuestionActivity.QuestionCount = 0;
        QuestionActivity.QuestionActualCount = 0;

        PrepareMusic();
        LoadQuestion();
    }

    private void PrepareMusic() {
        // Each old player is released before a new one is made, and release returns null so each
        // static field is cleared in the same step.
        mPlayer = release(mPlayer);
        mPlayerTimer = release(mPlayerTimer);
        mPlayer1 = release(mPlayer1);
        mPlayer2 = release(mPlayer2);
        mPlayer3 = release(mPlayer3);
        // If creating or setting up a player throws, the error is only printed and loading goes on
        // to fetch the questions.
        try {
            mPlayer = MediaPlayer.create(this, R.raw.quiz_music);
            mPlayer.setLooping(true);
            mPlayerTimer = MediaPlayer.create(this, R.raw.quiz_timer);
            mPlayerTimer.setLooping(true);
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * Swallows any error from release, so one bad player cannot stop the others from being freed;
     * the result is always null.
     */
    private static MediaPlayer release(MediaPlayer player) {
        try {
            if (player != null) player.release();
        } catch (Throwable ignored) {
        }
        return null;
    }

    private void LoadQuestion() {
        Map<String, String> inputParams = new HashMap<>();
        // Concatenating with an empty string always turns the stored preference into a String
        // before it goes into the request map.
        inputParams.put("user_id", "" + LocalData.getInstance().getStringSharedPreference("global_user_id"));
        inputParams.put("email", "" + LocalData.getInstance().getStringSharedPreference("key_email"));
        // The level the user chose is read from QuestionActivity.QuestionTahap; the request sends
        // it as text.
        inputParams.put("level", String.valueOf(QuestionActivity.QuestionTahap));

        Data.getInstance().getQuizQuestion(inputParams, new Callback() {
            @Override
            public void completedListQuiz(List<QuestionModel> models) {
                // A null or empty list is treated like a failed request, since the game cannot
                // start without questions.
                if (models == null || models.isEmpty()) {
                    ShowError("Tiada soalan buat masa ini, Sila cuba lagi...");
                    return;
                }
                QuestionActivity.allQuestion = models;
                // The powers are fetched only after the questions have arrived, so StartGame never
                // runs without questions.
                LoadAbility();
            }

            @Override
            public void completedResponse(int statusCode, String message) {
                ShowError(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowError("Gagal menyambung dengan Server, Sila cuba lagi...");
            }
        });
    }

    /**
     * The reply's data lists the user's powers as {id, name, quantity}; each is matched to
     * QuestionActivity.abilityKey by name. A power the user lacks stays at 0.
     */
    private void LoadAbility() {
        // Every slot is zeroed before the reply is read, so powers from an earlier game cannot
        // carry over.
        for (int i = 0; i < QuestionActivity.abilityKey.length; i++) {
            QuestionActivity.abilityId[i] = 0;
            QuestionActivity.abilityTotal[i] = 0;
        }

        QuizModel tokenReq = new QuizModel();
        tokenReq.user_id = "" + LocalData.getInstance().getStringSharedPreference("global_user_id");
        tokenReq.email = "" + LocalData.getInstance().getStringSharedPreference("key_email");

        Data.getInstance().getUserAbility(tokenReq, new Callback() {
            @Override
            public void completedWithJsonResponse(JSONObject output) {
                try {
                    JSONArray abilities = output.getJSONArray("data");
                    // Sums the quantities of the matched powers only; for example, two known
                    // powers with quantities 3 and 2 give abilityMyTotal 5. A name that matches no
                    // key is skipped.
                    int total = 0;
                    for (int i = 0; i < abilities.length(); i++) {
                        JSONObject ability = abilities.getJSONObject(i);
                        for (int k = 0; k < QuestionActivity.abilityKey.length; k++) {
                            if (QuestionActivity.abilityKey[k].equalsIgnoreCase(ability.getString("name"))) {
                                QuestionActivity.abilityId[k] = ability.getInt("id");
                                QuestionActivity.abilityTotal[k] = ability.getInt("quantity");
                                total += QuestionActivity.abilityTotal[k];
                            }
                        }
                    }
                    QuestionActivity.abilityMyTotal = total;
                } catch (Throwable t) {
                    Utilities.printLog("ability list " + t);
                }
                StartGame();
            }

            @Override
            public void completedResponse(int statusCode, String message) {
                // An error alert appears only for a non-zero status; a status of 0 shows nothing.
                if (statusCode != 0) ShowError(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowError("Gagal menyambung dengan Server, Sila cuba lagi...");
            }
        });
    }

    private void StartGame() {
        // Stops a second start when the activity is already closing, for example after the user
        // has left this screen.
        if (isFinishing()) return;
        // Finishing before the countdown opens keeps this loading screen out of the back stack.
        finish();
        Intent intent = new Intent(LoadingQuestion.this, StartGameActivity.class);
        startActivity(intent);
    }

    private void ShowError(String message) {
        // No alert is shown on a closing activity, whose window may already be gone.
        if (isFinishing()) return;
        Utilities.showErrorAlertDialog(this, message, new Utilities.DialogListItemsResponse() {
            @Override
            public void getPosition(int items, String text) {
                // Any choice in the alert closes the loading screen, which returns the user to the
                // previous screen.
                finish();
            }
        }, false);
    }
}
