/*
 * Posts notifications for server push messages, which open the screen target picks from their type
 * and link id, and for chat messages, which open the chat list. Both go through post, which makes
 * sure the channel exists on Android O and later, wraps the intent in a PendingIntent and shows an
 * auto-cancelling notification.
 */
package com.velvinex.orangediary.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.velvinex.orangediary.DiaryInfoActivity;
import com.velvinex.orangediary.ImUserListsActivity;
import com.velvinex.orangediary.MessageIndexActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.UserInfoActivity;
import com.velvinex.orangediary.model.ChatMsg;
import com.velvinex.orangediary.model.NotificationMsg;

public class NotificationUtils {
    private static final String CHANNEL_ID = "orangediary";

    // a push message from the server: opens what its type points at
    public static void notification(Context context, NotificationMsg msg) {
        post(context, target(context, msg.getType(), msg.getLink_id()), msg.getTitle(), msg.getContent());
    }

    // the screen a message of type (1 通知 2 点赞 3 关注 4 评论) points at: the diary liked or commented, the follower, else the message center
    public static Intent target(Context context, int type, int linkId) {
        if (type == 2 || type == 4) {
            return new Intent(context, DiaryInfoActivity.class).putExtra("diary_id", linkId);
        }
        if (type == 3) {
            return new Intent(context, UserInfoActivity.class).putExtra("user_id", linkId);
        }
        return new Intent(context, MessageIndexActivity.class);
    }

    // a chat message: opens the chat list
    public static void show_notification(Context context, ChatMsg msg) {
        // A picture message shows a placeholder. Any other payload is decoded with the platform
        // default charset and has its HTML markup stripped to plain text.
        String text = "PIC_FILE".equals(msg.getBizType()) ? "[图片]"
                : Html.fromHtml(new String(msg.getMsg().getPayload())).toString();
        post(context, new Intent(context, ImUserListsActivity.class), msg.getFromAccount(), text);
    }

    private static void post(Context context, Intent intent, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists is allowed, so doing it before every post
            // keeps the channel present without a separate setup step.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed because the activity is started from the notification rather than
        // from an activity. CLEAR_TOP clears any activities above an existing instance of the
        // target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // One time-based id serves as both the PendingIntent request code and the notification id.
        // Each post therefore gets its own intent and extras, instead of FLAG_UPDATE_CURRENT
        // rewriting an earlier one. Two posts in the same millisecond share an id, and the second
        // replaces the first.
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
