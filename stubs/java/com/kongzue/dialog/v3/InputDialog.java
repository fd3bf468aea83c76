/* Stand-in for Kongzue DialogV3 (com.kongzue.dialog.v3.InputDialog): an AlertDialog with a text field; ok passes the typed text. */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;

public class InputDialog extends BaseDialog {
    private EditText input;
    private OnInputDialogButtonClickListener okListener;

    public static InputDialog show(Activity activity, String title, String message, String okText, String cancelText) {
        InputDialog id = new InputDialog();
        id.input = new EditText(activity);
        id.dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(id.input)
                .setPositiveButton(okText, null).setNegativeButton(cancelText, null).show();
        id.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (id.okListener == null || !id.okListener.onClick(id, v, id.input.getText().toString())) {
                id.dialog.dismiss();
            }
        });
        return id;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    public InputDialog setHintText(String hint) {
        input.setHint(hint);
        return this;
    }

    public InputDialog setInputText(String text) {
        input.setText(text);
        return this;
    }

    public InputDialog setInputInfo(InputInfo info) {
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(info.getMAX_LENGTH())});
        input.setInputType(info.isMultipleLines() ? info.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE : info.getInputType());
        input.setTextColor(info.getTextInfo().getFontColor());
        return this;
    }
}
