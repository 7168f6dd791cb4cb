/*
 * Static helpers: connectivity checks, comparing a server version with the build constants, casing
 * and character tests, toasts, one shared custom alert dialog, a brief background flash, and
 * empty-field, e-mail and Unix-time checks. The four public alert methods differ only in circle
 * colour, icon, and whether title and message come as resource ids or strings; all of them end in
 * showDialog. The class has no fields, so nothing is kept between calls.
 */
package io.galronia.ad.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.galronia.ad.R;
import io.galronia.ad.model.ApplicationConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network; a network that exists but
        // is not yet connected also gives false.
        return info != null && info.isConnected();
    }

    public static boolean isCellularNetworkOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Checks only the active network's type; unlike isNetworkAvailable it does not require
        // that network to be connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    // True when the server's "a.b.c" is not newer than this build's MAJOR.MINOR.PATCH; missing parts count as 0.
    public static boolean isAppUpdated(String versionNo) {
        // Example: "1.2" against build 1.3.0 splits to [1, 2]; index 0 ties, index 1 gives 2 < 3,
        // so the result is true. A part that isn't a number makes parseInt throw
        // NumberFormatException.
        String[] parts = versionNo.trim().split("\\.");
        int[] app = {ApplicationConstants.MAJOR, ApplicationConstants.MINOR, ApplicationConstants.PATCH};
        for (int i = 0; i < app.length; i++) {
            int server = i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
            // The first part that differs decides: a server value behind the build returns true,
            // one ahead returns false.
            if (server != app[i]) {
                return server < app[i];
            }
        }
        return true;
    }

    /**
     * Upper-cases the first character and each character after a space, and lower-cases the rest,
     * so "hELLO wORLD" becomes "Hello World". Only ' ' starts a word: tabs and hyphens don't, and
     * a second space in a row is copied unchanged.
     */
    public static String toCamelCase(String text) {
        StringBuilder out = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            out.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = c == ' ';
        }
        return out.toString();
    }

    /**
     * SRC_IN keeps each image's alpha but replaces its colours with colour, which is a packed ARGB
     * int and not a resource id.
     */
    public static void colourOverlay(int colour, ImageView... views) {
        for (ImageView view : views) {
            view.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
        }
    }

    // Letters, digits and spaces pass; anything else marks the name to be dropped.
    public static boolean containsNonAlphanumeric(String text) {
        // matches() needs the whole string to match, hence the .* on both sides. The class covers
        // only ASCII letters, so "é" counts as non-alphanumeric.
        return text.matches(".*[^A-Za-z0-9 ].*");
    }

    public static boolean containsSpecialChar(String text) {
        // Same test without the space exception, so "ab cd" is true here but false for
        // containsNonAlphanumeric.
        return text.matches(".*[^A-Za-z0-9].*");
    }

    /**
     * resId must be a string resource; the toast shows for LENGTH_SHORT.
     */
    public static void showMessage(int resId, Context context) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageString(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The fail and warning dialogs share the warning icon and differ only in circle colour, black
     * versus orange; title and message are string resource ids.
     */
    public static void showFailAlertDialog(Context context, int title, int message) {
        showDialog(context, R.color.black, R.drawable.ic_dialog_warning, context.getString(title), context.getString(message));
    }

    public static void showWarningAlertDialog(Context context, int title, int message) {
        showDialog(context, R.color.orange, R.drawable.ic_dialog_warning, context.getString(title), context.getString(message));
    }

    public static void showSuccessAlertDialog(Context context, int title, int message) {
        showDialog(context, R.color.colorPrimary, R.drawable.icon_check, context.getString(title), context.getString(message));
    }

    /**
     * The String variant for text built at run time, with the same look as showSuccessAlertDialog.
     */
    public static void showSuccessAlertDialogString(Context context, String title, String message) {
        showDialog(context, R.color.colorPrimary, R.drawable.icon_check, title, message);
    }

    private static void showDialog(Context context, int circleColour, int icon, String title, String message) {
        // With a null parent the root's layout_* attributes are ignored, and the dialog sizes the
        // view itself.
        View promtView = LayoutInflater.from(context).inflate(R.layout.prompt_singleoptiondialog_info, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(promtView);
        RelativeLayout color_circle = promtView.findViewById(R.id.colored_circle);
        TextView dialog_title = promtView.findViewById(R.id.dialog_title);
        TextView dialog_message = promtView.findViewById(R.id.dialog_message);
        ImageView dialog_icon = promtView.findViewById(R.id.dialog_icon);
        Button btn_ok = promtView.findViewById(R.id.btn_ok);

        // Tints the circle's existing background drawable with SRC_IN; circleColour is a colour
        // resource, resolved here to an ARGB int.
        color_circle.getBackground().setColorFilter(ContextCompat.getColor(context, circleColour), PorterDuff.Mode.SRC_IN);
        dialog_icon.setImageResource(icon);
        dialog_title.setText(title);
        dialog_message.setText(message);
        btn_ok.setText(context.getString(R.string.btn_ok));

        final AlertDialog alert = alertDialog.create();
        // getWindow is available only after create(). Making the window background transparent
        // drops the default dialog frame, so only the inflated layout is drawn.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // alert must be final for the anonymous listener to capture it, which is why create() runs
        // before the OK button is wired.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    // Shows a short grey flash behind the tapped row, then puts its own background back.
    public static void flashTextBackground(Context context, final TextView textView) {
        // The current background is saved before grey replaces it, and the Runnable restores it
        // 150 ms later. new Handler() binds to the calling thread's Looper, so this must be called
        // on a thread that has one, such as the UI thread.
        final Drawable background = textView.getBackground();
        textView.setBackgroundColor(ContextCompat.getColor(context, R.color.grey));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setBackground(background);
            }
        }, 150);
    }

    /**
     * Returns true if any field is blank after trimming, so "   " counts as empty; with no fields
     * at all the result is false.
     */
    public static boolean isEmpty(EditText... fields) {
        for (EditText field : fields) {
            if (field.getText().toString().trim().length() == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidEmailID(String email) {
        // Uses Android's built-in EMAIL_ADDRESS pattern; matches() needs the whole string to fit,
        // so leading or trailing spaces fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Unix time in seconds, e.g. "1735689600", as "01 Jan 2025".
    public static String getUnixTimetoDateTime(String seconds) {
        // Seconds are multiplied by 1000 as a long, and a non-numeric string throws
        // NumberFormatException. The date is formatted in the device's default time zone and
        // locale, so the same timestamp can show a different day or month name elsewhere.
        long millis = Long.parseLong(seconds.trim()) * 1000L;
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }
}
