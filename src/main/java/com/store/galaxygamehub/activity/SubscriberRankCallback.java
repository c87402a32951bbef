/*
 * Handles the answer to MainActivity's subscriber rank check. On success it stores the new rank
 * and experience in LocalData, shows a RankDialog when a stored rank changes, and writes rank,
 * progress and XP text into the activity's profile header. On failure it shows the server message
 * as a toast.
 */
package com.store.galaxygamehub.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.RankDialog;
import com.store.galaxygamehub.model.RankingModel;

class SubscriberRankCallback extends Callback {
    /**
     * The activity whose package-visible header views this callback writes.
     */
    final MainActivity activity;

    SubscriberRankCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void completedCheckSubscriberRankSuccess(RankingModel rankingModel, int requiredXP, int currentXP) {
        try {
            if (LocalData.subscriber == null) {
                LocalData.getInstance().getSubscriber();
            }

            // A dialog appears only when a rank is already stored and differs; with no stored
            // rank, the ranking field stays as it is.
            if (LocalData.subscriber.ranking != null) {
                if (!LocalData.subscriber.ranking.equals(rankingModel.RankName)){
                    LocalData.subscriber.ranking = rankingModel.RankName;
                    // The ranking model goes to the dialog as JSON.
                    RankDialog rankDialog = RankDialog.newInstance(new Gson().toJson(rankingModel, RankingModel.class));
                    rankDialog.onAttach(activity);
                    // Showing a dialog after the activity's state is saved throws
                    // IllegalStateException; the new rank is still saved and shown below.
                    if (!activity.isDestroyed()) {
                        try {
                            rankDialog.show(activity.getFragmentManager(), "Rank Dialog");
                        } catch (IllegalStateException exception) {
                            Log.d("Check Subscriber Rank", "State Error on Subscriber Rank");
                        }
                    }
                }
            }

            // Experience is stored before the views are set, so the progress below uses the new
            // value.
            LocalData.subscriber.experience = currentXP;
            LocalData.getInstance().saveSubscriber();

            activity.profileRanking.setText(rankingModel.RankName);
            activity.profileProgress.setVisibility(View.VISIBLE);
            // Integer percent of the XP needed: 30 of 120 gives 30*100/120 = 25; zero experience
            // shows 0.
            activity.profileProgress.setProgress(LocalData.subscriber.experience != 0 ? LocalData.subscriber.experience * 100 / requiredXP : 0);
            activity.profileProgress.setMax(100);
            // Shows current and required XP, for example 30/120.
            activity.profileNextRank.setText(LocalData.subscriber.experience + "/" + String.valueOf(requiredXP));
        } catch (IllegalStateException exception) {
            Log.d("Check Subscriber Rank", "State Error on Subscriber Rank");
        }
    }

    @Override
    public void completedCheckSubscriberRankFail(String message) {
        // The failure message is shown as it came from the rank check.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
