/* Stand-in for Kongzue DialogV3 (com.kongzue.dialog.interfaces): button click; returning false closes the dialog. */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
