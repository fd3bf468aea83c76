/*
 * Shows one user group's detail screen. onCreate builds a list whose header holds a banner, title
 * and description, reads user_group_id from the launching Intent, and starts Refresh, which
 * fetches the detail and fills the header and diary list. The loaded userGroupDetail is state that
 * the options menu needs before it will open the share panel or the content link. Tapping join_btn
 * posts a join request; on success the returned share data feeds a second bottom popup that shows
 * an image, shares to WEIXIN or WEIXIN_CIRCLE, or saves the image through saveImage and
 * galleryAddPic. Both popups dim the window with backgroundAlpha while shown and restore it on
 * dismiss.
 */
package com.velvinex.orangediary;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.WaitDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.velvinex.orangediary.adapter.UserGroupDiaryListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.UserGroupDetail;
import com.velvinex.orangediary.model.UserGroupDiary;
import com.velvinex.orangediary.model.UserGroupItem;
import com.velvinex.orangediary.model.UserGroupShareData;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupportWithHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.Call;

public class UserGroupInfoActivity extends BaseNewActivity {

    /**
     * Lives in the inflated header view, not the activity layout; getData loads it and fixes its
     * height.
     */
    private ImageView banner;

    private TextView title;

    /**
     * Lives in the activity layout, outside the list header; each click starts JoinGroup.
     */
    private TextView join_btn;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView desc;

    private UserGroupDiaryListsAdapter mAdapter;

    /**
     * Read once from the "user_group_id" extra, 0 when absent; used by the detail fetch, the join
     * request and the locked-diary purchase URL.
     */
    private int user_group_id;

    /**
     * Stays null until the first successful detail response and is never reset, so
     * onOptionsItemSelected ignores share and detail items until data has loaded.
     */
    private UserGroupDetail userGroupDetail;

    /**
     * Set only by a successful join response; OpenSharePanle and every handler in that panel read
     * it.
     */
    private UserGroupShareData mUserGroupShareData;

    /**
     * Built lazily on the first share tap and then reused; its handlers read userGroupDetail at
     * click time, so data from a later refresh is used.
     */
    PopupWindow sharePopupWindow;

    /**
     * Cleared in its dismiss listener, so each OpenSharePanle call after a dismissal rebuilds it
     * from the current mUserGroupShareData.
     */
    PopupWindow shareWxGroupPopupWindow;

    /**
     * Buttons of the general share panel, bound when sharePopupWindow is first built.
     */
    private TextView share_weixin, share_weixin_quan, share_link;

    /**
     * Buttons of the join share panel; the _2 suffix keeps them apart from the general panel's
     * views, which share the same ids.
     */
    private TextView share_weixin_2, share_weixin_quan_2, share_download_2;

    private ImageView share_image_2, share_close_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_group_info);
        initTopBar("学院详情");
        // The header is inflated on its own and handed to the adapter as its header view, so
        // banner, title and desc must be looked up here rather than in the activity layout.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_user_group_info_header, null);

        // A missing extra gives 0, which is still sent to the server as the group id.
        user_group_id = getIntent().getIntExtra("user_group_id", 0);

        banner = (ImageView) view.findViewById(R.id.banner);
        title = (TextView) view.findViewById(R.id.title);
        desc = (TextView) view.findViewById(R.id.desc);

        RecyclerViewEmptySupportWithHeader mRecyclerView = (RecyclerViewEmptySupportWithHeader) findViewById(R.id.rv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_deliver));
        mRecyclerView.addItemDecoration(itemDecoration);

        join_btn = (TextView) findViewById(R.id.join_btn);
        join_btn.setOnClickListener(v -> JoinGroup());


        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        // The header is added before the adapter is attached so it appears from the first layout.
        mAdapter = new UserGroupDiaryListsAdapter();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.addHeaderView(view);

        mRecyclerView.setEmptyView(findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // is_lock == 1 sends the user to the purchase web page with the group id formatted
                // into the path, for example id 7 ends the path in /user_group_id/7; any other
                // value opens the diary itself by id and title.
                UserGroupDiary entity = (UserGroupDiary) adapter.getData().get(position);
                if (entity.getIs_lock() == 1) {
                    Intent intent = new Intent(UserGroupInfoActivity.this, WebviewActivity.class);
                    intent.putExtra("url", String.format("https://api.journal.example/wap/diary/user_group_app_buy/user_group_id/%d", user_group_id));
                    intent.putExtra("title", "加入学院");
                    // canshare false keeps the web screen from offering its own share action.
                    intent.putExtra("canshare", false);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UserGroupInfoActivity.this, DiaryInfoActivity.class);
                    intent.putExtra("diary_id", entity.getId());
                    intent.putExtra("diary_name", entity.getTitle());
                    startActivity(intent);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);
        // The spinner is switched on before the first load because Refresh is called directly
        // here, not by a swipe; getData's callbacks switch it off.
        mSwipeRefreshLayout.setRefreshing(true);

        Refresh();
    }

    // 获取学院详情
    private void getData() {
        // The request is asynchronous; both callbacks stop the spinner first so a failed or
        // rejected load never leaves it spinning.
        NetworkController.user_group_detail(UserGroupInfoActivity.this, user_group_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                // On network error the previous header and list content are left as they were.
                ToastUtils.error(UserGroupInfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Parsed with a TypeToken so the generic data field becomes a UserGroupDetail; a
                // false result updates nothing.
                BaseResponse<UserGroupDetail> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<UserGroupDetail>>() {
                }.getType());

                if (baseResponse.isResult()) {
                    userGroupDetail = baseResponse.getData();
                    // Replaces the fixed top bar text set in onCreate with the group's own title.
                    initTopBar(userGroupDetail.getTitle());
                    // The list is replaced only when the server sends at least one diary; a null
                    // or empty list leaves whatever the adapter already held.
                    if (userGroupDetail.getDiary_lists() != null && userGroupDetail.getDiary_lists().size() > 0) {
                        mAdapter.setNewData(userGroupDetail.getDiary_lists());
                    }

                    // 显示学院内容
                    if (!UserGroupInfoActivity.isDestroy(UserGroupInfoActivity.this)) {
                        GlideApp.with(UserGroupInfoActivity.this).load(userGroupDetail.getBanner())
                                .into(banner);

                        // 设置学院图片比例
                        ViewGroup.LayoutParams params = banner.getLayoutParams();
                        // The banner is made half as tall as the screen width, a 2:1 shape; for
                        // screenWidth 1080 the height is Math.round(540.0) = 540.
                        params.height = (int) Math.round(OrangeDiaryApplication.screenWidth * 0.5);
                        banner.setLayoutParams(params);
                    }

                    // Title and description are rendered as HTML, so server-side markup shows as
                    // formatted text.
                    title.setText(Html.fromHtml(userGroupDetail.getTitle()));
                    desc.setText(Html.fromHtml(userGroupDetail.getDesc()));
                }
            }
        });
    }

    /**
     * Return whether the given Activity is finishing or destroyed.
     *
     * @param activity The Activity to check. May be null.
     * @return Returns true if the Activity is null, finishing or destroyed.
     */

    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Shared entry point for the swipe gesture and the initial load; it only delegates to getData.
     */
    public void Refresh() {
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_group_info, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the screen before the null check, so it works even while detail is
        // still loading.
        if (id == android.R.id.home) {
            finish();
            return false;
        }

        // Any other item is consumed without action until detail has loaded, which keeps the share
        // and detail handlers from reading a null userGroupDetail.
        if (userGroupDetail == null) {
            return true;
        }

        //分享
        if (id == R.id.action_share) {
            if (sharePopupWindow == null) {
                sharePopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Outside touches plus focus let the popup close on taps outside it or on back;
                // the transparent background drawable set below draws nothing behind the panel.
                sharePopupWindow.setOutsideTouchable(true);
                sharePopupWindow.setFocusable(true);

                View contentView = LayoutInflater.from(this).inflate(
                        R.layout.view_webview_share_panle, null);
                sharePopupWindow.setContentView(contentView);
                // 透明背景
                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                sharePopupWindow.setBackgroundDrawable(dw);

                share_weixin = (TextView) contentView.findViewById(R.id.share_weixin);
                share_weixin_quan = (TextView) contentView.findViewById(R.id.share_weixin_quan);
                share_link = (TextView) contentView.findViewById(R.id.share_link);

                // 分享到微信好友
                share_weixin.setOnClickListener(v -> {
                    // Each tap builds a fresh web card: a network thumbnail compressed as scaled
                    // JPEG, plus the link, title and description from the group's share_data.
                    UMImage image = new UMImage(this, userGroupDetail.getShare_data().getShare_thumb());//网络图片
                    image.compressFormat = Bitmap.CompressFormat.JPEG;
                    image.compressStyle = UMImage.CompressStyle.SCALE;
                    UMWeb web = new UMWeb(userGroupDetail.getShare_data().getShare_link());
                    web.setTitle(userGroupDetail.getShare_data().getShare_title());//标题
                    image.isLoadImgByCompress = true;
                    web.setThumb(image);
                    web.setDescription(userGroupDetail.getShare_data().getShare_content());//描述

                    // The share dismisses the panel as soon as it starts, toasts on success, shows
                    // the library's error message on failure and does nothing on cancel.
                    new ShareAction(this).withText(userGroupDetail.getShare_data().getShare_title())
                            .withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            // 关闭分享窗口
                            if (sharePopupWindow.isShowing()) {
                                sharePopupWindow.dismiss();
                            }
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.success(UserGroupInfoActivity.this, "分享成功");
                            // 关闭分享窗口
                            if (sharePopupWindow.isShowing()) {
                                sharePopupWindow.dismiss();
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // throwable.getMessage() can be null, in which case the toast gets no
                            // text from it.
                            ToastUtils.error(UserGroupInfoActivity.this, throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                        }
                    }).share();
                });

                // 分享到朋友圈
                share_weixin_quan.setOnClickListener(v -> {
                    // Same card as the friend share; only the target below differs.
                    UMImage image = new UMImage(this, userGroupDetail.getShare_data().getShare_thumb());//网络图片
                    image.compressFormat = Bitmap.CompressFormat.JPEG;
                    image.compressStyle = UMImage.CompressStyle.SCALE;
                    UMWeb web = new UMWeb(userGroupDetail.getShare_data().getShare_link());
                    web.setTitle(userGroupDetail.getShare_data().getShare_title());//标题
                    image.isLoadImgByCompress = true;
                    web.setThumb(image);
                    web.setDescription(userGroupDetail.getShare_data().getShare_content());//描述

                    new ShareAction(this).withText(userGroupDetail.getShare_data().getShare_title())
                            .withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            // 关闭分享窗口
                            if (sharePopupWindow.isShowing()) {
                                sharePopupWindow.dismiss();
                            }
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.success(UserGroupInfoActivity.this, "分享成功");
                            // 关闭分享窗口
                            if (sharePopupWindow.isShowing()) {
                                sharePopupWindow.dismiss();
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtils.error(UserGroupInfoActivity.this, throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                        }
                    }).share();
                });

                // 复制链接
                share_link.setOnClickListener(v -> {
                    // Copies the plain share link with a fixed label; any exception from the
                    // clipboard step shows the failure toast instead of propagating.
                    try {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Label", userGroupDetail.getShare_data().getShare_link());
                        cm.setPrimaryClip(clipData);
                        ToastUtils.success(UserGroupInfoActivity.this, "信息已复制到剪贴板，可以去粘贴使用了！");
                    } catch (Exception e) {
                        ToastUtils.error(UserGroupInfoActivity.this, "复制失败");
                    }
                });
            }
            // 去除已分享窗口
            if (sharePopupWindow.isShowing())
                sharePopupWindow.dismiss();

            // Set on every open so closing by any path, button, outside tap or back, restores full
            // window opacity.
            sharePopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
            sharePopupWindow.showAtLocation(mSwipeRefreshLayout.getRootView(), Gravity.BOTTOM, 0, 0);
            // Dimming happens after the popup is shown, so only the activity window behind it
            // fades to 0.7.
            backgroundAlpha(0.7f);
        }

        // 查看详情
        if (id == R.id.action_xiangqing) {
            // Opens the group's content_link in the web screen with its share action turned off
            // and a fade transition.
            Intent intent = new Intent(UserGroupInfoActivity.this, WebviewActivity.class);
            intent.putExtra("title", "详情");
            intent.putExtra("url", userGroupDetail.getContent_link());
            intent.putExtra("canshare", false);
            startActivity(intent);
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        // Share and detail fall through to the superclass, which decides the return value for
        // them.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the alpha of the whole activity window, from 0.0 for invisible to 1.0 for opaque; the
     * popups use 0.7 while open and 1 on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    // 加入小组
    private void JoinGroup() {
        // The blocking wait dialog is shown before the request and closed first in both callbacks.
        WaitDialog.show(UserGroupInfoActivity.this, getString(R.string.loading));
        NetworkController.join_user_group(UserGroupInfoActivity.this, user_group_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtils.error(UserGroupInfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<UserGroupShareData> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<UserGroupShareData>>() {
                }.getType());

                // A successful join stores the returned share data before opening the panel, since
                // the panel reads it while being built; a rejected join shows the server's
                // message.
                if (baseResponse.isResult()) {
                    mUserGroupShareData = baseResponse.getData();
                    // 开启分享
                    OpenSharePanle();
                } else {
                    ToastUtils.error(UserGroupInfoActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    // 分享加群引导
    public void OpenSharePanle() {
        // Null on the first call and after every dismissal, so the panel is normally rebuilt with
        // the latest share data.
        if (shareWxGroupPopupWindow == null) {
            shareWxGroupPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            shareWxGroupPopupWindow.setOutsideTouchable(true);
            shareWxGroupPopupWindow.setFocusable(true);

            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.view_user_group_share_panle, null);
            shareWxGroupPopupWindow.setContentView(contentView);
            // 透明背景
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            shareWxGroupPopupWindow.setBackgroundDrawable(dw);

            // 控件
            share_weixin_2 = (TextView) contentView.findViewById(R.id.share_weixin);
            share_weixin_quan_2 = (TextView) contentView.findViewById(R.id.share_weixin_quan);
            share_download_2 = (TextView) contentView.findViewById(R.id.share_download);
            share_image_2 = (ImageView) contentView.findViewById(R.id.share_image);
            share_close_2 = (ImageView) contentView.findViewById(R.id.share_close);

            // 显示图片
            GlideApp.with(UserGroupInfoActivity.this)
                    .load(mUserGroupShareData.getImage())
                    .into(share_image_2);

            // 显示大图
            share_image_2.setOnClickListener(v -> ImagePreview.getInstance()
                    .setContext(UserGroupInfoActivity.this)
                    .setImage(mUserGroupShareData.getImage())
                    // 开启预览图下拉、上拉关闭的手势
                    .setEnableDragClose(true)
                    .setEnableUpDragClose(true)
                    // 开始预览界面
                    .start()
            );

            // 关闭窗口
            share_close_2.setOnClickListener(v -> {
                if (shareWxGroupPopupWindow != null && shareWxGroupPopupWindow.isShowing()) {
                    shareWxGroupPopupWindow.dismiss();
                }
            });

            // 分享到微信
            share_weixin_2.setOnClickListener(v -> {
                // Builds the web card from the join response rather than from the group detail.
                UMImage image = new UMImage(this, mUserGroupShareData.getShare_thumb());//网络图片
                image.compressFormat = Bitmap.CompressFormat.JPEG;
                image.compressStyle = UMImage.CompressStyle.SCALE;
                UMWeb web = new UMWeb(mUserGroupShareData.getShare_link());
                web.setTitle(mUserGroupShareData.getShare_title());//标题
                image.isLoadImgByCompress = true;
                web.setThumb(image);
                web.setDescription(mUserGroupShareData.getShare_content());//描述

                // The text attached here is share_content, while the moments share below attaches
                // share_title.
                new ShareAction(this).withText(mUserGroupShareData.getShare_content())
                        .withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
                    // The panel closes when sharing starts, so onResult only has to toast.
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // 关闭分享窗口
                        if (shareWxGroupPopupWindow.isShowing()) {
                            shareWxGroupPopupWindow.dismiss();
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.success(UserGroupInfoActivity.this, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.error(UserGroupInfoActivity.this, throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).share();
            });

            // 分享到朋友圈
            share_weixin_quan_2.setOnClickListener(v -> {
                UMImage image = new UMImage(this, mUserGroupShareData.getShare_thumb());//网络图片
                image.compressFormat = Bitmap.CompressFormat.JPEG;
                image.compressStyle = UMImage.CompressStyle.SCALE;
                UMWeb web = new UMWeb(mUserGroupShareData.getShare_link());
                web.setTitle(mUserGroupShareData.getShare_title());//标题
                image.isLoadImgByCompress = true;
                web.setThumb(image);
                web.setDescription(mUserGroupShareData.getShare_content());//描述

                // Same card as the chat share, sent to WEIXIN_CIRCLE with the title as its text.
                new ShareAction(this).withText(mUserGroupShareData.getShare_title())
                        .withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // 关闭分享窗口
                        if (shareWxGroupPopupWindow.isShowing()) {
                            shareWxGroupPopupWindow.dismiss();
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.success(UserGroupInfoActivity.this, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.error(UserGroupInfoActivity.this, throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).share();
            });

            // 下载图片
            share_download_2.setOnClickListener(v -> {
                // Glide decodes the same image URL to a Bitmap and hands it to saveImage on
                // success; a failed load shows nothing.
                GlideApp.with(UserGroupInfoActivity.this)
                        .asBitmap()
                        .load(mUserGroupShareData.getImage())
                        .into(new SimpleTarget<Bitmap>() {
                                  @Override
                                  public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                      saveImage(bitmap);
                                  }
                              }
                        );
            });
        }

        // 去除已分享窗口
        if (shareWxGroupPopupWindow.isShowing()) {
            shareWxGroupPopupWindow.dismiss();
        }

        shareWxGroupPopupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
            // Dropping the reference forces the next OpenSharePanle call to build a new panel with
            // fresh data and handlers.
            shareWxGroupPopupWindow = null;
        });
        shareWxGroupPopupWindow.showAtLocation(mSwipeRefreshLayout.getRootView(), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.7f);
    }

    /**
     * 把图片保存到相册
     *
     * @param bitmap bitmap
     */
    final void saveImage(Bitmap bitmap) {

        // The timestamp keeps repeated saves apart; for 12345 ms the name is JPEG_down12345.jpg.
        String file_name = "JPEG_down"
                + System.currentTimeMillis() + ".jpg";
        // Files go into a "test" subfolder of the shared Pictures directory, created on first use.
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test");
        boolean result = true;

        // 查看该文件是否存在，如果不存在再对文件夹进行创建
        if (!path.exists()) {
            result = path.mkdirs();
        }

        // If the folder cannot be created, nothing is written and no message is shown.
        if (result) {
            File file = new File(path, file_name);
            String filePath = file.getAbsolutePath();
            try {
                OutputStream fout = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting; any write error shows the failure toast
                // and returns before the gallery is told about the file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.error(UserGroupInfoActivity.this, "保存失败");
                return;
            }

            // 把文件插入到系统图库
            galleryAddPic(filePath);

            ToastUtils.success(UserGroupInfoActivity.this, "图片已经保存到相册！");
        }
    }

    /**
     * 将照片添加到手机的图库文件夹
     *
     * @param photoPath 图片的绝对路径
     */
    private void galleryAddPic(String photoPath) {
        // Broadcasts a media-scanner request with a file Uri so the saved picture shows up in
        // gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(photoPath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    // 加入用户组中，更新用户组状态
    private void UpdateJoinUserGroup(int joinGroupType, int user_group_join_id) {
        // Sends the join record id to the update endpoint; neither outcome changes the screen or
        // shows a message.
        NetworkController.update_user_group_join(UserGroupInfoActivity.this, user_group_join_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // 更新，什么也不提示。
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<UserGroupItem> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<UserGroupItem>>() {
                }.getType());

                baseResponse.isResult();
            }
        });
    }
}
