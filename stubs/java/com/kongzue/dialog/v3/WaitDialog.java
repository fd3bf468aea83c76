/* Stand-in for Kongzue DialogV3 (com.kongzue.dialog.v3.WaitDialog): one progress dialog shown until dismiss(). */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.ProgressDialog;

public class WaitDialog {
    private static ProgressDialog current;

    public static void show(Activity activity, String message) {
        dismiss();
        current = ProgressDialog.show(activity, null, message);
    }

    public static void dismiss() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }
}
