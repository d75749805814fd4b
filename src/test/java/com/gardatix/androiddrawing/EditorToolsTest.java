/*
 * Drives SelectedImageActivity under Robolectric on an 800 by 800 dp screen. Each test seeds a
 * photo through Global, starts the editor with a frame id, taps the bottom tool row and then
 * checks panels, dialogs, view state or rendered pixels. Touches are built MotionEvents sent to
 * views, and the main looper is idled after them so posted work has run before any assertion. The
 * effects and stickers tests use native graphics so that bitmap pixels and drawing are real.
 */
package com.gardatix.androiddrawing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.view.*;
import android.widget.*;

import com.xiaopo.flying.sticker.StickerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h800dp")
public class EditorToolsTest {
    /**
     * The photo is set on Global before the activity is built so it is in place when the editor
     * starts; pos is a frame view id such as R.id.frame9, not a list index.
     */
    private SelectedImageActivity open(int pos, Bitmap photo) {
        Global app = (Global) RuntimeEnvironment.getApplication();
        app.setBitmap(photo);
        Intent intent = new Intent(app, SelectedImageActivity.class).putExtra("pos", pos);
        SelectedImageActivity a = Robolectric.buildActivity(SelectedImageActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static Bitmap blue() {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        return b;
    }

    // 0 frames, 1 effects, 2 stickers, 3 text
    private static void tap(SelectedImageActivity a, int index) {
        ((ViewGroup) a.findViewById(R.id.frames_select)).getChildAt(index).performClick();
    }

    /**
     * xy holds x,y pairs: the first pair becomes ACTION_DOWN, the last ACTION_UP and any between
     * ACTION_MOVE, so two pairs make a tap. The event time is the array index, so times rise along
     * the gesture.
     */
    private static void touch(View v, float[] xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    private static int pixel(View v, int x, int y) {
        return render(v).getPixel(x, y);
    }

    /**
     * Draws the view and all its children into a new bitmap of the view's laid-out size, so pixels
     * show what is on screen, overlays included.
     */
    private static Bitmap render(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void assertText(int id, CharSequence text) {
        assertEquals(RuntimeEnvironment.getApplication().getString(id), text.toString());
    }

    private static int gravity(View v) {
        return ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity;
    }

    private static String font(Typeface t) {
        return shadowOf(t).getFontDescription().getFamilyName();
    }

    @Test
    public void panelsToggleAndFrameTapMovesPhoto() {
        SelectedImageActivity a = open(R.id.frame9, blue());
        View[] panels = {a.findViewById(R.id.frames_scroll), a.findViewById(R.id.effects_scroll),
                a.findViewById(R.id.stickers_scroll)};
        // shown gives the panel expected after each tap, with -1 for none. Tapping a button opens
        // its panel and closes the others, and tapping it again while open closes it, as at the
        // eighth, tenth and twelfth taps.
        int[] taps = {0, 1, 2, 0, 2, 1, 0, 0, 1, 1, 2, 2};
        int[] shown = {0, 1, 2, 0, 2, 1, 0, -1, 1, -1, 2, -1};
        for (int k = 0; k < taps.length; k++) {
            tap(a, taps[k]);
            for (int p = 0; p < 3; p++) {
                assertEquals(p == shown[k] ? View.VISIBLE : View.GONE, panels[p].getVisibility());
            }
        }
        ImageView photo = a.findViewById(R.id.iv_mov);
        ImageView frame = a.findViewById(R.id.imageview_id);
        // With frame9 the photo is pinned top-right and its right edge lands at 600 px.
        assertEquals(Gravity.RIGHT | Gravity.TOP, gravity(photo));
        assertEquals(600, photo.getRight());
        tap(a, 0);
        // Choosing a frame swaps the frame drawable, recentres the photo and closes the frames
        // panel, for frame6 and frame20 alike.
        a.findViewById(R.id.frame6).performClick();
        idle();
        assertEquals(R.drawable.frame6, shadowOf(frame.getDrawable()).getCreatedFromResId());
        assertEquals(Gravity.CENTER, gravity(photo));
        assertEquals(350, photo.getLeft());
        assertEquals(View.GONE, panels[0].getVisibility());
        tap(a, 0);
        assertEquals(View.VISIBLE, panels[0].getVisibility());
        a.findViewById(R.id.frame20).performClick();
        assertEquals(R.drawable.frame20, shadowOf(frame.getDrawable()).getCreatedFromResId());
        assertEquals(Gravity.CENTER, gravity(photo));
        assertEquals(View.GONE, panels[0].getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void effectsShowFilteredPhotoAfterProgressDialog() {
        // Three pixels chosen so the effects clip: 200 plus 80 and 250 times 255 go past 255,
        // while 100 and 50 fall between steps of 64.
        Bitmap src = Bitmap.createBitmap(new int[]{Color.rgb(200, 100, 50), Color.rgb(0, 250, 240),
                Color.rgb(250, 250, 250)}, 3, 1, Bitmap.Config.ARGB_8888);
        SelectedImageActivity a = open(R.id.frame1, src);
        ImageView photo = a.findViewById(R.id.iv_mov);
        ImageFilters f = new ImageFilters();
        int[] sepia = {Color.rgb(156, 136, 116), Color.rgb(203, 183, 163), Color.rgb(255, 255, 250)};
        // Effects four to six must match ImageFilters exactly. Level +80 turns (200,100,50) into
        // (255,180,130), factors (255,0,0) give (255,0,0), and depth 64 gives (192,64,0).
        Bitmap[] expected = {f.applyLevelFilter(src, 80), f.applyColorFilter(src, 255, 0, 0),
                f.applyDepthFilter(src, 64)};
        // effect3 is tapped again last to show it still gives the untouched photo after other
        // effects and clears the greyscale filter left by effect7.
        int[] ids = {R.id.effect1, R.id.effect2, R.id.effect3, R.id.effect4, R.id.effect5, R.id.effect6,
                R.id.effect7, R.id.effect3};
        for (int k = 0; k < ids.length; k++) {
            tap(a, 1);
            assertEquals(View.VISIBLE, a.findViewById(R.id.effects_scroll).getVisibility());
            a.findViewById(ids[k]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertText(R.string.apply_filter, shadowOf(dialog).getTitle());
            assertText(R.string.wait, shadowOf(dialog).getMessage());
            // The progress dialog closes once a second of looper time passes; the shown photo is
            // read only after that.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(dialog.isShowing());
            Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            // effect7 leaves the bitmap alone and greys it through a saturation-0 colour matrix on
            // the view, so only the matrix is compared.
            if (k == 6) {
                ColorMatrix gray = new ColorMatrix(), set = new ColorMatrix();
                gray.setSaturation(0);
                ((ColorMatrixColorFilter) photo.getColorFilter()).getColorMatrix(set);
                assertArrayEquals(gray.getArray(), set.getArray(), 0f);
                continue;
            }
            assertNull(photo.getColorFilter());
            for (int x = 0; x < 3; x++) {
                int p = src.getPixel(x, 0), q = shown.getPixel(x, 0), y = Color.red(q);
                if (k == 0) {
                    assertEquals(sepia[x], q);
                } else if (k == 1) {
                    // effect2 gives grey using the weights 0.213, 0.715 and 0.072, within 1:
                    // (200,100,50) gives about 117.7.
                    assertEquals(.213f * Color.red(p) + .715f * Color.green(p) + .072f * Color.blue(p), y, 1f);
                    assertEquals(Color.rgb(y, y, y), q);
                }
            }
            if (k == 2 || k == 7) {
                // Same object, not just equal pixels: effect3 shows the source bitmap itself.
                assertSame(src, shown);
            } else if (k > 2) {
                assertTrue(expected[k - 3].sameAs(shown));
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stickersAddOverPhotoAndIconsAct() {
        SelectedImageActivity a = open(R.id.frame6, blue());
        FrameLayout rl = a.findViewById(R.id.rl);
        // Stickers are placed at the centre of rl, so the centre pixel shows the newest sticker on
        // top.
        int cx = rl.getWidth() / 2;
        int cy = rl.getHeight() / 2;
        tap(a, 2);
        ViewGroup list = (ViewGroup) ((ViewGroup) a.findViewById(R.id.stickers_scroll)).getChildAt(0);
        int[] colors = new int[21];
        for (int n = 1; n <= 20; n++) {
            ImageView thumb = (ImageView) list.getChildAt(n - 1);
            // Each thumbnail's own pixel at (32, 32) is the colour its sticker should show at the
            // centre once added above the earlier ones.
            colors[n] = ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(32, 32);
            thumb.performClick();
            assertEquals(colors[n], pixel(rl, cx, cy));
        }
        // 40 px right of centre is still the blue photo, so an added sticker does not reach that
        // far.
        assertEquals(Color.BLUE, pixel(rl, cx + 40, cy));
        // Zoom icon (bottom-right) dragged: 1.5 times the size, turned 90 degrees.
        touch(rl, new float[]{cx + 32, cy + 32, cx, cy + 40, cx - 48, cy + 48, cx - 48, cy + 48});
        // The drag goes from (32, 32) to (-48, 48) relative to the centre. A length of 45.3
        // growing to 67.9 is a factor of 1.5, and 45 to 135 degrees is a 90-degree turn, so the
        // last sticker now reaches 30 px right.
        assertEquals(colors[20], pixel(rl, cx + 30, cy));
        // So the delete icon (top-left) now sits top-right.
        touch(rl, new float[]{cx + 48, cy - 48, cx + 48, cy - 48});
        // The delete icon at (-32,-32), scaled 1.5 and turned 90 degrees, lands at (48,-48);
        // tapping there removes the last sticker, so sticker 19 shows at the centre.
        assertEquals(colors[19], pixel(rl, cx, cy));
        // The close icon's centre pixel is the reference for telling whether sticker 19's icons
        // are drawn.
        int closeIcon = ((BitmapDrawable) a.getDrawable(R.drawable.sticker_ic_close_white_18dp)).getBitmap().getPixel(18, 18);
        assertNotEquals(closeIcon, pixel(rl, cx - 32, cy - 32));
        // Tapping sticker 19 selects it, which draws its icons; its top-left icon then covers
        // (-32,-32) from the centre.
        touch(rl, new float[]{cx, cy, cx, cy});
        assertEquals(closeIcon, pixel(rl, cx - 32, cy - 32));

        // The app's listener turns a tapped text sticker red; the flip icon (top-right) flips it.
        StickerView stickers = a.findViewById(R.id.sticker_view);
        j5.k_2 text = new j5.k_2();
        stickers.a(text);
        // Tapping the centre hits the text sticker, which was added last.
        touch(rl, new float[]{cx, cy, cx, cy});
        Bitmap b = render(rl);
        boolean red = false;
        // The red may fall anywhere along the text, so a 120 px stretch of the centre row is
        // scanned for one exact red pixel.
        for (int x = cx - 60; x < cx + 60; x++) {
            red |= b.getPixel(x, cy) == Color.RED;
        }
        assertTrue(red);
        // Corners are read after the tap, in rl coordinates; entries 2 and 3 are the second
        // corner's x and y.
        float[] corners = text.getMappedCorners();
        touch(rl, new float[]{corners[2], corners[3], corners[2], corners[3]});
        assertTrue(text.flipped);
    }

    @Test
    public void textDialogEditsOverlayAndOneFingerDragsIt() {
        SelectedImageActivity a = open(R.id.frame1, blue());
        Global g = (Global) a.getApplication();
        // The text overlay is the first child of frame_txt and exists before any text is entered.
        TextView overlay = (TextView) ((ViewGroup) a.findViewById(R.id.frame_txt)).getChildAt(0);
        tap(a, 3);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(58f, overlay.getTextSize(), 0f);
        Spinner spinner = d.findViewById(R.id.spinner_text_style);
        assertEquals(8, spinner.getAdapter().getCount());
        // Every font entry shows the same sample word and only the typeface differs, i + 1 .ttf,
        // so selection 2 below means 3.ttf.
        for (int i = 0; i < 8; i++) {
            TextView row = (TextView) spinner.getAdapter().getView(i, null, spinner);
            assertEquals("Autumn", row.getText().toString());
            assertEquals((i + 1) + ".ttf", font(row.getTypeface()));
        }
        spinner.setSelection(2);
        idle();
        View colorButton = d.findViewById(R.id.ibtn_color_text);
        colorButton.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's content holds the grid, and child 8 is its ninth swatch; its colour is read
        // from the drawable, not written out in the test.
        View swatch = ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(8);
        int color = ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
        swatch.performClick();
        assertFalse(picker.isShowing());
        // The pick is stored on Global as the brush colour and painted on the colour button.
        assertEquals(color, g.getBrushColor());
        assertEquals(color, ((ColorDrawable) colorButton.getBackground()).getColor());
        ((EditText) d.findViewById(R.id.et_view)).setText("  Hi there ");
        d.findViewById(R.id.btn_ok).performClick();
        assertFalse(d.isShowing());
        // Leading and trailing spaces are trimmed before the text reaches the overlay.
        assertEquals("Hi there", overlay.getText().toString());
        assertEquals(color, overlay.getCurrentTextColor());
        assertEquals("3.ttf", font(overlay.getTypeface()));

        tap(a, 3);
        d = ShadowDialog.getLatestDialog();
        EditText input = d.findViewById(R.id.et_view);
        // Reopening preloads the overlay's current text; Cancel then discards the edit and leaves
        // the overlay as it was.
        assertEquals("Hi there", input.getText().toString());
        input.setText("Other");
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals("Hi there", overlay.getText().toString());

        idle();
        // Touches go to rl, yet the overlay moves: moves of (15,10), (15,10) and (0,0) add up to
        // the 30 by 20 translation checked below.
        touch(a.findViewById(R.id.rl), new float[]{5, 5, 20, 15, 35, 25, 35, 25});
        assertEquals(30f, overlay.getTranslationX(), 0f);
        assertEquals(20f, overlay.getTranslationY(), 0f);
    }

    @Test
    public void backAsksBeforeLeaving() {
        SelectedImageActivity a = open(R.id.frame1, blue());
        // No comes first, so the activity is still running for the second pass, where Yes must
        // finish it.
        for (int which : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            a.onBackPressed();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertText(R.string.exit, shadowOf(d).getTitle());
            assertText(R.string.exit_msg, shadowOf(d).getMessage());
            assertText(R.string.yes, d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            assertText(R.string.no, d.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
            d.getButton(which).performClick();
            idle();
            assertFalse(d.isShowing());
            assertEquals(which == DialogInterface.BUTTON_POSITIVE, a.isFinishing());
        }
    }
}
