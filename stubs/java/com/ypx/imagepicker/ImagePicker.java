/* Stand-in for YImagePicker (com.ypx.imagepicker): picks images with the system picker; no crop UI, each picked image is copied to a local file that is its crop url. */
package com.ypx.imagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.tools.PictureFileUtils;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ImagePicker {
    private final IPickerPresenter presenter;
    private final Set<MimeType> mimeTypes = EnumSet.noneOf(MimeType.class);
    private int maxCount;

    private ImagePicker(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public static ImagePicker withCrop(IPickerPresenter presenter) {
        return new ImagePicker(presenter);
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker mimeTypes(Set<MimeType> types) {
        mimeTypes.addAll(types);
        return this;
    }

    public ImagePicker filterMimeTypes(MimeType... types) {
        mimeTypes.removeAll(Arrays.asList(types));
        return this;
    }

    public ImagePicker showCamera(boolean b) { return this; }
    public ImagePicker setColumnCount(int n) { return this; }
    public ImagePicker assignGapState(boolean b) { return this; }
    public ImagePicker setFirstImageItem(ImageItem item) { return this; }
    public ImagePicker setFirstImageItemSize(int w, int h) { return this; }
    public ImagePicker setVideoSinglePick(boolean b) { return this; }
    public ImagePicker setMaxVideoDuration(long ms) { return this; }
    public ImagePicker setMinVideoDuration(long ms) { return this; }

    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        PickFragment fragment = new PickFragment();
        fragment.picker = this;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "ImagePicker").commitNow();
        List<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) types.add(type.type);
        fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1), 1);
    }

    public static class PickFragment extends Fragment {
        ImagePicker picker;
        OnImagePickCompleteListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commit();
            if (resultCode != Activity.RESULT_OK) return;
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else {
                uris.add(data.getData());
            }
            if (uris.size() > picker.maxCount) {
                picker.presenter.overMaxCountTip(getActivity(), picker.maxCount);
                uris = uris.subList(0, picker.maxCount);
            }
            ArrayList<ImageItem> items = new ArrayList<>();
            for (Uri uri : uris) {
                String path = PictureFileUtils.getPath(getActivity(), uri);
                if (path == null) continue;
                ImageItem item = new ImageItem();
                item.setCropUrl(path);
                items.add(item);
            }
            listener.onImagePickComplete(items);
        }
    }
}
