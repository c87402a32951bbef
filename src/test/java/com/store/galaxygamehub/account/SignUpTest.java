/*
 * Walks the sign-up forms: the full form, the Facebook and Google paths that fill in the email
 * before the form is finished, and the phone-first form with its number prefix. A local
 * FacebookGraph server is started before each test and stopped after it. finish() holds the shared
 * tail of the long form: phone, date of birth, terms box, submit, the success alert and the
 * account check. It returns the stored account so each path can add its own assertions.
 */
package com.store.galaxygamehub.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.IntroActivity;
import com.store.galaxygamehub.activity.SignUpActivity;
import com.store.galaxygamehub.activity.SignUpActivity2;
import com.store.galaxygamehub.stub.FacebookGraph;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends Steps {

    private FacebookGraph graph;

    @Before
    public void startGraph() throws Exception {
        graph = FacebookGraph.start();
    }

    @After
    public void stopGraph() {
        graph.stop();
    }

    /** The rest of the form, then Daftar: the account is made and the success alert leads to the intro. */
    private JsonObject finish(SignUpActivity activity, String email) throws Exception {
        // 0123334444 is stored as 60123334444: the leading 0 is replaced by 60.
        type(activity, R.id.sign_up_edt_telephone, "0123334444");
        click(activity, R.id.sign_up_edt_dob);
        // Only a DatePickerDialog that is still showing is confirmed, since the shown-dialog list
        // can also hold dialogs that have closed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof DatePickerDialog && shown.isShowing())
                ((DatePickerDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idling lets the picked date reach the field before submit.
        ShadowLooper.idleMainLooper();
        ((CheckBox) activity.findViewById(R.id.checkbox_tac)).setChecked(true);
        click(activity, R.id.signup_button);
        // The reply arrives asynchronously, so the test waits until the latest dialog has a
        // force_alert_title view before treating it as the success alert.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.force_alert_title) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Berjaya!", ((TextView) alert.findViewById(R.id.force_alert_title)).getText().toString());
        alert.findViewById(R.id.force_alert_positive).performClick();
        next(activity, IntroActivity.class);
        JsonObject made = account(email);
        assertEquals("60123334444", made.get("telephoneNo").getAsString());
        return made;
    }

    private static SignUpActivity form() {
        return open(Robolectric.buildActivity(IntroActivity.class).setup().get(), R.id.intro_signup, SignUpActivity.class);
    }

    @Test
    public void fullFormMakesAnAccount() throws Exception {
        SignUpActivity activity = form();
        type(activity, R.id.txt_reg_nama, "Siti Aminah");
        type(activity, R.id.sign_up_edt_email, "siti@contoh.my");
        type(activity, R.id.sign_up_edt_password, "bola123");
        type(activity, R.id.sign_up_edt_confirmpassword, "bola123");
        JsonObject made = finish(activity, "siti@contoh.my");
        assertEquals("Siti Aminah", made.get("username").getAsString());
        // socialType 0 marks a plain email account; the Facebook and Google tests below expect 1
        // and 2.
        assertEquals(0, made.get("socialType").getAsInt());
        // dob must be stored as four-digit year, two-digit month and two-digit day, whatever date
        // the picker held.
        assertTrue(made.get("dob").getAsString().matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void facebookPrefillsTheEmail() throws Exception {
        SignUpActivity activity = form();
        click(activity, R.id.btn_fb_login);
        // The SDK opens its login screen; the device hands back the token it got, as here.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The login request parcel is read from the Facebook login intent, and its getPermissions
        // method is made accessible by reflection. Three permissions are expected.
        Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method get = request.getClass().getDeclaredMethod("getPermissions");
        get.setAccessible(true);
        Collection<String> permissions = (Collection<String>) get.invoke(request);
        assertEquals(3, permissions.size());
        // A token carrying exactly the requested permissions stands for what the device hands back
        // after login.
        AccessToken token = new AccessToken("EAAtoken77", FacebookSdk.getApplicationId(), "10210000000000001",
                permissions, null, AccessTokenSource.WEB_VIEW, null, null, null);
        // createTokenResult, also reached by reflection, builds the result parcel that the SDK
        // reads under its Result key.
        Method created = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        created.setAccessible(true);
        Bundle result = new Bundle();
        result.putParcelable("com.facebook.LoginFragment:Result", (Parcelable) created.invoke(null, request, token));
        // Feeding the result back lets the SDK complete login. The email is then filled from the
        // Graph server's answer, so the test waits for it.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtras(result));
        waitFor(() -> "aminah.fb@contoh.my".equals(text(activity, R.id.sign_up_edt_email)));

        type(activity, R.id.txt_reg_nama, "Aminah");
        JsonObject made = finish(activity, "aminah.fb@contoh.my");
        // A Facebook account stores socialType 1 together with the token and the social id taken
        // from the Graph server.
        assertEquals(1, made.get("socialType").getAsInt());
        assertEquals("EAAtoken77", made.get("social_token").getAsString());
        assertEquals("fb-tp-7788", made.get("social_id").getAsString());
    }

    @Test
    public void googlePrefillsTheEmail() throws Exception {
        SignUpActivity activity = form();
        click(activity, R.id.btn_gg_login);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Google sign-in must be started with request code 100 for the activity to recognise the
        // result.
        assertEquals(100, signIn.requestCode);
        // What Google's sign-in screen hands back on the device: the signed-in account.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-5521\",\"tokenId\":\"g-token\","
                + "\"email\":\"budi.g@contoh.my\",\"displayName\":\"Budi\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[\"email\"]}");
        // The account comes back under the googleSignInAccount extra, and the email field is
        // filled at once, with no wait.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals("budi.g@contoh.my", text(activity, R.id.sign_up_edt_email));

        type(activity, R.id.txt_reg_nama, "Budi");
        JsonObject made = finish(activity, "budi.g@contoh.my");
        // A Google account stores socialType 2, with the account id as social_id.
        assertEquals(2, made.get("socialType").getAsInt());
        assertEquals("g-5521", made.get("social_id").getAsString());
    }

    @Test
    public void phoneFirstSignUp() throws Exception {
        SignUpActivity2 activity = open(Robolectric.buildActivity(IntroActivity.class).setup().get(),
                R.id.intro_signup_phone, SignUpActivity2.class);
        EditText phone = activity.findViewById(R.id.sign_up_edt_telephone);
        phone.requestFocus();
        // append adds digits after the +60 the field already shows. For example, 172223333 gives
        // +60172223333, which is stored as 60172223333.
        phone.append("172223333");
        type(activity, R.id.sign_up_edt_email, "ali@contoh.my");
        type(activity, R.id.sign_up_edt_password, "bola123");
        type(activity, R.id.sign_up_edt_confirmpassword, "bola123");
        // Submit stays disabled while the terms box is unticked.
        assertFalse(activity.findViewById(R.id.signup_button).isEnabled());
        ((CheckBox) activity.findViewById(R.id.signup_checktermcondition)).setChecked(true);
        click(activity, R.id.signup_button);
        waitFor(() -> info(activity) != null);
        assertEquals("Emel Verifikasi Telah Dihantar Ke Alamat Emel Anda.\nSila Verifikasi Emel Anda.", info(activity));
        JsonObject made = account("ali@contoh.my");
        assertEquals("60172223333", made.get("telephoneNo").getAsString());
        // No name is typed on this form, and the account ends up with the username Pengguna 01.
        assertEquals("Pengguna 01", made.get("username").getAsString());
        closeInfo(activity);
        next(activity, IntroActivity.class);
    }

    @Test
    public void typedPhoneNumberStaysWhenItsFieldIsFocusedAgain() {
        SignUpActivity2 activity = open(Robolectric.buildActivity(IntroActivity.class).setup().get(),
                R.id.intro_signup_phone, SignUpActivity2.class);
        EditText phone = activity.findViewById(R.id.sign_up_edt_telephone);
        phone.requestFocus();
        phone.append("172223333");
        // Moving focus away and back must leave the prefix and the typed number as they were.
        activity.findViewById(R.id.sign_up_edt_email).requestFocus();
        phone.requestFocus();
        assertEquals("+60172223333", phone.getText().toString());
    }
}
