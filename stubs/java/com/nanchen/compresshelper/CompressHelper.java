/* Stand-in for CompressHelper (com.nanchen.compresshelper.CompressHelper): decodes an image at most maxWidth x maxHeight (inSampleSize) and writes it compressed. */
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class CompressHelper {
    private final Builder b;

    private CompressHelper(Builder builder) {
        b = builder;
    }

    /**
     * Ignores the context and sets no defaults, unlike CompressHelper's builder, which fills in
     * size, quality, format and directory itself; here each setter must be called before build.
     */
    public File compressToFile(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (o.outWidth / o.inSampleSize > b.maxWidth || o.outHeight / o.inSampleSize > b.maxHeight) {
            o.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), o);
        File dir = new File(b.directory);
        dir.mkdirs();
        File out = new File(dir, b.fileName);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(b.format, b.quality, fos);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    public static class Builder {
        private int maxWidth;
        private int maxHeight;
        private int quality;
        private String fileName;
        private Bitmap.CompressFormat format;
        private String directory;

        public Builder(Context context) {
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Builder setDestinationDirectoryPath(String directory) {
            this.directory = directory;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
