// Stand-in for the sticker library's text sticker (the library is not served here).
package j5;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A sticker drawing a line of text. */
public class k_2 extends h_2 {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text = "Text";

    public k_2() {
        paint.setTextSize(64);
    }

    /** Sets the text colour. */
    public void v(int color) {
        paint.setColor(color);
    }

    @Override
    public int getWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getHeight() {
        return (int) Math.ceil(paint.getFontSpacing());
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawText(text, 0, -paint.ascent(), paint);
    }
}
