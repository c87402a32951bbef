/*
 * Runs the settings menu. Each row opens another in-app screen and closes this one, opens a web
 * page in an outside viewer while staying here, or, for logout, asks for confirmation first. On
 * confirmation, onConfirmDialog logs an analytics event, signs out of Facebook when the account
 * used it, and calls LogoutProcess, which wipes stored user data and restarts at IntroActivity in
 * a fresh task. LocalData.subscriber is reloaded from storage when it is null, before either place
 * that reads it. Back, by key or by button, always goes to MainActivity, and each resume checks
 * the daily bonus.
 */
package com.store.galaxygamehub.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.settings.AboutUsActivity;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.ConfirmationDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, OnConfirmDialogListener, GoogleApiClient.OnConnectionFailedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        SetupView();
    }

    //#region SETUP VIEW
    private void SetupView() {
        // Every row routes to the single onClick switch below, so a new row needs both a listener
        // here and a case there.
        LinearLayout backButton = (LinearLayout) findViewById(R.id.settings_backButton);
        backButton.setOnClickListener(this);

        RelativeLayout changePassword = (RelativeLayout) findViewById(R.id.settings_changepassword);
        changePassword.setOnClickListener(this);

        RelativeLayout termCondition = (RelativeLayout) findViewById(R.id.settings_termscondition);
        termCondition.setOnClickListener(this);

        RelativeLayout aboutus = (RelativeLayout) findViewById(R.id.settings_aboutus);
        aboutus.setOnClickListener(this);

        RelativeLayout privacyPolicy = (RelativeLayout) findViewById(R.id.settings_privacypolicy);
        privacyPolicy.setOnClickListener(this);

        RelativeLayout faq = (RelativeLayout) findViewById(R.id.settings_faq);
        faq.setOnClickListener(this);

        RelativeLayout support = (RelativeLayout) findViewById(R.id.settings_support);
        support.setOnClickListener(this);

        RelativeLayout logout = (RelativeLayout) findViewById(R.id.settings_logout);
        logout.setOnClickListener(this);

        // The in-memory subscriber may be null; getSubscriber() is called to fill it before
        // SocialID is read on the next line.
        if(LocalData.subscriber == null) {
            LocalData.getInstance().getSubscriber();
        }

        // A non-null SocialID hides both the change-password row and its divider line.
        if(LocalData.subscriber.SocialID != null) {
            RelativeLayout changePasswordLayout = (RelativeLayout) findViewById(R.id.settings_changepassword);
            changePasswordLayout.setVisibility(View.GONE);

            View changePasswordLine = findViewById(R.id.settings_changepasswordline);
            changePasswordLine.setVisibility(View.GONE);
        }
    }
    //#endregion

    //#region BUTTON EVENT
    @Override
    public void onClick(View v) {
        // Fetched once up front, although only the logout case uses it, to show the confirmation
        // dialog.
        FragmentManager fragmentManager = getFragmentManager();

        switch (v.getId()) {
            case R.id.settings_backButton :
                // intent is declared in this first case and reused by later ones. This is legal
                // because a switch body is one scope, and each case assigns intent before using
                // it.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                finish();
                break;

            case R.id.settings_changepassword :
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                finish();
                break;

            case R.id.settings_termscondition :
                // Outside pages open through ACTION_VIEW and this activity is not finished, so
                // leaving the viewer returns to settings.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.quiz-portal.example/termasyarat.php"));
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;

            case R.id.settings_aboutus :
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                finish();
                break;

            case R.id.settings_privacypolicy :
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.quiz-portal.example/privasipolisi.php"));
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;

            case R.id.settings_faq :
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.quiz-portal.example/faq.php"));
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;

            case R.id.settings_support :
                intent = new Intent(this, SupportActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                finish();
                break;

            case R.id.settings_logout :
                // onAttach(this) gives the dialog this activity as its listener, so confirming
                // calls onConfirmDialog below.
                ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(R.drawable.logout, "Adakah anda pasti mahu log keluar?");
                confirmationDialog.onAttach(this);
                confirmationDialog.show(fragmentManager, "Input Dialog");
                break;
        }
    }
    //#endregion

    //#region BACK EVENT
    @Override
    public void onBackPressed() {
        // Replaces the default back-stack pop with an explicit MainActivity start and finish, the
        // same as the on-screen back button.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
    //#endregion

    //#region CONFIRM LOGOUT
    @Override
    public void onConfirmDialog() {
        // The analytics event is sent before any user state is cleared.
        MainApplication.getInstance().getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Logout").setAction("Logout").build());

        if(LocalData.subscriber == null) {
            LocalData.getInstance().getSubscriber();
        }

        // The Facebook logout runs only when SocialID is set and socialType is 1. For example,
        // SocialID set with socialType 2, or SocialID null with socialType 1, takes the plain
        // path. Both paths end in LogoutProcess.
        if(LocalData.subscriber.SocialID == null || LocalData.subscriber.socialType != 1) {
            LogoutProcess();
        } else if(LocalData.subscriber.socialType == 1) { //Facebook
            LoginManager.getInstance().logOut();
            LogoutProcess();
        }
    }
    //#endregion

    //#region LOGOUT PROCESS
    private void LogoutProcess() {
        // Removes stored user preferences and the in-memory subscriber before navigating away.
        LocalData.getInstance().clearUserPreferences();
        LocalData.subscriber = null;

        Intent intent = new Intent(this, IntroActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task before IntroActivity starts,
        // so back cannot return to any signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
    //#endregion

    //#region CONNECTION FAILED
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    //#endregion

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including a return from an outside page, so the daily bonus check
        // is not limited to the first entry.
        MainApplication.getInstance().CheckDailyBonus(this, getFragmentManager());
    }

}
