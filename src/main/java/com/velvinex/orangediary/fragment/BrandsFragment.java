/*
 * Shows a brand directory made of a grid of recommended brands above an expandable list that
 * groups brands by initial letter, with a letter side bar for jumping between groups. onCreateView
 * wires the views and adapters, shows the refresh spinner and calls onRefresh, which asks
 * NetworkController for the brands. On success the callback replaces the recommended list, the
 * letter-to-brands map and the sorted key list, notifies both adapters and expands every group.
 * Both adapters read these fragment fields directly on each call, so every key in indexs must
 * exist in BrandsLists. Tapping a grid cell or a list child opens GoodsListsActivity with that
 * brand's id and name.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.king.view.slidebar.SlideBar;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.GoodsListsActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Brand;
import com.velvinex.orangediary.model.Brands;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.LogUtil;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.MyExpandableListView;
import com.velvinex.orangediary.view.NoScrollGridView;
import com.velvinex.orangediary.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.TreeSet;

import okhttp3.Call;

/**
 * 品牌
 */
public class BrandsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private Brands mBrands;
    private ScrollView ScrollView1;
    private TextView sel_letter;//检索的字母TextView
    private MyExpandableListView listView;
    private ExPandableListViewAdapter viewAdapter;
    private SlideBar slideBar;
    /**
     * Sorted keys of BrandsLists, where position i is group i of the expandable list and the index
     * searched by the side bar.
     */
    private ArrayList<String> indexs;
    /**
     * Replaced as a whole on each successful load, never edited in place.
     */
    private HashMap<String, ArrayList<Brand>> BrandsLists;           //分类列表对应的map

    private HotBrandDataAdapter mHotBrandDataAdapter;
    /**
     * Backs the recommended grid, and grid position i is list index i.
     */
    private ArrayList<Brand> RecommendBrandsLists;
    private NoScrollGridView rec_lists;

    public static BrandsFragment newInstance() {
        BrandsFragment fragment = new BrandsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("agrs1", "品牌");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_brands, container, false);
        // The lists start empty so the adapters attached below report zero items until the first
        // response arrives.
        RecommendBrandsLists = new ArrayList<>();
        BrandsLists = new HashMap<>();
        indexs = new ArrayList<>();
        ScrollView1 = view.findViewById(R.id.ScrollView1);

        slideBar = view.findViewById(R.id.slideBar);
        // The bar always offers all 26 letters, whatever initials the data actually contains.
        String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        slideBar.setLetters(letters);
        sel_letter = view.findViewById(R.id.sel_letter);
        //rec_lists
        rec_lists = view.findViewById(R.id.rec_lists);
        // While the finger is down the overlay shows the letter, and on release the overlay hides
        // and the matching group is selected. For example, releasing on "C" with indexs [A, C, M]
        // selects group 1, while a letter absent from indexs selects nothing.
        slideBar.setOnTouchLetterChangeListenner((isTouch, letter) -> {
            LogUtil.d("isTouch", String.valueOf(isTouch));
            LogUtil.d("letter", String.valueOf(letter));
            if (isTouch) {
                if (Character.isUpperCase(letter.charAt(0))) {//检测是为判断是首字母还是热门字母
                    sel_letter.setText(letter);
                    sel_letter.setVisibility(View.VISIBLE);
                } else {
                    sel_letter.setVisibility(View.GONE);
                }
            } else {
                sel_letter.setVisibility(View.GONE);
                if (Character.isUpperCase(letter.charAt(0))) {//检测是为判断是首字母还是热门字母
                    // Keys come from a set, so at most one entry can match.
                    for (int i = 0; i < indexs.size(); i++) {
                        if (indexs.get(i).equals(letter)) {
                            listView.setSelectedGroup(i);
                        }
                    }
                } else {
                    // Any label whose first character is not upper case jumps to the first group.
                    listView.setSelectedGroup(0);
                }
            }
        });

        //热门品牌
        mHotBrandDataAdapter = new HotBrandDataAdapter();
        rec_lists.setAdapter(mHotBrandDataAdapter);
        // Position i indexes RecommendBrandsLists directly, the same lookup
        // HotBrandDataAdapter.getView uses to draw the cell.
        rec_lists.setOnItemClickListener((adapterView, view1, i, l) -> {
            Brand brand = RecommendBrandsLists.get(i);
            Intent intent = new Intent(getActivity(), GoodsListsActivity.class);
            intent.putExtra("brand_id", brand.getId());
            intent.putExtra("brand_name", brand.getBrand_name());
            startActivity(intent);
        });

        listView = view.findViewById(R.id.listView);
        listView.setGroupIndicator(null);
        viewAdapter = new ExPandableListViewAdapter();
        listView.setAdapter(viewAdapter);
        // i is the group position and i1 the child position; returning true marks the click as
        // handled.
        listView.setOnChildClickListener((expandableListView, view1, i, i1, l) -> {
            String group = indexs.get(i);
            // requireNonNull throws if the group key is missing, but indexs is built from this
            // map's keys, so every key is present.
            Brand brand = Objects.requireNonNull(BrandsLists.get(group)).get(i1);
            Intent intent = new Intent(getActivity(), GoodsListsActivity.class);
            intent.putExtra("brand_id", brand.getId());
            intent.putExtra("brand_name", brand.getBrand_name());
            startActivity(intent);
            return true;
        });

        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setScrollUpChild(ScrollView1);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Posted to the view's queue so the spinner is switched on after the layout is ready.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        // Setting refreshing from code does not fire the listener, so the first load is started by
        // this direct call.
        onRefresh();
        return view;
    }

    /**
     * 刷新数据，从服务器获取品牌列表
     */
    @Override
    public void onRefresh() {
        getData();
    }

    //获取品牌列表
    private void getData() {
        NetworkController.getBrands(getActivity(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The spinner stops on every outcome, but the toast is shown only while the
                // fragment is attached, because getString and getActivity need a host.
                mSwipeRefreshLayout.setRefreshing(false);
                if (isAdded()) {
                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
                }
            }

            @Override
            public void onResponse(String s, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The reply is parsed into a generic envelope whose isResult flag chooses between
                // showing the data and toasting getMessage.
                BaseResponse<Brands> response = JsonUtils.fromJson(s, new TypeToken<BaseResponse<Brands>>() {
                }.getType());
                if (response.isResult()) {
                    mBrands = response.getData();
                    //推荐品牌列表
                    RecommendBrandsLists = new ArrayList<>();
                    RecommendBrandsLists.addAll(mBrands.getRecommend_brands());
                    mHotBrandDataAdapter.notifyDataSetChanged();

                    //索引品牌列表
                    BrandsLists = new HashMap<>();
                    BrandsLists.putAll(mBrands.getInitial_datas());
                    //含有品牌的索引
                    indexs = new ArrayList<>();
                    // The TreeSet sorts the map's keys in natural String order, so keys {M, A, C}
                    // become groups [A, C, M].
                    indexs.addAll(new TreeSet<>(BrandsLists.keySet()));
                    // With no initials there is nothing to jump to, so the side bar is hidden.
                    if (indexs.size() > 0) {
                        slideBar.setVisibility(View.VISIBLE);
                    } else {
                        slideBar.setVisibility(View.GONE);
                    }
                    viewAdapter.notifyDataSetChanged();
                    //默认展开
                    for (int i = 0; i < viewAdapter.getGroupCount(); i++) {
                        listView.expandGroup(i);
                    }
                } else {
                    if (isAdded()) {
                        ToastUtils.error(getActivity(), response.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking is paired with onPause so the analytics can time how long the
        // screen stays visible.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Maps group positions to indexs entries and child positions into the brand list stored under
     * that key.
     */
    public class ExPandableListViewAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return Objects.requireNonNull(BrandsLists.get(indexs.get(groupPosition))).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which hasStableIds below reports as stable.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            HolderView holderView;
            if (convertView == null) {
                holderView = new HolderView();
                // A fresh row gets its holder stored as a tag, and a recycled row already carries
                // one.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_brand, null);
                holderView.name = convertView.findViewById(R.id.name);
                holderView.thumb = convertView.findViewById(R.id.thumb);
                convertView.setTag(holderView);
            }
            // The tag is read on both the new-view and recycled-view paths, so the bind code below
            // has a single route.
            holderView = (HolderView) convertView.getTag();
            holderView.name.setText(Objects.requireNonNull(BrandsLists.get(indexs.get(groupPosition))).get(childPosition).getBrand_name());
            // Glide is bound to the host activity, which exists only while the fragment is
            // attached.
            if (isAdded()) {
                RequestOptions options = new RequestOptions()
                        .transforms(new RoundedCorners(10));
                GlideApp.with(Objects.requireNonNull(getActivity())).load(Objects.requireNonNull(BrandsLists.get(indexs.get(groupPosition))).get(childPosition).getBrand_pic()).apply(options).into(holderView.thumb);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Looks up the group's brand list by its key and returns the number of brands in that
            // group.
            return Objects.requireNonNull(BrandsLists.get(indexs.get(groupPosition))).size();
        }

        @Override
        public int getGroupCount() {
            return indexs.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return indexs.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            HodlerViewFather hodlerViewFather;
            if (convertView == null) {
                hodlerViewFather = new HodlerViewFather();
                // Group headers are inflated against the parent without being attached, then
                // reused through the holder tag.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_brand_title, parent, false);
                hodlerViewFather.title = convertView.findViewById(R.id.title);
                convertView.setTag(hodlerViewFather);
            }
            hodlerViewFather = (HodlerViewFather) convertView.getTag();
            // The header text is the initial letter itself, for example "A".
            hodlerViewFather.title.setText(indexs.get(groupPosition));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Reports that ids stay stable, though they are positions and change whenever the data
            // reloads.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class HodlerViewFather {
            TextView title;
        }

        private class HolderView {
            ImageView thumb;
            TextView name;
        }
    }

    private class HotBrandDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against a null list and reports an empty grid in that case.
            if (RecommendBrandsLists != null) {
                return RecommendBrandsLists.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if (RecommendBrandsLists != null) {
                return RecommendBrandsLists.get(i);
            } else {
                return null;
            }

        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mHolder;
            Brand brand;
            // The brand is taken by position before the view is bound, so the same index drives
            // both text and image.
            brand = RecommendBrandsLists.get(i);
            if (null == view) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_brand_hot, null);
                mHolder = new ViewHolder();
                mHolder.title = view.findViewById(R.id.title);
                mHolder.thumb = view.findViewById(R.id.thumb);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            // The name passes through Html.fromHtml, so markup or entities in it are rendered
            // instead of shown literally.
            mHolder.title.setText(Html.fromHtml(brand.getBrand_name()));
            RequestOptions options = new RequestOptions()
                    .transforms(new CenterCrop(),
                            new RoundedCorners(1));
            if (isAdded()) {
                GlideApp.with(Objects.requireNonNull(getActivity())).load(brand.getBrand_pic()).apply(options).into(mHolder.thumb);
            }
            return view;
        }

        /**
         * Caches the cell's views so recycled cells skip findViewById.
         */
        private class ViewHolder {
            private TextView title;

            private ImageView thumb;

        }
    }
}
