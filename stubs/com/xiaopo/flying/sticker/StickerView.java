// Stand-in for the sticker library's sticker view (the library is not served here).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import j5.h_2;

/**
 * A FrameLayout that draws stickers over its children. A touch selects the sticker under it (the
 * current one, drawn with a border and the corner icons) and drags it; a touch on an icon of the
 * current sticker goes to that icon's event.
 */
public class StickerView extends FrameLayout {

    /** Sticker callbacks: a tapped, b added, c deleted, d dragged, e zoomed, f flipped, g (not raised). */
    public interface b_2 {
        void a(h_2 sticker);

        void b(h_2 sticker);

        void c(h_2 sticker);

        void d(h_2 sticker);

        void e(h_2 sticker);

        void f(h_2 sticker);

        void g(h_2 sticker);
    }

    private final List<h_2> stickers = new ArrayList<>();
    private List<j5.b_2> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private final Matrix downMatrix = new Matrix();
    private h_2 current;
    private j5.b_2 touchedIcon;
    private float downX;
    private float downY;
    private boolean moved;
    b_2 listener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
        iconRadius = 14 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Adds a sticker centred in the view and makes it the current one. */
    public void a(h_2 sticker) {
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f,
                (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) {
            listener.b(sticker);
        }
        invalidate();
    }

    /** Puts the given sticker in the current one's place, with its matrix. */
    public void y(h_2 sticker) {
        // With no current sticker, this line throws a NullPointerException in this stub. The
        // sticker library's own view returns false instead.
        sticker.matrix.set(current.matrix);
        stickers.set(stickers.indexOf(current), sticker);
        current = sticker;
        invalidate();
    }

    public void setIcons(List<j5.b_2> icons) {
        this.icons = icons;
    }

    public void A(b_2 listener) {
        this.listener = listener;
    }

    /** Removes all stickers. */
    public void j() {
        stickers.clear();
        current = null;
        invalidate();
    }

    h_2 getCurrentSticker() {
        return current;
    }

    public void removeCurrentSticker() {
        // With no current sticker, this stub still reports a deletion, passing null. The sticker
        // library's own view returns false and reports nothing.
        stickers.remove(current);
        if (listener != null) {
            listener.c(current);
        }
        current = null;
        invalidate();
    }

    public void flipCurrentSticker() {
        current.flipped = !current.flipped;
        if (listener != null) {
            listener.f(current);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (h_2 sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current == null) {
            return;
        }
        float[] c = current.getMappedCorners();
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
        for (j5.b_2 icon : icons) {
            float x = c[2 * icon.gravity];
            float y = c[2 * icon.gravity + 1];
            icon.drawable.setBounds((int) (x - iconRadius), (int) (y - iconRadius),
                    (int) (x + iconRadius), (int) (y + iconRadius));
            icon.drawable.draw(canvas);
        }
    }

    /** The current sticker's icon at (x, y), or null. */
    private j5.b_2 findIcon(float x, float y) {
        if (current == null) {
            return null;
        }
        float[] c = current.getMappedCorners();
        for (j5.b_2 icon : icons) {
            if (Math.hypot(x - c[2 * icon.gravity], y - c[2 * icon.gravity + 1]) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker at (x, y), or null. */
    private h_2 findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(event.getX(), event.getY()) != null
                || findSticker(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedIcon = findIcon(x, y);
                if (touchedIcon != null) {
                    touchedIcon.event.onActionDown(this, event);
                    return true;
                }
                current = findSticker(x, y);
                invalidate();
                if (current == null) {
                    return false;
                }
                downX = x;
                downY = y;
                moved = false;
                downMatrix.set(current.matrix);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null) {
                    touchedIcon.event.onActionMove(this, event);
                } else if (moved || Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(x - downX, y - downY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null) {
                    touchedIcon.event.onActionUp(this, event);
                    touchedIcon = null;
                } else if (listener != null) {
                    if (moved) {
                        listener.d(current);
                    } else {
                        listener.a(current);
                    }
                }
                return true;
            // This stub consumes other actions, such as a second finger going down, and ignores
            // them. The sticker library's own view uses two fingers to zoom and rotate the current
            // sticker.
            default:
                return true;
        }
    }
}
