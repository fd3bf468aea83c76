/*
 * Renders an HTML string passed to newInstance into an HtmlTextView. Images referenced in the
 * markup are fetched over HTTP by an HtmlHttpImageGetter bound to that same view.
 */
package com.velvinex.orangediary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvinex.orangediary.R;

import java.util.Objects;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class GoodsInfoContentFragment extends Fragment {

    private HtmlTextView html_text;
    private String content;

    public static GoodsInfoContentFragment newInstance(String content) {
        GoodsInfoContentFragment fragment = new GoodsInfoContentFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_content, container, false);
        // The content is kept in the arguments bundle, so it is available again after the fragment
        // is recreated. requireNonNull throws if newInstance was bypassed.
        content = Objects.requireNonNull(getArguments()).getString("content");
        html_text = view.findViewById(R.id.html_text);
        // The image getter is built with the target view, which it uses for the images it loads
        // into this text.
        html_text.setHtml(content, new HtmlHttpImageGetter(html_text));
        return view;
    }
}
