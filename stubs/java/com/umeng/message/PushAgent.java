/* Stand-in for Umeng push (com.umeng.message.PushAgent): a small in-process push service. register() makes this
 * device's token and reports it to the app's callback once the app has started (onAppStart), as the service's
 * connection comes up; deliver() is the service's server side (a call for the tests and the start): a message pushed
 * to this device's token reaches the UmengMessageHandler the app set, on the main thread. */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.security.SecureRandom;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    private Context context;
    private String deviceToken;
    private IUmengRegisterCallback registerCallback;
    private UmengMessageHandler messageHandler;

    public static PushAgent getInstance(Context context) {
        INSTANCE.context = context.getApplicationContext();
        return INSTANCE;
    }

    /**
     * These push and notification settings are ignored in this stub, unlike PushAgent, which
     * applies them to what it receives and shows.
     */
    public void setPushCheck(boolean check) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setNotificationPlayLights(int mode) {
    }

    public void setNotificationPlayVibrate(int mode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    // the token stays this device's for the life of the process, as the service keeps it
    public void register(IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            StringBuilder token = new StringBuilder();
            SecureRandom random = new SecureRandom();
            while (token.length() < 44) {
                token.append(Character.forDigit(random.nextInt(36), 36));
            }
            deviceToken = token.toString();
        }
        registerCallback = callback;
    }

    public void onAppStart() {
        IUmengRegisterCallback callback = registerCallback;
        registerCallback = null;
        if (callback != null) {
            callback.onSuccess(deviceToken);
        }
    }

    /** Pushes msg to the device registered with deviceToken; false if no app there has registered with it. */
    public static boolean deliver(String deviceToken, UMessage msg) {
        UmengMessageHandler handler = INSTANCE.messageHandler;
        if (handler == null || deviceToken == null || !deviceToken.equals(INSTANCE.deviceToken)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> handler.dealWithNotificationMessage(INSTANCE.context, msg));
        return true;
    }
}
