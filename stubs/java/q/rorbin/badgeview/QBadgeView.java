/* Stand-in for BadgeView (q.rorbin.badgeview.QBadgeView): a round text badge over the target's top-right corner. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public QBadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        background.setCornerRadius(1000);
        setBackground(background);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() < getMeasuredHeight()) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    public QBadgeView setBadgeTextColor(int color) {
        setTextColor(color);
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        setElevation(showShadow ? 2 * getResources().getDisplayMetrics().density : 0);
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isDpValue) {
        setTextSize(isDpValue ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public QBadgeView setBadgePadding(float padding, boolean isDpValue) {
        int p = (int) (isDpValue ? padding * getResources().getDisplayMetrics().density : padding);
        setPadding(p, p, p, p);
        return this;
    }

    public QBadgeView bindTarget(View target) {
        if (target.getParent() != getParent()) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeViewAt(index);
            FrameLayout box = new FrameLayout(getContext());
            box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            box.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            parent.addView(box, index, lp);
        }
        return this;
    }

    /**
     * Every number is shown exactly as given in this stub, while the library hides the badge at 0,
     * shows a dot for negative numbers and shows "99+" above 99.
     */
    public QBadgeView setBadgeNumber(int number) {
        return setBadgeText(String.valueOf(number));
    }

    public QBadgeView setBadgeText(String text) {
        setText(text);
        setVisibility(VISIBLE);
        return this;
    }

    /**
     * The animate flag is ignored here, while the library's hide(true) plays a burst animation
     * before it hides the badge.
     */
    public void hide(boolean animate) {
        setVisibility(GONE);
    }
}
