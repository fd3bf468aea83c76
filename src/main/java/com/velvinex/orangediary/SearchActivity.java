/*
 * Lets the user choose a search keyword in one of three ways: typing it, tapping a past search, or
 * tapping a popular keyword supplied by the server. It then opens SearchResultsActivity with that
 * keyword and the incoming fromtag. Typed keywords are appended to a single separator-joined
 * string kept by PreferencesManager; getSearchHistory re-reads and splits that string into
 * HistoryKeywordsLists, while getHotSearchData fills HotKeywordsLists from the network. Each list
 * is shown in a NoScrollGridView through its own BaseAdapter, which reads the list field on every
 * call, so both loaders replace the list and then call notifyDataSetChanged. onCreate creates both
 * adapters before starting those loads, since both loaders notify them.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.PreferencesManager;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

public class SearchActivity extends BaseNewActivity {
    private EditText search;

    /**
     * Caller-supplied origin tag, set to "" when the extra is missing, so it is never null after
     * onCreate; it is only forwarded to SearchResultsActivity, which uses it to order its tabs.
     */
    private String fromtag;

    private LinearLayout history_box;
    private DataAdapterHistorySearch mDataAdapterHistorySearch;
    private NoScrollGridView history_lists;
    /**
     * Rebuilt from preferences on every getSearchHistory call; the history adapter and the click
     * handler read this field at call time, not a saved reference.
     */
    private ArrayList<String> HistoryKeywordsLists;
    private ImageView clear_history;

    private LinearLayout hot_box;
    private DataAdapterHotSearch mDataAdapterHotSearch;
    private NoScrollGridView hot_lists;
    private ArrayList<String> HotKeywordsLists;

    /**
     * Last chosen keyword from any of the three entry points, used only to build the next results
     * intent.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initTopBar("搜索");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        //显示返回按钮
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(v -> {
            HideKeyboard(search);
            finish();
        });

        fromtag = getIntent().getStringExtra("fromtag");
        if (fromtag == null) {
            fromtag = "";
        }

        HistoryKeywordsLists = new ArrayList<>();
        HotKeywordsLists = new ArrayList<>();

        history_box = findViewById(R.id.history_box);
        hot_box = findViewById(R.id.hot_box);

        clear_history = findViewById(R.id.clear_history);
        // Clearing stores an empty string, so the reload that follows finds no entries and hides
        // history_box.
        clear_history.setOnClickListener(v -> {
            HideKeyboard(search);
            PreferencesManager.getInstance(this).setSearchHistory("");
            getSearchHistory();
        });

        history_lists = findViewById(R.id.history_lists);
        hot_lists = findViewById(R.id.hot_lists);

        history_lists.setSelector(new ColorDrawable(Color.TRANSPARENT));
        hot_lists.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mDataAdapterHistorySearch = new DataAdapterHistorySearch();
        history_lists.setAdapter(mDataAdapterHistorySearch);
        history_lists.setOnItemClickListener((parent, view, position, id) -> {
            HideKeyboard(search);
            if (HistoryKeywordsLists != null && HistoryKeywordsLists.size() > 0) {
                keyword = HistoryKeywordsLists.get(position);
                if (!keyword.equals("")) {
                    Intent intent = new Intent(SearchActivity.this, SearchResultsActivity.class);
                    // If a SearchResultsActivity is already in the task, the activities above it
                    // are closed and that instance is brought forward instead of a new copy being
                    // stacked on repeated searches.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("fromtag", fromtag);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
        mDataAdapterHotSearch = new DataAdapterHotSearch();
        hot_lists.setAdapter(mDataAdapterHotSearch);
        hot_lists.setOnItemClickListener((parent, view, position, id) -> {
            HideKeyboard(search);
            if (HotKeywordsLists != null && HotKeywordsLists.size() > 0) {
                keyword = HotKeywordsLists.get(position);
                // Hot keywords come straight from the server and may be blank, while history
                // entries are already trimmed and non-empty, so this check matters mainly here.
                if (!keyword.equals("")) {
                    Intent intent = new Intent(SearchActivity.this, SearchResultsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("fromtag", fromtag);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        search = findViewById(R.id.search);
        search.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Only the keyboard's search action starts a search; every branch returns false, so
            // the event is never reported as consumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                HideKeyboard(search);

                // Whitespace-only input is ignored and never written to history.
                if (search.getText().toString().trim().equals("")) {
                    return false;
                }

                keyword = search.getText().toString().trim();
                // History is saved before navigating, so the list is already current when the user
                // comes back.
                setSearchHistory(keyword);

                Intent intent = new Intent(SearchActivity.this, SearchResultsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("keyword", keyword);
                intent.putExtra("fromtag", fromtag);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                return false;
            }
            return false;
        });

        getSearchHistory();
        getHotSearchData();
    }

    /**
     * Appends the keyword after the "------" separator without removing earlier copies, so a
     * repeated search appears twice. For example, a stored "" becomes "------cake", then
     * "------cake------tea". The list is reloaded right away.
     */
    private void setSearchHistory(String kw) {
        String sh = PreferencesManager.getInstance(this).getSearchHistory();
        sh += "------" + kw;
        PreferencesManager.getInstance(this).setSearchHistory(sh);
        getSearchHistory();
    }

    /**
     * Splits the stored string on "------", trims each piece and drops blanks:
     * "------cake------tea" splits into ["", "cake", "tea"] and gives the list [cake, tea], oldest
     * first. A keyword that itself contains the separator comes back as several entries.
     * history_box is hidden when no entries remain.
     */
    private void getSearchHistory() {

        HistoryKeywordsLists = new ArrayList<>();
        String sh = PreferencesManager.getInstance(this).getSearchHistory();
        if (!sh.equals("")) {
            String[] array = sh.split("------");
            for (int i = 0; i < array.length; i++) {
                if (!array[i].trim().equals("")) {
                    HistoryKeywordsLists.add(array[i].trim());
                }
            }
        }

        if (HistoryKeywordsLists.size() > 0) {
            history_box.setVisibility(View.VISIBLE);
        } else {
            history_box.setVisibility(View.GONE);
        }

        mDataAdapterHistorySearch.notifyDataSetChanged();
    }

    /**
     * Shows a progress dialog, which both callbacks dismiss, and asks the server for popular
     * keywords. A response whose result flag is false leaves the previous list and grid unchanged,
     * and hot_box visibility is never changed here.
     */
    private void getHotSearchData() {
        showProgressDialog("载入中 ...");

        NetworkController.getHotSearch(SearchActivity.this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                BaseResponse<ArrayList<String>> mResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<String>>>() {
                }.getType());
                if (mResponse.isResult()) {
                    // A fresh list replaces the field, so repeated loads do not accumulate
                    // entries.
                    HotKeywordsLists = new ArrayList<>();
                    HotKeywordsLists.addAll(mResponse.getData());
                    mDataAdapterHotSearch.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Adapter over HistoryKeywordsLists using the ViewHolder pattern; a null list is reported as
     * zero items.
     */
    private class DataAdapterHistorySearch extends BaseAdapter {

        @Override
        public int getCount() {
            if (HistoryKeywordsLists != null) {
                return HistoryKeywordsLists.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (HistoryKeywordsLists != null) {
                return HistoryKeywordsLists.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View view;

            // Reads the field at call time, so it sees the list that getSearchHistory swapped in.
            final String ret = HistoryKeywordsLists.get(position);

            // A recycled row already carries its holder in its tag, so inflation and view lookups
            // happen only for new rows.
            if (convertView == null) {

                view = LayoutInflater.from(SearchActivity.this).inflate(
                        R.layout.view_item_hotsearch, null);

                holder = new ViewHolder();
                holder.title = view.findViewById(R.id.title);

                view.setTag(holder);

            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Html.fromHtml renders any markup in the keyword, so tags in a saved search are
            // interpreted rather than shown literally.
            holder.title.setText(Html.fromHtml(ret));

            return view;
        }

        private class ViewHolder {
            public TextView title;
        }

    }

    /**
     * Works the same way as the history adapter, but over HotKeywordsLists, with the same row
     * layout and rendering through Html.fromHtml.
     */
    private class DataAdapterHotSearch extends BaseAdapter {

        @Override
        public int getCount() {
            if (HotKeywordsLists != null) {
                return HotKeywordsLists.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (HotKeywordsLists != null) {
                return HotKeywordsLists.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View view;

            final String ret = HotKeywordsLists.get(position);

            if (convertView == null) {

                view = LayoutInflater.from(SearchActivity.this).inflate(
                        R.layout.view_item_hotsearch, null);

                holder = new ViewHolder();
                holder.title = view.findViewById(R.id.title);

                view.setTag(holder);

            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.title.setText(Html.fromHtml(ret));

            return view;
        }

        private class ViewHolder {
            public TextView title;
        }

    }

}
