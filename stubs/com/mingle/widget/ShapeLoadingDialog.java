package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for a loading-dialog library that no registry here serves: a dialog that shows the
 * loading text.
 */
public class ShapeLoadingDialog {
    private Dialog dialog;

    /**
     * Shows only the load text in a padded, non-cancelable TextView, without the library's
     * animated shape loading view.
     */
    private ShapeLoadingDialog(Builder builder) {
        dialog = new Dialog(builder.context);
        TextView textView = new TextView(builder.context);
        textView.setText(builder.loadText);
        textView.setPadding(40, 40, 40, 40);
        dialog.setContentView(textView);
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void cancel() {
        dialog.cancel();
    }

    public static class Builder {
        private Context context;
        private CharSequence loadText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder loadText(CharSequence loadText) {
            this.loadText = loadText;
            return this;
        }

        public ShapeLoadingDialog build() {
            return new ShapeLoadingDialog(this);
        }
    }
}
