/* Stand-in for Kongzue DialogV3 (com.kongzue.dialog.util.BaseDialog): base of the dialogs, holds the shown AlertDialog. */
package com.kongzue.dialog.util;

import android.app.AlertDialog;

public abstract class BaseDialog {
    protected AlertDialog dialog;
}
