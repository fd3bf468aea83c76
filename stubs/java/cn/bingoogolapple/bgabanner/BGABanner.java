/* Stand-in for BGABanner (cn.bingoogolapple.bgabanner.BGABanner): a ViewPager of local guide images with enter/skip views. */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Extends ViewPager directly in this stub, unlike BGABanner, which is a RelativeLayout holding its
 * own ViewPager, so ViewPager methods can be called on this class here.
 */
public class BGABanner extends ViewPager {
    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BGALocalImageSize size, ImageView.ScaleType scaleType, int... resIds) {
        ImageView[] pages = new ImageView[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resIds[i], o);
            o.inJustDecodeBounds = false;
            o.inSampleSize = 1;
            while (o.outWidth / o.inSampleSize > size.maxWidth || o.outHeight / o.inSampleSize > size.maxHeight) {
                o.inSampleSize *= 2;
            }
            pages[i] = new ImageView(getContext());
            pages[i].setScaleType(scaleType);
            pages[i].setImageBitmap(BitmapFactory.decodeResource(getResources(), resIds[i], o));
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setEnterSkipViewIdAndDelegate(int enterId, int skipId, GuideDelegate delegate) {
        View enter = getRootView().findViewById(enterId);
        View skip = getRootView().findViewById(skipId);
        enter.setOnClickListener(v -> delegate.onClickEnterOrSkip());
        skip.setOnClickListener(v -> delegate.onClickEnterOrSkip());
        SimpleOnPageChangeListener pageListener = new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                boolean last = position == getAdapter().getCount() - 1;
                enter.setVisibility(last ? VISIBLE : GONE);
                skip.setVisibility(last ? GONE : VISIBLE);
            }
        };
        addOnPageChangeListener(pageListener);
        pageListener.onPageSelected(getCurrentItem());
    }
}
