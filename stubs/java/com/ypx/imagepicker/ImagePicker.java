/* Stand-in for YImagePicker (com.ypx.imagepicker): a gallery without UI that hands back at once the images the user picks
   (PictureFileUtils.picked: the files -Dapp.picks names), at most the max count; no crop is done, the crop url is the file itself. */
package com.ypx.imagepicker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.tools.PictureFileUtils;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.net.URLConnection;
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

    /**
     * These setters ignore their arguments in this stub, while YImagePicker uses them for the
     * camera cell, the grid's column count, the first item and the video length limits.
     */
    public ImagePicker showCamera(boolean b) { return this; }
    public ImagePicker setColumnCount(int n) { return this; }
    public ImagePicker assignGapState(boolean b) { return this; }
    public ImagePicker setFirstImageItem(ImageItem item) { return this; }
    public ImagePicker setFirstImageItemSize(int w, int h) { return this; }
    public ImagePicker setVideoSinglePick(boolean b) { return this; }
    public ImagePicker setMaxVideoDuration(long ms) { return this; }
    public ImagePicker setMinVideoDuration(long ms) { return this; }

    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        List<String> picked = new ArrayList<>();
        for (String path : PictureFileUtils.picked("image/*")) {
            for (MimeType type : mimeTypes) {
                if (type.type.equals(URLConnection.guessContentTypeFromName(path))) picked.add(path);
            }
        }
        if (picked.isEmpty()) return;
        if (picked.size() > maxCount) {
            presenter.overMaxCountTip(activity, maxCount);
            picked = picked.subList(0, maxCount);
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : picked) {
            ImageItem item = new ImageItem();
            item.setCropUrl(path);
            items.add(item);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onImagePickComplete(items));
    }
}
