/*
 * Downloads the file named by the "downloadurl" extra on a new thread for each start command and
 * saves it in the app's external Downloads folder under the URL's last path segment. Progress
 * appears in a notification, and the same notification then turns into a done or failed message.
 * Each start uses its startId both as the notification id and in stopSelf, so overlapping
 * downloads get separate notifications.
 */
package com.velvinex.orangediary;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
 * 下载新版本安装包，通知栏显示进度
 */
public class DownLoadService extends Service {
    private static final String CHANNEL_ID = "download";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("downloadurl");
        new Thread(() -> {
            download(url, startId);
            // stopSelf(startId) stops the service only if this is the most recent start, so a
            // later download still running is not cut off.
            stopSelf(startId);
        }).start();
        // START_NOT_STICKY: if the process is killed, the service is not restarted and the
        // download is not resumed.
        return START_NOT_STICKY;
    }

    private void download(String url, int id) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later need a channel before posting; creating one that already
            // exists again does no harm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("正在下载");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status is turned into an IOException, so it takes the same catch path
                // and shows "下载失败" with the status code.
                throw new IOException("HTTP " + response.code());
            }
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
            // contentLength is -1 when the server sends no length, which makes the progress bar
            // indeterminate below.
            long total = response.body().contentLength();
            long done = 0;
            int shown = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: total 2,000,000 bytes with 500,000 written gives 25; with an
                    // unknown total the value stays at 0.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // A notification is posted only when the whole-percent value changes, so a
                    // download with a known length posts at most about 101 updates, however many
                    // reads it takes.
                    if (progress != shown) {
                        shown = progress;
                        manager.notify(id, builder.setProgress(100, progress, total <= 0).build());
                    }
                }
            }
            builder.setContentTitle("下载完成").setContentText(file.getPath());
        } catch (Exception e) {
            builder.setContentTitle("下载失败").setContentText(e.getMessage());
        }
        // setProgress(0, 0, false) removes the progress bar from the final done or failed
        // notification.
        manager.notify(id, builder.setProgress(0, 0, false).build());
    }
}
