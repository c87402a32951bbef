/*
 * Covers the account entry points: the intro's three buttons, login results that depend on the
 * stored account's state, login from the profile chooser, the wrong-password message, and the
 * forgotten-password dialog. That dialog is also tested with an answer that arrives after the
 * login screen is recreated. Accounts are read and changed through account() and server, inherited
 * from Steps. Each test therefore sets the account state it needs before logging in.
 */
package com.store.galaxygamehub.account;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.ChooseProfileActivity;
import com.store.galaxygamehub.activity.ChooseTeamActivity;
import com.store.galaxygamehub.activity.IntroActivity;
import com.store.galaxygamehub.activity.LoginActivity;
import com.store.galaxygamehub.activity.MainActivity;
import com.store.galaxygamehub.activity.SignUpActivity;
import com.store.galaxygamehub.activity.SignUpActivity2;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.data.MyVolley;
import com.store.galaxygamehub.stub.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class LoginTest extends Steps {


    /**
     * Each call builds a new intro, so every button is tried from an unused screen.
     */
    private static IntroActivity intro() {
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    @Test
    public void introOpensTheAccountScreens() {
        open(intro(), R.id.intro_login, LoginActivity.class);
        open(intro(), R.id.intro_signup, SignUpActivity.class);
        open(intro(), R.id.intro_signup_phone, SignUpActivity2.class);
    }

    @Test
    public void loginLeadsOnByTheAccountsState() throws Exception {
        // The first account reaches the main screen. Its user id is kept in preferences, but no
        // password is stored locally.
        next(logIn("ujian@contoh.my", "rahsia123"), MainActivity.class);
        assertEquals("pemainujian", LocalData.subscriber.username);
        assertEquals("1", LocalData.getInstance().getStringSharedPreference(LocalData.KEY_USERID));
        assertNull(LocalData.getInstance().getStringSharedPreference(LocalData.KEY_PASSWORD));

        // Clearing teamName on account 4 sends its login to team choice instead of the main
        // screen.
        account(4).addProperty("teamName", "");
        next(logIn("tokgajah@contoh.my", "pahang"), ChooseTeamActivity.class);

        // With verified set to 0, the login screen stays open and a toast reports that the
        // verification link was sent.
        account(3).addProperty("verified", 0);
        LoginActivity unverified = logIn("gergasi@contoh.my", "kedah");
        assertEquals("Emel belum disahkan. Pengesahan pautan telah dikirim ke emel anda.", ShadowToast.getTextOfLatestToast());
        assertFalse(unverified.isFinishing());
    }

    @Test
    public void chooseProfileLogsInAndGoesBackToTheIntro() throws Exception {
        ChooseProfileActivity choose = Robolectric.buildActivity(ChooseProfileActivity.class).setup().get();
        type(choose, R.id.edt_email, "ujian@contoh.my");
        type(choose, R.id.edt_password, "rahsia123");
        click(choose, R.id.login_button);
        // The chooser finishes itself on success, so the test waits for that before checking where
        // it went.
        waitFor(choose::isFinishing);
        next(choose, MainActivity.class);
        assertEquals("pemainujian", LocalData.subscriber.username);

        ChooseProfileActivity back = Robolectric.buildActivity(ChooseProfileActivity.class).setup().get();
        click(back, R.id.login_backButton);
        next(back, IntroActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = logIn("ujian@contoh.my", "salah");
        // The text shown comes from the server's reply, and the screen stays open for another try.
        assertEquals("Emel atau kata laluan tidak sah.", info(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordSendsTheTypedEmail() throws Exception {
        LoginActivity login = open(intro(), R.id.intro_login, LoginActivity.class);
        click(login, R.id.lupa_desc);
        // The dialog is looked up by its fragment tag, and after a successful send that lookup
        // must come back empty.
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("Input Dialog");
        ((TextView) dialog.getDialog().findViewById(R.id.text_forgot_password)).setText("ujian@contoh.my");
        dialog.getDialog().findViewById(R.id.btn_hantar).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Pautan tetapan semula kata laluan telah dihantar ke emel anda.", ShadowToast.getTextOfLatestToast());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("Input Dialog"));
    }

    @Test
    public void forgottenPasswordAnswerAfterTheLoginScreenIsRecreated() throws Exception {
        Semaphore answer = new Semaphore(0);
        // The ForgotPassword handler blocks on a semaphore with no permits. This holds the reply
        // until the screen has been recreated.
        server.handle("ForgotPassword", request -> {
            answer.acquireUninterruptibly();
            return GameServer.ok(null, "Dihantar.");
        });
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        click(screen.get(), R.id.lupa_desc);
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("Input Dialog");
        ((TextView) dialog.getDialog().findViewById(R.id.text_forgot_password)).setText("ujian@contoh.my");
        dialog.getDialog().findViewById(R.id.btn_hantar).performClick();
        // recreate() destroys and rebuilds the activity while the request is still in flight.
        LoginActivity login = screen.recreate().get();
        AtomicBoolean answered = new AtomicBoolean();
        // compareAndSet(false, ...) leaves the flag false for any other event. It flips the flag
        // to true on the first REQUEST_FINISHED, so waitFor stops once Volley has delivered the
        // delayed reply.
        RequestQueue.RequestEventListener delivered = (request, event) -> answered.compareAndSet(false, event == RequestQueue.RequestEvent.REQUEST_FINISHED);
        MyVolley.getRequestQueue(login).addRequestEventListener(delivered);
        // Releasing the permit lets the held reply go out.
        answer.release();
        waitFor(answered::get);
        MyVolley.getRequestQueue(login).removeRequestEventListener(delivered);
        // The recreated screen must still hold the dialog under its tag, so the late answer does
        // not close it.
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("Input Dialog"));
    }
}
