/*
 * Shows product categories from a single request in which each top-level Category carries its
 * children. A left list shows top-level names, and a right list shows one section per top-level
 * category: a "— name —" header over a grid of its children. Both adapters read the same
 * CategoryLists, so row n on the left and section n on the right are the same category; tapping
 * the left list moves the "cur" highlight and scrolls the right list to that section. Tapping a
 * grid cell opens GoodsListsActivity with the child's id and name, and the search bar opens
 * SearchActivity. Data loads once, from onCreateView through getData, with no refresh gesture.
 */
package com.velvinex.orangediary.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.orangediary.GoodsListsActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.SearchActivity;
import com.velvinex.orangediary.adapter.GoodscategoryItemAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Category;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.NoScrollGridView;

import java.util.ArrayList;

import okhttp3.Call;

public class CateNewFragment extends Fragment {

    private ListView first_cate;
    private ListView second_cate;
    private TextView search_bar;

    private DataAdapterFirst mDataAdapterFirst; // 一级分类
    private DataAdapterSub mDataAdapterSub; // 二级分类

    /**
     * Shared by both adapters: the left list shows each entry's name and the right list shows each
     * entry with its children, in the same order.
     */
    private ArrayList<Category> CategoryLists; // 一级分类集合

    private ProgressDialog progressDialog;

    public static CateNewFragment newInstance() {
        CateNewFragment fragment = new CateNewFragment();
        Bundle args = new Bundle();
        // The arguments hold only a fixed label under the key "agrs1".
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

        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.fragment_cate_new,
                container, false);

        search_bar = (TextView)rootView.findViewById(R.id.search_bar);
        first_cate = (ListView) rootView.findViewById(R.id.first_cate);
        second_cate = (ListView) rootView.findViewById(R.id.second_cate);

        // 搜索
        search_bar.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View v){
              // With CLEAR_TOP and SINGLE_TOP together, an existing SearchActivity in the task is
              // brought forward, with the activities above it finished, and receives the intent in
              // onNewIntent instead of a second instance being created.
              Intent intent = new Intent(getActivity(), SearchActivity.class);
              // 注意本行的FLAG设置
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
              intent.putExtra("fromtag","goods");
              startActivity(intent);
              // overridePendingTransition takes effect only when called right after startActivity,
              // which is why it follows it here.
              getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); //淡入淡出
          }
        });

        // Flags exactly one row "cur": tapping position 1 of 3 gives rows 0 and 2 an empty flag
        // and row 1 "cur".
        first_cate.setOnItemClickListener((parent, view, position, id) -> {
            if (CategoryLists != null && CategoryLists.size() > 0) {
                Category FirstCategory;
                for (int i = 0; i < CategoryLists.size(); i++) {
                    FirstCategory = CategoryLists.get(i);
                    if (position == i) FirstCategory.setCur("cur");
                    else FirstCategory.setCur("");
                    CategoryLists.set(i, FirstCategory);
                }
                mDataAdapterFirst.notifyDataSetChanged();
                // Works because the right list has one section per CategoryLists entry in the same
                // order: tapping the third name scrolls to the third "— name —" section.
                second_cate.setSelection(position);
            }
        });

        // Adapters exist before getData runs, so its callbacks always have non-null adapters to
        // notify.
        CategoryLists = new ArrayList<>();
        mDataAdapterFirst = new DataAdapterFirst();
        first_cate.setAdapter(mDataAdapterFirst);
        mDataAdapterSub = new DataAdapterSub();
        second_cate.setAdapter(mDataAdapterSub);

        getData();

        return rootView;
    }

    private void getData() {
        NetworkController.get_cates(getActivity(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // getString needs an attached fragment, so the toast is shown only while attached;
                // otherwise the error is dropped.
                if (isAdded()) {
                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
                }
            }

            @Override
            public void onResponse(String json, int id) {
                BaseResponse<ArrayList<Category>> baseResponse = JsonUtils.fromJson(json,
                        new TypeToken<BaseResponse<ArrayList<Category>>>() {
                        }.getType());
                // On success the list is replaced and both panes refresh together; on failure both
                // are emptied and the server's message is not shown.
                if (baseResponse.isResult()) {
                    CategoryLists = new ArrayList<>();
                    CategoryLists.addAll(baseResponse.getData());
                    mDataAdapterFirst.notifyDataSetChanged();
                    mDataAdapterSub.notifyDataSetChanged();
                } else {
                    CategoryLists = new ArrayList<>();
                    mDataAdapterFirst.notifyDataSetChanged();
                    mDataAdapterSub.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported under the same page name CateFragment uses, so MobclickAgent counts both
        // screens as one page.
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
            if (CategoryLists != null) return CategoryLists.size();
            else return 0;
        }

        @Override
        public Object getItem(int pos) {
            if (CategoryLists != null) return CategoryLists.get(pos);
            else return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category FirstCategory = CategoryLists.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_item_firstcate, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.cur = convertView.findViewById(R.id.cur);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            holder.title.setText(Html.fromHtml(FirstCategory.getCategory_name()));
            // Both branches set every background, because a recycled row may still carry the
            // highlight of another row.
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
            if (CategoryLists != null) return CategoryLists.size();
            return 0;
        }

        @Override
        public Object getItem(int pos) {
            if (CategoryLists != null) return CategoryLists.get(pos);
            else return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category SubCategory = CategoryLists.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_item_goods_subcates, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.subcates = (NoScrollGridView) convertView.findViewById(R.id.subcates);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            // The name is wrapped in dashes before HTML rendering, e.g. "Fruit" is shown as "—
            // Fruit —".
            holder.title.setText(Html.fromHtml(String.format("— %s —", SubCategory.getCategory_name())));

            // A new grid adapter is built on every bind, even for a recycled row, so the grid
            // always lists the children of the category now at this position.
            GoodscategoryItemAdapter adapter = new GoodscategoryItemAdapter(
                    getActivity(), SubCategory.getChildren());
            holder.subcates.setAdapter(adapter);
            holder.subcates.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 取消GridView中Item选中时默认的背景色
            // The listener is also replaced on every bind; p indexes the same getChildren() list
            // given to the grid adapter above, so a tap resolves to the child that was drawn.
            holder.subcates.setOnItemClickListener((parent1, view, p, id) -> {
                Category SubSubCategory = SubCategory.getChildren().get(p);
                Intent intent = new Intent(getActivity(), GoodsListsActivity.class);
                intent.putExtra("cate_id", SubSubCategory.getId()); //cate_id
                intent.putExtra("cate_name", SubSubCategory.getCategory_name()); // cate_name
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); //淡入淡出
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView title;
            private NoScrollGridView subcates;
        }
    }

    /**
     * Creates a new dialog on each call and keeps only the latest; a touch outside the dialog does
     * not close it.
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
