/* Stand-in for Kongzue DialogV3 (com.kongzue.dialog.v3.MessageDialog): an AlertDialog with ok/cancel buttons. */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {
    private OnDialogButtonClickListener okListener;

    public static MessageDialog show(Activity activity, String title, String message, String okText, String cancelText) {
        MessageDialog md = new MessageDialog();
        md.dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(okText, null).setNegativeButton(cancelText, null).show();
        md.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (md.okListener == null || !md.okListener.onClick(md, v)) {
                md.dialog.dismiss();
            }
        });
        return md;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }
}
