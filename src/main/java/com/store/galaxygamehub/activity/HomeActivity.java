package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.kedai.KedaiSukan;
import com.store.galaxygamehub.activity.tutorial.StartGuideActivity;
import com.store.galaxygamehub.activity.tutorial.StartTutorialActivity;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;

import java.util.HashMap;
import java.util.Map;

import data.util.Utils;

/**
 * The hub a logged-in start lands on: avatar (profile), game, practice, news, token and shop.
 * On the first visit it asks whether to show the tutorial; with "Tutor" ON it walks the guide over
 * these six views in that order, each step once. At start it also locks the app when the
 * server's version is not this one.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, OnConfirmDialogListener {

    /**
     * The running home screen. CustomShowcaseView calls the next show...Tutor() on it when a guide
     * step is closed.
     */
    public static HomeActivity home;

    private static final String APP_VERSION = "1.2.7";

    private ImageView avatar;
    private View game, latihan, news, token, kedai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        home = this;

        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        ViewSetup();
        CheckVersion();

        // The prompt stores Intro_Tutor_Once itself, so it is asked on the first visit only.
        if (!Utils.loadData("Intro_Tutor_Once", this).equalsIgnoreCase("DONE")) {
            startActivity(new Intent(this, StartTutorialActivity.class));
        }
    }

    private void ViewSetup() {
        avatar = (ImageView) findViewById(R.id.home_avatar);
        game = findViewById(R.id.home_game);
        latihan = findViewById(R.id.home_latihan);
        news = findViewById(R.id.ruangan_taktikal);
        token = findViewById(R.id.home_token);
        kedai = findViewById(R.id.home_kedai);

        avatar.setOnClickListener(this);
        game.setOnClickListener(this);
        latihan.setOnClickListener(this);
        news.setOnClickListener(this);
        token.setOnClickListener(this);
        kedai.setOnClickListener(this);

        int size = (int) MainApplication.getInstance().getScale(56);
        if (LocalData.subscriber != null && LocalData.subscriber.profileImage != null && !LocalData.subscriber.profileImage.isEmpty())
            Picasso.with(this).load(LocalData.subscriber.profileImage).resize(size, size).error(R.drawable.logo_bola).placeholder(R.drawable.logo_bola).into(avatar);
        else
            Picasso.with(this).load(R.drawable.logo_bola).resize(size, size).placeholder(R.drawable.logo_bola).into(avatar);
    }

    /**
     * Locks the app when the server's version is not this one.
     */
    private void CheckVersion() {
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("Version", APP_VERSION);
        Data.getInstance().CheckVersion(inputParams, new Callback() {
            @Override
            public void completedCheckVersionSuccess(String correctVersion, String URL) {
                if (correctVersion != null && !correctVersion.equals(APP_VERSION) && !isFinishing()) {
                    InfoDialog.newInstance(URL, correctVersion).show(getSupportFragmentManager(), "Info Dialog");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        home = this;

        if (SplashActivity.showReminder) {
            startActivity(new Intent(this, ReminderActivity.class));
        }

        if (Utils.loadData("Tutor", this).equalsIgnoreCase("ON")) {
            showAvatarTutor();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Profile and the main screen lead back here through MainActivity, which starts a new
        // home, so this one closes when either opens.
        boolean leave = false;
        switch (v.getId()) {
            case R.id.home_avatar:
                intent = new Intent(this, ProfileActivity.class);
                leave = true;
                break;
            case R.id.home_game:
                LoadingQuestion.isCampaign = true;
                intent = new Intent(this, PusatLatihanActivity.class);
                break;
            case R.id.home_latihan:
                LoadingQuestion.isCampaign = false;
                intent = new Intent(this, PusatLatihanActivity.class);
                break;
            case R.id.ruangan_taktikal:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("ShowCampaign", true);
                leave = true;
                break;
            case R.id.home_token:
                intent = new Intent(this, DapatTokenActivity.class);
                break;
            case R.id.home_kedai:
                intent = new Intent(this, KedaiSukan.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            if (leave) {
                finish();
            }
        }
    }

    /**
     * The locked version notice calls this when it is closed: the app cannot go on.
     */
    @Override
    public void onConfirmDialog() {
        finish();
    }

    @Override
    public void onDestroy() {
        MainApplication.getInstance().dismissProgressDialog();
        if (home == this) {
            home = null;
        }
        super.onDestroy();
    }

    /*
     * CustomShowcaseView frames a target from its top and left inside its parent plus its window y,
     * less 30 dp, widened by 10/5/10 dp. Each target here sits alone at the top of a full-width
     * wrapper, and the adjustments (dp: x, y, w, h) bring the frame back onto the view itself.
     */
    private void showAvatarTutor() {
        StartGuideActivity.showGuide(this, avatar, -6, -30, 1, 20,
                "Ini profil anda. Lihat markah, kedudukan dan pasukan kegemaran anda di sini.", 0, "TUTOR_AVATAR");
    }

    public void showGameTutor() {
        StartGuideActivity.showGuide(this, game, -6, -30, 1, 20,
                "Main Bolavaganza dan kumpul markah untuk Papan Juara.", 0, "TUTOR_QUIZ");
    }

    public void showLatihanTutor() {
        StartGuideActivity.showGuide(this, latihan, -6, -30, 1, 20,
                "Berlatih di Pusat Latihan sebelum masuk gelanggang.", 0, "TUTOR_LATIHAN");
    }

    public void showNewsTutor() {
        StartGuideActivity.showGuide(this, news, -6, -30, 1, 20,
                "Ruangan Taktikal: berita, kuiz, trivia dan keputusan perlawanan.", 1, "TUTOR_NEWS");
    }

    public void showTokenTutor() {
        StartGuideActivity.showGuide(this, token, -6, -30, 1, 20,
                "Sahkan nombor telefon anda untuk mendapat token.", 1, "TUTOR_TOKEN");
    }

    public void showKedaiTutor() {
        StartGuideActivity.showGuide(this, kedai, -6, -30, 1, 20,
                "Beli token dan kuasa di Kedai Sukan.", 1, "TUTOR_KEDAI");
    }
}
