// Stand-in for the iOS-style loading dialog library, which no registry serves: a Dialog with a spinner and a message.
package com.gmail.samehadar.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class IOSDialog extends Dialog {

    private IOSDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        int padding = (int) (24 * builder.context.getResources().getDisplayMetrics().density);

        GradientDrawable box = new GradientDrawable();
        box.setColor(0xCC000000);
        box.setCornerRadius(padding / 2f);

        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackground(box);
        layout.addView(new ProgressBar(builder.context));

        TextView message = new TextView(builder.context);
        message.setText(builder.message);
        message.setTextColor(ContextCompat.getColor(builder.context, builder.titleColorRes));
        message.setGravity(Gravity.CENTER);
        layout.addView(message);

        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        private final Context context;
        private int titleColorRes = android.R.color.white;
        private boolean cancelable = true;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        // The one text line this dialog shows takes this colour.
        public Builder setTitleColorRes(int colorRes) {
            titleColorRes = colorRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessageContent(String message) {
            this.message = message;
            return this;
        }

        public IOSDialog build() {
            return new IOSDialog(this);
        }
    }
}
