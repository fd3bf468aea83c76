/*
 * Edits a group's title, description and three images (logo, banner, QR code), then submits them
 * as a new group or as changes to an existing one. onCreate fills the form from the passed group,
 * or from a blank UserGroup with empty file names when none is passed. It binds each image to a
 * gallery pick whose request code is that image's index. onActivityResult uploads the cropped pick
 * and stores the returned file name in the matching field of mUserGroup, and Submit later sends
 * those names. The uploads and the submission therefore share state only through mUserGroup.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.ImageUpload;
import com.velvinex.orangediary.model.UserGroup;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

/* Creates a group, or edits the one passed as "mUserGroup". */
public class MyGroupEditActivity extends BaseNewActivity {

    private UserGroup mUserGroup;
    /**
     * True when no group was passed. It chooses the page title and decides between the add and
     * edit requests.
     */
    private boolean isAdd;
    private EditText title, desc;
    private ImageView[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_edit);
        mUserGroup = (UserGroup) getIntent().getSerializableExtra("mUserGroup");
        isAdd = mUserGroup == null;
        if (isAdd) {
            mUserGroup = new UserGroup();
            // For a new group, images that are never picked are sent as empty strings instead of
            // null.
            mUserGroup.setLogo_file("");
            mUserGroup.setBanner_file("");
            mUserGroup.setQr_code_file("");
        }
        initTopBar(isAdd ? "创建学院" : "编辑学院");

        title = (EditText) findViewById(R.id.title);
        desc = (EditText) findViewById(R.id.desc);
        title.setText(mUserGroup.getTitle());
        desc.setText(mUserGroup.getDesc());
        // The order here is logo, banner, QR code. It must match urls below and the request-code
        // mapping in onActivityResult, because an image's index is its request code.
        images = new ImageView[]{(ImageView) findViewById(R.id.logo), (ImageView) findViewById(R.id.banner), (ImageView) findViewById(R.id.qr_code)};
        String[] urls = {mUserGroup.getLogo(), mUserGroup.getBanner(), mUserGroup.getQr_code()};
        for (int i = 0; i < images.length; i++) {
            // i is copied into a final local so the click lambda can capture it as the request
            // code for this image.
            final int requestCode = i;
            // Placeholder and error both use the add-image icon, so an unset or failed image looks
            // like an empty slot to tap.
            GlideApp.with(this).load(urls[i]).placeholder(R.mipmap.add_image).error(R.mipmap.add_image).into(images[i]);
            // The gallery allows one image with cropping, so the result holds a single item with a
            // crop path.
            images[i].setOnClickListener(v -> PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .enableCrop(true)
                    .maxSelectNum(1)
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(requestCode));
        }
        findViewById(R.id.btn_submit).setOnClickListener(v -> Submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without uploading or changing any image.
        if (resultCode != RESULT_OK) return;
        showProgressDialog(getString(R.string.uploading));
        // The first selected item's cut path is the cropped file, which exists because crop is
        // enabled and only one image may be chosen.
        NetworkController.UploadImage(this, PictureSelector.obtainMultipleResult(data).get(0).getCutPath(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(MyGroupEditActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                BaseResponse<ImageUpload> re = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ImageUpload>>() {
                }.getType());
                if (re.isResult()) {
                    ImageUpload upload = re.getData();
                    // The request code picks the field: 0 is the logo, 1 the banner, and any other
                    // code the QR code. For example, tapping the banner sends code 1, and the
                    // upload's file name goes into banner_file.
                    if (requestCode == 0) {
                        mUserGroup.setLogo_file(upload.getFile());
                    } else if (requestCode == 1) {
                        mUserGroup.setBanner_file(upload.getFile());
                    } else {
                        mUserGroup.setQr_code_file(upload.getFile());
                    }
                    // The uploaded thumbnail replaces the image in the same slot the request code
                    // came from.
                    GlideApp.with(MyGroupEditActivity.this).load(upload.getThumb()).into(images[requestCode]);
                } else {
                    ToastUtils.error(MyGroupEditActivity.this, re.getMessage());
                }
            }
        });
    }

    private void Submit() {
        // The title is trimmed, so a title of only spaces is rejected as empty.
        String title_value = title.getText().toString().trim();
        if (title_value.equals("")) {
            ToastUtils.error(this, "请填写学院名称");
            return;
        }
        String desc_value = desc.getText().toString().trim();
        // One callback, built by done with finish as its follow-up, serves both the add and the
        // edit request.
        StringCallback callback = done(this::finish);
        showProgressDialog(getString(R.string.posting));
        if (isAdd) {
            // The file names are those stored by uploads, or those of the passed group, or the
            // empty strings set for a new group.
            NetworkController.user_group_add(this, title_value, desc_value, mUserGroup.getLogo_file(), mUserGroup.getBanner_file(), mUserGroup.getQr_code_file(), callback);
        } else {
            NetworkController.user_group_edit(this, mUserGroup.getId(), title_value, desc_value, mUserGroup.getLogo_file(), mUserGroup.getBanner_file(), mUserGroup.getQr_code_file(), callback);
        }
    }
}
