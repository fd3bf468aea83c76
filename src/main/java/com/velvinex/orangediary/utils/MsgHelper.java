/*
 * Keeps each one-to-one chat as a JSON array of ChatMsg, stored under the peer account's key in
 * the chat_history preferences file. Saving reads the whole list, sets the new message's timestamp
 * flag, appends the message and writes the list back.
 */
package com.velvinex.orangediary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.model.ChatMsg;

import java.util.ArrayList;
import java.util.List;

/* One-to-one chat history, kept per peer account in SharedPreferences. */
public class MsgHelper {
    private static final long TIMESTAMP_GAP = 5 * 60 * 1000;

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("chat_history", Context.MODE_PRIVATE);
    }

    public static List<ChatMsg> getP2PHistory(Context context, String account) {
        return JsonUtils.fromJson(prefs(context).getString(account, "[]"),
                new TypeToken<ArrayList<ChatMsg>>() {
                }.getType());
    }

    public static void SaveP2PHistory(Context context, ChatMsg msg) {
        SaveP2PHistory(context, msg.getFromAccount(), msg);
    }

    public static void SaveP2PHistory(Context context, String account, ChatMsg msg) {
        List<ChatMsg> history = getP2PHistory(context, account);
        long time = msg.getMsg().getTimestamp();
        // Shows a timestamp on a chat's first message, or when more than five minutes (300000 ms)
        // have passed since the last stored one. For example, a last message at 1000000 and a new
        // one at 1400000 give a gap of 400000, so the timestamp shows.
        msg.setIs_show_timestamp(history.isEmpty()
                || time - history.get(history.size() - 1).getMsg().getTimestamp() > TIMESTAMP_GAP);
        history.add(msg);
        prefs(context).edit().putString(account, JsonUtils.toJson(history)).apply();
    }
}
