/*
 * Binds each Country's name and image into view_item_cate_country. It loads the image with rounded
 * corners and, on every bind, resets the image height from the screen width.
 */
package com.velvinex.orangediary.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.model.Country;
import com.velvinex.orangediary.utils.CommonUtils;

public class CountriesAdapter extends BaseQuickAdapter<Country, BaseViewHolder> {
    public CountriesAdapter() {
        super(R.layout.view_item_cate_country, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Country item) {
        helper.setText(R.id.name, item.getName());
        RequestOptions options = new RequestOptions().transforms(new RoundedCorners(10));
        GlideApp.with(mContext)
                .load(item.getImage())
                .apply(options)
                .into((ImageView) helper.getView(R.id.image));


        // Height is the screen width minus CommonUtils.dip2px of 40, divided by 3.2. For example,
        // a 1080 px screen with a 120 px margin gives 960 / 3.2 = 300 px. The width stays as the
        // layout sets it.
        ImageView imageView = helper.getView(R.id.image);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int margin = CommonUtils.dip2px(mContext, 40);
        double height = (OrangeDiaryApplication.screenWidth - margin) / 3.2;
        // Math.round before the int cast gives the nearest pixel instead of truncating.
        layoutParams.height = (int) Math.round(height);
        imageView.setLayoutParams(layoutParams);

    }
}
