/* Stand-in for HtmlTextView (org.sufficientlysecure.htmltextview.HtmlTextView): a TextView showing HTML. */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {
    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // No list or code tag handling, unlike HtmlTextView.
        setText(Html.fromHtml(html, imageGetter, null));
    }
}
