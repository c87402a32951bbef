/*
 * Shows a daily bonus screen. On creation it styles the texts, spins a header image without end,
 * fills a free-token row and a free-item row from three static fields, and plays a level-up sound
 * when music is enabled; onDestroy releases the player. The item row picks its icon by matching
 * the item name against two parallel arrays. The class also holds a login click handler and a
 * password update request. The login handler stores the returned subscriber and routes by
 * verification and team state. Both show a progress dialog and dismiss it in every response and
 * error callback.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.onesignal.OneSignal;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.ForgetPasswordDialog;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.model.UserUpdate;
import com.store.galaxygamehub.model.UserUpdateModel;
import com.store.galaxygamehub.util.Utilities;

import org.json.JSONObject;

public class BonusHarianActivity extends FragmentActivity  implements View.OnClickListener,OnConfirmDialogListener{

    private  ImageView icon_email;
    private  ImageView icon_password;
    private EditText edt_email;
    private EditText edt_password;
    private View view_email;
    private View view_password;
    private Button login_Button;
    /**
     * Bonus values are read only in onCreate, so they must be set before the activity is created.
     * An empty string hides the matching row, and img1quantity is shown only when img1name
     * resolves to an icon.
     */
    public static String num_token = "";
    public static String img1name = "";
    public static String img1quantity = "";

    /**
     * Item names and drawables are parallel by index: the name at position i uses the drawable at
     * position i, so both arrays must keep the same length and order.
     */
    public String[] img_name = new String[]{"Hint", "50-50", "Pegun", "One-Two", "SuperMokh", "Setelkan!", "Tukar ah!","5s", "10s", "20s","Unlimited"};
    public int[] img_file = new int[]{R.drawable.hint, R.drawable.fifty_fifty, R.drawable.timekeeper, R.drawable.one_two, R.drawable.supermohd, R.drawable.setelkan, R.drawable.tukar_ah,R.drawable.m5s,R.drawable.m10s,R.drawable.m20s,R.drawable.pegun_tiadahad};


    /**
     * Level-up sound player; it stays null if creation fails, which onDestroy checks before
     * stopping it.
     */
    MediaPlayer mPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lbonusharian);

        // The continue button simply closes the screen.
        findViewById(R.id.btn_teruskan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One typeface loaded from assets is shared by the heading, both count and label texts,
        // and the continue button text.
        Typeface type = Typeface.createFromAsset(getAssets(), "ITCAvantGardeStd-Demi.ttf");
        ((TextView) findViewById(R.id.txt_bonusharian)).setTypeface(type);
        ((TextView) findViewById(R.id.txt_num_free1)).setTypeface(type);
        ((TextView) findViewById(R.id.txt_num_free2)).setTypeface(type);
        ((TextView) findViewById(R.id.txt_free1)).setTypeface(type);
        ((TextView) findViewById(R.id.txt_free2)).setTypeface(type);
        ((TextView) findViewById(R.id.txt_btn_teruskan)).setTypeface(type);

        // A pivot at 0.5 of the view's own width and height rotates the header about its centre.
        // One full turn takes 3500 ms at constant speed and repeats until the view stops
        // animating.
        RotateAnimation anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(3500);

        // Start animating the image
        final ImageView splash = (ImageView) findViewById(R.id.bolavaganza_header2);
        splash.startAnimation(anim);

        // Any exception while filling the bonus rows is swallowed, so the screen still opens with
        // whatever was set before the failure.
        try{
            Utilities.printLog("hhh " + num_token + " " + img1name);
            // When neither a token count nor an item name is set, the whole bonus group is hidden
            // and the per-row checks are skipped.
            if(num_token.equalsIgnoreCase("") && img1name.equalsIgnoreCase("")){
                findViewById(R.id.allfree).setVisibility(View.GONE);
            }
            else{
                if(num_token.equalsIgnoreCase("")){
                    findViewById(R.id.free1).setVisibility(View.GONE);
                }
                else{
                    ((ImageView) findViewById(R.id.img_free1)).setImageResource(R.drawable.token_1);
                    ((TextView) findViewById(R.id.txt_num_free1)).setText("x" + num_token);
                    ((TextView) findViewById(R.id.txt_free1)).setText("Token");
                }


                if(img1name.equalsIgnoreCase("")){
                    findViewById(R.id.free2).setVisibility(View.GONE);
                }
                else{
                    // -1 marks no match. The loop compares case-insensitively and does not break,
                    // so the last matching name wins; for example img1name hint matches Hint at
                    // index 0 and selects R.drawable.hint.
                    int imageRes = -1;
                    for(int i=0; i<img_name.length; i++){
                        if(img1name.equalsIgnoreCase(img_name[i])) {
                            imageRes = img_file[i];
                        }
                    }

                    // An item name missing from img_name hides the item row instead of showing an
                    // empty icon.
                    if(imageRes==-1){
                        findViewById(R.id.free2).setVisibility(View.GONE);
                    }
                    else{
                        ((ImageView) findViewById(R.id.img_free2)).setImageResource(imageRes);
                        ((TextView) findViewById(R.id.txt_num_free2)).setText("x" + img1quantity);
                        ((TextView) findViewById(R.id.txt_free2)).setText(img1name);
                    }



                }
            }

        }
        catch(Throwable e){
        }


        try{
            // If create returns null, the start call throws and is caught below, so a missing
            // sound never blocks the screen. Playback only starts when the music setting is on.
            mPlayer = MediaPlayer.create(this, R.raw.levelup);
            if(Utilities.checkMuzikOnOff(this)) {
                mPlayer.start();
            }
        }
        catch(Throwable err){
            err.printStackTrace();
        }


    }
    /**
     * Sends a password update for the stored user id and email with type 2, reading both password
     * fields from the layout. The server's reply text or the Volley error text is shown in a
     * forced alert dialog, and the progress dialog shown first is dismissed on every path.
     */
    public void updateUsername() {
        UserUpdateModel tokenReq = new UserUpdateModel();
        tokenReq.user_id = "" + LocalData.getInstance().getStringSharedPreference("global_user_id");
        tokenReq.email = "" +  LocalData.getInstance().getStringSharedPreference("key_email");
        tokenReq.type = 2;
        tokenReq.User = new UserUpdate();
        tokenReq.User.password = "" + ((EditText)findViewById(R.id.new_password_edit_text)).getText();
        tokenReq.User.password_repeat = "" + ((EditText)findViewById(R.id.retype_password_edit_text)).getText();
        MainApplication.getInstance().showProgressDialog(this);
        Data.getInstance().updateUsername(tokenReq,new com.store.galaxygamehub.data.Callback(){
            @Override
            public void completedResponse(int i, String s) {
                Utilities.printLog("sss completedResponse...............");
                MainApplication.getInstance().dismissProgressDialog();

                Utilities.showForceAlertDialog(BonusHarianActivity.this, s, new Utilities.DialogListItemsResponse() {
                    @Override
                    public void getPosition(int i, String s) {

                    }
                }, true);

            }

            @Override
            public void completedWithJsonResponse(JSONObject jsonObject) {
                // A JSON reply only dismisses the progress dialog; no message is shown for it.
                MainApplication.getInstance().dismissProgressDialog();

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MainApplication.getInstance().dismissProgressDialog();

                Utilities.showForceAlertDialog(BonusHarianActivity.this, volleyError.toString(), new Utilities.DialogListItemsResponse() {
                    @Override
                    public void getPosition(int i, String s) {

                    }
                }, true);

            }
        });
    }




    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // Logs in with the typed email and password; the progress dialog is dismissed in the
            // success, failure and network error callbacks.
            case R.id.login_button:
                MainApplication.getInstance().showProgressDialog(this);
                SubscriberModel inputModel = new SubscriberModel();
                inputModel.email = edt_email.getText().toString();
                inputModel.password = edt_password.getText().toString();
                Data.getInstance().Login(inputModel, new com.store.galaxygamehub.data.Callback() {
                    @Override
                    public void completedLoginSuccess(SubscriberModel subscriberModel) {
                        MainApplication.getInstance().dismissProgressDialog();

                        // Login state, device id, username and email are stored in shared
                        // preferences before the subscriber object itself is saved.
                        LocalData.getInstance().newSharedPreference("key_isuserlogin",true);
                        LocalData.getInstance().newSharedPreference("key_memid", Utilities.getIMEI(BonusHarianActivity.this));
                        LocalData.getInstance().newSharedPreference("key_username",subscriberModel.username);
                        LocalData.getInstance().newSharedPreference("key_email",subscriberModel.email);


                        LocalData.subscriber = subscriberModel;
                        LocalData.getInstance().saveSubscriber();

                        // Once the push service reports its ids, the notification id and device id
                        // are added to the saved subscriber and the profile is sent to the server.
                        // This runs independently of the navigation below.
                        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                            @Override
                            public void idsAvailable(String userId, String registrationId) {
                                LocalData.subscriber.notificationID = userId;
                                LocalData.subscriber.iMEI = Utilities.getIMEI(BonusHarianActivity.this);

                                LocalData.getInstance().saveSubscriber();
                                Data.getInstance().ChangeProfile(LocalData.subscriber, new com.store.galaxygamehub.data.Callback());
                            }
                        });

                        // Navigation works in three cases. Verified 0 leaves intent null and only
                        // shows an unverified-email toast, keeping this screen open. A null or
                        // empty team name opens team selection. Otherwise the main screen opens
                        // and this activity finishes.
                        Intent intent = null;
                        if(LocalData.subscriber.verified == 0){

                        }
                        else if(LocalData.subscriber.teamName == null || LocalData.subscriber.teamName.isEmpty()){
                            intent = new Intent(BonusHarianActivity.this, ChooseTeamActivity.class);

                        }
                        else{
                            intent = new Intent(BonusHarianActivity.this, MainActivity.class);

                        }
                        if(intent==null) {
                            Toast.makeText(BonusHarianActivity.this, "Emel belum disahkan. Pengesahan pautan telah dikirim ke emel anda.", Toast.LENGTH_SHORT).show();

                        }
                        else {
                            startActivity(intent);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            finish();
                        }
                    }

                    @Override
                    public void completedLoginFail(String msg) {
                        // Showing the dialog can throw IllegalStateException, for example after
                        // the activity state is saved, so the message falls back to a toast.
                        try {
                            InfoDialog dialog = InfoDialog.newInstance(false, msg);
                            dialog.onAttach(BonusHarianActivity.this);
                            dialog.show(getSupportFragmentManager(), "Info Dialog");
                        }
                        catch(IllegalStateException e){
                            Toast.makeText(BonusHarianActivity.this, msg, Toast.LENGTH_SHORT).show();

                        }

                        MainApplication.getInstance().dismissProgressDialog();

                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MainApplication.getInstance().dismissProgressDialog();
                        // Every Volley error is reported as a network timeout, whatever its actual
                        // cause.
                        Toast.makeText(BonusHarianActivity.this, "Network timeout", Toast.LENGTH_SHORT).show();

                    }
                });


                break;
            // Opens the forgotten-password dialog over this screen.
            case R.id.lupa_desc:
                FragmentManager fragmentManager = getSupportFragmentManager();
                ForgetPasswordDialog dialog = new ForgetPasswordDialog();
                dialog.show(fragmentManager, "Input Dialog");
                break;
            case R.id.login_backButton:
                onBackPressed();
                break;
            case R.id.ruangan_taktikal:
                // Opens the main screen without finishing this one, so back returns here.
                Intent intent = new Intent(BonusHarianActivity.this, MainActivity.class);
                startActivity(intent);


                break;
        }

    }

    @Override
    public void onConfirmDialog() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops and releases the sound player so its native resources are freed with the activity;
        // failures here are ignored.
        try {
            if(mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
            }
        }
        catch(Throwable e){
        }

    }
}
