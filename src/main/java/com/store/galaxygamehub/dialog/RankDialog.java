/*
 * Shows a rank-up popup built from a JSON string. newInstance stores the JSON under "Rank", and
 * onCreateView parses it with Gson into a RankingModel, which SetupDialogView uses to fill the
 * image, name, level and bonus score. The back text dismisses the dialog, and every dismissal asks
 * MainApplication for the next dialog of type Reset, so this popup is one step in a chain of
 * dialogs.
 */
package com.store.galaxygamehub.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.model.RankingModel;
import com.store.galaxygamehub.util.DialogType;

public class RankDialog extends DialogFragment implements OnClickListener {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        view = inflater.inflate(R.layout.dialog_rank, null);
        // The title bar is removed and the window background made transparent so only the shape
        // drawn by the layout is visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFormat(PixelFormat.TRANSPARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView backButton = (TextView) view.findViewById(R.id.rank_dialogback);
        backButton.setOnClickListener(this);

        Gson gson = new Gson();
        // getArguments() is non-null only when the fragment was built through newInstance, and the
        // "Rank" string must parse into a RankingModel.
        RankingModel model = gson.fromJson(getArguments().getString("Rank"), RankingModel.class);

        SetupDialogView(model);
        return view;
    }

    /**
     * Setup dialog view
     * @param model
     */
    private void SetupDialogView(RankingModel model){

        ImageView rankImage = (ImageView) view.findViewById(R.id.rank_image);
        // Picasso loads the image asynchronously, showing logo_bola while loading and again if the
        // load fails.
        Picasso.with(MainApplication.getInstance()).load(model.RankImage).error(R.drawable.logo_bola)
                .placeholder(R.drawable.logo_bola).into(rankImage);


        // "Lv." is a regular expression whose dot matches any character; for "Gold Lv.3" the split
        // gives ["Gold ", "3"], so the name is "Gold " and the level is "Level 3".
        String[] ranks = model.RankName.split("Lv.");
        TextView rankType = (TextView) view.findViewById(R.id.rank_name);
        rankType.setText(ranks[0]);

        TextView rankLevel = (TextView) view.findViewById(R.id.rank_level);
        // Without a level marker the split returns one element, and the level row is removed from
        // the layout instead of left empty.
        if(ranks.length > 1)
            rankLevel.setText("Level " + ranks[1]);
        else
            rankLevel.setVisibility(View.GONE);

        TextView bonusScore = (TextView) view.findViewById(R.id.rank_bonus_score);
        // A BonusScore of 50 is shown as "+ 50 Markah".
        bonusScore.setText("+ " + model.BonusScore + " Markah");

    }

    public static RankDialog newInstance(String rankModel) {
        RankDialog f = new RankDialog();
        Bundle args = new Bundle();
        args.putString("Rank", rankModel);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rank_dialogback) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss runs for the back button and for any other dismissal, so the next dialog is
        // always requested.
        MainApplication.getInstance().nextDialog(DialogType.Reset, getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
