package com.store.galaxygamehub.util;

import android.content.Context;

import com.store.galaxygamehub.data.LocalData;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.store.galaxygamehub.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens.
 */
public class Utilities {

    /**
     * Music plays unless the user turned it off (pref "key_muzik", on by default).
     */
    public static boolean checkMuzikOnOff(Context context) {
        return context.getSharedPreferences("InikanBola", Context.MODE_PRIVATE).getBoolean("key_muzik", true);
    }

    /**
     * Dates as the game server stores and sends them.
     */
    public static SimpleDateFormat databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static SimpleDateFormat databaseDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * A news item's publish date as the server sends it, and the shorter form shown to the user.
     */
    public static SimpleDateFormat viewDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

    public static SimpleDateFormat viewDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

    /**
     * The birthday as Facebook's Graph API gives it.
     */
    public static SimpleDateFormat facebookDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    /**
     * Debug log of the app.
     */
    public static void printLog(String message) {
        Log.d("InikanBola", String.valueOf(message));
    }

    /**
     * Asks at run time for the phone-state and SMS permissions the manifest declares (device id,
     * verification SMS), for those not granted yet.
     */
    public static void requestPermission(Activity activity) {
        String[] permissions = {android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.READ_SMS};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (!missing.isEmpty())
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 1);
    }

    /**
     * The device id: the phone's IMEI where the system still gives it, otherwise the Android id;
     * "" when neither is known.
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null)
                    id = telephonyManager.getDeviceId();
            }
        } catch (SecurityException ignored) {
        }
        if (id == null || id.isEmpty())
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Lower-case hex MD5 digest of the text's UTF-8 bytes.
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when the text parses with the given format.
     */
    public static boolean TryParseDate(DateFormat format, String text) {
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * A server date in Malay: "2017-05-01" (time optional) becomes "1 Mei 2017", a month
     * "2017-05" becomes "Mei 2017". Text that is no date is returned as it is.
     */
    public static String ParseDateToMalay(String date) {
        if (date == null)
            return "";
        String[] months = {"Januari", "Februari", "Mac", "April", "Mei", "Jun", "Julai", "Ogos",
                "September", "Oktober", "November", "Disember"};
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.trim()));
            return calendar.get(Calendar.DAY_OF_MONTH) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
        } catch (ParseException ignored) {
        }
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM", Locale.US).parse(date.trim()));
            return months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
        } catch (ParseException ignored) {
        }
        return date;
    }

    /**
     * A campaign time (milliseconds) in seconds with two decimals, as the ranking's "Masa"
     * column shows it: 45200 gives "45.20".
     */
    public static String getTimeRank(long time) {
        return String.format(Locale.US, "%.2f", time / 1000.0);
    }

    /**
     * The end-of-campaign summary: right answers out of the questions, the percentage and the time.
     */
    public static String GenerateCompleteText(Context context, float percentWin, int numWin, int totalQuestion, long time) {
        return context.getString(R.string.campaign_complete_text, numWin, totalQuestion,
                Math.round(percentWin), getTimeRank(time));
    }

    /**
     * The mobile operator of the SIM, from its MCC+MNC; null when there is no Malaysian SIM.
     */
    public static TelcoType CheckTelcoID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        if (operator == null)
            return null;
        switch (operator) {
            case "50212":
            case "50217":
                return TelcoType.Maxis;
            case "50213":
            case "50219":
                return TelcoType.Celcom;
            case "50216":
                return TelcoType.Digi;
            case "50218":
                return TelcoType.UMobile;
            default:
                return null;
        }
    }

    /**
     * The answer of a dialog: the index of the choice (0 = the positive one) and its text.
     */
    public interface DialogListItemsResponse {
        void getPosition(int items, String text);
    }

    /**
     * A date picker for the date of birth, starting at today; the chosen date goes to the
     * response as text in databaseDateFormat.
     */
    public static void showDOB(Activity activity, final DialogListItemsResponse response) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(year, month, dayOfMonth);
                response.getPosition(0, databaseDateFormat.format(chosen.getTime()));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Makes the view turn round endlessly, once every 3.5 seconds.
     */
    public static void rotateImg(ImageView imageView) {
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(3500);
        imageView.startAnimation(anim);
    }

    /**
     * The freeze time chosen for the "Pegun" power: -1 none, 0 = 5 s, 1 = 10 s, 2 = 20 s,
     * 3 = unlimited; masaImg holds the picture of each.
     */
    public static int selectMasa = -1;

    public static int[] masaImg = {R.drawable.m5s, R.drawable.m10s, R.drawable.m20s, R.drawable.pegun_tiadahad};

    /**
     * Lets the user pick the freeze time: sets selectMasa and tells the response the index and
     * its label. Backing out leaves selectMasa as it was.
     */
    public static void showPilihMasaDialog(Activity activity, final DialogListItemsResponse response) {
        final Dialog dialog = new Dialog(activity, R.style.CommonDialog);
        dialog.setContentView(R.layout.dialog_pilih_masa);
        final String[] labels = activity.getResources().getStringArray(R.array.masa_pilihan);
        int[] choiceIds = {R.id.pilih_masa_0, R.id.pilih_masa_1, R.id.pilih_masa_2, R.id.pilih_masa_3};
        for (int i = 0; i < choiceIds.length; i++) {
            final int index = i;
            TextView choice = (TextView) dialog.findViewById(choiceIds[i]);
            choice.setText(labels[i]);
            choice.setCompoundDrawablesWithIntrinsicBounds(0, masaImg[i], 0, 0);
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMasa = index;
                    dialog.dismiss();
                    response.getPosition(index, labels[index]);
                }
            });
        }
        dialog.show();
    }

    /**
     * Shows the "bonus round" banner with its multiplier; the caller dismisses it. Null when the
     * activity can no longer show a window.
     */
    public static Dialog showBonusRound(Activity activity, int multiplier) {
        if (activity == null || activity.isFinishing())
            return null;
        Dialog dialog = new Dialog(activity, R.style.CommonDialog);
        dialog.setContentView(R.layout.dialog_bonus_round);
        ((TextView) dialog.findViewById(R.id.bonus_round_multiple)).setText(activity.getString(R.string.bonus_round_multiple, multiplier));
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            return null;
        }
        return dialog;
    }

    /**
     * An alert that answers through the response. The button says buttonText, or OK when it is
     * empty; a buttonText asks for a choice, so "Batal" (index 1) is offered beside it (index 0).
     * Type "1" marks a success and "3" an error in the title's colour. When cancelable, backing
     * out counts as the last button.
     */
    public static void showForceAlertDialog(Context context, String title, String message, String buttonText,
                                            final DialogListItemsResponse response, boolean cancelable, String type) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.dialog_force_alert);

        TextView titleView = (TextView) dialog.findViewById(R.id.force_alert_title);
        if (title == null || title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            if ("1".equals(type))
                titleView.setTextColor(ContextCompat.getColor(context, R.color.alert_success));
            else if ("3".equals(type))
                titleView.setTextColor(ContextCompat.getColor(context, R.color.alert_error));
        }
        ((TextView) dialog.findViewById(R.id.force_alert_message)).setText(message);

        final Button positive = (Button) dialog.findViewById(R.id.force_alert_positive);
        final Button negative = (Button) dialog.findViewById(R.id.force_alert_negative);
        final boolean choice = buttonText != null && !buttonText.isEmpty();
        positive.setText(choice ? buttonText : context.getString(R.string.common_ok));
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                response.getPosition(0, positive.getText().toString());
            }
        });
        negative.setVisibility(choice ? View.VISIBLE : View.GONE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                response.getPosition(1, negative.getText().toString());
            }
        });

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                (choice ? negative : positive).performClick();
            }
        });
        dialog.show();
    }

    public static void showForceAlertDialog(Context context, String message, DialogListItemsResponse response, boolean cancelable) {
        showForceAlertDialog(context, "", message, "", response, cancelable, "");
    }

    /**
     * An error alert titled "Ralat".
     */
    public static void showErrorAlertDialog(Context context, String message, DialogListItemsResponse response, boolean cancelable) {
        showForceAlertDialog(context, context.getString(R.string.error_title), message, "", response, cancelable, "3");
    }

    /**
     * Not enough tokens: index 0 means "get tokens", 1 "Batal". An empty message gives the
     * standard one.
     */
    public static void showTokenTakCukupDialog(Context context, String message, DialogListItemsResponse response, boolean cancelable) {
        showForceAlertDialog(context, context.getString(R.string.token_tak_cukup_title),
                message == null || message.isEmpty() ? context.getString(R.string.token_tak_cukup_message) : message,
                context.getString(R.string.token_tak_cukup_button), response, cancelable, "3");
    }
}
