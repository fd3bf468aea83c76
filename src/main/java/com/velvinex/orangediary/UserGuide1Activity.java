/*
 * Collects gender, birthday and preference tags for the current user and submits them in three
 * chained requests. onCreate wires the date picker and the submit button, then starts loading
 * tags; these arrive asynchronously and become one CheckBox each in the tags container, in mTags
 * order. On submit, save() posts gender and birthday, then the comma-joined tag ids, then reloads
 * the profile. The profile is cached in the application object and in a local FinalDb table before
 * the screen finishes. One progress dialog spans the whole chain, and each failure path dismisses
 * it and shows an error toast.
 */
package com.velvinex.orangediary;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Category;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import net.tsz.afinal.FinalDb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import okhttp3.Call;

/*
 * 完善资料：性别、生日、偏好分类
 */
public class UserGuide1Activity extends BaseNewActivity {
    /**
     * Gender choice: save() sends 1 when the sex_1 button is checked and 2 for any other checked
     * button.
     */
    private RadioGroup sex;
    private TextView birthday;
    private LinearLayout tags;
    /**
     * Server tags, index-aligned with the CheckBoxes in tags; stays empty until the tag request
     * succeeds.
     */
    private ArrayList<Category> mTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("完善资料");
        setContentView(R.layout.activity_user_guide1);

        sex = (RadioGroup) findViewById(R.id.sex);
        birthday = (TextView) findViewById(R.id.birthday);
        tags = (LinearLayout) findViewById(R.id.tags);
        Button submit = (Button) findViewById(R.id.submit);

        birthday.setOnClickListener(v -> {
            DatePickDialog dialog = new DatePickDialog(this);
            dialog.setTitle("生日");
            // The picked date is kept only as text, so 5 March 1990 becomes 1990-03-05, and save()
            // sends that text as it is.
            dialog.setOnSureLisener(date -> birthday.setText(new SimpleDateFormat("yyyy-MM-dd").format(date)));
            dialog.show();
        });
        submit.setOnClickListener(v -> {
            // RadioGroup reports -1 when nothing is checked; validation stops at the first missing
            // field with a toast.
            if (sex.getCheckedRadioButtonId() == -1) {
                showToast("请选择性别");
                return;
            }
            if (TextUtils.isEmpty(birthday.getText())) {
                showToast("请选择生日");
                return;
            }
            save();
        });
        // Runs after the listeners are set; a submit before the tags arrive loops over an empty
        // mTags and sends an empty tag string.
        getTags();
    }

    private void getTags() {
        NetworkController.get_user_tags(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(UserGuide1Activity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                // The TypeToken keeps the generic ArrayList<Category> type for Gson despite
                // erasure.
                BaseResponse<ArrayList<Category>> res = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Category>>>() {
                }.getType());
                // On a false result nothing is shown and the tag area stays empty.
                if (res.isResult()) {
                    mTags = res.getData();
                    // Boxes are added in list order, which is what lets save() pair child i with
                    // mTags.get(i).
                    for (Category tag : mTags) {
                        CheckBox checkBox = new CheckBox(UserGuide1Activity.this);
                        checkBox.setText(tag.getCategory_name());
                        tags.addView(checkBox);
                    }
                }
            }
        });
    }

    //保存性别生日 -> 保存偏好 -> 刷新用户信息
    private void save() {
        // Joins checked ids with no leading comma: checking tags with ids 4 and 9 gives "4,9", and
        // checking none gives an empty string.
        StringBuilder tagIds = new StringBuilder();
        for (int i = 0; i < mTags.size(); i++) {
            // Relies on child i of tags being the CheckBox created for mTags.get(i).
            if (((CheckBox) tags.getChildAt(i)).isChecked()) {
                tagIds.append(tagIds.length() > 0 ? "," : "").append(mTags.get(i).getId());
            }
        }
        showProgressDialog(getString(R.string.posting));
        // The avatar is passed through from the cached user info, so only gender and birthday take
        // new values.
        NetworkController.edit_userinfo_1(this, sex.getCheckedRadioButtonId() == R.id.sex_1 ? 1 : 2, birthday.getText().toString(),
                OrangeDiaryApplication.getUserinfo().getAvatar(), new Step() {
                    @Override
                    void next() {
                        NetworkController.edit_userinfo_2(UserGuide1Activity.this, tagIds.toString(), new Step() {
                            @Override
                            void next() {
                                // Reloads the profile so the cached user reflects the fields just
                                // saved.
                                NetworkController.GetUserinfo(UserGuide1Activity.this, new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        dismissProgressDialog();
                                        ToastUtils.error(UserGuide1Activity.this, getString(R.string.networkerror));
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        // Dismissed before parsing so the dialog closes on success
                                        // and on a false result alike.
                                        dismissProgressDialog();
                                        BaseResponse<User> result = JsonUtils.fromJson(response, new TypeToken<BaseResponse<User>>() {
                                        }.getType());
                                        if (result.isResult()) {
                                            OrangeDiaryApplication.setUserinfo(result.getData());
                                            // Updates the row in the "orangediary" database whose
                                            // userid equals the returned id, with the where clause
                                            // built by concatenating that number.
                                            FinalDb.create(UserGuide1Activity.this, "orangediary", true).update(result.getData(),
                                                    "userid = " + result.getData().getUserid());
                                            // Finishes only on success; on a false result the
                                            // screen stays open so the user can submit again.
                                            finish();
                                        } else {
                                            ToastUtils.error(UserGuide1Activity.this, result.getMessage());
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Shared callback for the first two requests. A true result calls next(), while a network
     * error or a false result dismisses the progress dialog and toasts, which ends the chain
     * there.
     */
    private abstract class Step extends StringCallback {
        abstract void next();

        @Override
        public void onError(Call call, Exception e, int id) {
            dismissProgressDialog();
            ToastUtils.error(UserGuide1Activity.this, getString(R.string.networkerror));
        }

        @Override
        public void onResponse(String response, int id) {
            // Parsed as the raw class because only result and message are read here.
            BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
            if (baseResponse.isResult()) {
                next();
            } else {
                dismissProgressDialog();
                ToastUtils.error(UserGuide1Activity.this, baseResponse.getMessage());
            }
        }
    }
}
