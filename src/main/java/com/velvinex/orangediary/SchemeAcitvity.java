/*
 * Bare activity whose onCreate only calls the superclass; it sets no content view.
 */
package com.velvinex.orangediary;

import android.app.Activity;
import android.os.Bundle;

public class SchemeAcitvity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
