// Stand-in for the sticker library's delete icon event (the library is not served here).
package j5;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

/** Deletes the current sticker when the touch is lifted. */
public class c_2 implements f_2 {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
