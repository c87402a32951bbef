/*
 * Runs a 3-2-1 countdown that blocks the host activity, then starts a campaign. When the countdown
 * finishes, the campaign comes from LocalData, or from CheckMaintenance when none is stored, in
 * which case the result is saved first. StartQuiz then sends the subscriber and campaign
 * parameters. A "Quiz" campaign loads and stores its questions, validates the TransactionID,
 * closes the dialog and opens CampaignQuizActivity, while any other type only closes the dialog.
 * The isDismiss flag, set only at the end of StartQuiz, decides whether onDismiss and onResume
 * actually close the dialog.
 */
package com.store.galaxygamehub.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.campaign.CampaignQuizActivity;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.CampaignModel;
import com.store.galaxygamehub.model.QuestionModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadyDialog extends DialogFragment {

    /**
     * Stays false for the whole countdown and network flow; only the two endings of StartQuiz set
     * it to true.
     */
    private boolean isDismiss = false;

    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ready, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFormat(PixelFormat.TRANSPARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Touches on the host window are blocked for the whole flow; only the non-quiz branch
        // clears the flag again.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The back key cannot close the dialog during the countdown.
        setCancelable(false);

        // StartQuiz later reads LocalData.subscriber.subscriberID, so the subscriber is requested
        // here when the static field is still null.
        if(LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        LocalData.getInstance().clearQuizCampaign();

        final ImageView timerImage = (ImageView) view.findViewById(R.id.ready_timer);

        // The countdown lasts 4000 ms and ticks every 1000 ms; each tick picks a digit image from
        // the remaining time.
        countDownTimer = new CountDownTimer(4000, 1000L) {
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining time into a digit: 3500 ms gives 3 and 1999
                // ms gives 1. A value of 0 also shows "one", and any other value, such as 4 on a
                // tick right at the start, leaves imageDraw null, so the current image stays.
                long timer = millisUntilFinished / 1000L;

                Drawable imageDraw = null;
                switch ((int) timer){
                    case 3:
                        imageDraw = getResources().getDrawable(R.drawable.three);
                        break;
                    case 2:
                        imageDraw = getResources().getDrawable(R.drawable.two);
                        break;
                    case 1:
                    case 0:
                        imageDraw = getResources().getDrawable(R.drawable.one);
                        break;
                }
                if(imageDraw!=null)
                timerImage.setImageDrawable(imageDraw);
            }
            public void onFinish() {
                CampaignModel inputModel = LocalData.getInstance().getCurrentRunningCampaign();
                // With no stored campaign, the CampaignID argument (0 if absent) is sent to
                // CheckMaintenance, and the returned model is saved before the quiz starts.
                if(inputModel == null){
                    // Check for maintenance
                    Map<String , String> inputParams = new HashMap<>();
                    inputParams.put("CampaignID",  String.valueOf(getArguments().getInt("CampaignID", 0)));
                    Data.getInstance().CheckMaintenance(inputParams, new Callback() {
                        @Override
                        public void completedCheckMaintenance(CampaignModel model) {
                            LocalData.getInstance().saveCurrentRunningCampaign(model);
                            StartQuiz(model);
                        }
                    });
                } else {
                    StartQuiz(inputModel);
                }
            }
        }.start();

        return view;
    }

    private void StartQuiz(final CampaignModel inputModel){
        // API Call
        MainApplication.getInstance().showProgressDialog(getActivity());

        Map<String , String> inputParams = new HashMap<>();
        // LocalData.subscriber must be non-null by now, or this line throws.
        inputParams.put("SubscriberID",  String.valueOf(LocalData.subscriber.subscriberID) );
        inputParams.put("CampaignID",   String.valueOf(inputModel.CampaignID) );

        inputParams.put("NumType",  String.valueOf(inputModel.NumType) );
        inputParams.put("Type",  inputModel.Type);

        // Java's switch on a String throws NullPointerException if Type is null.
        switch (inputModel.Type) {
            case "Quiz":
                Data.getInstance().GetCampaignStore(inputParams, new Callback() {
                    @Override
                    public void completedGetCampaignQuiz(List<QuestionModel> models) {
                        // The flag is set before dismissing, so onDismiss passes the call to super
                        // and onResume can repeat the dismiss.
                        isDismiss = true;
                        setCancelable(true);
                        MainApplication.getInstance().dismissProgressDialog();
                        LocalData.getInstance().saveCampaignQuestions(models);

                        // Validate Transaction ID
                        Map<String , String> inputParams = new HashMap<>();
                        // getInt without a default returns 0 if no TransactionID was supplied.
                        inputParams.put("TransactionID",   String.valueOf(getArguments().getInt("TransactionID")) );

                        // A plain Callback is passed, so the validation result is not acted on
                        // here.
                        Data.getInstance().ValidateTransaction(inputParams, new Callback());

                        // dismiss throws IllegalStateException once the host has saved its state;
                        // catching it lets the quiz activity still open.
                        try {
                            ReadyDialog.this.dismiss();
                        } catch (IllegalStateException ex){
                            ex.printStackTrace();
                        }

                        Intent intent = new Intent(getActivity(), CampaignQuizActivity.class);
                        intent.putExtra("CampaignID", inputModel.CampaignID);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    }
                });
                break;
            // Non-quiz types just close the dialog without opening a quiz; the host stays and
            // takes touches again. As above, a dismiss refused after the state is saved is caught.
            default:
                isDismiss = true;
                setCancelable(true);
                MainApplication.getInstance().dismissProgressDialog();
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                try {
                    dismiss();
                } catch (IllegalStateException ex){
                    ex.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissals that arrive before isDismiss is set skip super.onDismiss, but the isCompleted
        // check below still runs each time.
        if(isDismiss)
            super.onDismiss(dialog);

        // When built with isCompleted true, closing the dialog also finishes the host activity.
        if(getArguments().getBoolean("isCompleted", false)){
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // The countdown belongs to this view; a recreated dialog starts its own.
        countDownTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onResume(){
        super.onResume();
        // If StartQuiz finished while the host was paused and its dismiss was refused, resuming
        // with isDismiss set closes the dialog.
        if(isDismiss)
            dismiss();
    }


    /**
     * All three values are read back from the arguments: isCompleted in onDismiss, TransactionID
     * after the questions load, and CampaignID for CheckMaintenance.
     */
    public static ReadyDialog newInstance(boolean isCompleted, int transactionID, int campaignID) {
        ReadyDialog f = new ReadyDialog();
        Bundle args = new Bundle();
        args.putBoolean("isCompleted", isCompleted);
        args.putInt("TransactionID", transactionID);
        args.putInt("CampaignID", campaignID);
        f.setArguments(args);

        return f;
    }

}
