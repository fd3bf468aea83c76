/*
 * Shows a two-pane category browser: a list of first-level categories fetched from the server on
 * the left, and a grid of the second-level categories of the selected one. onCreateView wires both
 * adapters and calls onRefresh, which runs getFirstCategory; its response replaces
 * FirstCategoryLists and requests subcategories for any entry the server flagged with cur "cur".
 * Tapping a first-level row moves the "cur" flag to that row and fetches its subcategories through
 * getSubCategory, whose response replaces SubCategoryLists. Tapping a subcategory opens
 * GoodsListsActivity with that category's id and name. Both adapters read the fragment's list
 * fields on every call, so each fetch assigns a new list and then calls notifyDataSetChanged.
 */
package com.velvinex.orangediary.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.GoodsListsActivity;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Category;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

public class CateFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private DataAdapterFirst mDataAdapterFirst; // 一级分类
    private DataAdapterSub mDataAdapterSub; // 二级分类

    /**
     * Id of the first-level category last tapped; set to 0 in onCreateView. A tap fetches only
     * when the tapped id differs, e.g. tap id 5 (request sent, field becomes 5), tap id 5 again
     * (no request). The initial fetch in getFirstCategory does not update it.
     */
    private int sel_cate_id;
    /**
     * Replaced by a new list on each successful response rather than edited in place; the adapters
     * see the new list because they read this field each time.
     */
    private ArrayList<Category> FirstCategoryLists; // 一级分类集合
    private ArrayList<Category> SubCategoryLists; // 二级分类集合

    private ProgressDialog progressDialog;

    /**
     * The arguments hold only a fixed label under the key "agrs1".
     */
    public static CateFragment newInstance() {
        CateFragment fragment = new CateFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "分类");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.activity_cate,
                container, false);
        // Throws if the fragment is not attached to an activity; otherwise sets the host
        // activity's title.
        Objects.requireNonNull(getActivity()).setTitle("商品分类");

        final ListView firstcate = (ListView) rootView.findViewById(R.id.firstcate);
        final NoScrollGridView subcates = (NoScrollGridView) rootView.findViewById(R.id.subcates);
        subcates.setSelector(new ColorDrawable(
                Color.TRANSPARENT)); // 取消GridView中Item选中时默认的背景色

        sel_cate_id = 0;
        firstcate.setOnItemClickListener((parent, view, position, id) -> {
            if (FirstCategoryLists != null && FirstCategoryLists.size() > 0) {
                Category FirstCategory;
                for (int i = 0; i < FirstCategoryLists.size(); i++) {
                    FirstCategory = FirstCategoryLists.get(i);
                    // Exactly one row ends up flagged "cur": tapping position 2 of 4 gives rows 0,
                    // 1 and 3 an empty flag and row 2 "cur", which getView turns into the
                    // highlight.
                    if (position == i) FirstCategory.setCur("cur");
                    else FirstCategory.setCur("");
                    FirstCategoryLists.set(i, FirstCategory);
                }
                mDataAdapterFirst.notifyDataSetChanged();
            }
            if (sel_cate_id != FirstCategoryLists.get(position).getId())
                getSubCategory(FirstCategoryLists.get(position).getId());
            sel_cate_id = FirstCategoryLists.get(position).getId();
        });

        // Lists and adapters are created before onRefresh below, so the network callbacks always
        // find non-null adapters to notify.
        FirstCategoryLists = new ArrayList<>();
        SubCategoryLists = new ArrayList<>();
        mDataAdapterFirst = new DataAdapterFirst();
        firstcate.setAdapter(mDataAdapterFirst);
        mDataAdapterSub = new DataAdapterSub();
        subcates.setAdapter(mDataAdapterSub);
        // The position indexes SubCategoryLists directly because DataAdapterSub shows one cell per
        // entry in the same order.
        subcates.setOnItemClickListener((parent, view, position, id) -> {
            Category SubCategory = SubCategoryLists.get(position);
            Intent intent = new Intent(getActivity(), GoodsListsActivity.class);
            intent.putExtra("cate_id", SubCategory.getId()); //cate_id
            intent.putExtra("cate_name", SubCategory.getCategory_name()); // cate_name
            startActivity(intent);
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Posting defers the call until the view is attached, so the spinner appears while the
        // first request runs.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        // Calling setRefreshing(true) does not fire the listener, so the first load is started
        // here by hand.
        onRefresh();

        return rootView;
    }

    @Override
    public void onRefresh() {
        getFirstCategory();
    }

    private void getFirstCategory() {
        NetworkController.getFirstCategory(getActivity(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks stop the spinner and switch the layout off, so after the first
                // outcome the pull gesture no longer reaches onRefresh.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onResponse(String json, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
                BaseResponse<ArrayList<Category>> baseResponse = JsonUtils.fromJson(json,
                        new TypeToken<BaseResponse<ArrayList<Category>>>() {
                        }.getType());
                // When isResult is false the first-level list is emptied, but the subcategory grid
                // keeps whatever it showed before.
                if (baseResponse.isResult()) {
                    FirstCategoryLists = new ArrayList<>();
                    FirstCategoryLists.addAll(baseResponse.getData());
                    mDataAdapterFirst.notifyDataSetChanged();
                    Category FirstCategory;
                    // Sends one subcategory request per entry the server flagged "cur"; with none
                    // flagged, the grid stays empty until the user taps a row.
                    for (int i = 0; i < FirstCategoryLists.size(); i++) {
                        FirstCategory = FirstCategoryLists.get(i);
                        if (FirstCategory.getCur().equals("cur"))
                            getSubCategory(FirstCategory.getId());
                    }
                } else {
                    FirstCategoryLists = new ArrayList<>();
                    mDataAdapterFirst.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * On success replaces SubCategoryLists; on error or a false isResult the grid keeps its
     * previous contents. The error path stops the spinner without disabling the layout.
     */
    private void getSubCategory(int category_id) {
        NetworkController.getSubCategory(getActivity(), category_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String json, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
                BaseResponse<ArrayList<Category>> baseResponse = JsonUtils.fromJson(json,
                        new TypeToken<BaseResponse<ArrayList<Category>>>() {
                        }.getType());
                if (baseResponse.isResult()) {
                    SubCategoryLists = new ArrayList<>();
                    SubCategoryLists.addAll(baseResponse.getData());
                    mDataAdapterSub.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the calls in onPause so MobclickAgent times each visit to this page.
        MobclickAgent.onPageStart("CateFragment"); //统计页面
        MobclickAgent.onResume(getActivity()); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CateFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 一级分类
    private class DataAdapterFirst extends BaseAdapter {
        @Override
        public int getCount() {
            if (FirstCategoryLists != null) return FirstCategoryLists.size();
            else return 0;
        }

        @Override
        public Object getItem(int pos) {
            if (FirstCategoryLists != null) return FirstCategoryLists.get(pos);
            else return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category FirstCategory = FirstCategoryLists.get(position);
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the
            // ViewHolder stored as its tag gives the child views without another lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_item_firstcate, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.cur = convertView.findViewById(R.id.cur);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            // The name is rendered as HTML, so entities or tags in it display as formatted text.
            holder.title.setText(Html.fromHtml(FirstCategory.getCategory_name()));
            // Both branches set every background, because a recycled row may still carry the
            // highlight of the row it showed before.
            if (FirstCategory.getCur().equals("cur")) {
                holder.title.setBackgroundResource(R.color.firstcatesel);
                holder.cur.setBackgroundColor(Color.parseColor("#fc8686"));
            } else {
                holder.title.setBackgroundResource(R.color.transparent);
                holder.cur.setBackgroundResource(R.color.transparent);
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView title;
            private View cur;
        }
    }

    // 二级分类
    private class DataAdapterSub extends BaseAdapter {
        @Override
        public int getCount() {
            if (SubCategoryLists != null) return SubCategoryLists.size();
            return 0;
        }

        @Override
        public Object getItem(int pos) {
            if (SubCategoryLists != null) return SubCategoryLists.get(pos);
            else return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category SubCategory = SubCategoryLists.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_item_subcate, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            holder.title.setText(Html.fromHtml(SubCategory.getCategory_name()));
            // Loaded with the application context, so the request follows the application
            // lifecycle rather than this fragment's; loading into a recycled ImageView replaces
            // the request it had before.
            GlideApp
                    .with(OrangeDiaryApplication.getContext())
                    .load(SubCategory.getThumb())
                    .into(holder.thumb);
            return convertView;
        }

        private class ViewHolder {
            private TextView title;
            private ImageView thumb;
        }
    }

    /**
     * Creates a new dialog on each call and keeps only the latest in progressDialog; a touch
     * outside the dialog does not close it.
     */
    protected void showProgressDialog(String msg) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // progressDialog is null until showProgressDialog has run once.
        if (progressDialog == null) return;
        progressDialog.dismiss();
    }
}
