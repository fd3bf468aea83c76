/*
 * Shows one group's diaries with a menu per diary, and a form that sends a sale request with a
 * remark and a hoped price. The group comes from the "mUserGroup" extra, and every request uses
 * its id. getData fetches the group detail and replaces the whole list with its diaries. The lock,
 * order and remove requests are each sent with done(getData), while the sale request is given an
 * empty action.
 */
package com.velvinex.orangediary;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.adapter.UserGroupDiaryListsAdapter;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.UserGroup;
import com.velvinex.orangediary.model.UserGroupDetail;
import com.velvinex.orangediary.model.UserGroupDiary;
import com.velvinex.orangediary.model.UserGroupDiarySort;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/* Manages the diaries of my group "mUserGroup" (lock, order, remove) and applies to sell the group. */
public class MyGroupManageActivity extends BaseNewActivity {

    private UserGroup mUserGroup;
    private UserGroupDiaryListsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_manage);
        // The extra must be present, because the title is read from the group right away.
        mUserGroup = (UserGroup) getIntent().getSerializableExtra("mUserGroup");
        initTopBar(mUserGroup.getTitle());

        RecyclerViewEmptySupport mRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // No load-more listener is set, because the whole diary list arrives in one detail
        // response.
        mAdapter = new UserGroupDiaryListsAdapter();
        mRecyclerView.setEmptyView(findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserGroupDiary diary = (UserGroupDiary) adapter.getData().get(position);
                // The menu index in which follows this order: view, lock toggle, move up, remove.
                String[] items = {"查看日记", "加密/取消加密", "上移", "移出学院"};
                new AlertDialog.Builder(MyGroupManageActivity.this).setTitle(diary.getTitle()).setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        Intent intent = new Intent(MyGroupManageActivity.this, DiaryInfoActivity.class);
                        intent.putExtra("diary_id", diary.getId());
                        startActivity(intent);
                    } else if (which == 1) {
                        NetworkController.update_user_group_diary_lock(MyGroupManageActivity.this, mUserGroup.getId(), diary.getId(), done(MyGroupManageActivity.this::getData));
                    } else if (which == 2 && position > 0) {
                        // Reordering works on a copy, so the shown list keeps its old order until
                        // getData loads the server's version.
                        List<UserGroupDiary> data = new ArrayList<>(mAdapter.getData());
                        // Removing at position and inserting at position - 1 swaps the diary with
                        // the one above it. For example, [A, B, C] with position 2 becomes [A, C,
                        // B].
                        data.add(position - 1, data.remove(position));
                        ArrayList<UserGroupDiarySort> sorts = new ArrayList<>();
                        // Every diary gets its new index as list_order, and the whole order is
                        // sent as one JSON array, for example A=0, C=1, B=2.
                        for (int i = 0; i < data.size(); i++) {
                            UserGroupDiarySort sort = new UserGroupDiarySort();
                            sort.setDiary_id(data.get(i).getId());
                            sort.setList_order(i);
                            sorts.add(sort);
                        }
                        NetworkController.update_user_group_diary_sort(MyGroupManageActivity.this, mUserGroup.getId(), JsonUtils.toJson(sorts), done(MyGroupManageActivity.this::getData));
                    } else if (which == 3) {
                        // Removal needs a second confirmation, and that request is sent only from
                        // the positive button.
                        new AlertDialog.Builder(MyGroupManageActivity.this).setMessage("确定将该日记移出学院？")
                                .setPositiveButton("确定", (dialog2, which2) -> NetworkController.delete_diary_from_user_group(MyGroupManageActivity.this, mUserGroup.getId(), diary.getId(), done(MyGroupManageActivity.this::getData)))
                                .setNegativeButton("取消", null)
                                .show();
                    }
                }).show();
            }
        });

        EditText remark = (EditText) findViewById(R.id.remark);
        EditText hope_price = (EditText) findViewById(R.id.hope_price);
        findViewById(R.id.btn_to_sale).setOnClickListener(v -> {
            showProgressDialog(getString(R.string.posting));
            // Remark and hoped price are sent as trimmed text with no checks here, and done gets
            // an empty action, so the page stays as it is after the request.
            NetworkController.user_group_to_sale(this, mUserGroup.getId(), remark.getText().toString().trim(), hope_price.getText().toString().trim(), done(() -> {
            }));
        });

        getData();
    }

    private void getData() {
        NetworkController.user_group_info(this, mUserGroup.getId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only shows a toast; the current list is left unchanged.
                ToastUtils.error(MyGroupManageActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<UserGroupDetail> re = JsonUtils.fromJson(response, new TypeToken<BaseResponse<UserGroupDetail>>() {
                }.getType());
                // When the result flag is set, setNewData replaces the list with the detail's
                // diary_lists. Otherwise the server's message is shown and the list is kept.
                if (re.isResult()) {
                    mAdapter.setNewData(re.getData().getDiary_lists());
                } else {
                    ToastUtils.error(MyGroupManageActivity.this, re.getMessage());
                }
            }
        });
    }
}
