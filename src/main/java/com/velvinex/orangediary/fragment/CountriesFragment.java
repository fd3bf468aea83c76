/*
 * Shows countries from the server in a two-column grid, and a tap opens GoodsListsActivity
 * filtered by that country's id and name. onCreateView builds the RecyclerView and adapter, shows
 * the spinner and calls onRefresh, which runs getData; pulling down runs it again. A successful
 * response fills both CountryLists and the adapter, and the click handler resolves taps through
 * CountryLists, so the two must stay in the same order.
 */
package com.velvinex.orangediary.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.orangediary.GoodsListsActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.adapter.CountriesAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Country;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class CountriesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recycler_view;
    private CountriesAdapter mCountriesAdapter;

    /**
     * Holds the last successful response in the adapter's order; taps index it by adapter
     * position, and it stays empty until the first success.
     */
    private ArrayList<Country> CountryLists; // 国家集合


    public static CountriesFragment newInstance() {
        CountriesFragment fragment = new CountriesFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "国家");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.fragment_countries,container,false);

        CountryLists = new ArrayList<>();

        recycler_view = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        mCountriesAdapter = new CountriesAdapter();
        // Items fade in as they first appear.
        mCountriesAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        // Two columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);   //设置上下滑动 or  GridLayoutManager.HORIZONTAL  表示 水平滑动。
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setAdapter(mCountriesAdapter);
        // Reports taps by adapter position, which is used to index CountryLists.
        recycler_view.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Country country = CountryLists.get(position);
                Intent intent = new Intent(getActivity(), GoodsListsActivity.class);
                intent.putExtra("country_id", country.getId());
                intent.putExtra("country_name", country.getName());
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Posted so the spinner shows once the view is attached; setRefreshing does not fire the
        // listener, so onRefresh is called by hand below.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();


        return rootView;
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        NetworkController.getCountries(getActivity(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Stops the spinner and keeps the old data; the toast is shown only while
                // attached, because getString needs it.
                mSwipeRefreshLayout.setRefreshing(false);
                if (isAdded())
                    ToastUtils.error(getActivity(), getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String json, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<Country>> baseResponse = JsonUtils.fromJson(json,
                        new TypeToken<BaseResponse<ArrayList<Country>>>() {}.getType());
                // CountryLists receives its own list filled from the response, while the adapter
                // is handed the response list itself; both then hold the same elements in the same
                // order.
                if (baseResponse.isResult()) {
                    CountryLists = new ArrayList<>();
                    CountryLists.addAll(baseResponse.getData());
                    mCountriesAdapter.setNewData(baseResponse.getData());
                }else{
                    // On failure the server's message is toasted and the current list and grid
                    // stay unchanged.
                    if (isAdded())
                        ToastUtils.error(getActivity(), baseResponse.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so MobclickAgent can time this screen.
        MobclickAgent.onResume(getActivity()); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
