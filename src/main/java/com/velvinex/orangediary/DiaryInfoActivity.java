/*
 * Shows one diary, chosen by the "diary_id" extra: an image banner, the author, the HTML title and
 * content, optional audio, linked goods, a comment preview and a two-column recommendation grid.
 * onCreate wires views and listeners, then starts two separate requests. getInfo stores mDiaryInfo
 * and setData renders it. The like, collect and comment actions pass getInfo to done, so the page
 * reloads after each success. mDiaryInfo is null until the first successful load, and several
 * listeners read it without checking.
 */
package com.velvinex.orangediary;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.InputDialog;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.velvinex.orangediary.adapter.DiaryCommentChildAdapter;
import com.velvinex.orangediary.adapter.DiaryItemAdapter;
import com.velvinex.orangediary.adapter.SelectGoodsListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.Banner;
import com.velvinex.orangediary.model.BannerItem;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Diary;
import com.velvinex.orangediary.model.DiaryInfo;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.model.ShareData;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.GridSpacingItemDecoration;
import com.velvinex.orangediary.view.MyListView;
import com.ywl5320.wlmedia.WlMedia;
import com.ywl5320.wlmedia.enums.WlPlayModel;

import java.util.ArrayList;

import cc.shinichi.library.ImagePreview;
import okhttp3.Call;

public class DiaryInfoActivity extends BaseNewActivity {

    /**
     * Static handle to the most recently resumed instance, exposed through getInstent; it is set
     * in onResume and cleared in onDestroy.
     */
    private static DiaryInfoActivity instent;

    /**
     * 0 when the extra is missing; that id is still sent to every request.
     */
    private int diary_id;
    private DiaryInfo mDiaryInfo;
    private XBanner xbanner;
    private ImageView avatar;
    private TextView user_name, create_time, title, content, btn_audio, btn_like, btn_collect;
    private LinearLayout goods_box, comment_box;
    private MyListView comment_list;
    private SelectGoodsListsAdapter mGoodsAdapter;
    private DiaryItemAdapter mRecommendAdapter;
    /**
     * Audio player; null when nothing is loaded. It is created on the first audio tap and reset to
     * null when playback completes.
     */
    private WlMedia wlMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_info);
        diary_id = getIntent().getIntExtra("diary_id", 0);
        String diary_name = getIntent().getStringExtra("diary_name");
        // This title is only a placeholder until setData replaces it with the loaded diary title.
        initTopBar(diary_name == null ? "日记详情" : diary_name);

        xbanner = (XBanner) findViewById(R.id.xbanner);
        // Banner height is set to the screen width, so on a full-width banner each slide is
        // square.
        xbanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, OrangeDiaryApplication.screenWidth));
        // Each page's model is a BannerItem built in setData; its getXBannerUrl value is loaded
        // into the page, with the default diary image while loading and on error.
        xbanner.loadImage((banner, model, view, position) -> GlideApp.with(this)
                .load(((BannerItem) model).getXBannerUrl())
                .placeholder(R.mipmap.diary_default)
                .error(R.mipmap.diary_default)
                .into((ImageView) view));
        // Tapping a slide opens a full-screen preview of all diary images, starting at the tapped
        // index; slides exist only after setData, so mDiaryInfo is set by then.
        xbanner.setOnItemClickListener((banner, model, view, position) -> ImagePreview.getInstance()
                .setContext(this)
                .setIndex(position)
                .setImageList(mDiaryInfo.getImages())
                .start());

        avatar = (ImageView) findViewById(R.id.avatar);
        user_name = (TextView) findViewById(R.id.user_name);
        create_time = (TextView) findViewById(R.id.create_time);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        btn_audio = (TextView) findViewById(R.id.btn_audio);
        btn_like = (TextView) findViewById(R.id.btn_like);
        btn_collect = (TextView) findViewById(R.id.btn_collect);
        goods_box = (LinearLayout) findViewById(R.id.goods_box);
        comment_box = (LinearLayout) findViewById(R.id.comment_box);
        comment_list = (MyListView) findViewById(R.id.comment_list);

        // Shared by avatar and name; it reads mDiaryInfo, so it assumes the diary has already
        // loaded.
        View.OnClickListener openUser = v -> {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("user_id", mDiaryInfo.getUser_id());
            intent.putExtra("user_name", mDiaryInfo.getUser_name());
            startActivity(intent);
        };
        avatar.setOnClickListener(openUser);
        user_name.setOnClickListener(openUser);

        RecyclerView goods_list = (RecyclerView) findViewById(R.id.goods_list);
        goods_list.setLayoutManager(new LinearLayoutManager(this));
        goods_list.setNestedScrollingEnabled(false);
        mGoodsAdapter = new SelectGoodsListsAdapter();
        goods_list.setAdapter(mGoodsAdapter);
        goods_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                openGoods((Goods) adapter.getData().get(position));
            }
        });

        View.OnClickListener openComments = v -> {
            Intent intent = new Intent(this, DiaryCommentListsActivity.class);
            intent.putExtra("diary_id", diary_id);
            startActivity(intent);
        };
        findViewById(R.id.btn_more_comment).setOnClickListener(openComments);
        // Any row in the comment preview opens the full comment list, the same as the more button.
        comment_list.setOnItemClickListener((parent, view, position, id) -> openComments.onClick(view));

        RecyclerView recommend_list = (RecyclerView) findViewById(R.id.recommend_list);
        recommend_list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recommend_list.addItemDecoration(new GridSpacingItemDecoration(2, CommonUtils.dip2px(this, 5), true));
        recommend_list.setNestedScrollingEnabled(false);
        mRecommendAdapter = new DiaryItemAdapter();
        recommend_list.setAdapter(mRecommendAdapter);
        recommend_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Diary diary = (Diary) adapter.getData().get(position);
                // A recommended diary opens in a new DiaryInfoActivity on top of this one, so the
                // back stack grows with each hop.
                Intent intent = new Intent(DiaryInfoActivity.this, DiaryInfoActivity.class);
                intent.putExtra("diary_id", diary.getId());
                intent.putExtra("diary_name", diary.getTitle());
                startActivity(intent);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.like_btn) {
                    Diary diary = (Diary) adapter.getData().get(position);
                    // Liking a recommended item uses its own endpoint and replaces only that row
                    // with the Diary the server returns; the position is the one captured at tap
                    // time.
                    NetworkController.DiarySetLike(DiaryInfoActivity.this, diary.getId(), new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.error(DiaryInfoActivity.this, getString(R.string.networkerror));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            BaseResponse<Diary> re = JsonUtils.fromJson(response, new TypeToken<BaseResponse<Diary>>() {
                            }.getType());
                            if (re.isResult()) {
                                mRecommendAdapter.setData(position, re.getData());
                            } else {
                                ToastUtils.error(DiaryInfoActivity.this, re.getMessage());
                            }
                        }
                    });
                }
            }
        });

        btn_audio.setOnClickListener(v -> PlayAudio());
        // Like and collect show no progress dialog; done's dismiss then does nothing, and on
        // success getInfo reloads the counts and labels.
        btn_like.setOnClickListener(v -> NetworkController.diary_set_like(this, diary_id, done(this::getInfo)));
        btn_collect.setOnClickListener(v -> NetworkController.diary_set_collection(this, diary_id, done(this::getInfo)));
        findViewById(R.id.btn_comment).setOnClickListener(v -> InputDialog.show(this, "评论", "请填写评论内容", "确定", "取消")
                .setOnOkButtonClickListener((baseDialog, v1, inputStr) -> {
                    // Blank or whitespace-only input is ignored; otherwise the trimmed text is
                    // posted and the page reloads on success.
                    if (!inputStr.trim().equals("")) {
                        showProgressDialog(getString(R.string.posting));
                        NetworkController.DiaryAddComment(this, diary_id, inputStr.trim(), 0, 0, done(this::getInfo));
                    }
                    return false;
                }));
        findViewById(R.id.btn_share).setOnClickListener(v -> Share());
        findViewById(R.id.btn_qrcode).setOnClickListener(v -> ShowQrCode());

        // This dialog is closed only by getInfo's callbacks; getRecommend runs at the same time
        // and never touches it.
        showProgressDialog(getString(R.string.loadings));
        getInfo();
        getRecommend();
    }

    public static DiaryInfoActivity getInstent() {
        return instent;
    }

    public void getInfo() {
        NetworkController.get_diary_info(this, diary_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(DiaryInfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                BaseResponse<DiaryInfo> re = JsonUtils.fromJson(response, new TypeToken<BaseResponse<DiaryInfo>>() {
                }.getType());
                if (re.isResult()) {
                    mDiaryInfo = re.getData();
                    setData();
                } else {
                    ToastUtils.error(DiaryInfoActivity.this, re.getMessage());
                }
            }
        });
    }

    private void setData() {
        initTopBar(mDiaryInfo.getTitle());
        ArrayList<BannerItem> BannerItemLists = new ArrayList<>();
        // Each image URL is wrapped as a Banner thumb inside a BannerItem, the model type the
        // banner loader casts to; getImages must not be null here.
        for (String image : mDiaryInfo.getImages()) {
            Banner mBanner = new Banner();
            mBanner.setThumb(image);
            BannerItem mBannerItem = new BannerItem();
            mBannerItem.setBanner(mBanner);
            BannerItemLists.add(mBannerItem);
        }
        xbanner.setBannerData(BannerItemLists);
        // A diary with no images hides the banner completely.
        xbanner.setVisibility(BannerItemLists.size() > 0 ? View.VISIBLE : View.GONE);

        // The avatar is drawn with a 15dp corner radius, converted to pixels for this screen.
        RequestOptions options = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(this, 15)));
        GlideApp.with(this).load(mDiaryInfo.getUser_avatar())
                .error(R.mipmap.passport_default_avatar)
                .placeholder(R.mipmap.passport_default_avatar)
                .apply(options)
                .into(avatar);
        user_name.setText(String.format("%s", mDiaryInfo.getUser_name()));
        create_time.setText(String.format("%s", mDiaryInfo.getCreate_time()));
        title.setText(Html.fromHtml(mDiaryInfo.getTitle()));
        content.setText(Html.fromHtml(mDiaryInfo.getContent()));
        // The audio button appears only when the audio URL is neither null nor empty.
        btn_audio.setVisibility(mDiaryInfo.getAudio() == null || mDiaryInfo.getAudio().equals("") ? View.GONE : View.VISIBLE);
        // Example: a liked diary with 12 likes shows "已赞 12"; an unliked one shows "点赞 12".
        btn_like.setText(String.format("%s %s", mDiaryInfo.isIs_like() ? "已赞" : "点赞", mDiaryInfo.getLike()));
        btn_collect.setText(mDiaryInfo.isIs_collection() ? "已收藏" : "收藏");

        mGoodsAdapter.setNewData(mDiaryInfo.getGoods_list());
        // Goods and comment sections are hidden when their lists are null or empty; a new comment
        // adapter is built on every reload.
        goods_box.setVisibility(mDiaryInfo.getGoods_list() != null && mDiaryInfo.getGoods_list().size() > 0 ? View.VISIBLE : View.GONE);
        comment_list.setAdapter(new DiaryCommentChildAdapter(this, mDiaryInfo.getComment_list()));
        comment_box.setVisibility(mDiaryInfo.getComment_list() != null && mDiaryInfo.getComment_list().size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void getRecommend() {
        // Only page 1 of recommendations is fetched; network errors and failed results are
        // ignored, which leaves the grid empty.
        NetworkController.diary_info_recommend(this, diary_id, 1, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<ArrayList<Diary>> re = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Diary>>>() {
                }.getType());
                if (re.isResult()) {
                    mRecommendAdapter.setNewData(re.getData());
                }
            }
        });
    }

    /**
     * Three states: with no player, one is built for audio only, started from its prepared
     * listener, and the label switches to pause. A playing player is paused and a paused one
     * resumed. On completion the player is released and set to null, so the next tap starts again
     * from the beginning.
     */
    private void PlayAudio() {
        if (wlMedia == null) {
            wlMedia = new WlMedia();
            wlMedia.setPlayModel(WlPlayModel.PLAYMODEL_ONLY_AUDIO);
            wlMedia.setSource(mDiaryInfo.getAudio());
            wlMedia.setOnPreparedListener(() -> wlMedia.start());
            wlMedia.setOnCompleteListener(() -> {
                btn_audio.setText("播放语音");
                wlMedia.release();
                wlMedia = null;
            });
            wlMedia.prepared();
            btn_audio.setText("暂停语音");
        } else if (wlMedia.isPlay()) {
            wlMedia.pause();
            btn_audio.setText("播放语音");
        } else {
            wlMedia.resume();
            btn_audio.setText("暂停语音");
        }
    }

    private void Share() {
        // Sharing does nothing until the diary has loaded; share data is then read with no null
        // check.
        if (mDiaryInfo == null) return;
        ShareData shareData = mDiaryInfo.getShare_data();
        UMWeb web = new UMWeb(shareData.getShare_link());
        web.setTitle(shareData.getShare_title());
        web.setThumb(new UMImage(this, shareData.getShare_thumb()));
        web.setDescription(shareData.getShare_content());
        // The share panel offers WeChat chat, WeChat Moments and QQ, with a toast on success or
        // error and nothing on cancel.
        new ShareAction(this).withText(shareData.getShare_title()).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        ToastUtils.success(DiaryInfoActivity.this, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ToastUtils.error(DiaryInfoActivity.this, t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                }).open();
    }

    private void ShowQrCode() {
        // Fetches a poster image URL as BaseResponse<String> and shows it in a dialog. Saving
        // loads the same URL again as a Bitmap and stores it through savePicture; for example,
        // diary 42 becomes diary_42.jpg.
        showProgressDialog(getString(R.string.loading_haibao));
        NetworkController.getDiaryQrCodeImage(this, diary_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(DiaryInfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                BaseResponse<String> re = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                }.getType());
                if (re.isResult()) {
                    ImageView image = new ImageView(DiaryInfoActivity.this);
                    image.setAdjustViewBounds(true);
                    GlideApp.with(DiaryInfoActivity.this).load(re.getData()).into(image);
                    new AlertDialog.Builder(DiaryInfoActivity.this).setView(image)
                            .setPositiveButton("保存到相册", (dialog, which) -> GlideApp.with(DiaryInfoActivity.this).asBitmap().load(re.getData()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    savePicture(resource, "diary_" + diary_id + ".jpg");
                                }
                            })).show();
                } else {
                    ToastUtils.error(DiaryInfoActivity.this, re.getMessage());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the handle in onResume makes it follow whichever diary screen is in front,
        // including one stacked from a recommendation.
        instent = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clear the handle if it still points here, so destroying an older screen does not
        // drop a newer one's reference.
        if (instent == this) {
            instent = null;
        }
        if (wlMedia != null) {
            // Releases any player still held so audio does not keep running after the screen is
            // gone.
            wlMedia.release();
        }
    }
}
