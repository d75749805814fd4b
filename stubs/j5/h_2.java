// Stand-in for the sticker library's sticker base class (the library is not served here).
package j5;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker: content in a 0..getWidth() x 0..getHeight() box, placed in the view by matrix and
 * mirrored horizontally inside that box when flipped.
 */
public abstract class h_2 {
    public final Matrix matrix = new Matrix();
    public boolean flipped;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content in the sticker's own box. */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /** Box corners in view coordinates as x,y pairs: top-left, top-right, bottom-left, bottom-right. */
    public float[] getMappedCorners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** Whether the view point (x, y) lies on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
