/*
 * setWaveData stores the bytes and requests a redraw through postInvalidate, so it can be called
 * off the UI thread.
 */
package com.velvinex.orangediary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/* Draws the recorder's fft data as bars around the middle line. */
public class AudioView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] data;

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF8800);
    }

    public void setWaveData(byte[] data) {
        this.data = data;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.length == 0) {
            return;
        }
        float w = getWidth() / (float) data.length;
        float mid = getHeight() / 2f;
        for (int i = 0; i < data.length; i++) {
            // Each byte's magnitude over 128 scales half the height, with a minimum of 1 pixel, so
            // -64 gives half of mid. Bars fill 60% of their slot: a 1000 px width over 256 bytes
            // gives slots of about 3.9 px and bars of about 2.3 px.
            float h = Math.max(1, Math.abs(data[i]) / 128f * mid);
            canvas.drawRect(i * w, mid - h, i * w + Math.max(1, w * 0.6f), mid + h, paint);
        }
    }
}
