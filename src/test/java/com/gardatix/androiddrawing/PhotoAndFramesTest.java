/*
 * Covers how HomeScreen gets a photo, how FramesActivity passes a frame to SelectedImageActivity,
 * and the touch gestures in that editor. pick taps the photo and then Camera or Gallery in the
 * chooser dialog. shoot acts as the camera: it writes a 40x20 half-red, half-blue JPEG with an
 * EXIF orientation into the file the app asked for, sends the result back, and returns the bitmap
 * that Global now holds. The expected sizes and red corners show how the photo is scaled and
 * turned.
 */
package com.gardatix.androiddrawing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAndFramesTest {
    /**
     * Global carries the chosen photo between screens through getBitmap and setBitmap.
     */
    private final Global app = (Global) RuntimeEnvironment.getApplication();

    @Before
    public void forgetOldFileRoots() {
        // FileProvider caches its roots statically; each test has new storage folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Runs the tasks queued on the main looper, such as dialog dismissals posted by the code under
     * test.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the photo, then Camera (true) or Gallery (false) in the chooser. */
    private static IntentForResult pick(HomeScreen home, boolean camera) {
        home.findViewById(R.id.choose_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.camera_text : R.id.gallery_text).performClick();
        // Null when the tap did not start an activity for a result.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Left half red, right half blue. */
    private static Bitmap halves(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // For w=40, columns 0 to 19 are red.
        for (int x = 0; x < w / 2; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, Color.RED);
        return b;
    }

    /** Runs the camera with a 40x20 JPEG of the given EXIF orientation; returns Global's photo. */
    private Bitmap shoot(HomeScreen home, int orientation) throws Exception {
        IntentForResult started = pick(home, true);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The camera intent names its output file through EXTRA_OUTPUT, and that Uri must belong
        // to the app's FileProvider.
        Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getString(R.string.provider_name), out.getAuthority());
        // The provider Uri is expected to end in the file name inside the external Pictures
        // folder, and the app must create the file before it launches the camera.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        assertTrue(file.exists());
        try (OutputStream os = new FileOutputStream(file)) {
            halves(40, 20).compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        // The orientation tag is written into the saved JPEG afterwards, as a camera would store
        // it.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        // No data intent is sent, because the camera's output is already in the file.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        Bitmap photo = app.getBitmap();
        Bitmap shown = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.choose_photo)).getDrawable()).getBitmap();
        assertTrue(photo.sameAs(shown));
        return photo;
    }

    @Test
    public void cameraPhotoIsScaledTurnedKeptAndShown() throws Exception {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Without permissions, the first Camera tap must not start the camera. It must ask for
        // permissions instead, with CAMERA second.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick(home, true).intent.getAction());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // ROTATE_90 turns 40x20 into 20x40, and scaling by 10 gives 200x400; a clockwise turn
        // moves the red left half to the top.
        Bitmap photo = shoot(home, ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(200, photo.getWidth());
        assertEquals(400, photo.getHeight());
        // The delta of 20 allows for JPEG loss.
        assertEquals(255, Color.red(photo.getPixel(100, 20)), 20);
    }

    @Test
    public void exifOrientationRules() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // orientation, width, whether the top-left corner is red
        int[][] cases = {{ExifInterface.ORIENTATION_ROTATE_180, 400, 0}, {ExifInterface.ORIENTATION_ROTATE_270, 200, 0},
                {ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 400, 1}, {ExifInterface.ORIENTATION_NORMAL, 400, 1}};
        for (int[] c : cases) {
            Bitmap photo = shoot(home, c[0]);
            assertEquals(c[1], photo.getWidth());
            // Every case is either 400x200 or 200x400, so the height is 600 minus the width.
            assertEquals(600 - c[1], photo.getHeight());
            assertEquals(c[2] == 1, Color.red(photo.getPixel(5, 5)) > 128);
        }
    }

    @Test
    public void galleryPictureLoadsThroughGlide() throws Exception {
        // Registers a content provider under the "media" authority so that MediaStore Uris resolve
        // in the test.
        Robolectric.setupContentProvider(media.MediaStoreStandIn.class, "media");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "pick.png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/test");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream os = app.getContentResolver().openOutputStream(picture)) {
            halves(800, 400).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        IntentForResult started = pick(home, false);
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
        // The gallery result carries the picked picture's Uri as its data.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Glide loads off the main thread; this polls up to 250 times, 20 ms apart (about 5 s),
        // and idles the main looper each time so that Glide's delivery can run.
        for (int i = 0; i < 250 && app.getBitmap() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        Bitmap photo = app.getBitmap();
        // The 800x400 picture arrives halved to 400x200.
        assertEquals(400, photo.getWidth());
        assertEquals(200, photo.getHeight());
        // Global and the ImageView must hold the very same Bitmap object.
        assertSame(photo, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.choose_photo)).getDrawable()).getBitmap());
        assertEquals(255, Color.red(photo.getPixel(5, 5)), 20);
    }

    @Test
    public void goToFramesNeedsPhotoAndClosesLoader() throws Exception {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        View goTo = home.findViewById(R.id.tv_goto_frames);
        // With no photo yet, the tap only shows the localized select_image toast and starts
        // nothing.
        goTo.performClick();
        assertEquals(new Localizer(app).getLocalizedString(R.string.select_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        shoot(home, ExifInterface.ORIENTATION_NORMAL);
        goTo.performClick();
        assertEquals(FramesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The loader dialog shown on the tap must be closed once the looper runs.
        AlertDialog loader = ShadowAlertDialog.getLatestAlertDialog();
        idle();
        assertNotNull(loader);
        assertFalse(loader.isShowing());
    }

    @Test
    public void framesOpenEditorWithFramePhotoAndGravity() {
        Bitmap photo = halves(40, 20);
        app.setBitmap(photo);
        // Setting up FramesActivity turns shouldShowAd off.
        assertTrue(Global.appOpenManager.shouldShowAd);
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        assertFalse(Global.appOpenManager.shouldShowAd);
        // Each of frame1 to frame25 is found by name, both as a view id and as a drawable.
        for (int n = 1; n <= 25; n++) {
            int id = app.getResources().getIdentifier("frame" + n, "id", app.getPackageName());
            int drawable = app.getResources().getIdentifier("frame" + n, "drawable", app.getPackageName());
            frames.findViewById(id).performClick();
            Intent open = shadowOf(frames).getNextStartedActivity();
            assertEquals(SelectedImageActivity.class.getName(), open.getComponent().getClassName());
            // The "pos" extra carries the id of the tapped frame view.
            assertEquals(id, open.getIntExtra("pos", 0));
            SelectedImageActivity editor = Robolectric.buildActivity(SelectedImageActivity.class, open).create().get();
            // The same ConstantState means that the editor shows the same frame drawable resource.
            assertSame("frame" + n, app.getDrawable(drawable).getConstantState(),
                    ((ImageView) editor.findViewById(R.id.imageview_id)).getDrawable().getConstantState());
            ImageView mov = editor.findViewById(R.id.iv_mov);
            assertSame(photo, ((BitmapDrawable) mov.getDrawable()).getBitmap());
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mov.getLayoutParams();
            // The photo is inset by 200 px at the sides and 10 px at the top and bottom.
            assertArrayEquals(new int[] {200, 10, 200, 10}, new int[] {lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin});
            int opened = lp.gravity;
            // Tapping the same frame in the editor's own strip must give the same gravity as
            // opening with it.
            editor.findViewById(R.id.frames_scroll).findViewById(id).performClick();
            assertEquals("frame" + n, lp.gravity, opened);
            // Frame 9 places the photo at the top right.
            if (n == 9) assertEquals(Gravity.RIGHT | Gravity.TOP, opened);
        }
        frames.findViewById(R.id.title).performClick();
        assertTrue(frames.isFinishing());
    }

    /**
     * Builds a MotionEvent from x,y pairs, where pointer i gets id i; for example, four floats
     * give two pointers. Down and event time are both now, and the precision is 1.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void editorDragsPinchesAndTurnsPhoto() {
        app.setBitmap(halves(40, 20));
        SelectedImageActivity editor = Robolectric.buildActivity(SelectedImageActivity.class).setup().get();
        View mov = editor.findViewById(R.id.iv_mov);
        // A drag from (100,100) to (130,150) must move the photo by (30,50).
        mov.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        mov.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 150));
        assertEquals(30f, mov.getTranslationX(), 0.01f);
        assertEquals(50f, mov.getTranslationY(), 0.01f);
        // A second pointer goes down at index 1, 100 px to the right of the first.
        mov.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 150, 230, 150));
        // The second pointer moves to 200 px straight below the first: the span grows from 100 to
        // 200, giving scale 2, and the line turns from pointing right to pointing down, giving 90
        // degrees. The first pointer stays put, so the translation stays at 30.
        mov.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 150, 130, 350));
        assertEquals(2f, mov.getScaleX(), 0.01f);
        assertEquals(2f, mov.getScaleY(), 0.01f);
        assertEquals(90f, mov.getRotation(), 0.01f);
        assertEquals(30f, mov.getTranslationX(), 0.01f);
    }
}
