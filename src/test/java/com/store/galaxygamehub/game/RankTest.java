/*
 * Tests RankActivity in its two modes, chosen by the "isSubscriber" extra: the score ranking, with
 * the user's own place and a name search, and the list of ranks. Each test starts the screen and
 * waits for the server's data to fill the list. It then compares row texts, joined by texts, and
 * row background colours.
 */
package com.store.galaxygamehub.game;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.RankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profile's two leaderboard buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankTest extends GameScreens {

    /** As ProfileActivity's profile_rankscorer / profile_ranking start it. */
    private RankActivity open(boolean isSubscriber) {
        // Only the extra differs between the two buttons that open this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class);
        intent.putExtra("isSubscriber", isSubscriber);
        return Robolectric.buildActivity(RankActivity.class, intent).setup().get();
    }

    @Test
    public void scoreRankingShowsOwnPlaceAndSearches() throws Exception {
        RankActivity activity = open(true);
        // The list is looked up on every check because it may not exist until the data arrives.
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.subscriberrank_list);
            return list != null && list.getChildCount() == 4;
        });
        View root = activity.getWindow().getDecorView();
        assertEquals("Kedudukan Anda : 3", text(root, R.id.subscriberrank_rank));
        RecyclerView list = activity.findViewById(R.id.subscriberrank_list);
        // The third row is the user's own, matching "Kedudukan Anda : 3", and it is highlighted
        // with bola_button.
        View own = list.getChildAt(2);
        assertTrue(texts(own).contains("pemainujian"));
        assertEquals(activity.getResources().getColor(R.color.bola_button), ((ColorDrawable) own.getBackground()).getColor());

        ((EditText) activity.findViewById(R.id.rank_search_text)).setText("harimau");
        activity.findViewById(R.id.rank_search_button).performClick();
        // A search puts its results in a new list, so the wait checks identity and a single match.
        waitFor(() -> {
            RecyclerView found = activity.findViewById(R.id.subscriberrank_list);
            return found != list && found != null && found.getChildCount() == 1;
        });
        RecyclerView found = activity.findViewById(R.id.subscriberrank_list);
        // texts joins each visible TextView with a newline: rank, name, then score.
        assertEquals("1\nharimau99\n860\n", texts(found.getChildAt(0)));
        // The user's own place is hidden while search results are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.subscriberrank_rank).getVisibility());
    }

    @Test
    public void rankingsListMarksOwnRank() throws Exception {
        RankActivity activity = open(false);
        LinearLayout rows = activity.findViewById(R.id.rank_list);
        // The list is filled once the server replies, giving seven child rows in all.
        waitFor(() -> rows.getChildCount() == 7);
        assertEquals(View.GONE, activity.findViewById(R.id.rank_search_layout).getVisibility());
        // The second child is the user's current rank, marked with the bola_button background.
        assertEquals("Kaki Bangku Lv.2\n100 XP\n+ 10 Markah\n", texts(rows.getChildAt(1)));
        assertEquals(activity.getResources().getColor(R.color.bola_button), ((ColorDrawable) rows.getChildAt(1).getBackground()).getColor());
    }
}
