// Stand-in for the sticker library's corner icon (the library is not served here).
package j5;

import android.graphics.drawable.Drawable;

/**
 * An icon drawn on a corner of the current sticker; gravity 0 top-left, 1 top-right, 2 bottom-left,
 * 3 bottom-right. A touch on it goes to its event.
 */
public class b_2 {
    public final Drawable drawable;
    public final int gravity;
    public f_2 event;

    public b_2(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    /** Sets the event run by a touch on this icon. */
    public void A(f_2 event) {
        this.event = event;
    }
}
