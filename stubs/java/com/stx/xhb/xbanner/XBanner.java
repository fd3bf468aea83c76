/* Stand-in for XBanner (com.stx.xhb.xbanner.XBanner): a ViewPager of ImageViews over the banner data, optional auto play. */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.util.List;

/**
 * Unlike the library's XBanner, which is a RelativeLayout holding its own pager, this one is
 * itself the ViewPager, and each page is a plain ImageView built when the pager asks for it.
 */
public class XBanner extends ViewPager {
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private List<? extends SimpleBannerInfo> data;
    private XBannerAdapter loader;
    private OnItemClickListener clickListener;
    private boolean autoPlay;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            setCurrentItem((getCurrentItem() + 1) % data.size());
            postDelayed(this, 5000);
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(XBannerAdapter adapter) {
        loader = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setBannerData(List<? extends SimpleBannerInfo> list) {
        data = list;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Object model = data.get(position);
                iv.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onItemClick(XBanner.this, model, v, position);
                    }
                });
                container.addView(iv);
                if (loader != null) {
                    loader.loadBanner(XBanner.this, model, iv, position);
                }
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setAutoPlayAble(boolean able) {
        autoPlay = able;
        startAutoPlay();
    }

    public void startAutoPlay() {
        stopAutoPlay();
        if (autoPlay) {
            postDelayed(next, 5000);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }

    public void setIsClipChildrenMode(boolean clip) {
        int m = clip ? (int) (30 * getResources().getDisplayMetrics().density) : 0;
        setPadding(m, 0, m, 0);
        setClipToPadding(!clip);
        setPageMargin(m / 3);
    }
}
