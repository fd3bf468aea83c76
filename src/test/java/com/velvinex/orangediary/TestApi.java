package com.velvinex.orangediary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.standin.ApiServer;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.PreferencesManager;
import com.velvinex.orangediary.utils.okhttp.OkHttpUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import net.tsz.afinal.FinalDb;

import java.util.function.BooleanSupplier;

import okhttp3.Call;

/** The API stand-in for the tests: one per sandbox, reached through the setting NetworkController reads. */
final class TestApi {
    private static ApiServer server;

    static synchronized ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start(null);
            System.setProperty("orangediary.api", server.baseUrl());
        }
        return server;
    }

    /** Logs in by SMS code through the stand-in and saves the user where the app keeps it (as LoginActivity does). */
    static User saveLogin(Context context, String mobile) throws Exception {
        ApiServer api = server();
        Answer sent = new Answer();
        NetworkController.getCode(context, mobile, sent);
        sent.await();
        Answer login = new Answer();
        NetworkController.UserLogin(context, mobile, api.lastCode(mobile), login);
        BaseResponse<User> response = JsonUtils.fromJson(login.await().body, new TypeToken<BaseResponse<User>>() {
        }.getType());
        User user = response.getData();
        FinalDb.create(context, "orangediary", false).save(user);
        PreferencesManager.getInstance(context).setUserid(user.getUserid());
        return user;
    }

    /** Idles the main looper (where the answers are posted) until done, for at most ten seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until no request is under way and nothing is left to run. */
    static void settle() throws InterruptedException {
        idleUntil(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Records one answer and the thread it came on. */
    static class Answer extends StringCallback {
        String body;
        Exception error;
        Thread thread;

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
            thread = Thread.currentThread();
        }

        @Override
        public void onResponse(String response, int id) {
            body = response;
            thread = Thread.currentThread();
        }

        Answer await() throws InterruptedException {
            idleUntil(() -> thread != null);
            return this;
        }
    }
}
