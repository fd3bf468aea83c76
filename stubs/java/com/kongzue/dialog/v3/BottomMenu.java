/* Stand-in for Kongzue DialogV3 (com.kongzue.dialog.v3.BottomMenu): the menu as an AlertDialog list. */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;

public class BottomMenu {
    private final AlertDialog dialog;

    private BottomMenu(AlertDialog dialog) {
        this.dialog = dialog;
    }

    // shown on the next loop, after a chained setTitle
    public static BottomMenu show(Activity activity, String[] items, OnMenuItemClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setItems(items, (d, i) -> listener.onClick(items[i], i)).create();
        new Handler(Looper.getMainLooper()).post(dialog::show);
        return new BottomMenu(dialog);
    }

    public BottomMenu setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }
}
