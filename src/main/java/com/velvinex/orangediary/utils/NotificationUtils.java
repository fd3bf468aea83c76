package com.velvinex.orangediary.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.velvinex.orangediary.ImUserListsActivity;
import com.velvinex.orangediary.MainActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.ChatMsg;
import com.velvinex.orangediary.model.NotificationMsg;

public class NotificationUtils {
    private static final String CHANNEL_ID = "orangediary";

    // a push message from the server: opens the app's main screen
    public static void notification(Context context, NotificationMsg msg) {
        post(context, new Intent(context, MainActivity.class), msg.getTitle(), msg.getContent());
    }

    // a chat message: opens the chat list
    public static void show_notification(Context context, ChatMsg msg) {
        String text = "PIC_FILE".equals(msg.getBizType()) ? "[图片]"
                : Html.fromHtml(new String(msg.getMsg().getPayload())).toString();
        post(context, new Intent(context, ImUserListsActivity.class), msg.getFromAccount(), text);
    }

    private static void post(Context context, Intent intent, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int id = (int) System.currentTimeMillis();
        PendingIntent pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build());
    }
}
