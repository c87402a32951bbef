/*
 * Walks phone verification for account 1, which is marked unverified and saved as logged in before
 * each test. codeSent() goes from the token page to the phone page and on to the verification
 * page, which asks the server to send a code and reports the full number in an info dialog.
 * lastCode() reads the newest code from the server's verifications list, and each test then enters
 * a right code, a wrong one, or the right one after the screen is recreated, checking the account
 * row's verified and telephoneNo fields.
 */
package com.store.galaxygamehub.account;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.DapatTokenActivity;
import com.store.galaxygamehub.activity.MainActivity;
import com.store.galaxygamehub.activity.PhoneNoActivity;
import com.store.galaxygamehub.activity.VerifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class VerifyTest extends Steps {


    @Before
    public void start() throws Exception {
        // Set before loggedIn() copies the row, so both the server and the saved subscriber see an
        // unverified account.
        account(1).addProperty("verified", 0);
        loggedIn(1);
    }

    /** From the token page, the number typed on the phone page; the verification page sends it a code. */
    private VerifyActivity codeSent() throws Exception {
        PhoneNoActivity phone = open(Robolectric.buildActivity(DapatTokenActivity.class).setup().get(),
                R.id.btn_verify_phone, PhoneNoActivity.class);
        EditText number = phone.findViewById(R.id.phoneno_telephone);
        number.requestFocus();
        // append adds after whatever the field already holds; the expected message shows
        // 60171234567, the typed 171234567 with 60 in front.
        number.append("171234567");
        VerifyActivity verify = open(phone, R.id.phoneno_submitbutton, VerifyActivity.class);
        waitFor(() -> info(verify) != null);
        assertEquals("Kod pengesahan telah dihantar ke 60171234567.", info(verify));
        // Closing the dialog means info() returns null until the screen shows a new message, such
        // as the wrong-code notice.
        closeInfo(verify);
        return verify;
    }

    /** The last code the stand-in sent by SMS. */
    private String lastCode() {
        JsonArray sent = server.getStore().getAsJsonArray("verifications");
        // The last element is the newest send; with an empty list, get(-1) throws and the test
        // fails.
        return sent.get(sent.size() - 1).getAsJsonObject().get("VerifyCode").getAsString();
    }

    @Test
    public void rightCodeVerifiesTheAccount() throws Exception {
        VerifyActivity verify = codeSent();
        type(verify, R.id.verify_code, lastCode());
        // The verify button is visible once a code is typed.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.verify_verifycode).getVisibility());
        click(verify, R.id.verify_verifycode);
        waitFor(verify::isFinishing);
        // No dialog is left showing once the screen finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        next(verify, MainActivity.class);
        assertEquals(1, account(1).get("verified").getAsInt());
        assertEquals("60171234567", account(1).get("telephoneNo").getAsString());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        VerifyActivity verify = codeSent();
        type(verify, R.id.verify_code, "00000");
        click(verify, R.id.verify_verifycode);
        // Checked straight after click() has run the looper, with no waitFor.
        assertEquals("Kod verifikasi salah.", info(verify));
        assertEquals(0, account(1).get("verified").getAsInt());
    }

    @Test
    public void sentCodeStillVerifiesAfterTheScreenIsRecreated() throws Exception {
        // A second verification page built from the same intent sends another code, so lastCode()
        // afterwards returns that newer one.
        ActivityController<VerifyActivity> screen = Robolectric.buildActivity(VerifyActivity.class, codeSent().getIntent()).setup();
        waitFor(() -> info(screen.get()) != null);
        closeInfo(screen.get());
        String code = lastCode();
        // recreate() destroys and rebuilds the activity; the code typed afterwards must still be
        // accepted by the rebuilt screen.
        VerifyActivity verify = screen.recreate().get();
        type(verify, R.id.verify_code, code);
        click(verify, R.id.verify_verifycode);
        waitFor(verify::isFinishing);
        assertEquals(1, account(1).get("verified").getAsInt());
    }
}
