// Stand-in for the sticker library's zoom-and-rotate icon event (the library is not served here).
package com.xiaopo.flying.sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;

import j5.f_2;
import j5.h_2;

/**
 * Scales and rotates the current sticker around its centre by how the touch's distance and angle
 * from that centre changed since the touch went down.
 */
public class a_2 implements f_2 {
    private final Matrix downMatrix = new Matrix();
    private float centerX;
    private float centerY;
    private float downDistance;
    private double downAngle;

    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
        h_2 sticker = view.getCurrentSticker();
        downMatrix.set(sticker.matrix);
        float[] center = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        sticker.matrix.mapPoints(center);
        centerX = center[0];
        centerY = center[1];
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        downDistance = (float) Math.hypot(dx, dy);
        downAngle = Math.atan2(dy, dx);
    }

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        float scale = (float) Math.hypot(dx, dy) / downDistance;
        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx) - downAngle);
        Matrix matrix = view.getCurrentSticker().matrix;
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(degrees, centerX, centerY);
        view.invalidate();
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        if (view.listener != null) {
            view.listener.e(view.getCurrentSticker());
        }
    }
}
