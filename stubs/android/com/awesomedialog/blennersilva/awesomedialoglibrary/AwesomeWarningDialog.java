// Stand-in for the Awesome Dialog library, which no registry serves: a warning AlertDialog with one button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeWarningDialog {
    private final Context context;
    private final AlertDialog.Builder builder;
    private String buttonText;
    private int buttonTextColor;
    private Closure closure;

    public AwesomeWarningDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public AwesomeWarningDialog setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public AwesomeWarningDialog setMessage(int message) {
        builder.setMessage(message);
        return this;
    }

    public AwesomeWarningDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AwesomeWarningDialog setButtonText(String text) {
        buttonText = text;
        return this;
    }

    public AwesomeWarningDialog setButtonTextColor(int colorRes) {
        buttonTextColor = colorRes;
        return this;
    }

    public AwesomeWarningDialog setWarningButtonClick(Closure closure) {
        this.closure = closure;
        return this;
    }

    // The button runs the Closure; AlertDialog then dismisses itself.
    public void show() {
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closure.exec();
            }
        });
        AlertDialog dialog = builder.show();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_orange_dark));
        button.setTextColor(ContextCompat.getColor(context, buttonTextColor));
    }
}
