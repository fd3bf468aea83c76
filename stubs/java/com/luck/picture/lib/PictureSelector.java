/* Stand-in for PictureSelector (com.luck.picture.lib): opens the system picker; no crop is done, the cut path is the picked file itself. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static Context context;
    private static String type;
    private static boolean crop;
    private final Activity activity;
    private String mimeType;
    private boolean enableCrop;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public PictureSelector enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelector openClickSound(boolean b) { return this; }
    public PictureSelector imageSpanCount(int n) { return this; }
    public PictureSelector enablePreviewAudio(boolean b) { return this; }
    public PictureSelector compress(boolean b) { return this; }
    public PictureSelector synOrAsy(boolean b) { return this; }
    public PictureSelector maxSelectNum(int n) { return this; }
    public PictureSelector isCamera(boolean b) { return this; }
    public PictureSelector videoMaxSecond(int n) { return this; }
    public PictureSelector recordVideoSecond(int n) { return this; }
    public PictureSelector selectionMode(int mode) { return this; }
    public PictureSelector imageFormat(String format) { return this; }
    public PictureSelector previewImage(boolean b) { return this; }
    public PictureSelector withAspectRatio(int x, int y) { return this; }
    public PictureSelector cropWH(int w, int h) { return this; }
    public PictureSelector showCropFrame(boolean b) { return this; }
    public PictureSelector showCropGrid(boolean b) { return this; }
    public PictureSelector cropCompressQuality(int n) { return this; }
    public PictureSelector glideOverride(int w, int h) { return this; }
    public PictureSelector hideBottomControls(boolean b) { return this; }
    public PictureSelector isDragFrame(boolean b) { return this; }
    public PictureSelector rotateEnabled(boolean b) { return this; }
    public PictureSelector scaleEnabled(boolean b) { return this; }
    public PictureSelector circleDimmedLayer(boolean b) { return this; }
    public PictureSelector isZoomAnim(boolean b) { return this; }

    public void forResult(int requestCode) {
        context = activity.getApplicationContext();
        type = mimeType;
        crop = enableCrop;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE), requestCode);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        Uri uri = data.getData();
        if (uri == null) return list;
        long duration = 0;
        if (!type.startsWith("image")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = d == null ? 0 : Long.parseLong(d);
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
        list.add(new LocalMedia(uri.toString(), crop ? PictureFileUtils.getPath(context, uri) : null, duration));
        return list;
    }
}
