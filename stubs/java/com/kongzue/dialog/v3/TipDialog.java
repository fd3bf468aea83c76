/* Stand-in for Kongzue DialogV3 (com.kongzue.dialog.v3.TipDialog): a message with its type's icon, closed after 1.5 s. */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class TipDialog {
    public enum TYPE {
        /**
         * Only two of the library's types; it also has SUCCESS.
         */
        WARNING(android.R.drawable.ic_dialog_alert), ERROR(android.R.drawable.stat_notify_error);

        final int icon;

        TYPE(int icon) {
            this.icon = icon;
        }
    }

    public static void show(Activity activity, String message, TYPE type) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setIcon(type.icon).setMessage(message).show();
        new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, 1500);
    }
}
