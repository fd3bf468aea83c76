/*
 * Shows the web page whose URL is passed to newInstance, inside a VerticalWebView with a thin
 * horizontal progress bar laid over its top edge. newInstance stores the URL in the arguments
 * bundle, and onCreateView reads it back before it configures and loads the view. The inner chrome
 * client shares the progressbar field and shows, advances or hides it as loading proceeds. goTop
 * passes the scroll-to-top request on to the web view.
 */
package com.velvinex.orangediary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.velvinex.orangediary.R;
import com.velvinex.orangediary.view.vertical.VerticalWebView;

import java.util.Objects;

public class GoodInfoWebViewFragment extends BaseFragment {

    private VerticalWebView mWebView;
    private String url;
    private ProgressBar progressbar;

    /**
     * The URL goes into the arguments bundle rather than a field, so it survives when the system
     * recreates the fragment.
     */
    public static GoodInfoWebViewFragment newInstance(String url){
        GoodInfoWebViewFragment fragment = new GoodInfoWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url",url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good_info_webview, container,false);
        mWebView = view.findViewById(R.id.webView);

        // requireNonNull throws if the fragment was built without arguments, for example by its
        // no-arg constructor instead of newInstance.
        url = Objects.requireNonNull(getArguments()).getString("url");
        progressbar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout, so these params place the bar at x 0 and y -5 with a
        // height of 10 px. Only the lower 5 px fall inside the view.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10, 0, -5));
        mWebView.addView(progressbar);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportZoom(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setGeolocationEnabled(true);
        // Returning true marks every long press as handled, so the web view's own long-press
        // handling does not run.
        mWebView.setOnLongClickListener(v -> true);
        mWebView.loadUrl(url);
        return view;
    }

    @Override
    public void goTop() {
        mWebView.goTop();
    }

    /**
     * An inner (non-static) class so it can reach the fragment's progressbar field.
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any value below 100 makes the bar visible again, so a later navigation redisplays a
            // bar that an earlier completed load had hidden.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
