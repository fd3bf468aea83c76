/*
 * Handles the result of a storage-permission request for an update download. When permission is
 * granted it shows a progress toast and starts the service that the held intent describes;
 * otherwise it shows an error toast.
 */
package com.velvinex.orangediary;

import android.content.Intent;

import com.velvinex.orangediary.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class DownloadObserver implements Observer<Boolean> {
  final MainActivity activity;
  final Intent intent;

  DownloadObserver(MainActivity activity, Intent intent) {
    this.activity = activity;
    this.intent = intent;
  }

  @Override
  public void onSubscribe(Disposable d) {

  }

  @Override
  public void onNext(Boolean granted) {
    if (granted) {
      ToastUtils.success(activity, "正在下载中");
      // Only onNext acts. Subscription, errors and completion are ignored.
      activity.startService(intent);
    } else {
      ToastUtils.error(activity, "SD卡下载权限被拒绝");
    }
  }

  @Override
  public void onError(Throwable e) {

  }

  @Override
  public void onComplete() {

  }
}
