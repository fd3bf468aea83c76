/* Stand-in for PictureSelector (com.luck.picture.lib): a gallery without UI that answers the caller's onActivityResult at once with
   the first file the user picks (PictureFileUtils.picked: the files -Dapp.picks names) of the asked type; with none picked the user
   has left the gallery and nothing is answered. No crop is done, the cut path is the picked file itself. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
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
        List<String> picked = PictureFileUtils.picked(mimeType);
        // With nothing picked, no onActivityResult call follows at all, whereas a gallery activity
        // that closed without a pick would still report RESULT_CANCELED.
        if (picked.isEmpty()) return;
        Intent data = new Intent().setData(Uri.fromFile(new File(picked.get(0))));
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                result.setAccessible(true);
                result.invoke(activity, requestCode, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Reads only the data URI plus the type and crop flag kept in static fields by the last
     * forResult, so it must follow a forResult in the same process; the library instead reads the
     * selected media list stored in the result intent.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        Uri uri = data.getData();
        if (uri == null) return list;
        long duration = 0;
        if (!type.startsWith("image")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = d == null ? wavMillis(new File(uri.getPath())) : Long.parseLong(d);
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
        list.add(new LocalMedia(uri.toString(), crop ? PictureFileUtils.getPath(context, uri) : null, duration));
        return list;
    }

    // a WAV file's length from its header (byte rate at offset 28) when the platform cannot read it
    private static long wavMillis(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(28);
            int byteRate = Integer.reverseBytes(in.readInt());
            return byteRate > 0 ? (file.length() - 44) * 1000 / byteRate : 0;
        } catch (IOException e) {
            return 0;
        }
    }
}
