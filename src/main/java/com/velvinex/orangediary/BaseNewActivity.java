/*
 * Base class for screens with a title bar and back arrow; the arrow finishes the activity. It
 * holds one lazily built progress dialog. The usual request pattern in subclasses is
 * showProgressDialog, then a network call given done(next), which closes the dialog, toasts the
 * server message and runs next only on success. setPage applies the same result check to paged
 * lists. Other helpers save a bitmap to the public Pictures folder and open a goods detail screen.
 */
package com.velvinex.orangediary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

/*
 * 带顶栏的页面基类：标题、返回、进度框、提示
 */
public class BaseNewActivity extends AppCompatActivity {

    /**
     * Created on the first showProgressDialog call and reused after that; it stays null until
     * then.
     */
    private ProgressDialog progressDialog;

    protected void initTopBar(String title) {
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    protected void showProgressDialog(String msg) {
        // Reusing the one dialog means a second call only changes the message instead of stacking
        // dialogs; setCancelable(false) stops back or outside taps from closing it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // The null and isShowing checks let dismissProgressDialog be called when nothing is shown,
        // as callbacks do after requests that never opened the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //只看 result 的请求：关进度框，成功提示后执行 next，失败提示
    protected StringCallback done(Runnable next) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(BaseNewActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                // Parsed as a raw BaseResponse because only the result flag and message are read
                // here.
                BaseResponse r = JsonUtils.fromJson(response, BaseResponse.class);
                if (r.isResult()) {
                    ToastUtils.success(BaseNewActivity.this, r.getMessage());
                    // next runs only after the success toast, on the callback's thread; a failed
                    // result or network error never runs it.
                    next.run();
                } else {
                    ToastUtils.error(BaseNewActivity.this, r.getMessage());
                }
            }
        };
    }

    //分页列表：第 1 页替换，之后追加，满 10 条可再加载
    protected <T> void setPage(BaseQuickAdapter<T, ?> adapter, int page, BaseResponse<ArrayList<T>> r) {
        if (r.isResult()) {
            if (page == 1) {
                adapter.setNewData(r.getData());
            } else {
                adapter.addData(r.getData());
                adapter.loadMoreComplete();
            }
            adapter.setEnableLoadMore(r.getData().size() >= 10);
        } else {
            // A failed first page empties the list; a failed later page keeps the rows already
            // shown and only stops further loading.
            if (page == 1) {
                adapter.setNewData(null);
            }
            adapter.setEnableLoadMore(false);
        }
    }

    //海报等图片保存到相册（Pictures/name）
    protected void savePicture(Bitmap bitmap, String name) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // mkdirs makes sure the Pictures folder exists; its return value is not used, and a
        // missing folder shows up as an IOException when the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100, written over any file of the same name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The media scanner broadcast makes gallery apps list the new file without waiting for
            // a rescan.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ToastUtils.success(this, "图片已经保存到相册！");
        } catch (IOException e) {
            ToastUtils.error(this, "保存失败");
        }
    }

    protected void openGoods(Goods goods) {
        Intent intent = new Intent(this, GoodInfoActivity.class);
        // The goods id and name travel as the extras "goods_id" and "goods_name".
        intent.putExtra("goods_id", goods.getGoods_id());
        intent.putExtra("goods_name", goods.getGoods_name());
        startActivity(intent);
    }
}
