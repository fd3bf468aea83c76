/*
 * Converts dp to pixels, rounding to nearest: 10dp at density 2.75 gives 27.5 + 0.5, truncated to
 * 28.
 */
package com.velvinex.orangediary.utils;

import android.content.Context;

public class CommonUtils {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
