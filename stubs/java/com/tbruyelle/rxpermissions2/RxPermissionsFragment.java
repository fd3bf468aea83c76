/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): the headless fragment that receives Android's answer. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import io.reactivex.subjects.AsyncSubject;

public class RxPermissionsFragment extends Fragment {
    static final int REQUEST_CODE = 42;
    AsyncSubject<Boolean> mSubject;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mSubject == null) {
            return;
        }
        boolean granted = grantResults.length == permissions.length && permissions.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        AsyncSubject<Boolean> subject = mSubject;
        mSubject = null;
        subject.onNext(granted);
        subject.onComplete();
    }
}
