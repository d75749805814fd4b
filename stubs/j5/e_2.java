// Stand-in for the sticker library's flip icon event (the library is not served here).
package j5;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

/** Flips the current sticker horizontally when the touch is lifted. */
public class e_2 implements f_2 {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
