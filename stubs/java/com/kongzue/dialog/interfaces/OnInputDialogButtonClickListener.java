/* Stand-in for Kongzue DialogV3 (com.kongzue.dialog.interfaces): input dialog button click with the typed text; returning false closes the dialog. */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnInputDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
