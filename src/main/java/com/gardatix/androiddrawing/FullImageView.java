/*
 * Shows a swipeable pager over every file in the path_name_portrait folder under Pictures on
 * external storage. Share, delete and wallpaper buttons each act on the pager's current item. The
 * activity and ImagePagerAdapter share the imagePaths list, and a delete rebuilds that list from
 * disk and sets a new adapter. Sharing first resolves a MediaStore content Uri through
 * getMediaStoreUri, then grants access to each app the chooser can launch. resourceStrings is
 * recreated on every resume and is read by the delete and wallpaper handlers. Any failure in those
 * handlers falls back to a dialog that closes the activity.
 */
package com.gardatix.androiddrawing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FullImageView extends Activity {
    ViewPager viewPager;
    ArrayList<String> imagePaths;
    ImageView shareButton, deleteButton, setButton;

    Localizer resourceStrings;

    /**
     * Finds the MediaStore content Uri for a file by matching its absolute path in the DATA
     * column. If no row matches, a new entry is inserted. Returns null when the file does not
     * exist, or when its bytes can't be copied into the new entry.
     */
    public static Uri getMediaStoreUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            // The row id is appended to the images collection Uri, so id 42 yields that
            // collection's Uri with "/42" added.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // The cursor is closed on both branches before returning, so it never leaks out of
            // this method.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                // On Android Q and later, the new entry is put in Pictures under the path_name
                // folder and marked pending while the file's bytes are written into it. The
                // entry's pending flag is then cleared.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getContentResolver();
                    final Uri contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    final ContentValues newValues = new ContentValues();
                    newValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
                    newValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    newValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.path_name));
                    newValues.put(MediaStore.Images.Media.IS_PENDING, 1);
                    final Uri newUri = resolver.insert(contentUri, newValues);
                    // The try-with-resources closes the stream before the pending flag is cleared
                    // below, so the entry only becomes visible once all bytes are written.
                    try (OutputStream out = resolver.openOutputStream(newUri)) {
                        Files.copy(imageFile.toPath(), out);
                    } catch (IOException e) {
                        return null;
                    }
                    // Clearing the values first means the update below changes only IS_PENDING and
                    // does not resend the name, type or path.
                    newValues.clear();
                    newValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                    resolver.update(newUri, newValues, null, null);

                    return newUri;
                } else {
                    // Before Android Q, the new row just records the file's existing path in DATA,
                    // and no bytes are copied.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            } else {
                return null;
            }
        }
    }
    /*
        Functions to delete an image from sd card
    */
    private void deleteCurrentImage(DialogInterface dialog, int which) {
        try {
            File file = new File(imagePaths.get(viewPager.getCurrentItem()));
            file.delete();
            // This asks the media scanner to re-examine the path, so the deleted file drops out of
            // the media index.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(getApplicationContext(), resourceStrings.getLocalizedString(R.string.image_deleted), Toast.LENGTH_SHORT).show();

            imagePaths = new ArrayList<String>();
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.path_name_portrait));

            if (dir.isDirectory()) {
                File[] listFiles = dir.listFiles();

                for (int i = 0; i < listFiles.length; i++) {
                    imagePaths.add(listFiles[i].getAbsolutePath());
                }
                if (listFiles.length == 0) {
                    dir.delete();
                    finish();
                }
            }
            // The new adapter is set even when the list is empty, which happens just before finish
            // takes effect.
            viewPager.setAdapter(new ImagePagerAdapter(FullImageView.this, imagePaths));
        } catch (Exception e) {
            showNoImageError();
        }
    }
    private static void cancelDelete(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    /**
     * Every label is read through a new Localizer rather than the resourceStrings field. Because
     * the dialog is cancelable, pressing back dismisses it without deleting anything.
     */
    private void showDeleteDialog(View view) {
        final AlertDialog.Builder alertDialogHandler = new AlertDialog.Builder(FullImageView.this);
        alertDialogHandler
                .setMessage(new Localizer(getApplicationContext()).getLocalizedString(R.string.delete_msg))
                .setTitle(new Localizer(getApplicationContext()).getLocalizedString(R.string.delete))
                .setCancelable(true)
                .setPositiveButton(new Localizer(getApplicationContext()).getLocalizedString(R.string.yes), (dialog, which) -> deleteCurrentImage(dialog, which))
                .setNegativeButton(new Localizer(getApplicationContext()).getLocalizedString(R.string.no), (dialog, which) -> cancelDelete(dialog, which));

        AlertDialog alertDialog = alertDialogHandler.create();
        alertDialog.show();
    }
    /**
     * The dialog is dismissed before the bitmap work runs. The inner catch handles the IOException
     * from setBitmap with a failure toast. The outer catch handles anything else, such as having
     * no current image, with the error dialog.
     */
    private void setAsWallpaper(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());


            try {
                // decodeFile reads the whole file at full resolution.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(viewPager.getCurrentItem()));
                wallpaperManager.setBitmap(bitmap);
                Toast.makeText(FullImageView.this, resourceStrings.getLocalizedString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(FullImageView.this, "Setting WallPaper Failed!!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            showNoImageError();
        }
    }
    private static void cancelWallpaper(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    private void showWallpaperDialog(View view) {
        final AlertDialog.Builder alertDialogHandler = new AlertDialog.Builder(FullImageView.this);
        alertDialogHandler
                .setMessage(new Localizer(getApplicationContext()).getLocalizedString(R.string.wallpaper_msg))
                .setTitle(new Localizer(getApplicationContext()).getLocalizedString(R.string.wallpaper))
                .setCancelable(true)
                .setPositiveButton(new Localizer(getApplicationContext()).getLocalizedString(R.string.yes), (dialog, which) -> setAsWallpaper(dialog, which))
                .setNegativeButton(new Localizer(getApplicationContext()).getLocalizedString(R.string.no), (dialog, which) -> cancelWallpaper(dialog, which));

        AlertDialog alertDialog = alertDialogHandler.create();
        alertDialog.show();
    }

    /**
     * Pressing OK dismisses the dialog and also finishes this activity, so every error path ends
     * on the previous screen.
     */
    public void showNoImageError() {
        new AlertDialog.Builder(this)
                .setMessage("No Image Available!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full);
        viewPager = (ViewPager)findViewById(R.id.viewpager);

        imagePaths= new ArrayList<String>();
        // If this path is not a directory, imagePaths stays empty and the pager shows no pages.
        File dir = new File(Environment.getExternalStorageDirectory()+File.separator+Environment.DIRECTORY_PICTURES+File.separator+getString(R.string.path_name_portrait));
        if(dir.isDirectory()) {
            File[] listFiles = dir.listFiles();

            for (int i = 0; i < listFiles.length; i++) {
                imagePaths.add(listFiles[i].getAbsolutePath());
            }
        }
        viewPager.setAdapter(new ImagePagerAdapter(FullImageView.this,imagePaths));
        // The "pos" extra is read as a page index, with 0 as the default.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos",0));

        shareButton = findViewById(R.id.share);
        deleteButton = findViewById(R.id.delete);
        setButton = findViewById(R.id.set);

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The file is resolved at tap time, so the share always follows the page currently
                // shown.
                File imageFile = new File(imagePaths.get(viewPager.getCurrentItem()));
                Uri imageUri = getMediaStoreUri(FullImageView.this, imageFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The read flag covers whichever app is picked through the chooser. The loop below
                // also grants read and write access to every app that resolves the chooser, for
                // the Uri returned by getMediaStoreUri.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("image/png");
                Intent chooser = Intent.createChooser(share, "Share File");
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivity(chooser);
            }
        });
        deleteButton.setOnClickListener(view -> showDeleteDialog(view));
        setButton.setOnClickListener(view -> showWallpaperDialog(view));
    }
    @Override
    protected void onResume() {
        super.onResume();
        resourceStrings = new Localizer(getApplicationContext());
    }
    /**
     * Builds each page lazily by decoding the file at its position into an inflated custom layout.
     * The page object is the layout itself, which is why isViewFromObject compares with equals.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<String> imagePaths;
        private LayoutInflater inflater;

        public ImagePagerAdapter(Context context,ArrayList<String> imagePaths) {
            this.context = context;
            // This stores the list reference passed in, and getCount reads its size on each call.
            this.imagePaths=imagePaths;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.custom, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);


            // A bitmap is decoded on every instantiateItem, so revisiting a destroyed page decodes
            // the file again.
            Bitmap bitmap=BitmapFactory.decodeFile(imagePaths.get(position));
            imageView.setImageBitmap(bitmap);

            view.addView(imageLayout, 0);
            return imageLayout;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
        /**
         * No pager state is saved or restored. saveState returns null and restoreState ignores its
         * input.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
