/*
 * Shows one image from a URL scaled to fit. A tap finishes the hosting activity, and a long press
 * offers to save the displayed bitmap to the device's image gallery. loadImage must set the URL
 * before onCreateView runs, because the URL is read only there.
 */
package com.velvinex.orangediary.fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.R;

import java.util.Objects;

public class ImageFragment extends Fragment implements View.OnLongClickListener {
    private ImageView imageView;
    private String imageUrl;

    /**
     * The URL is held only in this field, not in arguments, so it is not restored when the system
     * recreates the fragment.
     */
    public void loadImage(String url) {
        imageUrl = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_image, null);
        imageView = view.findViewById(R.id.image_item_img);
        imageView.setOnLongClickListener(this);
        // Glide is given the application context, so the load is tied to the application rather
        // than to this fragment's lifecycle.
        GlideApp.with(OrangeDiaryApplication.getContext()).load(imageUrl).fitCenter().into(imageView);
        imageView.setOnClickListener(view1 -> Objects.requireNonNull(getActivity()).finish());
        return view;
    }

    @Override
    public boolean onLongClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog has a single entry, which arrives as index 0.
        builder.setItems(new String[]{"保存到本地"}, (dialog, which) -> {
            // only a loaded bitmap can be saved
            if (which == 0 && imageView.getDrawable() instanceof BitmapDrawable) {
                //获取bitmap
                BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
                Bitmap bitmap = bd.getBitmap();
                //保存到本地
                savePicture(bitmap, System.currentTimeMillis()+".jpg");
            }
        });
        builder.show();
        return true;
    }

    private void savePicture(Bitmap bitmap, String fileName) {
        // insertImage adds the bitmap to the MediaStore images collection, with fileName as its
        // title and the app name as its description. The returned URI is not used.
        MediaStore.Images.Media.insertImage(Objects.requireNonNull(getActivity()).getContentResolver(), bitmap, fileName, getString(R.string.app_name));
    }
}
