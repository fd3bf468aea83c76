/*
 * Lets the user compose and publish a diary entry with picked and cropped images, a title and
 * body, an optional audio clip, attached goods, a topic, a group and a lock flag. Picker screens
 * are opened with startActivityForResult, and their choices come back through onActivityResult by
 * request code into fields that PostDiary later reads. A chosen audio file is uploaded at once,
 * and a recording comes back already as a URL, so only the URL is kept. Submitting validates the
 * input, uploads the images, and posts the diary only from that upload's success callback, closing
 * the screen when the server accepts it.
 */
package com.velvinex.orangediary;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.velvinex.orangediary.adapter.DiaryAddImageAdapter;
import com.velvinex.orangediary.adapter.SelectGoodsListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.DiaryImage;
import com.velvinex.orangediary.model.DiaryImageUpload;
import com.velvinex.orangediary.model.DiaryTopic;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.model.UserGroup;
import com.velvinex.orangediary.utils.AppUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.LogUtil;
import com.velvinex.orangediary.utils.RedBookPresenter;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.MySwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageCropMode;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;

/**
 * Keeps the draft in fields that the click listeners and onActivityResult write and that
 * UploadImages and PostDiary read when the user submits.
 */
public class DiaryAddActivity extends BaseNewActivity {

    // 输入组件
    private EditText title, content;
    // 添加商品
    private TextView select_goods;
    //已选择的商品列表
    private MySwipeMenuRecyclerView goods_list;
    //日记图片列表
    private RecyclerView images_lists;
    //已选择的商品
    private ArrayList<Goods> SelectGoodsLists;
    //商品列表
    private SelectGoodsListsAdapter mSelectGoodsListsAdapter;
    //保存按钮
    private Button btn_submit;
    private TextView select_topic;
    //选择圈子
    private RelativeLayout xueyuan_btn;
    private TextView xueyuan_text;
    //已选择的话题
    private DiaryTopic selected_diary_topic;
    //所属群组
    private UserGroup userGroup;
    //锁定
    private Switch is_lock;
    //日记图片
    List<DiaryImage> SelectMediaLists;
    //新增按钮
    private DiaryImage DiaryAddImage_Add;
    //已上传的图片
    private ArrayList<DiaryImageUpload> DiaryImageUploadLists;
    //日记图片适配器
    DiaryAddImageAdapter mDiaryAddImageAdapter;

    //音频
    private List<LocalMedia> SelectAudioLists;
    private RelativeLayout select_audio;
    private TextView audio_record;
    private LinearLayout audio_box_2;
    /**
     * The uploaded or recorded audio URL. An empty string means no audio, and both
     * RefreshAudioValue and the delete button test for that value.
     */
    String audio_url;
    TextView selected_audio;
    ImageView delete_audio;
    /**
     * Audio length in whole seconds, taken either from the recorder's "seconds" extra or from the
     * selected file's duration. RefreshAudioValue formats its label from this value.
     */
    private int shichang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the user writes and while uploads run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_diary_add);
        initTopBar("写日记");
        // Starts as an empty string rather than null, so PostDiary sends an empty audio value when
        // nothing was attached.
        audio_url = "";
        SelectGoodsLists = new ArrayList<>();
        images_lists = findViewById(R.id.images_lists);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        select_goods = findViewById(R.id.select_goods);
        goods_list = findViewById(R.id.goods_list);
        select_topic = findViewById(R.id.select_topic);

        //音频组件
        select_audio = findViewById(R.id.select_audio);
        audio_record = findViewById(R.id.audio_record);

        audio_box_2 = findViewById(R.id.audio_box_2);
        selected_audio = findViewById(R.id.selected_audio);
        delete_audio = findViewById(R.id.delete_audio);
        //圈子
        xueyuan_btn = findViewById(R.id.xueyuan_btn);
        xueyuan_text = findViewById(R.id.xueyuan_text);
        //锁定开关
        is_lock = findViewById(R.id.is_lock);

        // With no audio URL, the button only hides itself and the label. With a URL, the same
        // clearing waits until the user confirms the dialog.
        delete_audio.setOnClickListener(view -> {
            if (audio_url == null || audio_url.equals("")) {
                audio_url = "";
                delete_audio.setVisibility(View.GONE);
                selected_audio.setVisibility(View.GONE);
            } else {
                MessageDialog.show(DiaryAddActivity.this, "提示信息", "确定移除音频内容？", "确定", "取消")
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                audio_url = "";
                                delete_audio.setVisibility(View.GONE);
                                selected_audio.setVisibility(View.GONE);
                                return false;
                            }
                        });
            }
        });

        btn_submit = findViewById(R.id.btn_submit);
        SelectMediaLists = new ArrayList<DiaryImage>();
        SelectAudioLists = new ArrayList<>();
        DiaryAddImage_Add = new DiaryImage();
        // The ADD_BTN type marks this entry as the "add image" tile rather than a real picture.
        DiaryAddImage_Add.setPictureType("ADD_BTN");

        mDiaryAddImageAdapter = new DiaryAddImageAdapter();
        // The strip starts with only the add tile, so the first tap always opens the picker.
        mDiaryAddImageAdapter.addData(DiaryAddImage_Add);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(DiaryAddActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLayoutManager.setInitialPrefetchItemCount(3);
        images_lists.setLayoutManager(mLayoutManager);
        images_lists.setAdapter(mDiaryAddImageAdapter);
        // Tapping the add tile opens the cropping picker, and tapping any other tile opens a
        // view/cover/delete menu for that image. Both paths hide the keyboard first.
        mDiaryAddImageAdapter.setOnItemClickListener((adapter, view, position) -> {
            HideKeyboard(title);
            HideKeyboard(content);
            DiaryImage mDiaryImage = (DiaryImage) adapter.getData().get(position);
            if (mDiaryImage.getPictureType().equals("ADD_BTN")) {
                ImageItem mImageItem = new ImageItem();
                // The first picked image gets a 3:4 portrait frame that matches the screen width.
                // For example, a 1080 px wide screen gives 1080 × 1440, which agrees with
                // setFirstImageItemSize.
                mImageItem.width = (AppUtils.getScreenWidth(DiaryAddActivity.this));
                mImageItem.height = (AppUtils.getScreenWidth(DiaryAddActivity.this) * 4) / 3;
                mImageItem.setCropMode(ImageCropMode.CropViewScale_FIT);
                // The cap is 10 minus the adapter's entries, and those entries include the add
                // tile. With three images shown plus the tile, the cap is 10 − 4 = 6, so the total
                // stays at nine.
                ImagePicker.withCrop(new RedBookPresenter())
                        .setMaxCount(10 - adapter.getData().size())//共9张，列表含新增按钮
                        .showCamera(true)
                        .setColumnCount(4)
                        .mimeTypes(MimeType.ofImage())
                        .filterMimeTypes(MimeType.GIF)
                        .assignGapState(false)
                        .setFirstImageItem(mImageItem)
                        .setFirstImageItemSize(1080, 1440)
                        .setVideoSinglePick(true)
                        .setMaxVideoDuration(1200 * 1000L)
                        .setMinVideoDuration(60 * 1000L)
                        .pick(this, pickerItems -> {
                            if (SelectMediaLists == null) {
                                SelectMediaLists = new ArrayList<DiaryImage>();
                            }
                            // The tile is taken out before the new images are appended, so they
                            // come after the existing ones. The tile is then added back to the
                            // adapter, which keeps the add button last.
                            SelectMediaLists.remove(DiaryAddImage_Add);
                            for (ImageItem item : pickerItems) {
                                DiaryImage di = new DiaryImage();
                                di.setImage(item);
                                di.setPictureType("");
                                SelectMediaLists.add(di);
                            }
                            mDiaryAddImageAdapter.setNewData(SelectMediaLists);
                            mDiaryAddImageAdapter.addData(DiaryAddImage_Add);
                        });
            } else {
                // Menu index 0 previews the image, index 1 moves it to the front as the cover, and
                // index 2 deletes it after a confirmation.
                BottomMenu.show(DiaryAddActivity.this, new String[]{"查看图片", "设为封面", "删除图片"}, (text, index) -> {
                    if (index == 0) {
                        // Builds the preview gallery from the crop URLs of every real image,
                        // skipping the add tile.
                        List<String> mImages = new ArrayList<>();
                        for (DiaryImage di : SelectMediaLists) {
                            if (di.getPictureType().equals("ADD_BTN")) continue;
                            mImages.add(di.getImage().getCropUrl());
                        }
                        ImagePreview.getInstance().setContext(DiaryAddActivity.this)
                                .setImage(mDiaryImage.getImage().getCropUrl())
                                .setImageList(mImages)
                                .setEnableDragClose(true)
                                .setEnableUpDragClose(true)
                                .setIndex(position)
                                .start();
                    } else if (index == 1) {
                        // Puts the tapped image first and keeps the others in their old order. For
                        // example, [A, B, C] with C tapped becomes [C, A, B]. The field is
                        // replaced by this new list, so UploadImages later sends images in this
                        // order.
                        ArrayList<DiaryImage> temp = new ArrayList<>();
                        temp.add(mDiaryImage);
                        SelectMediaLists.remove(mDiaryImage);
                        temp.addAll(SelectMediaLists);
                        SelectMediaLists = temp;
                        mDiaryAddImageAdapter.setNewData(temp);
                    } else if (index == 2) {
                        MessageDialog.show(DiaryAddActivity.this, "提示消息", "确定删除这张图片吗？", "确定", "点错了")
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        if (SelectMediaLists != null) {
                                            // The image is removed by reference from the shared
                                            // list, and the adapter is then rebound to that list.
                                            SelectMediaLists.remove(mDiaryImage);
                                            mDiaryAddImageAdapter.setNewData(SelectMediaLists);
                                        }
                                        return false;
                                    }
                                });
                    }
                });
            }
        });

        //录音
        audio_record.setOnClickListener(v -> {
            HideKeyboard(title);
            HideKeyboard(content);
            // "Record" opens the recorder screen, which answers on request code 10003 with a URL
            // and seconds. "Upload" goes through selectAudio and the file selector, which answer
            // on request code 188.
            BottomMenu.show(DiaryAddActivity.this, new String[]{"录音", "上传"}, (text, index) -> {
                if (index == 0) {
                    Intent intent = new Intent(this, DiaryAddAudioActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing recorder instance on
                    // the back stack instead of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 10003);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else if (index == 1) {
                    selectAudio();
                }
            });
        });

        select_goods.setOnClickListener(v -> {
            HideKeyboard(title);
            HideKeyboard(content);
            Intent intent = new Intent(DiaryAddActivity.this, DiaryAddSelectGoodsActivity.class);
            // The goods picker answers on request code 10002 with one Goods, and onActivityResult
            // appends it unless its id is already listed.
            startActivityForResult(intent, 10002);
        });

        select_topic.setOnClickListener(v -> {
            HideKeyboard(title);
            HideKeyboard(content);
            Intent intent = new Intent(DiaryAddActivity.this, DiaryAddSelectTopicActivity.class);
            // The topic picker answers on request code 10001 with a DiaryTopic, which replaces any
            // earlier choice.
            startActivityForResult(intent, 10001);
        });
        xueyuan_btn.setOnClickListener(v -> {
            HideKeyboard(title);
            HideKeyboard(content);
            Intent intent = new Intent(this, MyGroupActivity.class);
            // The "select" mode asks the group screen to return a chosen UserGroup, which arrives
            // on request code 10004.
            intent.putExtra("mode", "select");
            startActivityForResult(intent, 10004);
        });


        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_deliver));
        goods_list.setLayoutManager(new LinearLayoutManager(this));
        goods_list.addItemDecoration(itemDecoration);
        // Rows stay fixed, and only the swipe menu built by mSwipeMenuCreator is available.
        goods_list.setItemViewSwipeEnabled(false);// 侧滑的时候item是否可以上下或者拖动
        goods_list.setSwipeMenuCreator(mSwipeMenuCreator);
        goods_list.setSwipeMenuItemClickListener(mMenuItemClickListener); // 菜单点击监听。
        goods_list.setSwipeItemClickListener((itemView, position) -> {
            // The position indexes SelectGoodsLists directly. This is valid because every change
            // to the goods rebinds the adapter with that same list.
            Goods goods = SelectGoodsLists.get(position);
            Intent intent = new Intent(this, GoodInfoActivity.class);
            intent.putExtra("goods_id", goods.getGoods_id());
            intent.putExtra("goods_name", goods.getGoods_name());
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        mSelectGoodsListsAdapter = new SelectGoodsListsAdapter();
        // The goods list is built locally from the user's choices, so paging is turned off.
        mSelectGoodsListsAdapter.setEnableLoadMore(false);
        mSelectGoodsListsAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        goods_list.setAdapter(mSelectGoodsListsAdapter);

        btn_submit.setOnClickListener(v -> {
            HideKeyboard(title);
            HideKeyboard(content);
            // The checks run in order: at least two entries in SelectMediaLists, then a non-blank
            // title, then a non-blank body after trimming. The first failing check shows its toast
            // and stops. Only when all three pass does UploadImages start the network chain.
            if (SelectMediaLists == null || SelectMediaLists.size() < 2) {
                ToastUtils.error(DiaryAddActivity.this, "请选择需要发布的日记图片");
                return;
            }
            if (title.getText().toString().trim().equals("")) {
                ToastUtils.error(DiaryAddActivity.this, "请填写日记标题");
                return;
            }
            if (content.getText().toString().trim().equals("")) {
                ToastUtils.error(DiaryAddActivity.this, "请填写日记内容");
                return;
            }
            UploadImages();
        });
    }

    /**
     * Asks for audio, storage and phone-state permissions, and opens a single-choice audio gallery
     * only if they are granted. The chosen file returns through onActivityResult on request code
     * 188, where UploadAudio sends it.
     */
    private void selectAudio() {
        RxPermissions mRequest = new RxPermissions(this);
        Observer observer = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // RxPermissions emits one combined boolean for the whole request, so a single
                // denied permission blocks the selector.
                if (!aBoolean) {
                    ToastUtils.error(DiaryAddActivity.this, "缺少权限");
                } else {
                    // Cropping and compression are turned off so the audio file is passed on
                    // unchanged, and maxSelectNum(1) means UploadAudio only ever reads the first
                    // result.
                    PictureSelector.create(DiaryAddActivity.this)
                            .openGallery(PictureMimeType.ofAudio())//音频
                            .openClickSound(false)//是否开启点击声音
                            .imageSpanCount(4)// 每行显示个数 int
                            .enablePreviewAudio(true)
                            .enableCrop(false)
                            .compress(false)
                            .synOrAsy(true)//压缩 同步true或异步false
                            .maxSelectNum(1)// 最大选择数量 int
                            .isCamera(false)//是否显示拍照按钮
                            .videoMaxSecond(600)//显示多少秒以内的视频|int
                            .recordVideoSecond(600)//视频秒数录制 int
                            .selectionMode(PictureConfig.SINGLE)
                            .forResult(188);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        mRequest.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .subscribe(observer);
    }

    // 侧滑菜单
    SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, position) -> {
        // Each goods row gets one white-text "remove" button on its right, 250 px wide and as tall
        // as the row.
        SwipeMenuItem DeleteItem = new SwipeMenuItem(DiaryAddActivity.this) // 各种文字和图标属性设置
                .setBackground(R.color.actionbtn_1).setText("移除")
                .setTextColor(Color.WHITE).setWidth(250)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(DeleteItem); // 在Item右侧添加一个菜单。
    };
    // 侧滑菜单单击
    private SwipeMenuItemClickListener mMenuItemClickListener = (menuBridge) -> {
        // 先关闭菜单
        menuBridge.closeMenu();
        // 左侧还是右侧菜单
        int direction = menuBridge.getDirection();
        // RecyclerView的Item的position。
        int adapterPosition = menuBridge.getAdapterPosition();
        // 菜单在Item中的position。
        int menuPosition = menuBridge.getPosition();
        // Right-menu item 0 is the only button built, so this branch always handles "remove". It
        // drops the goods at the swiped row's adapter position and rebinds the list.
        if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
            if (SelectGoodsLists != null) {
                SelectGoodsLists.remove(adapterPosition);
                mSelectGoodsListsAdapter.setNewData(SelectGoodsLists);
            } else {
                mSelectGoodsListsAdapter.setNewData(null);
            }
        }
    };

    /**
     * Sends every entry of SelectMediaLists in a single upload under a wait dialog. On success it
     * keeps the server's upload records and continues to PostDiary. On a network error or a
     * negative result it only shows a toast, so nothing is posted.
     */
    private void UploadImages() {
        //上传图片
        if (SelectMediaLists != null) {
            WaitDialog.show(this, getString(R.string.uploading));
            NetworkController.UploadFiles(this, SelectMediaLists, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    WaitDialog.dismiss();
                    ToastUtils.error(DiaryAddActivity.this, getString(R.string.networkerror));
                }

                @Override
                public void onResponse(String result, int i) {
                    WaitDialog.dismiss();
                    // The TypeToken carries the generic type to JsonUtils, so the data field is
                    // read as a list of DiaryImageUpload rather than as untyped maps.
                    Type type = new TypeToken<BaseResponse<ArrayList<DiaryImageUpload>>>() {
                    }.getType();
                    BaseResponse br = JsonUtils.fromJson(result, type);
                    if (br.isResult()) {
                        DiaryImageUploadLists = new ArrayList<>();
                        // The raw BaseResponse makes getData untyped, so this cast relies on the
                        // TypeToken above.
                        DiaryImageUploadLists.addAll((Collection<? extends DiaryImageUpload>) br.getData());
                        // Posting happens only after the image upload succeeds, because the diary
                        // request needs the upload records.
                        PostDiary();
                    } else {
                        ToastUtils.error(DiaryAddActivity.this, br.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Gathers the draft into request values and posts it. An unchosen topic or group is sent as 0,
     * the lock switch is sent as 1 or 0, and the images go as the JSON of the upload records.
     */
    private void PostDiary() {
        String title_value = title.getText().toString().trim();
        String content_value = content.getText().toString().trim();
        int selected_diary_topic_id = 0;
        if (selected_diary_topic != null) {
            selected_diary_topic_id = selected_diary_topic.getId();
        }
        // Builds a comma-separated id list by prefixing each id with a comma and then dropping the
        // first character. For example, ids 12 and 7 give ",12,7", which becomes "12,7". With no
        // goods the string stays empty.
        StringBuilder selectGoodsId = new StringBuilder();
        if (SelectGoodsLists != null && SelectGoodsLists.size() > 0) {
            for (Goods good : SelectGoodsLists) {
                selectGoodsId.append(String.format(",%d", good.getGoods_id()));
            }
            selectGoodsId = new StringBuilder(selectGoodsId.substring(1));
        }
        int group_id = 0;
        if (userGroup != null) {
            group_id = userGroup.getId();
        }
        int is_lock_int = is_lock.isChecked() ? 1 : 0;

        WaitDialog.show(this, getString(R.string.publishing));
        NetworkController.AddDiary(this, title_value, content_value, selected_diary_topic_id, selectGoodsId.toString()
                , new Gson().toJson(DiaryImageUploadLists), audio_url, group_id, is_lock_int, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        WaitDialog.dismiss();
                        ToastUtils.error(DiaryAddActivity.this, getString(R.string.networkerror));
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        WaitDialog.dismiss();
                        BaseResponse br = JsonUtils.fromJson(response, BaseResponse.class);
                        // On success the server's message is shown and the screen closes. On
                        // failure the draft stays in place so the user can retry.
                        if (br.isResult()) {
                            ToastUtils.success(DiaryAddActivity.this, br.getMessage());
                            finish();
                        } else {
                            ToastUtils.error(DiaryAddActivity.this, br.getMessage());
                        }
                    }
                });
    }

    /**
     * Shows the duration label only when shichang is positive. At 60 seconds or more, h holds
     * whole minutes and m the leftover seconds, each padded to two digits: 125 gives "02′05″" and
     * 45 gives "45″". Separately, the delete button appears only when an audio URL exists.
     */
    private void RefreshAudioValue() {
        if (shichang > 0) {
            DecimalFormat df = new java.text.DecimalFormat("00");
            if (shichang / 60 > 0) {
                int h = shichang / 60;
                int m = shichang % 60;
                selected_audio.setText(String.format("%s′%s″", df.format(h), df.format(m)));
            } else {
                selected_audio.setText(String.format("%s″", df.format(shichang)));
            }
            selected_audio.setVisibility(View.VISIBLE);
        } else {
            selected_audio.setVisibility(View.GONE);
        }
        if (audio_url != null && !audio_url.equals("")) {
            delete_audio.setVisibility(View.VISIBLE);
        } else {
            delete_audio.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the first selected audio file, rejects it if it is shorter than ten seconds, and
     * uploads it. On success it stores the returned URL and refreshes the label and delete button.
     */
    private void UploadAudio() {
        if (SelectAudioLists == null || SelectAudioLists.size() <= 0) return;
        String audio_file_path = SelectAudioLists.get(0).getPath();
        // The cast applies before the division, so the millisecond duration is truncated in
        // integer division. For example, 9500 ms gives 9, which the check below then rejects.
        shichang = (int) SelectAudioLists.get(0).getDuration() / 1000;
        if (shichang < 10) {
            ToastUtils.error(DiaryAddActivity.this, "音频时长不能少于10秒");
            return;
        }
        WaitDialog.show(this, getString(R.string.uploading));
        String newPath = audio_file_path;
        // On Android Q and later, the selector's path string is parsed as a Uri and resolved
        // through PictureFileUtils into a path the upload can read.
        if (SdkVersionUtils.checkedAndroid_Q()) {
            newPath = PictureFileUtils.getPath(this, Uri.parse(audio_file_path));
        }
        LogUtil.i("audio_file_path", audio_file_path);
        LogUtil.i("newPath", newPath);
        NetworkController.UploadAudio(this, newPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                WaitDialog.dismiss();
                ToastUtils.error(DiaryAddActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String result, int i) {
                WaitDialog.dismiss();
                Type type = new TypeToken<BaseResponse<String>>() {
                }.getType();
                BaseResponse br = JsonUtils.fromJson(result, type);
                if (br.isResult()) {
                    // The data field is the stored audio URL. It replaces any earlier audio, while
                    // shichang already holds this file's length.
                    audio_url = (String) br.getData();
                    DiaryAddActivity.this.RefreshAudioValue();
                } else {
                    ToastUtils.error(DiaryAddActivity.this, br.getMessage());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so every earlier choice stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    //最新选择
                    SelectAudioLists = new ArrayList<>();
                    // The selector's result list replaces the previous selection before it is
                    // uploaded.
                    SelectAudioLists = PictureSelector.obtainMultipleResult(data);
                    UploadAudio();
                    break;
                case 10001:
                    selected_diary_topic = (DiaryTopic) data.getSerializableExtra("selected_diary_topic");
                    if (selected_diary_topic != null) {
                        select_topic.setText(selected_diary_topic.getName());
                    }
                    break;
                case 10002:
                    Goods selected_goods = (Goods) data.getSerializableExtra("selected_goods");
                    // A missing Goods ends the whole handler, not just this case.
                    if (selected_goods == null) return;
                    boolean have = false;
                    if (SelectGoodsLists != null) {
                        for (Goods good : SelectGoodsLists) {
                            // Goods are compared by id, so picking the same goods again leaves the
                            // list unchanged.
                            if (good.getGoods_id() == selected_goods.getGoods_id()) {
                                have = true;
                            }
                        }
                        if (!have) {
                            SelectGoodsLists.add(selected_goods);
                            mSelectGoodsListsAdapter.setNewData(SelectGoodsLists);
                        }
                    }
                    break;
                case 10003://录音
                    // The recorder returns its own URL and length in seconds, so no upload is
                    // needed here. A missing seconds extra gives 0, which hides the label.
                    audio_url = data.getStringExtra("audio_url");
                    shichang = data.getIntExtra("seconds", 0);
                    RefreshAudioValue();
                    break;
                case 10004:
                    // The group's title replaces the selector text. A null result still clears the
                    // field, so PostDiary then sends group 0.
                    userGroup = (UserGroup) data.getSerializableExtra("userGroup");
                    if (userGroup != null) {
                        xueyuan_text.setText(userGroup.getTitle());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the base class, and no listener or upload is cancelled here.
        super.onDestroy();
    }

}
