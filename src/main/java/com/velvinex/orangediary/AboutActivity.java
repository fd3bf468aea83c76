/*
 * Shows the about screen with a title bar and the app's version name, read from the package
 * manager for this package.
 */
package com.velvinex.orangediary;

import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("关于我们");
        setContentView(R.layout.activity_about);

        TextView version = (TextView) findViewById(R.id.version);
        try {
            version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            // If the package lookup throws, the version line is cleared rather than left showing
            // its layout text.
            version.setText("");
        }
    }
}
