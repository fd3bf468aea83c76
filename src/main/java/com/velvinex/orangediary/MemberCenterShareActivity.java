/*
 * Shows the invite screen: it fetches the member's share info, shows the posters in a swipeable
 * banner with the share code and description, and wires copy, share and save actions. onCreate
 * sets up the banner with an empty list and calls getData. On a successful response getData stores
 * mShareInfo and calls setAction, which rebuilds the banner and binds the click handlers. The
 * banner's page listener keeps selected_index, which the poster panel uses to pick which poster to
 * share or save. The panel popup is built on first use and reused, and the window is dimmed while
 * it shows; the action bar offers a separate link share.
 */
package com.velvinex.orangediary;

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
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.WaitDialog;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.Banner;
import com.velvinex.orangediary.model.BannerItem;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Haibao;
import com.velvinex.orangediary.model.ShareInfo;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import okhttp3.Call;

public class MemberCenterShareActivity extends BaseNewActivity {

    private XBanner xbanner;
    /**
     * Replaced by a new list in setAction. The share button reads this field at click time, so it
     * stays empty and the panel stays closed until data arrives.
     */
    private ArrayList<BannerItem> BannerItemLists;
    private RelativeLayout MainController;
    private TextView share_code;
    private TextView share_code_copy;
    private TextView share_desc;
    private LinearLayout share_desc_box;
    private LinearLayout btn_share_1;
    /**
     * Null until a successful response; setAction and the menu share action both return early
     * while it is null.
     */
    private ShareInfo mShareInfo;
    /**
     * Created on the first open of the poster panel, then reused for every later open.
     */
    PopupWindow haibaoPopupWindow;
    /**
     * Index of the banner page currently shown, starting at 0. It indexes mShareInfo.getHaibao()
     * directly, which works because setAction adds one banner item per poster in the same order.
     */
    private int selected_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("邀请好友");
        setContentView(R.layout.activity_member_center_share);

        MainController = (RelativeLayout) findViewById(R.id.MainController);
        xbanner = (XBanner) findViewById(R.id.xbanner);

        btn_share_1 = (LinearLayout) findViewById(R.id.btn_share_1);
        share_code = (TextView) findViewById(R.id.share_code);
        share_code_copy = (TextView) findViewById(R.id.share_code_copy);

        share_desc = (TextView) findViewById(R.id.share_desc);
        share_desc_box = (LinearLayout) findViewById(R.id.share_desc_box);

        BannerItemLists = new ArrayList<>();

        // The banner is full width, and its height is 1.778 times the screen width minus 160dp.
        // For example, a 1080 px screen at 3x density gives 1.778 × (1080 − 480) ≈ 1066 px.
        xbanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1.778 * ((double) OrangeDiaryApplication.screenWidth - (double) CommonUtils.dip2px(this, 160)))));

        xbanner.setOnItemClickListener((banner, model, view, position) -> {
            BannerItem mBannerItem = (BannerItem) model;
        });
        xbanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the page the user swiped to, so the panel's share and save actions use
                // this poster.
                selected_index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Each page view is treated as an ImageView and filled by Glide from the item's URL. The
        // default banner image shows both while loading and on error.
        xbanner.loadImage((banner, model, view, position) -> {
            BannerItem mBannerItem = (BannerItem) model;
            GlideApp.with(MemberCenterShareActivity.this)
                    .load(mBannerItem.getXBannerUrl())
                    .placeholder(R.mipmap.share_banner_default)
                    .error(R.mipmap.share_banner_default)
                    .into((ImageView) view);
        });
        // Gives the banner an empty list at once, before the network reply.
        xbanner.setBannerData(BannerItemLists);

        getData();
    }

    private void getData() {
        // The wait dialog opens before the request and is dismissed in both callbacks.
        WaitDialog.show(this, getString(R.string.loading_haibao));
        NetworkController.GetMemberShareInfo(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure both progress dialogs are closed and a generic error toast
                // is shown; mShareInfo stays as it was.
                dismissProgressDialog();
                WaitDialog.dismiss();
                ToastUtils.error(MemberCenterShareActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                // The TypeToken keeps the generic ShareInfo type, so Gson builds the data object
                // rather than a plain map.
                BaseResponse<ShareInfo> mBaseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ShareInfo>>() {
                }.getType());
                // If the server reports failure, its message is shown and nothing is bound.
                if (mBaseResponse.isResult()) {
                    mShareInfo = mBaseResponse.getData();
                    setAction();
                } else {
                    ToastUtils.error(MemberCenterShareActivity.this, mBaseResponse.getMessage());
                }
            }

        });
    }

    /**
     * Binds mShareInfo to the views; runs after each successful response and rebuilds all the
     * banner data.
     */
    private void setAction() {
        if (mShareInfo == null) {
            return;
        }

        BannerItemLists = new ArrayList<>();

        // A null or empty poster list leaves the banner empty, so the share button does nothing.
        if (mShareInfo.getHaibao() != null && mShareInfo.getHaibao().size() > 0) {
            for (int i = 0; i < mShareInfo.getHaibao().size(); i++) {
                Banner mBanner = new Banner();
                // The item id is the poster's position, and the poster image serves as both thumb
                // and URL.
                mBanner.setId(i);
                mBanner.setTitle(mShareInfo.getHaibao().get(i).getName());
                mBanner.setThumb(mShareInfo.getHaibao().get(i).getImage());
                mBanner.setUrl(mShareInfo.getHaibao().get(i).getImage());
                BannerItem mBannerItem = new BannerItem();
                mBannerItem.setBanner(mBanner);
                BannerItemLists.add(mBannerItem);
            }
        }

        xbanner.setIsClipChildrenMode(true);
        // With autoplay off, the page changes, and selected_index with it, only when the user
        // swipes.
        xbanner.setAutoPlayAble(false);
        xbanner.setBannerData(BannerItemLists);

        btn_share_1.setOnClickListener(view -> {
            // The panel opens only when there is at least one poster.
            if (BannerItemLists.size() > 0) {
                OpenHaibaoPanle();
            }
        });

        share_code.setText(mShareInfo.getShare_code());
        share_desc.setText(mShareInfo.getShare_desc());

        // The description box is hidden when the description is an empty string.
        if (!mShareInfo.getShare_desc().equals("")) {
            share_desc_box.setVisibility(View.VISIBLE);
        } else {
            share_desc_box.setVisibility(View.GONE);
        }

        // Copies getCopy_text, which is not necessarily the share code shown. Any exception from
        // the clipboard service is caught and reported with a failure toast.
        share_code_copy.setOnClickListener(view -> {
            try {
                //得到剪贴板管理器
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                mClipboardManager.setPrimaryClip(ClipData.newPlainText("Label", mShareInfo.getCopy_text()));
                ToastUtils.success(MemberCenterShareActivity.this, "信息已复制到剪贴板，可以去粘贴使用了！");
            } catch (Exception e) {
                ToastUtils.error(MemberCenterShareActivity.this, "复制失败");
            }
        });
    }

    /**
     * The listeners are attached only when the popup is first created. They read mShareInfo and
     * selected_index at click time, so later data and swipes still apply.
     */
    private void OpenHaibaoPanle() {
        if (haibaoPopupWindow == null) {
            // Full width with height fitted to content. Outside-touchable, focusable and a
            // transparent background together let a tap outside the panel dismiss it; on older
            // platform versions the background is required for that.
            haibaoPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            haibaoPopupWindow.setOutsideTouchable(true);
            haibaoPopupWindow.setFocusable(true);
            View view = LayoutInflater.from(this).inflate(R.layout.view_user_haibao_panle, null);
            haibaoPopupWindow.setContentView(view);
            haibaoPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView share_weixin = (TextView) view.findViewById(R.id.share_weixin);
            TextView share_weixin_quan = (TextView) view.findViewById(R.id.share_weixin_quan);
            TextView share_download = (TextView) view.findViewById(R.id.share_download);
            TextView share_link = (TextView) view.findViewById(R.id.share_link);

            share_weixin.setOnClickListener(view1 -> {
                // Builds the share image from the poster URL at selected_index. It uses JPEG with
                // scale compression and sets the image as its own thumbnail.
                UMImage umImage = new UMImage(MemberCenterShareActivity.this, mShareInfo.getHaibao().get(selected_index).getImage());//网络图片
                umImage.compressFormat = Bitmap.CompressFormat.JPEG;  //设置压缩格式

                umImage.compressStyle = UMImage.CompressStyle.SCALE;   //大小压缩
                umImage.isLoadImgByCompress = true;
                umImage.setThumb(umImage);
                // Shares the poster and title to SHARE_MEDIA.WEIXIN. The panel is dismissed when
                // sharing starts, and again after a result if it is still showing; an error shows
                // its message and a cancel does nothing.
                new ShareAction(MemberCenterShareActivity.this)
                        .withText(mShareInfo.getTitle())
                        .withMedia(umImage)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                if (haibaoPopupWindow.isShowing()) {
                                    haibaoPopupWindow.dismiss();
                                }
                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                ToastUtils.success(MemberCenterShareActivity.this, "分享成功");
                                if (haibaoPopupWindow.isShowing()) {
                                    haibaoPopupWindow.dismiss();
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable throwable) {
                                ToastUtils.error(MemberCenterShareActivity.this, throwable.getMessage());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        })
                        .share();
            });

            // Same flow as the friend share above, but to SHARE_MEDIA.WEIXIN_CIRCLE.
            share_weixin_quan.setOnClickListener(view1 -> {

                UMImage umImage = new UMImage(MemberCenterShareActivity.this, mShareInfo.getHaibao().get(selected_index).getImage());//网络图片
                umImage.compressFormat = Bitmap.CompressFormat.JPEG;  //设置压缩格式

                umImage.compressStyle = UMImage.CompressStyle.SCALE;   //大小压缩
                umImage.isLoadImgByCompress = true;
                //设置缩略图
                umImage.setThumb(umImage);

                new ShareAction(MemberCenterShareActivity.this)
                        .withText(mShareInfo.getTitle())
                        .withMedia(umImage)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                if (haibaoPopupWindow.isShowing()) {
                                    haibaoPopupWindow.dismiss();
                                }
                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                ToastUtils.success(MemberCenterShareActivity.this, "分享成功");
                                if (haibaoPopupWindow.isShowing()) {
                                    haibaoPopupWindow.dismiss();
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable throwable) {
                                ToastUtils.error(MemberCenterShareActivity.this, throwable.getMessage());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        })
                        .share();
            });

            // Glide loads the selected poster as a Bitmap and passes it to saveImage when ready.
            // If the load fails, onResourceReady never runs and no toast appears.
            share_download.setOnClickListener(view1 -> {
                GlideApp.with(MemberCenterShareActivity.this)
                        .asBitmap().load(mShareInfo.getHaibao().get(selected_index).getImage())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                saveImage(resource);
                            }
                        });
            });

            // Copies the share URL to the clipboard, with the same failure handling as the code
            // copy.
            share_link.setOnClickListener(view1 -> {
                try {
                    //得到剪贴板管理器
                    ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText("Label", mShareInfo.getUrl()));
                    ToastUtils.success(MemberCenterShareActivity.this, "信息已复制到剪贴板，可以去粘贴使用了！");
                } catch (Exception e) {
                    ToastUtils.error(MemberCenterShareActivity.this, "复制失败");
                }
            });

        }

        // Closes a panel that is already showing before it is shown again.
        if (haibaoPopupWindow.isShowing()) {
            haibaoPopupWindow.dismiss();
        }

        // Restores full opacity when the panel closes. The listener is set on each open, replacing
        // the previous one.
        haibaoPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

        // Anchors the panel to the bottom of the activity's root view.
        haibaoPopupWindow.showAtLocation(this.MainController.getRootView(), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置

        // Dims the window only after the panel is shown, so the dismiss listener can undo it.
        backgroundAlpha(0.7f);
    }

    /**
     * Sets the alpha of the whole activity window: 1f is opaque, and 0.7f is the dimmed state used
     * behind the panel.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.member_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Home finishes the activity and returns false without reaching the superclass.
        switch (id) {
            case android.R.id.home:
                finish();
                return false;
            case R.id.action_share:
                // Before data arrives the share item does nothing beyond falling through to the
                // superclass call.
                if (mShareInfo == null) {
                    break;
                }
                // Shares a link card made of the URL, thumb image, title and content. The share
                // board offers four targets on a light grey background.
                UMImage image = new UMImage(this, mShareInfo.getThumb());//网络图片
                UMWeb web = new UMWeb(mShareInfo.getUrl());
                web.setTitle(mShareInfo.getTitle());//标题
                web.setThumb(image);  //缩略图
                web.setDescription(mShareInfo.getContent());//描述

                ShareBoardConfig config = new ShareBoardConfig();
                config.setShareboardBackgroundColor(Color.parseColor("#EEEEEE"));

                new ShareAction(this).withText(mShareInfo.getTitle())
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                ToastUtils.success(MemberCenterShareActivity.this, "分享成功");
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable throwable) {
                                ToastUtils.error(MemberCenterShareActivity.this, throwable.getMessage());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        })
                        .open(config);
        }
        // Reached for the share item and any unhandled item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the bitmap as a full-quality JPEG named with the current milliseconds, such as
     * JPEG_down1700000000000.jpg. The file goes in a "test" folder under the public Pictures
     * directory, which is created if missing.
     */
    final void saveImage(Bitmap finalBitmap) {

        String fname = "JPEG_" + "down" + System.currentTimeMillis() + ".jpg";

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test");

        // If the folder neither exists nor can be created, the method returns without writing and
        // without a toast.
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

            File file = new File(mediaStorageDir, fname);

            String path = file.getAbsolutePath();

            try {
                // Any exception while writing prints the stack trace and shows the failure toast.
                FileOutputStream out = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

                //通知图库更新
                galleryAddPic(path);

                // Shown only after the file is written and the scan request is sent.
                ToastUtils.success(this, "图片已经保存到相册！");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.error(this, "保存失败");
            }
        }
    }


    /**
     * Broadcasts a media-scanner request for the saved file's URI, so the gallery can index the
     * new image.
     */
    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

}
