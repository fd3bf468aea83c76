/*
 * Lists the user's shipping addresses page by page and lets them add, edit or delete one through
 * dialogs; when started for a result, a tap returns the chosen address instead. onCreate wires the
 * list and calls Refresh. Refresh and LoadMore set page and call getData, whose callbacks pass
 * each parsed page to setPage. Each add, edit and delete request is sent with a callback built by
 * done around Refresh. The refreshes counter is shared by Refresh and getData's callbacks so that
 * answers from before the latest refresh are dropped.
 */
package com.velvinex.orangediary;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.adapter.AddressListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.Address;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.util.ArrayList;

import okhttp3.Call;

public class MyAddressActivity extends BaseNewActivity {
    /**
     * Page number of the latest request. It starts at 1, Refresh resets it to 1, LoadMore raises
     * it, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Each request captures this value, and only answers carrying the current value are used.
     */
    private int refreshes;//刷新次数
    private AddressListsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("收货地址");
        setContentView(R.layout.activity_my_address);

        RecyclerViewEmptySupport mRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddressListsAdapter();
        // The adapter calls LoadMore when the list is scrolled to its end while load-more is
        // enabled.
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mRecyclerView.setEmptyView(findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Address item = (Address) adapter.getData().get(position);
                //下单页选择地址
                if (getCallingActivity() != null) {
                    setResult(RESULT_OK, new Intent().putExtra("address", item));
                    finish();
                    // Returning here keeps the edit/delete menu from being built for an activity
                    // that is already finishing.
                    return;
                }
                new AlertDialog.Builder(MyAddressActivity.this).setItems(new String[]{"编辑", "删除"}, (dialog, which) -> {
                    // Item 0 is "edit" and opens the filled-in dialog; item 1 is "delete".
                    if (which == 0) {
                        showEditDialog(item);
                    } else {
                        showProgressDialog(getString(R.string.posting));
                        // The address is deleted by its id, and Refresh is handed to done as the
                        // follow-up for this request.
                        NetworkController.delete_user_address(MyAddressActivity.this, item.getId(), done(MyAddressActivity.this::Refresh));
                    }
                }).show();
            }
        });
        // Passing null makes showEditDialog open an empty form and send an add request instead of
        // an edit.
        findViewById(R.id.btn_add).setOnClickListener(v -> showEditDialog(null));
        Refresh();
    }

    //新增(item为空)或编辑地址
    private void showEditDialog(Address item) {
        // The view has no parent here because the AlertDialog becomes its container.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_address, null);
        EditText truename = (EditText) view.findViewById(R.id.truename);
        EditText mobile = (EditText) view.findViewById(R.id.mobile);
        EditText province = (EditText) view.findViewById(R.id.province);
        EditText city = (EditText) view.findViewById(R.id.city);
        EditText district = (EditText) view.findViewById(R.id.district);
        EditText address = (EditText) view.findViewById(R.id.address);
        CheckBox isdefault = (CheckBox) view.findViewById(R.id.isdefault);
        if (item != null) {
            truename.setText(item.getTruename());
            mobile.setText(item.getMobile());
            province.setText(item.getProvince());
            city.setText(item.getCity());
            district.setText(item.getDistrict());
            address.setText(item.getAddress());
            // The default flag is stored as an int, and only 1 checks the box.
            isdefault.setChecked(item.getIsdefault() == 1);
        }
        // Both buttons get null listeners here. The positive button is rebound after show(),
        // because getButton returns nothing before the dialog is shown, and a builder listener
        // would close the dialog even when validation fails.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(item == null ? "新增地址" : "编辑地址").setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", null).show();
        //保存时校验，未填完整则对话框保持打开
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    // Only name, mobile and detailed address are required; province, city and
                    // district may be left empty. TextUtils.isEmpty is true only for null or zero
                    // length, so a field holding just spaces passes.
                    if (TextUtils.isEmpty(truename.getText()) || TextUtils.isEmpty(mobile.getText()) || TextUtils.isEmpty(address.getText())) {
                        showToast("请填写收货人、手机号和详细地址");
                        return;
                    }
                    // The dialog is dismissed only after validation passes, so an incomplete form
                    // keeps the user's input.
                    dialog.dismiss();
                    showProgressDialog(getString(R.string.posting));
                    // The checkbox is mapped back to the same 1/0 encoding that is read when the
                    // form is filled.
                    int def = isdefault.isChecked() ? 1 : 0;
                    // A null item means a new address. Otherwise the edit request also sends
                    // item's id. Both requests take the fields in the order province, city,
                    // district, address, mobile, name, then the default flag.
                    if (item == null) {
                        NetworkController.add_user_address(this, province.getText().toString(), city.getText().toString(),
                                district.getText().toString(), address.getText().toString(), mobile.getText().toString(),
                                truename.getText().toString(), def, done(this::Refresh));
                    } else {
                        NetworkController.edit_user_address(this, item.getId(), province.getText().toString(), city.getText().toString(),
                                district.getText().toString(), address.getText().toString(), mobile.getText().toString(),
                                truename.getText().toString(), def, done(this::Refresh));
                    }
                });
    }

    private void getData() {
        // Example: a page-2 request is sent while refreshes is 1, then the user refreshes and
        // refreshes becomes 2. The late page-2 answer carries 1, which differs from 2, so both
        // callbacks return without touching the list.
        final int refresh = refreshes;
        NetworkController.get_user_address(this, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                // Only a failed load-more steps back, so the next LoadMore asks for the same page
                // again. For example, page 3 fails, page becomes 2, and the next LoadMore requests
                // 3. A failed first page stays at 1 and only shows the toast.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                ToastUtils.error(MyAddressActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                if (refresh != refreshes) return;//刷新之前发出的请求，它的回答已过时
                // The anonymous TypeToken subclass keeps the full generic type, BaseResponse of
                // ArrayList of Address, at runtime so Gson can parse the nested list.
                BaseResponse<ArrayList<Address>> res = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Address>>>() {
                }.getType());
                setPage(mAdapter, page, res);
            }
        });
    }

    public void Refresh() {
        // Refresh restarts from page 1 and bumps the counter, which makes every request still in
        // flight stale. Load-more is turned off so scrolling cannot request page 2 while page 1 is
        // loading.
        page = 1;
        refreshes++;
        mAdapter.setEnableLoadMore(false);
        getData();
    }

    public void LoadMore() {
        // The page is raised before the request because getData reads the field, not an argument.
        page++;
        getData();
    }
}
