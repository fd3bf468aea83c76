/*
 * Declares a fragment type whose subclasses must scroll their content back to the top.
 */
package com.velvinex.orangediary.fragment;

import android.support.v4.app.Fragment;

/**
 * 快速回到顶部
 */
public abstract class BaseFragment  extends Fragment {
    public abstract void goTop();
}
