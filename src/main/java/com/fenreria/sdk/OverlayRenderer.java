/*
 * Draws an overlay inside the bounds given by setBounds, using a canvas, paint and video frame.
 */
package com.fenreria.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface OverlayRenderer {

    void setBounds(Rect rect);

    void draw(Canvas canvas, Paint mPaint, Bitmap mVideoFrame);
}
