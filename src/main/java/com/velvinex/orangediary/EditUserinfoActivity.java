/*
 * Shows the signed-in user's profile and lets each field be edited through its own dialog.
 * getUserInfo loads the profile into mUserInfo, and refreshdata copies it into the views. Every
 * edit goes through SaveInfo, which posts one field and value. On success, SaveInfo calls getData
 * to refresh the app-wide user and the local database row, and getUserInfo to redraw this screen.
 * For the avatar, permissions are asked first, then the picker crops a square image.
 * onActivityResult passes it to UploadImage, which compresses and uploads it and saves the
 * returned file path as the avatar field.
 */
package com.velvinex.orangediary;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.bean.DateType;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.InputDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nanchen.compresshelper.CompressHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.ImageUpload;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.model.UserInfo;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

/**
 * The nickname, mobile and signature dialogs do nothing until the first profile fetch has filled
 * mUserInfo.
 */
public class EditUserinfoActivity extends BaseNewActivity {
    private LinearLayout btn_avatar;
    private RelativeLayout btn_nickname;
    private RelativeLayout btn_mobile;
    private RelativeLayout btn_sex;
    private RelativeLayout btn_birthday;
    private RelativeLayout btn_signature;
    private ImageView avatar;
    private TextView user_login;
    private TextView nickname;
    private TextView mobile;
    private TextView sex;
    private TextView birthday;
    private TextView signature;
    /**
     * Filled only by a successful getUserInfo. It is null until then, so the edit dialogs check it
     * before reading current values.
     */
    private UserInfo mUserInfo;
    /**
     * Holds the picker result. Only its first item is uploaded.
     */
    private List<LocalMedia> SelectMediaLists;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("个人信息");
        setContentView(R.layout.activity_edit_userinfo);



        // Starts as an empty list so UploadImage's size check holds before any pick.
        SelectMediaLists = new ArrayList<>();

        btn_avatar = findViewById(R.id.btn_avatar);
        user_login = findViewById(R.id.user_login);
        mobile = findViewById(R.id.mobile);
        avatar = findViewById(R.id.avatar);
        btn_nickname = findViewById(R.id.btn_nickname);
        nickname = findViewById(R.id.nickname);
        btn_mobile = findViewById(R.id.btn_mobile);
        mobile = findViewById(R.id.mobile);
        btn_sex = findViewById(R.id.btn_sex);
        sex = findViewById(R.id.sex);
        btn_birthday = findViewById(R.id.btn_birthday);
        birthday = findViewById(R.id.birthday);
        // Opening the picker goes through the permission request in selectAvatar.
        btn_avatar.setOnClickListener(view -> selectAvatar());

        btn_signature = findViewById(R.id.btn_signature);
        signature = findViewById(R.id.signature);

        // The dialog is prefilled with the current nickname, and the trimmed text is saved under
        // the user_nickname field.
        btn_nickname.setOnClickListener(view -> {
            if (mUserInfo == null) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            final View textEntryView = inflater.inflate(R.layout.view_user_info_edit, null);
            // 获取 EditText
            final EditText editTextNickname = textEntryView.findViewById(R.id.content);
            editTextNickname.setText(mUserInfo.getNickname());
            // 创建 AlertDialog
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("昵称");
            // Non-cancelable, so only the two buttons close the dialog.
            ad.setCancelable(false);
            ad.setView(textEntryView);
            ad.setPositiveButton("确定", (dialog, which) -> {
                HideKeyboard(editTextNickname);
                // Input that is empty after trimming is rejected with a toast and no request is
                // sent.
                if(editTextNickname.getText().toString().trim().equals("")) {
                    ToastUtils.error(this,"请填写昵称");
                }else {
                    SaveInfo("user_nickname", editTextNickname.getText().toString().trim());
                }
            });
            ad.setNegativeButton("取消", null);
            ad.show();

        });
        // Same flow as the nickname dialog, but it edits the mobile field with its own layout.
        btn_mobile.setOnClickListener(view -> {
            if (mUserInfo == null) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            final View textEntryView = inflater.inflate(R.layout.view_user_info_edit_mobile, null);
            // 获取 EditText
            final EditText editTextMobile = textEntryView.findViewById(R.id.content);
            editTextMobile.setText(mUserInfo.getMobile());
            // 创建 AlertDialog
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("手机号");
            ad.setCancelable(false);
            ad.setView(textEntryView);
            ad.setPositiveButton("确定", (dialog, which) -> {
                HideKeyboard(editTextMobile);
                if(editTextMobile.getText().toString().trim().equals("")) {
                    ToastUtils.error(this,"请填写手机号");
                }else {
                    SaveInfo("mobile", editTextMobile.getText().toString().trim());
                }
            });
            ad.setNegativeButton("取消", null);
            ad.show();

        });
        // Unlike the other text fields, this dialog does not wait for mUserInfo.
        btn_sex.setOnClickListener(view -> {
            String[] sexArray = {"男", "女"};
            // Reset to 0 on every open to match the preselected first item, so confirming without
            // a tap saves the first choice.
            sel_sex = 0;
            // The choice listener stores the tapped index. The dialog closes on confirm, and
            // tapping outside cancels without saving.
            new AlertDialog.Builder(EditUserinfoActivity.this).setIcon(R.mipmap.ic_launcher).setTitle("性别").setSingleChoiceItems(sexArray, 0, (dialogInterface, i) -> sel_sex = i).setPositiveButton("确定", (dialogInterface, i) -> {
                if (sel_sex != -1) {
                    // The list index is mapped to the stored code: index 0 sends "1" and index 1
                    // sends "2".
                    SaveInfo("sex", String.valueOf((sel_sex == 0) ? 1 : 2));
                }
            }).create().show();
        });
        btn_signature.setOnClickListener(view -> {
            if (mUserInfo == null) {
                return;
            }

            // The input is prefilled with the current signature and limited to 50 characters on
            // multiple lines.
            InputDialog.show(this, "签名", "请填写个性签名", "确定", "取消").
                    setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {

                            // Unlike nickname and mobile, an empty trimmed signature is sent as it
                            // is.
                            SaveInfo("signature", inputStr.trim());
                            return false;
                        }
                    }).setHintText("请填写签名，50个字以内").setInputInfo(new InputInfo().setMAX_LENGTH(50).setInputType(InputType.TYPE_CLASS_TEXT).setTextInfo(new TextInfo().setFontColor(0xFF000000)).setMultipleLines(true)).setInputText(mUserInfo.getSignature());


        });
        // The birthday picker uses year, month and day.
        btn_birthday.setOnClickListener(view -> showDatePickDialog(DateType.TYPE_YMD));

        // The first fetch. All views stay at their layout defaults until it succeeds.
        getUserInfo();
    }

    /**
     * The year limit is passed to the picker as 80. The chosen date is shown at once and saved in
     * the same yyyy-MM-dd form.
     */
    private void showDatePickDialog(DateType type) {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(80);
        //设置标题
        dialog.setTitle("生日");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener((Date date) -> {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            birthday.setText(sdf.format(date));
            // The field is shown before the server confirms. A successful save then redraws it
            // from the refetched profile.
            SaveInfo("birthday", sdf.format(date));
        });
        dialog.show();
    }

    /**
     * Loads the same endpoint as getUserInfo, but parses it as User. It stores the result in the
     * application singleton and updates the orangediary database rows whose userid matches the
     * current user, so other screens see the edit.
     */
    private void getData() {

        NetworkController.GetUserinfo(EditUserinfoActivity.this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                BaseResponse<User> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<User>>() {
                }.getType());
                if (baseResponse.isResult()) {

                    OrangeDiaryApplication.setUserinfo(baseResponse.getData());

                    FinalDb fd = FinalDb.create(EditUserinfoActivity.this, "orangediary", true);
                    // The where clause is built from the application's current user id.
                    fd.update(baseResponse.getData(), "userid = " + OrangeDiaryApplication.getInstance().getUserid());

                }

            }
        });

    }

    /**
     * Parses the profile as UserInfo for this screen. Only a successful result replaces mUserInfo
     * and redraws the views; a failed result leaves the old values.
     */
    private void getUserInfo() {
        NetworkController.GetUserinfo(EditUserinfoActivity.this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(EditUserinfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<UserInfo> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<UserInfo>>() {
                }.getType());
                if (baseResponse.isResult()) {

                    mUserInfo = baseResponse.getData();
                    refreshdata();
                }
            }
        });
    }

    /**
     * Needs a non-null mUserInfo and is called only after a successful fetch.
     */
    private void refreshdata() {
        // The avatar gets rounded corners of 50dp converted to pixels. The default avatar is shown
        // while loading and if the load fails.
        RequestOptions requestOptions = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(this, 50)));
        GlideApp.with(this).load(mUserInfo.getAvatar()).placeholder(R.mipmap.passport_default_avatar).error(R.mipmap.passport_default_avatar).apply(requestOptions).into(avatar);

        sex.setText(mUserInfo.getSex());
        mobile.setText(mUserInfo.getMobile());
        nickname.setText(mUserInfo.getNickname());

        birthday.setText(mUserInfo.getBirthday());
        // The signature is rendered as HTML, so markup or entities from the server are shown as
        // formatted text.
        signature.setText(Html.fromHtml(mUserInfo.getSignature()));
        user_login.setText(mUserInfo.getUsername());

    }

    /**
     * The index last chosen in the sex dialog, written by its choice listener and read on confirm.
     */
    private int sel_sex;
    /**
     * Sends one field name and value. The progress dialog is dismissed first in both callbacks so
     * it never stays up after the request ends.
     */
    final void SaveInfo(String field, String value) {

        showProgressDialog(getString(R.string.posting));
        NetworkController.edit_userinfo(EditUserinfoActivity.this, field, value, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(EditUserinfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                // Parsed without a data type because only the result flag and message are read.
                BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                if (baseResponse.isResult()) {
                    // Both fetches run after a successful save. One refreshes the shared cache and
                    // database, the other refreshes this screen.
                    getData();
                    getUserInfo();
                } else {
                    ToastUtils.error(EditUserinfoActivity.this, baseResponse.getMessage());
                }
            }
        });


    }

    /**
     * Asks for camera and storage access together. The request emits true only when all three are
     * granted, and the picker opens only then.
     */
    private void selectAvatar() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                        if (aBoolean) {
                            // The picker allows one image or a camera shot and forces a 1:1 crop
                            // at 1200 by 1200 with quality 100 and no picker compression, since
                            // UploadImage compresses it later. The result comes back under request
                            // code 188.
                            PictureSelector.create(EditUserinfoActivity.this).openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                    .enableCrop(true)

                                    .imageFormat(".JPEG")

                                    .maxSelectNum(1)// 最大图片选择数量 int
                                    .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                                    .previewImage(false)// 是否可预览图片 true or false
                                    .isCamera(true)// 是否显示拍照按钮 true or false
                                    .withAspectRatio(1, 1)

                                    .cropWH(240 * 5, 240 * 5)// 裁剪宽高比，设置如果大于图片本身宽高则无效 int

                                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                                    .cropCompressQuality(100)// 裁剪压缩质量 int
                                    .compress(false)// 是否压缩 true or false
                                    .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                    .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                                    .isDragFrame(true)// 是否可拖动裁剪框(固定)
                                    .synOrAsy(false)//同步true或异步false 压缩
                                    .rotateEnabled(false) // 裁剪是否可旋转图片
                                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                                    .circleDimmedLayer(false)
                                    .isZoomAnim(true)
                                    .forResult(188);//结果回调onActivityResult code
                        } else {
                            // If any permission is denied, only a toast is shown.
                            ToastUtils.error(EditUserinfoActivity.this, "缺少权限");
                        }


                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Results are handled only when RESULT_OK and request code 188 match the picker call.
     * Cancelling leaves the previous selection untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 188:
                    // 图片选择结果回调
                    SelectMediaLists = PictureSelector.obtainMultipleResult(data);
                    // The upload starts right after the pick, with no confirm step.
                    UploadImage();

                    break;
            }
        }
    }

    /**
     * Does nothing when the selection is empty or null.
     */
    private void UploadImage() {
        if (SelectMediaLists != null && SelectMediaLists.size() > 0) {
            LocalMedia uploadmedia = SelectMediaLists.get(0);
            // Uses the cropped file, not the original, as the source.
            File localfile_a = new File(uploadmedia.getCutPath());
            String file_name = localfile_a.getName();

            // Scales to at most 1000 by 1000 pixels and saves as JPEG at quality 90 in the public
            // Pictures folder. The name is prefixed, so a cut file named a.jpg becomes
            // thumb_a.jpg.
            File upload_img_path = new CompressHelper.Builder(this)
                    .setMaxWidth(1000)  // 最大宽度
                    .setMaxHeight(1000) // 最大高度
                    .setQuality(90)    // 压缩质量
                    .setFileName(String.format("thumb_%s", file_name))
                    .setCompressFormat(Bitmap.CompressFormat.JPEG) // 压缩为jpg格式
                    .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getAbsolutePath())
                    .build()
                    .compressToFile(localfile_a);

            // Stays up until either upload callback dismisses it.
            showProgressDialog("正在上传头像 ...");

            // Uploads the compressed copy, not the cropped file.
            NetworkController.UploadImage(EditUserinfoActivity.this, upload_img_path.getPath(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissProgressDialog();
                    ToastUtils.error(EditUserinfoActivity.this, getString(R.string.networkerror));
                }

                @Override
                public void onResponse(String response, int id) {
                    dismissProgressDialog();



                    BaseResponse<ImageUpload> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ImageUpload>>() {
                    }.getType());
                    if (baseResponse.isResult()) {

                        RequestOptions requestOptions = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(EditUserinfoActivity.this, 50)));
                        // The returned thumbnail is shown at once with the same rounded corners,
                        // before the profile is saved.
                        GlideApp.with(EditUserinfoActivity.this).load(baseResponse.getData().getThumb()).apply(requestOptions).into(avatar);

                        // The server's file path, not the thumbnail, becomes the avatar field.
                        // SaveInfo then refetches the profile and redraws the avatar from it.
                        SaveInfo("avatar",baseResponse.getData().getFile());



                    }else{

                        ToastUtils.error(EditUserinfoActivity.this, baseResponse.getMessage());

                    }
                }
            });


        }

    }
}
