/*
 * Shows the page from the intent's url extra with JavaScript and DOM storage on, titled by the
 * title extra. When canshare holds, a share menu item opens a bottom popup that is built on first
 * use and then reused. The popup shares the current URL to the WEIXIN or WEIXIN_CIRCLE target
 * through the social share library, or copies it to the clipboard. The two listener classes hold
 * the activity so they can close that popup when a share starts or succeeds. Back steps through
 * web history before leaving.
 */
package com.velvinex.orangediary;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.velvinex.orangediary.utils.ToastUtils;

public class WebviewActivity extends BaseNewActivity {
    private WebView webView;
    private String title;
    /**
     * Read once in onCreate, defaulting to true when the extra is absent; it decides whether the
     * share menu is inflated.
     */
    private boolean canshare;
    /**
     * Package-private so the static listeners can dismiss it; null until showSharePanel first
     * runs, and the listeners are only created from inside that panel.
     */
    PopupWindow sharePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        canshare = getIntent().getBooleanExtra("canshare", true);
        initTopBar(title);
        setContentView(R.layout.activity_webview);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (canshare) {
            getMenuInflater().inflate(R.menu.topic_list, menu);
        }
        // Returns true even when nothing was inflated, so the menu stays empty rather than being
        // suppressed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            showSharePanel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSharePanel() {
        if (sharePopupWindow == null) {
            // Full width, with the height wrapping the panel's content.
            sharePopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sharePopupWindow.setOutsideTouchable(true);
            sharePopupWindow.setFocusable(true);
            // The background drawable together with outside-touchable and focusable lets a tap
            // outside or Back close the popup.
            sharePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = LayoutInflater.from(this).inflate(R.layout.view_webview_share_panle, null);
            sharePopupWindow.setContentView(view);
            // 分享到微信好友 / 朋友圈
            view.findViewById(R.id.share_weixin).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN, new WeixinShareListener(this)));
            view.findViewById(R.id.share_weixin_quan).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE, new WeixinCircleShareListener(this)));
            // 复制链接
            view.findViewById(R.id.share_link).setOnClickListener(v -> {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the page's current URL, which can differ from the url extra after in-page
                // navigation.
                cm.setPrimaryClip(ClipData.newPlainText("Label", webView.getUrl()));
                ToastUtils.success(WebviewActivity.this, "信息已复制到剪贴板，可以去粘贴使用了！");
                sharePopupWindow.dismiss();
            });
        }
        // Anchored to the bottom of the root view with no offset; later taps reuse the same popup
        // and its listeners.
        sharePopupWindow.showAtLocation(webView.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    private void share(SHARE_MEDIA platform, UMShareListener listener) {
        // The card carries the current URL, the intent title as both card title and share text,
        // and the page's document title as the description.
        UMWeb web = new UMWeb(webView.getUrl());
        web.setTitle(title);
        web.setDescription(webView.getTitle());
        new ShareAction(this).withText(title).withMedia(web).setPlatform(platform).setCallback(listener).share();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the screen only when no earlier page
        // exists.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the share panel when the WEIXIN share starts or succeeds, toasts the throwable's
     * message on error, and ignores cancel.
     */
    static class WeixinShareListener implements UMShareListener {
        final WebviewActivity activity;

        WeixinShareListener(WebviewActivity activity) {
            this.activity = activity;
        }

        public void onStart(SHARE_MEDIA share_media) {
            // Checks isShowing first because the popup may already be closed, for example by a tap
            // outside.
            if (this.activity.sharePopupWindow.isShowing()) {
                this.activity.sharePopupWindow.dismiss();
            }
        }

        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.success(this.activity, "分享成功");
            if (this.activity.sharePopupWindow.isShowing()) {
                this.activity.sharePopupWindow.dismiss();
            }
        }

        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.error(this.activity, throwable.getMessage());
        }

        public void onCancel(SHARE_MEDIA share_media) {
        }
    }

    /**
     * Same handling as WeixinShareListener, used for the WEIXIN_CIRCLE target.
     */
    static class WeixinCircleShareListener implements UMShareListener {
        final WebviewActivity activity;

        WeixinCircleShareListener(WebviewActivity activity) {
            this.activity = activity;
        }

        public void onStart(SHARE_MEDIA share_media) {
            if (this.activity.sharePopupWindow.isShowing()) {
                this.activity.sharePopupWindow.dismiss();
            }
        }

        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.success(this.activity, "分享成功");
            if (this.activity.sharePopupWindow.isShowing()) {
                this.activity.sharePopupWindow.dismiss();
            }
        }

        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.error(this.activity, throwable.getMessage());
        }

        public void onCancel(SHARE_MEDIA share_media) {
        }
    }
}
