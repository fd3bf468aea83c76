/* Stand-in for YImagePicker's IPickerPresenter (com.ypx.imagepicker.presenter): the app's hooks into the picker. */
package com.ypx.imagepicker.presenter;

import android.content.Context;

public interface IPickerPresenter {
    void overMaxCountTip(Context context, int maxCount);
}
