/*
 * Checks the password and phone screens reached from the main drawer, for logged-in account 1. The
 * password change is a two-step form: the old password is confirmed with the keyboard's done
 * action before the new-password fields appear. The phone change is checked against the server's
 * stored account, including the operator that is chosen from the SIM.
 */
package com.store.galaxygamehub.account;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.ChangePasswordActivity;
import com.store.galaxygamehub.activity.ChangeTelephoneActivity;
import com.store.galaxygamehub.activity.MainActivity;
import com.store.galaxygamehub.util.TelcoType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.telephony.TelephonyManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PasswordPhoneTest extends Steps {


    @Before
    public void start() throws Exception {
        // Each test starts logged in as account 1, whose stored password is rahsia123.
        loggedIn(1);
    }

    /** Types the current password and confirms it on the keyboard; the new-password fields open. */
    private ChangePasswordActivity checkedOldPassword() throws Exception {
        MainActivity main = drawer("Tukar Kata Laluan");
        // next returns the intent that the drawer item started, and the screen is built from it.
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, next(main, ChangePasswordActivity.class)).setup().get();
        type(activity, R.id.changepassword_oldpassword, "rahsia123");
        ((EditText) activity.findViewById(R.id.changepassword_oldpassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The old password is checked asynchronously, so the test waits until the new-password
        // layout becomes visible.
        waitFor(() -> activity.findViewById(R.id.changepassword_newpassword_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void changesThePassword() throws Exception {
        ChangePasswordActivity activity = checkedOldPassword();
        type(activity, R.id.changepassword_newpassword, "gol2024");
        type(activity, R.id.changepassword_confirmpassword, "gol2024");
        click(activity, R.id.changepassword_submitbutton);
        // The result message only appears after the server replies, hence the wait.
        waitFor(() -> info(activity) != null);
        assertEquals("Berjaya!", info(activity));
        assertEquals("gol2024", account(1).get("password").getAsString());
    }

    @Test
    public void mismatchedNewPasswordIsRefused() throws Exception {
        ChangePasswordActivity activity = checkedOldPassword();
        type(activity, R.id.changepassword_newpassword, "gol2024");
        type(activity, R.id.changepassword_confirmpassword, "gol2025");
        click(activity, R.id.changepassword_submitbutton);
        // A mismatch is reported at once, without waiting on the server, and the stored password
        // stays rahsia123.
        assertEquals("Kata laluan baru tidak sama", info(activity));
        assertEquals("rahsia123", account(1).get("password").getAsString());
    }

    @Test
    public void changesThePhoneAndOperator() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The screen reads the SIM operator to pick the operator, and the last assertion expects
        // the Maxis value for this one.
        shadowOf(phone).setSimOperator("50212");
        MainActivity main = drawer("Tukar No. Telefon");
        ChangeTelephoneActivity activity = Robolectric.buildActivity(ChangeTelephoneActivity.class, next(main, ChangeTelephoneActivity.class)).setup().get();
        assertEquals("+60123456789", text(activity, R.id.changetelephone_oldtelephone));
        // The typed +600198887777 is stored as 60198887777: the plus sign and the 0 after 60 are
        // dropped.
        type(activity, R.id.changetelephone_newtelephone, "+600198887777");
        click(activity, R.id.changetelephone_submitbutton);
        waitFor(activity::isFinishing);
        assertEquals("Profil telah dikemas kini.", ShadowToast.getTextOfLatestToast());
        assertEquals("60198887777", account(1).get("telephoneNo").getAsString());
        assertEquals(TelcoType.Maxis.getValue(), account(1).get("telcoID").getAsInt());
    }
}
