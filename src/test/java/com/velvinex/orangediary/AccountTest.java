package com.velvinex.orangediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.standin.ApiServer;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.PreferencesManager;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void userLoginDeliversTheStandInsUserOnTheMainLooper() throws Exception {
        ApiServer api = TestApi.server();
        Context context = RuntimeEnvironment.getApplication();
        String mobile = "13800000002";

        NetworkController.getCode(context, mobile, new TestApi.Answer());
        TestApi.idleUntil(() -> api.lastCode(mobile) != null);
        TestApi.Answer answer = new TestApi.Answer();
        NetworkController.UserLogin(context, mobile, api.lastCode(mobile), answer);
        answer.await();

        assertNull(answer.error);
        assertEquals(Looper.getMainLooper().getThread(), answer.thread);
        BaseResponse<User> response = JsonUtils.fromJson(answer.body, new TypeToken<BaseResponse<User>>() {
        }.getType());
        assertTrue(response.isResult());
        assertEquals(2, response.getData().getUserid());
        assertEquals("阿柚", response.getData().getNickname());
        assertFalse(response.getData().getToken().isEmpty());

        TestApi.Answer sent = new TestApi.Answer();
        NetworkController.getCode(context, mobile, sent);
        sent.await();
        TestApi.Answer wrong = new TestApi.Answer();
        String code = api.lastCode(mobile);
        NetworkController.UserLogin(context, mobile, code.equals("000000") ? "111111" : "000000", wrong);
        BaseResponse<?> refused = JsonUtils.fromJson(wrong.await().body, BaseResponse.class);
        assertFalse(refused.isResult());
        assertEquals("验证码错误", refused.getMessage());
    }

    @Test
    public void applicationRestoresTheSavedUser() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setUserid(7);
        user.setToken("token-7");
        user.setNickname("橙友");
        FinalDb.create(context, "orangediary", false).save(user);
        PreferencesManager.getInstance(context).setUserid(7);
        OrangeDiaryApplication.setUserinfo(null);

        ((OrangeDiaryApplication) RuntimeEnvironment.getApplication()).onCreate();

        assertEquals(7, OrangeDiaryApplication.getInstance().getUserid());
        assertEquals("token-7", OrangeDiaryApplication.getInstance().getToken());
        assertEquals("橙友", OrangeDiaryApplication.getUserinfo().getNickname());
    }
}
