/*
 * Serves as the main screen. A five-tab bottom bar swaps lazily created fragments into one
 * container, and the options menu shares an invite page to WeChat or QQ or opens the chat list.
 * Each action that needs an account checks that the application's userid is above zero and
 * otherwise opens the login screen. Startup registers a broadcast receiver, builds the tab bar and
 * requests permissions; a logged-in user also gets the messaging login and a version check. Each
 * resume reloads the profile, which then refreshes the cart badge, and incoming chat messages
 * become notifications.
 */
package com.velvinex.orangediary;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.fragment.CartFragment;
import com.velvinex.orangediary.fragment.IndexFragment;
import com.velvinex.orangediary.fragment.MyFragment;
import com.velvinex.orangediary.fragment.Tab2Fragment;
import com.velvinex.orangediary.fragment.Tab3Fragment;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.ChatMsg;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.model.Version;
import com.velvinex.orangediary.utils.JsonGenericsSerializator;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.MsgHelper;
import com.velvinex.orangediary.utils.NotificationUtils;
import com.velvinex.orangediary.utils.PreferencesManager;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.UserManager;
import com.velvinex.orangediary.utils.WXUtil;
import com.velvinex.orangediary.utils.okhttp.OkHttpUtils;
import com.velvinex.orangediary.utils.okhttp.callback.GenericsCallback;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.common.MIMCConstant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

/**
 * Acts as its own tab listener and as the listener that UserManager calls for messaging events.
 */
public class MainActivity extends AppCompatActivity implements BottomNavigationBar.OnTabSelectedListener, ActivityCompat.OnRequestPermissionsResultCallback, UserManager.OnHandleMIMCMsgListener {

  private final String TAG = this.getClass().getName();
  private BottomNavigationBar bottomNavigationBar;
  private IndexFragment mIndexFragment;
  private Tab2Fragment mTab2Fragment;
  private Tab3Fragment mTab3Fragment;
  private CartFragment mCartFragment;
  private MyFragment mMyFragment;
  /**
   * Badge on the cart tab. It is recreated each time InitBottomNavigationBar runs, and getCarCount
   * updates it.
   */
  private TextBadgeItem numberBadgeItem;
  /**
   * Latest version returned by getVersion; showUpdateDialog reads it, so it must be set before the
   * dialog is built.
   */
  private Version AppVersion;
  private MyReceiver myReceiver;
  /**
   * Time in milliseconds of the last back press that showed the exit hint; zero means none yet.
   */
  private long exitTime = 0;
  /**
   * Static handle to the current instance, set in onCreate. onDestroy clears it only if it still
   * points here, so a newer instance is not wiped by an older one's teardown.
   */
  private static MainActivity instent;
  //////////////////////////////
  public static Tencent mTencent;
  /**
   * Passed as req_type in every QQ share bundle; no code here changes it from 1.
   */
  private int shareType = 1;
  /**
   * Bit flags passed as cflag to QQ share. Bit 1 is set by the zone item and cleared by the QQ
   * item, and the value persists between shares.
   */
  private int mExtarFlag = 0x00;
  ///////////////////////////////


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Light status-bar icons exist only from API 23, so the white bar with dark icons is applied
    // only there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Window window = getWindow();
      window.setStatusBarColor(getResources().getColor(R.color.white));
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    instent = this;
    setContentView(R.layout.app_bar_main);
    /**
     * 注册接收消息的BroadcastReceiver
     */
    myReceiver = new MyReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(OrangeDiaryApplication.UPDATE_STATUS_ACTION); // 消息状态
    // Paired with unregisterReceiver in onDestroy.
    registerReceiver(myReceiver, filter);
    PushAgent.getInstance(this).onAppStart();
    InitBottomNavigationBar();
    // For a logged-in user this also starts messaging and the version check.
    RequestPermisson();
  }

  private void RequestPermisson() {
    // Asks for all six permissions in one request; with request, a single Boolean arrives that is
    // true only if every one was granted.
    new RxPermissions(this)
        .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        .subscribe(new Observer<Boolean>() {
          @Override
          public void onSubscribe(Disposable d) {
            // This runs when the subscription starts, before the permission result arrives, so the
            // messaging login and version check go ahead regardless of the answer.
            if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
              InitIm();
              getVersion();
            }
          }

          @Override
          public void onNext(Boolean granted) {
            // A denial only shows a warning; nothing else is blocked here.
            if (!granted) {
              ToastUtils.error(MainActivity.this, "请给APP授权（存储、相机、电话状态）后才能正常使用");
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
   * Can be called again to rebuild the bar. Existing items are cleared first, a fresh badge
   * starting at 0 is attached to the cart tab, and the first tab's fragment is reinstalled.
   */
  public void InitBottomNavigationBar() {
    if (bottomNavigationBar != null) {
      bottomNavigationBar.clearAll();
    }
    bottomNavigationBar = findViewById(R.id.navigation);
    bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
    // setHideOnSelect hides the badge while the cart tab is selected.
    numberBadgeItem = new TextBadgeItem()
        .setBorderWidth(4)
        .setBackgroundColorResource(R.color.colorPrimary)
        .setText(String.valueOf(0))
        .setHideOnSelect(true);
    bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
    bottomNavigationBar.setInActiveColor(R.color.tabdefault);
    bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.btn_tab_0, "首页").setActiveColorResource(R.color.colorPrimary))
        .addItem(new BottomNavigationItem(R.drawable.btn_tab_1, "分类").setActiveColorResource(R.color.colorPrimary))
        .addItem(new BottomNavigationItem(R.drawable.btn_tab_2, "日记").setActiveColorResource(R.color.colorPrimary))
        .addItem(new BottomNavigationItem(R.drawable.btn_tab_3, "购物车").setActiveColorResource(R.color.colorPrimary).setBadgeItem(numberBadgeItem))
        .addItem(new BottomNavigationItem(R.drawable.btn_tab_4, "我的").setActiveColorResource(R.color.colorPrimary))
        .setFirstSelectedPosition(0)
        .initialise();
    // The first tab's fragment is shown directly because the listener is attached only afterwards.
    setDefaultFragment();
    bottomNavigationBar.setTabSelectedListener(this);
    bottomNavigationBar.setAutoHideEnabled(true);
  }


  /**
   * Positions follow the order in which items were added: 0 IndexFragment, 1 Tab2Fragment, 2
   * Tab3Fragment, 3 CartFragment, 4 MyFragment. Each fragment is created on first selection and
   * reused after that; replace swaps it into fm_content. A position outside 0 to 4 leaves the
   * transaction uncommitted.
   */
  @Override
  public void onTabSelected(int position) {
    FragmentManager fm = getSupportFragmentManager();
    //开启事务
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    switch (position) {
      case 0:
        if (mIndexFragment == null) {
          mIndexFragment = IndexFragment.newInstance();
        }
        transaction.replace(R.id.fm_content, mIndexFragment);
        transaction.commit();
        break;
      case 1:
        if (mTab2Fragment == null) {
          mTab2Fragment = Tab2Fragment.newInstance();
        }
        transaction.replace(R.id.fm_content, mTab2Fragment);
        transaction.commit();
        break;
      case 2:
        if (mTab3Fragment == null) {
          mTab3Fragment = Tab3Fragment.newInstance();
        }
        transaction.replace(R.id.fm_content, mTab3Fragment);
        transaction.commit();
        break;
      case 3:
        if (mCartFragment == null) {
          mCartFragment = CartFragment.newInstance();
        }
        transaction.replace(R.id.fm_content, mCartFragment);
        transaction.commit();
        break;
      case 4:
        if (mMyFragment == null) {
          mMyFragment = MyFragment.newInstance();
        }
        transaction.replace(R.id.fm_content, mMyFragment);
        transaction.commit();
        break;
    }
  }

  /**
   * Always builds a new IndexFragment and stores it in mIndexFragment, so after a rebuild tab 0
   * uses this instance rather than an older one.
   */
  private void setDefaultFragment() {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    mIndexFragment = IndexFragment.newInstance();
    transaction.replace(R.id.fm_content, mIndexFragment);
    transaction.commit();
  }

  @Override
  public void onTabUnselected(int position) {

  }

  /**
   * Reselecting the current tab keeps its fragment as it is.
   */
  @Override
  public void onTabReselected(int position) {

  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    // Returning true makes the menu visible.
    return true;
  }

  /**
   * Every share and message item first requires a userid above zero and otherwise calls OpenLogin.
   * Each handled item returns true so the base class does not process it.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_share) {
      if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
        // WeChat share: create an API object, register the app, wrap the share page, built from
        // the user's share code, in a web-page message, and send it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);

        //2 注册到微信
        api.registerApp("YOUR_WEIXIN_APP_ID");

        //3 创建微信分享消息对象-》WXWebpage

        //3.1 声明一个WXWebpageObject对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        //3.2 指定分享连接
        webpageObject.webpageUrl = "https://api.shopjournal.example/wap/index/index/u/" + OrangeDiaryApplication.getUserinfo().getShare_code() + "/fromclient/androidapp";
        //3.3 创建一个分享对象-》WXMediaMessage
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);

        //个性化设置
        mediaMessage.title = OrangeDiaryApplication.getInstance().shareTitle;
        mediaMessage.description = OrangeDiaryApplication.getInstance().shareContent;
        // The thumbnail is the app icon scaled to 150 by 150 pixels and turned into bytes by
        // WXUtil.bmpToByteArray.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon);
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        //设置缩略图
        mediaMessage.thumbData = WXUtil.bmpToByteArray(thumbBitmap, true);

        //4  创建一个SendMessageToWX请求对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //唯一标识
        req.transaction = buildTransaction();
        req.message = mediaMessage;
        // Chat scene; the timeline branch below differs only in this value.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        /**
         * WXSceneSession  = 0;   //聊天界面
         * WXSceneTimeline = 1;   //朋友圈
         * WXSceneFavorite = 2;   //收藏
         */
        //5 发送请求，到微信
        api.sendReq(req);

      } else {
        OpenLogin();
      }
      return true;
    } else if (id == R.id.action_sharetimeline) {
      if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
        // Same steps as the chat share above, apart from the scene.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);

        //2 注册到微信
        api.registerApp("YOUR_WEIXIN_APP_ID");

        //3 创建微信分享消息对象-》WXWebpage

        //3.1 声明一个WXWebpageObject对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        //3.2 指定分享连接
        webpageObject.webpageUrl = "https://api.shopjournal.example/wap/index/index/u/" + OrangeDiaryApplication.getUserinfo().getShare_code() + "/fromclient/androidapp";
        //3.3 创建一个分享对象-》WXMediaMessage
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);

        //个性化设置
        mediaMessage.title = OrangeDiaryApplication.getInstance().shareTitle;
        mediaMessage.description = OrangeDiaryApplication.getInstance().shareContent;
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon);
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        //设置缩略图
        mediaMessage.thumbData = WXUtil.bmpToByteArray(thumbBitmap, true);

        //4  创建一个SendMessageToWX请求对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //唯一标识
        req.transaction = buildTransaction();
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        /**
         * WXSceneSession  = 0;   //聊天界面
         * WXSceneTimeline = 1;   //朋友圈
         * WXSceneFavorite = 2;   //收藏
         */
        //5 发送请求，到微信
        api.sendReq(req);

      } else {
        OpenLogin();
      }
      return true;
    } else if (id == R.id.action_qq) {
      if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
        // 分享到QQ时清除自动打开QQ空间的标志
        mExtarFlag = mExtarFlag & ~1;
        // Same share page as the WeChat items, built from the user's share code.
        String targetUrl = "https://api.shopjournal.example/wap/index/index/u/" + OrangeDiaryApplication.getUserinfo().getShare_code() + "/fromclient/androidapp";
        // A new QQ instance is created for each share and stored in the static mTencent field.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        final Bundle params = new Bundle();
        params.putString("title", OrangeDiaryApplication.getInstance().shareTitle);
        params.putString("targetUrl", targetUrl);

        params.putString("summary", OrangeDiaryApplication.getInstance().shareContent);
        params.putString("imageUrl", "https://api.shopjournal.example/static/images/share.png");
        params.putString("appName", getString(R.string.app_name));
        params.putInt("req_type", shareType);
        params.putInt("cflag", mExtarFlag);
        params.putString("share_to_qq_ark_info", "mcshp");

        // qqShareListener receives the outcome, and its callbacks are empty.
        mTencent.shareToQQ(this, params, qqShareListener);
      } else {
        OpenLogin();
      }
      return true;
    } else if (id == R.id.action_qqzone) {
      if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
        // Setting bit 1 asks for the zone share, and it stays set until the QQ item clears it.
        // Starting from 0 this gives 1; a later QQ share computes 1 & ~1 = 0.
        mExtarFlag = mExtarFlag | 1;
        String targetUrl = "https://api.shopjournal.example/wap/index/index/u/" + OrangeDiaryApplication.getUserinfo().getShare_code() + "/fromclient/androidapp";
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        final Bundle params = new Bundle();
        params.putString("title", OrangeDiaryApplication.getInstance().shareTitle);
        params.putString("targetUrl", targetUrl);

        params.putString("summary", OrangeDiaryApplication.getInstance().shareContent);
        params.putString("imageUrl", "https://api.shopjournal.example/static/images/share.png");
        params.putString("appName", getString(R.string.app_name));
        params.putInt("req_type", shareType);
        params.putInt("cflag", mExtarFlag);
        params.putString("share_to_qq_ark_info", "orangediary");

        mTencent.shareToQQ(this, params, qqShareListener);
      } else {
        OpenLogin();
      }
      return true;
    } else if (id == R.id.action_message) {
      if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
        // Opens the chat user list.
        Intent intent = new Intent(this, ImUserListsActivity.class);
        startActivity(intent);
      } else {
        OpenLogin();
      }
      return true;
    }

    // Unhandled items fall back to the default handling.
    return super.onOptionsItemSelected(item);
  }

  /**
   * All three callbacks are empty, so completion, cancel and errors produce no feedback.
   */
  IUiListener qqShareListener = new IUiListener() {
    @Override
    public void onCancel() {
    }


    @Override
    public void onComplete(Object response) {

    }

    @Override
    public void onError(UiError e) {
    }
  };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Double press to exit. The first back press shows a hint and stores the time, and a second
    // press within 2000 ms ends the process. Presses at 10000 and 11500 ms differ by 1500, so the
    // second one exits; a second press at 12500 would only show the hint again.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
      if ((System.currentTimeMillis() - exitTime) > 2000)  //System.currentTimeMillis()无论何时调用，肯定大于2000
      {
        ToastUtils.info(this, "再按一次退出程序");
        exitTime = System.currentTimeMillis();
      } else {
        // System.exit ends the whole process, not just this activity.
        System.exit(0);
      }
      // Every back press is consumed here, so the default finish never runs.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Tags each send with "webpage" followed by the current millisecond count.
   */
  private String buildTransaction() {
    return "webpage" + System.currentTimeMillis();
  }


  /**
   * Fetches the cart count for the cart badge. A failed result sets 0 and hides the badge, and
   * network errors leave the badge unchanged. It is called only after a successful profile load.
   */
  private void getCarCount() {
    NetworkController.getCartCount(this, new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int id) {
      }

      @Override
      public void onResponse(String response, int id) {
        // The JSON is parsed into a wrapper whose data is an Integer count.
        BaseResponse<Integer> result = JsonUtils.fromJson(response, new TypeToken<BaseResponse<Integer>>() {
        }.getType());
        if (result.isResult()) {
          numberBadgeItem.setText(String.valueOf(result.getData()));
        } else {
          numberBadgeItem.setText(String.valueOf(0));
          numberBadgeItem.hide();
        }
      }
    });
  }

  /**
   * Base URL comes from the orangediary.api system property, falling back to the built-in host;
   * the three segments give the path /Api/App/getversion.
   */
  private void getVersion() {
    OkHttpUtils.get()
        .url(String.format(System.getProperty("orangediary.api", "https://api.shopjournal.example") + "/%s/%s/%s", "Api", "App", "getversion"))
        .build()
        .execute(new GenericsCallback<Version>(new JsonGenericsSerializator()) {
          @Override
          public void onError(Call call, Exception e, int id) {

          }

          @Override
          public void onResponse(Version version, int id) {
            try {
              // The dialog opens whenever the installed version name differs from the server's
              // string; equal strings, such as both 1.2, show nothing.
              if (version != null) {
                AppVersion = version;
                /* 检查是否有版本更新 */
                if (!getVersionName().equals(AppVersion.getVersion())) {
                  showUpdateDialog();
                }
              }
            } catch (Exception ex) {
              // Failures from the version lookup or the dialog are only logged.
              Log.d(TAG, ex.getMessage());
            }
          }
        });
  }

  /*
   * 弹出更新版本对话框
   */
  private void showUpdateDialog() throws Exception {
    // The message lists the current and new versions, the description only when it is non-empty,
    // then the question.
    StringBuilder sb = new StringBuilder();
    sb.append("当前版本：");
    sb.append(getVersionName());
    sb.append("\n");
    sb.append("发现新版本：");
    sb.append(AppVersion.getVersion());
    sb.append("\n");
    if (AppVersion.getDesc() != null && !AppVersion.getDesc().equals("")) {
      sb.append(AppVersion.getDesc());
      sb.append("\n");
    }
    sb.append("是否立即更新？");
    new AlertDialog.Builder(this)
        .setTitle("软件更新")
        .setMessage(sb.toString())
        .setPositiveButton("立即更新",
            (dialog, which) -> {
              // Confirming builds a download intent carrying the update URL and asks for storage
              // permissions; DownloadObserver starts DownLoadService only if they are granted.
              Intent intent = new Intent(this, DownLoadService.class);
              intent.putExtra("downloadurl", AppVersion.getUrl());
              new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new DownloadObserver(this, intent));
            }
        )
        .setNegativeButton("暂不更新",
            (dialog, whichButton) -> {
            }
        )
        .create().show();
  }

  /*
   * 获取当前程序的版本名
   */
  public String getVersionName() throws Exception {
    // 获取packagemanager的实例
    PackageManager packageManager = getPackageManager();
    // Flags 0 requests basic package info, which includes versionName.
    PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
    return packInfo.versionName;
  }

  /**
   * Returns null before onCreate or after the last instance was destroyed.
   */
  public static MainActivity getInstent() {
    return instent;
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    /**
     * 注销BroadcastReceiver
     */
    unregisterReceiver(myReceiver);
    // Detaches from UserManager only if this activity is still the listener, so a listener set by
    // another screen stays in place.
    if (UserManager.getInstance().getHandleMIMCMsgListener() == this) {
      UserManager.getInstance().setHandleMIMCMsgListener(null);
    }
    if (instent == this) {
      instent = null;
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    // On each resume, a logged-in user with an incomplete profile is sent to the guide screen;
    // otherwise the profile is reloaded, which also refreshes the cart badge.
    if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
      if (!OrangeDiaryApplication.getUserinfo().isUserinfo_complete()) {
        Intent intent = new Intent(this, UserGuide1Activity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and
        // removes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      } else {
        getUserInfo();
      }
    }
    // Page tracking is paired with onPageEnd and onPause in onPause.
    MobclickAgent.onPageStart("MainActivity");
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("MainActivity");
    MobclickAgent.onPause(this);
  }


  //打开登录页面
  public void OpenLogin() {
    Intent intent = new Intent(this, LoginActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * 初始化MIMC即时通讯
   */
  private void InitIm() {
    // A new messaging user is created when none exists or it has no token, using the IM user name
    // from the stored profile.
    if (UserManager.getInstance().getMIMCUser() == null || UserManager.getInstance().getMIMCUser().getToken() == null) {
      UserManager.getInstance().newMIMCUser(OrangeDiaryApplication.getUserinfo().getIm_username());
    }

    // Logs in only when not already online, so repeated calls do not start another login.
    if (UserManager.getInstance().getMIMCUser() != null && UserManager.getInstance().getStatus() != MIMCConstant.OnlineStatus.ONLINE) {
      UserManager.getInstance().getMIMCUser().login();
    }
    // Registers this activity for incoming messages; onDestroy removes it.
    UserManager.getInstance().setHandleMIMCMsgListener(this);
  }

  /**
   * 获取个人信息
   */
  private void getUserInfo() {
    // On success the profile is stored in the application, written to the local database row for
    // this userid, and then the cart count is fetched.
    NetworkController.GetUserinfo(this, new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int id) {
      }

      @Override
      public void onResponse(String response, int id) {
        BaseResponse<User> result = JsonUtils.fromJson(response, new TypeToken<BaseResponse<User>>() {
        }.getType());
        if (result.isResult()) {
          OrangeDiaryApplication.setUserinfo(result.getData());
          FinalDb db = FinalDb.create(MainActivity.this, "orangediary", true);
          // The update condition is built from the userid, for example userid = 42.
          db.update(result.getData(), "userid = " + OrangeDiaryApplication.getInstance().getUserid());
          getCarCount();
        } else {
          // Only this particular server message opens the re-login dialog; other failures are
          // ignored.
          if (result.getMessage().equals("未登录")) {
            //需要重新登录
            new AlertDialog.Builder(MainActivity.this).setMessage("当前账号在其他设备登录或者Token已失效，请重新登录！").setPositiveButton("确定", (dialog, which) -> {
              // Confirming clears the in-memory profile, resets the stored userid to 0, deletes
              // all local User rows, closes this screen and opens the splash screen.
              OrangeDiaryApplication.setUserinfo(null);
              PreferencesManager.getInstance(MainActivity.this).setUserid(0);
              FinalDb db = FinalDb.create(MainActivity.this, "orangediary", true);
              db.deleteAll(User.class);
              MainActivity.this.finish();
              Intent intent = new Intent(MainActivity.this, SplashAcitvity.class);
              MainActivity.this.startActivity(intent);
            }).create().show();
          }
        }
      }
    });
  }

  @Override
  public void onHandleMessage(ChatMsg msg) {
    // Work moves to the UI thread before showing a notification and saving the message to
    // peer-to-peer history; null messages are dropped.
    runOnUiThread(() -> {
      if (msg != null) {
        NotificationUtils.show_notification(this, msg);
        MsgHelper.SaveP2PHistory(this, msg);
      }
    });
  }

  /**
   * Status changes, acks, history pulls and timeouts are not used by this screen.
   */
  @Override
  public void onHandleStatusChanged(MIMCConstant.OnlineStatus status) {

  }

  @Override
  public void onHandleServerAck(MIMCServerAck serverAck) {

  }

  @Override
  public void onHandlePullP2PHistory(String json, boolean isEnd) {

  }

  @Override
  public void onHandleSendMessageTimeout(MIMCMessage message) {
  }

  /**
   * 广播接收器
   */
  class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Each broadcast with the registered action triggers a device-token update in the
      // application.
      OrangeDiaryApplication.getInstance().DoUpdateDeviceToken();
    }
  }

}
