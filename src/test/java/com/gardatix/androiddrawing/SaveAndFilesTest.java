/*
 * Runs the editor's Save and Share buttons and Home's view-files entry against real files under
 * external storage. The editor helper sets up SelectedImageActivity with a 60x40 photo and frame1,
 * and can then take its permissions away. Saves are checked by drawing the editor's rl view and
 * comparing it with the PNG written into folder. Dialogs, toasts and a log tag show progress,
 * failure and whether an ad was shown.
 */
package com.gardatix.androiddrawing;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

/** Editor save and share, and Home's "view files". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder where saved pictures are expected: Pictures/<path_name_portrait> in external
     * storage.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(),
            "Pictures/" + app.getString(R.string.path_name_portrait));

    /**
     * Permissions are denied only after setup, so the activity starts normally but Save finds them
     * missing.
     */
    private SelectedImageActivity editor(boolean granted) {
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, CAMERA);
        Robolectric.setupContentProvider(media.MediaStoreStandIn.class, "media");
        ((Global) app).setBitmap(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        SelectedImageActivity editor = Robolectric.buildActivity(SelectedImageActivity.class,
                new Intent(app, SelectedImageActivity.class).putExtra("pos", R.id.frame1)).setup().get();
        if (!granted) shadowOf(app).denyPermissions(READ_MEDIA_IMAGES, CAMERA);
        return editor;
    }

    /**
     * Clicks each button in the frames_select row whose text matches the label.
     */
    private static void click(Activity activity, int label) {
        ViewGroup row = activity.findViewById(R.id.frames_select);
        for (int i = 0; i < row.getChildCount(); i++) {
            Button button = (Button) row.getChildAt(i);
            if (button.getText().toString().equals(activity.getString(label))) button.performClick();
        }
    }

    /**
     * Draws a laid-out view into a bitmap of its own size, which is what a saved picture must
     * match.
     */
    private static Bitmap render(View view) {
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The ad counts as shown when a log line under the "AdsStandIn" tag reads "interstitial
     * shown".
     */
    private boolean adShown() {
        return ShadowLog.getLogsForTag("AdsStandIn").stream().anyMatch(l -> l.msg.equals("interstitial shown"));
    }

    @Test
    public void saveWritesTheRenderingToPicturesOrSaysItFailed() throws Exception {
        SelectedImageActivity editor = editor(true);
        // A file standing where the folder goes makes the media insert fail.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        // Attempt 0 meets the blocking file and must fail; attempt 1 deletes the file and must
        // save.
        for (int attempt = 0; attempt < 2; attempt++) {
            if (attempt == 1) assertTrue(folder.delete());
            // Clearing the toasts lets the wait loop see only this attempt's toast.
            ShadowToast.reset();
            click(editor, R.string.save);
            ProgressDialog saving = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(saving.isShowing());
            assertEquals(app.getString(R.string.saving_image), shadowOf(saving).getMessage().toString());
            // Saving finishes off the main thread; this waits up to 500 times 10 ms for the result
            // toast.
            for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(saving.isShowing());
            assertEquals(app.getString(attempt == 0 ? R.string.save_failed : R.string.image_saved_sd_card),
                    ShadowToast.getTextOfLatestToast());
        }
        assertTrue(adShown());
        File[] saved = folder.listFiles();
        // Only one file exists, because the failed attempt wrote nothing.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertTrue(render(editor.findViewById(R.id.rl)).sameAs(BitmapFactory.decodeFile(saved[0].getPath())));
    }

    @Test
    public void saveWithoutPermissionsAsksAndWritesNothing() throws Exception {
        SelectedImageActivity editor = editor(false);
        // Setup asked for nothing, since the permissions were held at that time.
        assertNull(shadowOf(editor).getLastRequestedPermission());
        click(editor, R.string.save);
        // Save asks for both permissions in this order, shows no progress dialog and creates no
        // folder.
        assertArrayEquals(new String[] {READ_MEDIA_IMAGES, CAMERA},
                shadowOf(editor).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(folder.exists());
    }

    @Test
    public void shareSendsTheSavedPicture() throws Exception {
        SelectedImageActivity editor = editor(true);
        // The older storage permissions are granted too, for the pass that runs below Android 10.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // FileProvider caches its roots statically; each test has new storage folders. As on a
        // device, the public Pictures folder lies in external storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The media store's content Uri, then before Android 10 the FileProvider's for the file.
        String[] authorities = {"media", app.getString(R.string.provider_name)};
        // SDK_INT is a static field, so the finally block restores the real level for the rest of
        // the run.
        int sdk = Build.VERSION.SDK_INT;
        try {
            for (int i = 0; i < 2; i++) {
                // The second pass acts as API 28.
                if (i == 1) ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
                click(editor, R.string.share);
                // Share starts a chooser, and EXTRA_INTENT holds the actual send intent.
                Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                assertEquals("image/png", send.getType());
                assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
                Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
                assertEquals(authorities[i], stream.getAuthority());
                Bitmap shared = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream));
                assertTrue(render(editor.findViewById(R.id.rl)).sameAs(shared));
                // Each share saves a new file first, so the count grows by one per pass.
                assertEquals(i + 1, folder.listFiles().length);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Grants both permissions so that Home starts without asking for them.
     */
    private Home home() {
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, CAMERA);
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    @Test
    public void viewFilesOpensFilesScreen() throws Exception {
        Home home = home();
        assertTrue(folder.mkdirs() && new File(folder, "image1.png").createNewFile());
        home.findViewById(R.id.ll_view_files).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FilesScreen.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Home keeps its loading dialog in a field, and it must be closed once FilesScreen has
        // been started.
        assertNotNull(home.loadingDialog);
        assertFalse(home.loadingDialog.isShowing());
        assertTrue(adShown());
    }

    @Test
    public void viewFilesWithoutFilesOrPermissions() throws Exception {
        Home home = home();
        // Step 0 has no folder and step 1 has an empty one; both must show no_saved_files, and OK
        // must close it.
        for (int step = 0; step < 2; step++) {
            if (step == 1) assertTrue(folder.mkdirs());
            home.findViewById(R.id.ll_view_files).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.no_saved_files), shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Without READ_MEDIA_IMAGES, the tap requests both permissions and shows no dialog.
        shadowOf(app).denyPermissions(READ_MEDIA_IMAGES);
        ShadowAlertDialog.reset();
        home.findViewById(R.id.ll_view_files).performClick();
        assertArrayEquals(new String[] {READ_MEDIA_IMAGES, CAMERA},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Robolectric records the permission request as a started activity, and nothing else, such
        // as FilesScreen, is started after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
