/*
 * Shows cart lines in a ListView and turns each row's controls into cart requests sent through
 * NetworkController. The decrement, increment, quantity dialog, delete and select controls each
 * send one request. On a successful BaseResponse each asks the CartFragment singleton to reload
 * its data; otherwise it shows a toast. The adapter never edits its CartItem objects itself, so a
 * row changes only once that reload supplies new data. The stored context is used to inflate rows,
 * load images, start GoodInfoActivity and build AlertDialogs.
 */
package com.velvinex.orangediary.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.GoodInfoActivity;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.fragment.CartFragment;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.CartItem;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class CartItemAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference. getCount and getItem treat a null list as empty.
     */
    private ArrayList<CartItem> mList;
    Context mContext;

    public CartItemAdapter(Context context, ArrayList<CartItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (mList == null) {
            return null;
        } else {
            return mList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The listeners below capture this item, so each bind points a recycled row's controls at
        // the cart line now at this position.
        final CartItem cartItem = mList.get(position);
        ViewHolder viewHolder = null;
        // A row is inflated only when the ListView offers no recycled view. The ViewHolder stored
        // as its tag spares repeated findViewById lookups on later binds.
        if (convertView == null) {
            // With a null parent, the layout_ parameters on the row root in XML are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_cart, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.guigexinghao = (TextView) convertView.findViewById(R.id.guigexinghao);
            viewHolder.jiageshuliang = (TextView) convertView.findViewById(R.id.jiageshuliang);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            viewHolder.dec = (TextView) convertView.findViewById(R.id.dec);
            viewHolder.inc = (TextView) convertView.findViewById(R.id.inc);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        }
        // Read back for both fresh and recycled rows; this works because the fresh branch stored
        // the tag first.
        viewHolder = (ViewHolder) convertView.getTag();
        // The goods name is parsed as HTML, so any markup in it is rendered rather than shown
        // literally.
        viewHolder.title.setText(Html.fromHtml(cartItem.getGoods_name()));
        viewHolder.guigexinghao.setText(String.format("%s", cartItem.getSku_name()));
        viewHolder.jiageshuliang.setText(String.format("¥%s", cartItem.getPrice()));
        // Glide's RoundedCorners radius is in pixels, so these corners look smaller on denser
        // screens.
        RequestOptions options = new RequestOptions().transforms(new RoundedCorners(10));
        GlideApp.with(mContext)
                .load(cartItem.getGoods_picture())
                .apply(options)
                .into(viewHolder.thumb);
        viewHolder.number.setText(Html.fromHtml(String.valueOf(cartItem.getNum())));
        viewHolder.checkbox.setChecked(cartItem.isIs_select());

        // Tapping the thumbnail opens GoodInfoActivity, passing the goods id and name as extras.
        viewHolder.thumb.setOnClickListener(v->{
            Intent intent = new Intent(mContext, GoodInfoActivity.class);
            intent.putExtra("goods_id", cartItem.getGoods_id());
            intent.putExtra("goods_name", cartItem.getGoods_name());
            mContext.startActivity(intent);
        });

        viewHolder.dec.setOnClickListener(v->{
            // The count is clamped at 1. With a quantity of 1 the request is still sent, asking
            // for 1 again.
            int num = cartItem.getNum() - 1;
            if (num < 1) num = 1;
            // Every action here follows the same shape. onError toasts the networkerror string;
            // onResponse parses a BaseResponse, then reloads the cart fragment on success or
            // toasts the server message.
            NetworkController.EditCartItemNumber(mContext, cartItem.getCart_id(), num, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    ToastUtils.error(mContext, mContext.getString(R.string.networkerror));
                }

                @Override
                public void onResponse(String response, int i) {
                    BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                    if (baseResponse.isResult()) {
                        // The fragment reload, not this adapter, is what refreshes the quantity on
                        // screen.
                        CartFragment.getInstance().getData();
                    } else {
                        ToastUtils.error(mContext, baseResponse.getMessage());
                    }
                }
            });
        });

        viewHolder.inc.setOnClickListener(v->{
            int num = cartItem.getNum() + 1;
            // The upper bound matches the dialog's clamp below. At 9999 the request simply repeats
            // 9999.
            if (num > 9999) num = 9999;
            NetworkController.EditCartItemNumber(mContext, cartItem.getCart_id(), num, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    ToastUtils.error(mContext, mContext.getString(R.string.networkerror));
                }

                @Override
                public void onResponse(String response, int i) {
                    BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                    if (baseResponse.isResult()) {
                        CartFragment.getInstance().getData();
                    } else {
                        ToastUtils.error(mContext, baseResponse.getMessage());
                    }
                }
            });
        });


        viewHolder.delete.setOnClickListener(v->{
            // Removal asks for confirmation first. Only the positive button sends DeleteCartItem.
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setMessage("确定从购物车移除该商品？");

            //点击取消按钮
            dialog.setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss());
            dialog.setPositiveButton("确定", (dialog12, which) -> NetworkController.DeleteCartItem(mContext, cartItem.getCart_id(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    ToastUtils.error(mContext, mContext.getString(R.string.networkerror));
                }

                @Override
                public void onResponse(String response, int i) {
                    BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                    if (baseResponse.isResult()) {
                        CartFragment.getInstance().getData();
                    } else {
                        ToastUtils.error(mContext, baseResponse.getMessage());
                    }
                }
            }));
            //显示
            dialog.show();

        });

        viewHolder.number.setOnClickListener(v->{
            // The dialog's edit field is prefilled with the current quantity.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_number,null);
            final EditText numbertext = (EditText) view.findViewById(R.id.numbertext);
            numbertext.setText(String.valueOf(cartItem.getNum()));

            //报警对话框相关
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle("购买数量");
            dialog.setView(view);
            dialog.setNegativeButton("取消", (dialog1, which) -> {
                // Both buttons hide the keyboard through the fragment before the dialog closes.
                CartFragment.getInstance().HideKeyboard(numbertext);
                dialog1.dismiss();
            });
            dialog.setPositiveButton("确定", (dialog12, which) -> {
                CartFragment.getInstance().HideKeyboard(numbertext);
                String num = numbertext.getText().toString();
                int count;
                try {
                    count = Integer.valueOf(num);
                } catch (NumberFormatException ex) {
                    // empty or invalid input: leave the quantity unchanged
                    return;
                }
                // Parsed input is clamped to the range 1 to 9999. For example, 0 or -5 sends 1,
                // and 12000 sends 9999.
                if (count < 1) count = 1;
                if (count > 9999) count = 9999;
                    NetworkController.EditCartItemNumber(mContext, cartItem.getCart_id(), count, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            ToastUtils.error(mContext, mContext.getString(R.string.networkerror));
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                            if (baseResponse.isResult()) {
                                CartFragment.getInstance().getData();
                            } else {
                                ToastUtils.error(mContext, baseResponse.getMessage());
                            }
                        }
                    });
            }).show();
        });

        viewHolder.checkbox.setOnClickListener(v->{
            // A CheckBox toggles itself before its click listener runs, so this reads the new
            // state the user just chose.
            boolean issel = ((CheckBox) v).isChecked();
            NetworkController.checkItemHandler(mContext, cartItem.getCart_id(), issel, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    ToastUtils.error(mContext, mContext.getString(R.string.networkerror));
                }

                @Override
                public void onResponse(String response, int i) {
                    BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                    if (baseResponse.isResult()) {
                        CartFragment.getInstance().getData();
                    } else {
                        ToastUtils.error(mContext, baseResponse.getMessage());
                    }
                }
            });
        });

        return convertView;
    }

    /**
     * Caches a row's child views. One is created per inflated row and kept as that row's tag.
     */
    private class ViewHolder {
        private TextView title;
        private TextView guigexinghao;
        private TextView jiageshuliang;
        private TextView number;
        private ImageView thumb;
        private TextView dec;
        private TextView inc;
        private ImageView delete;
        private CheckBox checkbox;
    }
}
