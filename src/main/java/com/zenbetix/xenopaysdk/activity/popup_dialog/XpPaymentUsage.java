/*
 * Entry point and shared state of the point payment flow. The constructor stores the XP amount,
 * description, caller reference and result callback in static fields and derives the currency
 * amount. showLogin then opens the login screen when no profile is saved in preferences, or loads
 * the saved profile and opens the pay screen. The dialog activities read and update these fields,
 * so a new instance overwrites any earlier payment's values.
 */
package com.zenbetix.xenopaysdk.activity.popup_dialog;

import android.content.Context;

import com.google.gson.Gson;
import com.zenbetix.xenopaysdk.data.SpData;
import com.zenbetix.xenopaysdk.model.UserProfile;
import com.zenbetix.xenopaysdk.util.StaticFunction;

public class XpPaymentUsage {
    protected static int payXp = 0;
    protected static double payAmount = 0;
    protected static String desc = "", inAppTransactionId = "", transactionId = "";
    protected static UserProfile userProfile;

    protected static XpPaymentUsageCallback xpPaymentUsageCallback;

    public XpPaymentUsage(int payXp, String desc, String inAppTransactionId, XpPaymentUsageCallback xpPaymentUsageCallback) {
        XpPaymentUsage.payXp = payXp;
        XpPaymentUsage.payAmount = StaticFunction.convertPointToAmount(Integer.toString(XpPaymentUsage.payXp));
        XpPaymentUsage.desc = desc;
        XpPaymentUsage.inAppTransactionId = inAppTransactionId;
        XpPaymentUsage.xpPaymentUsageCallback = xpPaymentUsageCallback;
    }

    public void showLogin(Context context) {
        String userProfileString = SpData.getInstance(context).loadStringData("sdk_key_user_profile");

        StaticFunction.showLogD("userprofilestring: === " + userProfileString);

        // An empty stored string means no saved login.
        if (userProfileString.equals("")) {
            ShowLoginActivity.start(context);
        }else {
            Gson gson = new Gson();

            userProfile = gson.fromJson(userProfileString, UserProfile.class);

            ShowPayActivity.start(context);
        }
    }

    public interface XpPaymentUsageCallback {
        void paymentSuccess(String txId);

        void paymentFail(String message);
    }
}
