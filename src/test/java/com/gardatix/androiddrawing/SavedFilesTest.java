/*
 * Fills the saved-pictures folder through the "media" content provider and then drives FilesScreen
 * and FullImageView over it. savePictures inserts one 8x6 PNG per color and remembers each file
 * path's media Uri in uris. FullImageView opens at the index given by "pos", and its imagePaths
 * list sets the order that the grid and pager must follow. The answer helper checks each localized
 * yes/no dialog before share, delete and set-wallpaper are tested.
 */
package com.gardatix.androiddrawing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/** FilesScreen and FullImageView over pictures saved through the media stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The RELATIVE_PATH given to each insert; the provider is expected to place the file under
     * external storage at this path.
     */
    private final String relativePath = "Pictures/" + app.getString(R.string.path_name_portrait);
    private final File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
    /**
     * Maps each saved file's path to the media Uri it was inserted under.
     */
    private final Map<String, Uri> uris = new HashMap<>();

    /**
     * For colors RED, GREEN and BLUE, writes image0.png to image2.png, each filled with its color.
     */
    private void savePictures(int... colors) throws Exception {
        Robolectric.setupContentProvider(media.MediaStoreStandIn.class, "media");
        ContentResolver resolver = app.getContentResolver();
        for (int i = 0; i < colors.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "image" + i + ".png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colors[i]);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris.put(new File(folder, "image" + i + ".png").getPath(), uri);
        }
    }

    private FullImageView full(int pos) {
        return Robolectric.buildActivity(FullImageView.class,
                new Intent(app, FullImageView.class).putExtra("pos", pos)).setup().get();
    }

    /** Taps the button, checks the localized confirm dialog, then answers it. */
    private void answer(FullImageView full, int button, int title, int message, int which) {
        full.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.no), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Idling lets the work that the dialog button posts on the main looper finish before the
        // caller checks.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filesScreenShowsPicturesAndOpensTheTappedOne() throws Exception {
        savePictures(Color.RED, Color.GREEN, Color.BLUE);
        FilesScreen files = Robolectric.buildActivity(FilesScreen.class).setup().get();
        GridView grid = files.findViewById(R.id.files_grid);
        // Opened only to read imagePaths, the order that the grid must also follow.
        FullImageView pages = full(0);
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(pages.imagePaths.get(i), grid.getAdapter().getItem(i));
        }
        // Tapping the second item must pass its path, and the pager must then open at index 1.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(pages.imagePaths.get(1), open.getStringExtra("path"));
        FullImageView full = Robolectric.buildActivity(FullImageView.class, open).setup().get();
        assertEquals(1, full.viewPager.getCurrentItem());
    }

    @Test
    public void shareSendsTheCurrentPicturesMediaUri() throws Exception {
        savePictures(Color.RED, Color.GREEN);
        // A picture with no media entry yet is shared through a new entry holding its bytes.
        Bitmap blue = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // Written straight to disk, so no media entry exists for it.
        File unlisted = new File(folder, "unlisted.png");
        try (OutputStream out = new FileOutputStream(unlisted)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FullImageView full = full(1);
        String first = full.imagePaths.get(1);
        // The listed picture must be shared with its existing media Uri; for the unlisted one,
        // only the shared bytes are compared.
        for (String path : new String[] {first, unlisted.getPath()}) {
            full.viewPager.setCurrentItem(full.imagePaths.indexOf(path));
            full.findViewById(R.id.share).performClick();
            Intent send = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            if (path.equals(first)) assertEquals(uris.get(first), stream);
            assertTrue(BitmapFactory.decodeFile(path).sameAs(
                    BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream))));
        }
    }

    @Test
    public void deleteAsksThenDeletesAndClosesAfterTheLast() throws Exception {
        savePictures(Color.RED, Color.GREEN);
        FullImageView full = full(1);
        File current = new File(full.imagePaths.get(1)), other = new File(full.imagePaths.get(0));
        // Answering No keeps the file.
        answer(full, R.id.delete, R.string.delete, R.string.delete_msg, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(current.exists());
        // Yes deletes the current file, shows a toast and leaves one page, and the screen stays
        // open.
        answer(full, R.id.delete, R.string.delete, R.string.delete_msg, AlertDialog.BUTTON_POSITIVE);
        assertFalse(current.exists());
        assertEquals(app.getString(R.string.image_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, full.viewPager.getAdapter().getCount());
        assertFalse(full.isFinishing());
        // Deleting the last picture also removes the folder and finishes the screen.
        answer(full, R.id.delete, R.string.delete, R.string.delete_msg, AlertDialog.BUTTON_POSITIVE);
        assertFalse(other.exists() || folder.exists());
        assertTrue(full.isFinishing());
    }

    @Test
    public void setWallpaperAsksThenSetsTheCurrentPicture() throws Exception {
        savePictures(Color.RED, Color.GREEN);
        FullImageView full = full(1);
        answer(full, R.id.set, R.string.wallpaper, R.string.wallpaper_msg, AlertDialog.BUTTON_POSITIVE);
        // The system wallpaper must hold the same pixels as the current picture, index 1.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(BitmapFactory.decodeFile(full.imagePaths.get(1)).sameAs(wallpaper));
        assertEquals(app.getString(R.string.set_wallpaper), ShadowToast.getTextOfLatestToast());
    }
}
