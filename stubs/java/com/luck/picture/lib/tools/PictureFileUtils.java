/* Stand-in for PictureSelector's PictureFileUtils (com.luck.picture.lib.tools): a file path for a picked Uri (content is copied to the cache dir),
   and the files the user picks in the gallery, which the test or the start names in -Dapp.picks (paths, comma separated). */
package com.luck.picture.lib.tools;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class PictureFileUtils {
    /** The files of -Dapp.picks that exist and are of mimeType ("image/*", "audio/*"), in their order. */
    public static List<String> picked(String mimeType) {
        List<String> picked = new ArrayList<>();
        for (String path : System.getProperty("app.picks", "").split(",")) {
            String type = URLConnection.guessContentTypeFromName(path);
            if (type != null && type.startsWith(mimeType.replace("*", "")) && new File(path).isFile()) picked.add(path);
        }
        return picked;
    }

    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(context.getCacheDir(), uri.getLastPathSegment() + (ext == null ? "" : "." + ext));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }
}
