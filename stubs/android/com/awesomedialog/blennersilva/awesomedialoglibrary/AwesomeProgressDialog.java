// Stand-in for the Awesome Dialog library, which no registry serves: an AlertDialog with a title, message and spinner.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AwesomeProgressDialog {
    private final Context context;
    private final AlertDialog.Builder builder;
    private final ProgressBar progressBar;
    private final TextView messageView;
    private AlertDialog dialog;

    public AwesomeProgressDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(progressBar);
        layout.addView(messageView);
        builder.setView(layout);
    }

    public AwesomeProgressDialog setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public AwesomeProgressDialog setMessage(int message) {
        messageView.setText(message);
        return this;
    }

    public AwesomeProgressDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    // Tints the spinner with the given colour resource.
    public AwesomeProgressDialog setColoredCircle(int colorRes) {
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        return this;
    }

    public void show() {
        dialog = builder.show();
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
