// Stand-in for the sticker library's icon event type (the library is not served here).
package j5;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

/** What a touch on a corner icon does, from its down through its moves to its up. */
public interface f_2 {
    default void onActionDown(StickerView view, MotionEvent event) {
    }

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    void onActionUp(StickerView view, MotionEvent event);
}
