/*
 * Lets the user edit a picture held by the application object and export it. The picture can be
 * placed against one of 25 frame images, recoloured with seven effects, given sticker drawables
 * through a StickerView, and given a styled text label. onCreate asks for storage or media
 * permissions, starts loading an interstitial ad, wires the frame and effect views to onClick, and
 * positions the picture from the "pos" extra. Frames and effects share one LayoutParams object and
 * the bitmap stored in Global, and three toggle methods keep at most one tool panel open. save
 * renders the picture container to a PNG on a background task and then shows the ad; share does
 * the same render on the UI thread and hands the Uri to a chooser.
 */
package com.gardatix.androiddrawing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.xiaopo.flying.sticker.StickerView;

import j5.c_2;
import j5.d_2;
import j5.e_2;
import j5.h_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SelectedImageActivity extends Activity implements View.OnClickListener {
    /**
     * The 25 frame thumbnails; each is registered in onCreate with this activity as its click
     * listener, so onClick tells them apart by view id.
     */
    private ImageView frame1View, frame2View, frame3View, frame4View, frame5View, frame6View,
            frame7View, frame8View, frame9View, frame10View, frame11View, frame12View, frame13View,
            frame14View, frame15View, frame16View, frame17View, frame18View, frame19View, frame20View,
            frame21View, frame22View, frame23View, frame24View, frame25View;
    ImageView effect1View;
    ImageView effect2View;
    ImageView effect3View;
    ImageView effect4View;
    ImageView effect5View;
    ImageView effect6View;
    ImageView effect7View;
    FrameLayout textFrame;
    EditText textInput;
    /**
     * Localized string lookup that the text dialog, the save task and the toasts use. It is
     * created in onCreate before any of them can run.
     */
    Localizer stringResources;
    /**
     * Shows the chosen frame image. onCreate and onClick only swap its drawable and never move it;
     * the picture itself moves under it.
     */
    ImageView framePreview;
    /**
     * Shows the picture being edited. Effects replace its bitmap or colour filter, and frame
     * choices change its gravity through layoutParams.
     */
    ImageView mainImage;
    /**
     * Application object that holds the source bitmap and the brush colour and brush type, which
     * the text dialog and the colour picker share. Every effect reads the bitmap from here, so
     * effects never build on one another.
     */
    Global globalApp;
    FrameAdapter frameAdapter;
    /**
     * One LayoutParams instance that onCreate and onClick both mutate and re-apply. Margins set in
     * onCreate stay in place; only the gravity changes between frames.
     */
    FrameLayout.LayoutParams layoutParams;
    /**
     * Set by the save task on its background thread, and only when saveImage returns without
     * throwing.
     */
    private Uri savedUri;
    private String savedPath;

    /**
     * Created in onPreExecute and dismissed in onPostExecute of the save task, so it is null until
     * the first save starts.
     */
    ProgressDialog savingDialog;
    ScrollView framesScroll;
    /**
     * Replaced on each effect click by applyEffectWithProgress and cancelled at the end of
     * applyEffect.
     */
    ProgressDialog filterDialog;
    ScrollView effectsScroll;
    ScrollView stickersScroll;
    /**
     * Null until an ad loads, and set back to null after it is dismissed or fails to show or load.
     * showInterstitialAd uses null to decide whether to show an ad or to load one.
     */
    public InterstitialAd interstitialAd;
    Spinner fontSpinner;
    ImageButton colorButton;
    /**
     * The label that the text dialog edits. onCreate adds it to the R.id.frame_txt container, so
     * it is drawn inside the picture that gets saved.
     */
    StickerTextView stickerText;

    private StickerView stickerView;
    /**
     * These three flags mirror whether the frames, effects and stickers panels are visible. The
     * select methods and onClick must update each flag together with its view's visibility.
     */
    boolean framesShown = false;
    boolean effectsShown = false;
    boolean stickersShown = false;

    /**
     * Nothing in this class changes it from 0, so onBackPressed always takes the confirmation
     * branch here.
     */
    private int exitLevel = 0;
    /**
     * Font file names in the assets folder. The font spinner lists them by position, and that
     * position is stored as the brush type and later used as an index into this array, so it must
     * stay between 0 and 7.
     */
    String[] fontFiles = {
            "1.ttf",
            "2.ttf",
            "3.ttf",
            "4.ttf",
            "5.ttf",
            "6.ttf",
            "7.ttf",
            "8.ttf"
    };

    /**
     * Drawable ids for the frame images. FrameAdapter takes its item count and its images from
     * this array.
     */
    Integer[] frameDrawables = {
            R.drawable.frame1,
            R.drawable.frame2,
            R.drawable.frame3,
            R.drawable.frame4,
            R.drawable.frame5,
            R.drawable.frame6,
            R.drawable.frame7,
            R.drawable.frame8,
            R.drawable.frame9,
            R.drawable.frame10,
            R.drawable.frame11,
            R.drawable.frame12,
            R.drawable.frame13,
            R.drawable.frame14,
            R.drawable.frame15,
            R.drawable.frame16,
            R.drawable.frame17,
            R.drawable.frame18,
            R.drawable.frame19,
            R.drawable.frame20,
            R.drawable.frame21,
            R.drawable.frame22,
            R.drawable.frame23,
            R.drawable.frame24,
            R.drawable.frame25
    };

    /**
     * Request code for every permission request this activity makes; onRequestPermissionsResult
     * handles only results that carry it.
     */
    int permissionRequestCode = 101;
    /**
     * Requested below API 33 (TIRAMISU). From API 33 on, mediaPermissions replaces the storage
     * pair with READ_MEDIA_IMAGES.
     */
    String[] legacyPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA
    };
    /**
     * Supplies the level, colour and depth filters used by effects 4 to 6.
     */
    ImageFilters imageFilters = new ImageFilters();

    /**
     * Returns false at the first entry that checkSelfPermission does not report as granted. A null
     * context, a null list and an empty list all give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null) {
            if (permissions != null) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Method reference target for the colour button in the text dialog.
     */
    private void onColorButtonClick(View v) {
        showColorPicker();
    }
    /**
     * Calls the superclass directly, so the confirmation dialog in this class's onBackPressed is
     * not shown again.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        super.onBackPressed();
    }
    /**
     * The negative button of the exit dialog only closes the dialog and leaves the activity open.
     */
    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Runs on the UI thread after the one-second delay set up in applyEffectWithProgress. Each
     * branch starts again from globalApp's bitmap, so choosing sepia after grayscale gives plain
     * sepia. An id that matches no branch still cancels the progress dialog.
     */
    private void applyEffect(int effectId) {
        if (effectId == R.id.effect1) {
            // toSepia and toGrayscale return new bitmaps, so the source bitmap in globalApp is
            // left unchanged.
            mainImage.setImageBitmap(toSepia(globalApp.getBitmap()));
        } else if (effectId == R.id.effect2) {
            mainImage.setImageBitmap(toGrayscale(globalApp.getBitmap()));
        } else if (effectId == R.id.effect3) {
            // Effect 3 shows the unmodified source bitmap. The colour filter has already been
            // cleared in applyEffectWithProgress, so this removes every effect.
            mainImage.setImageBitmap(globalApp.getBitmap());
        } else if (effectId == R.id.effect4) {
            mainImage.setImageBitmap(
                    imageFilters.applyLevelFilter(globalApp.getBitmap(), 80)
            );
        } else if (effectId == R.id.effect5) {
            mainImage.setImageBitmap(
                    imageFilters.applyColorFilter(
                            globalApp.getBitmap(), 255d, 0d, 0d
                    )
            );
        } else if (effectId == R.id.effect6) {
            mainImage.setImageBitmap(
                    imageFilters.applyDepthFilter(globalApp.getBitmap(), 64)
            );
        } else if (effectId == R.id.effect7) {
            // Effect 7 does not create a bitmap. It puts a zero-saturation filter on the view,
            // which keeps whatever bitmap the view already shows and is removed by
            // clearColorFilter on the next effect click.
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0.0F);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            mainImage.setColorFilter(filter);
        }
        // Closes the dialog that applyEffectWithProgress opened, after the new bitmap or filter
        // has been set.
        filterDialog.cancel();
    }

    /**
     * Called from a Handler that runs on the main looper, so runOnUiThread runs the lambda at once
     * instead of posting it.
     */
    private void applyEffectOnUiThread(int effectId) {
        runOnUiThread(() -> applyEffect(effectId));
    }

    /**
     * Renders the R.id.rl container, with everything drawn inside it, into an ARGB_8888 bitmap of
     * the container's current size and writes that bitmap as a PNG. Call this only after layout: a
     * zero width or height makes Bitmap.createBitmap throw IllegalArgumentException. Returns a
     * MediaStore content Uri on API 29 and later and a FileProvider content Uri before that.
     * Failures surface as IOException.
     */
    public Uri saveImage() throws IOException {
        FrameLayout pictureLayout = (FrameLayout) findViewById(R.id.rl);
        // The millisecond timestamp keeps names unique, for example image1700000000000.png, unless
        // two saves fall in the same millisecond.
        String imageName = "image" + Calendar.getInstance().getTimeInMillis() + ".png";
        Bitmap renderedBitmap = Bitmap.createBitmap(pictureLayout
                .getWidth(), pictureLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(renderedBitmap);
        pictureLayout.draw(canvas);

        String picturesPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String separator = File.separator;
        String baseFolder = separator + getString(R.string.path_name_landscape) + separator;
        savedPath = picturesPath + baseFolder + imageName;

        Uri imageUri = null;
        File savedFile = null;
        OutputStream stream = null;
        try {
            // API 29 and later writes through MediaStore into a relative Pictures subfolder, with
            // no direct file path. Earlier versions write a File and then build a content Uri for
            // it.
            if (Build.VERSION.SDK_INT >= 29) {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                // For example, a folder string of "Album" gives "Pictures/Album" on the separator
                // "/"; MediaStore creates the folder if it does not exist.
                String relativePath = Environment.DIRECTORY_PICTURES
                        + separator + getString(R.string.path_name_portrait);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

                // insert returns null when the provider cannot create the row; that case becomes
                // an IOException so callers handle it the same way as a write failure.
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (imageUri == null) {
                    throw new IOException("Failed to create new MediaStore record.");
                }
                stream = resolver.openOutputStream(imageUri);
            } else {
                final String legacyPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).toString() + separator
                        + getString(R.string.path_name_portrait);
                File storageDir = new File(legacyPath);
                if (!storageDir.exists()) {
                    // mkdir creates only the last folder level and its result is not checked. If
                    // the folder still does not exist, FileOutputStream throws
                    // FileNotFoundException, which is an IOException.
                    storageDir.mkdir();
                }
                File imageFile = new File(storageDir, imageName);
                savedFile = imageFile;
                stream = new FileOutputStream(imageFile);
            }
            // PNG is lossless, so Bitmap.compress ignores the quality argument of 100. A false
            // return becomes an IOException, and the finally block still closes the stream.
            boolean bitmapSaved = renderedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            if (!bitmapSaved) {
                throw new IOException("Failed to save bitmap.");
            }
            stream.flush();
        } finally {
            if (stream != null) {
                // Closing in finally releases the file or provider stream on both the success and
                // the exception path; an exception from close itself also propagates as
                // IOException.
                stream.close();
            }
        }

        // Only the pre-29 branch sets savedFile. The scan makes the new file visible to media
        // apps, and the caller gets a FileProvider Uri for that file, which may leave the app.
        if (savedFile != null) {
            MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null, null);
            imageUri = FileProvider.getUriForFile(this, getString(R.string.provider_name), savedFile);
        }

        return imageUri;
    }

    /**
     * Runs on the UI thread from onClick. The previous view filter is cleared first, so effect 7's
     * desaturation does not remain on top of a bitmap effect.
     */
    void applyEffectWithProgress(int effectId) {
        mainImage.clearColorFilter();
        filterDialog = new ProgressDialog(this);
        filterDialog.setTitle(new Localizer(getApplicationContext()).getLocalizedString(R.string.apply_filter));
        filterDialog.setMessage(new Localizer(getApplicationContext()).getLocalizedString(R.string.wait));
        filterDialog.show();
        // Posting with a 1000 ms delay returns control to the looper, so the progress dialog is
        // drawn before the filter blocks the same thread.
        new Handler().postDelayed(() -> applyEffectOnUiThread(effectId), 1000L);
    }

    /**
     * The picker starts at the shared brush colour. A picked colour updates both the dialog's
     * colour button and globalApp, and the text dialog's OK button later reads it from globalApp.
     */
    public void showColorPicker() {
        g5.ColorPickerDialog colorPicker = new g5.ColorPickerDialog(
                SelectedImageActivity.this, globalApp.getBrushColor(), new g5.ColorPickerDialog.OnColorPickedListener() {

            @Override
            public void onColorPicked(int color) {
                colorButton.setBackgroundColor(color);
                globalApp.setBrushColor(color);
            }
        });
        colorPicker.show();
    }
    /**
     * The loading dialog goes up before show. The full-screen callbacks set in loadInterstitialAd
     * take it down again once the ad is displayed or has failed to show. When no ad is ready, this
     * call only starts a load, so that save shows no ad.
     */
    public void showInterstitialAd(Activity activity) {
        if (interstitialAd != null) {
            ((Global) getApplication()).showLoadingDialog(activity);
            interstitialAd.show(activity);
        } else {
            loadInterstitialAd();
        }
    }
    /**
     * Draws the source once through a zero-saturation ColorMatrix into a new ARGB_8888 bitmap of
     * the same size. Alpha passes through unchanged and the original bitmap is not modified.
     */
    public Bitmap toGrayscale(Bitmap originalBitmap) {
        int height = originalBitmap.getHeight();
        int width = originalBitmap.getWidth();
        Bitmap foregroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(foregroundBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        return foregroundBitmap;
    }

    /**
     * The loop reads every source pixel and writes a tinted grey into the result with Color.rgb,
     * which makes every output pixel fully opaque. It makes width times height getPixel and
     * setPixel calls on the UI thread, so large bitmaps take noticeably long.
     */
    public Bitmap toSepia(Bitmap original) {
        int height = original.getHeight();
        int width = original.getWidth();
        Bitmap foregroundBitmap =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(foregroundBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setScale(0.3f, 0.3f, 0.3f, 1.0f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(original, 0, 0, paint);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int pixelColor = original.getPixel(i, j);
                // Integer average, for example (100 + 150 + 200) / 3 = 150, which gives r = 190, g
                // = 170, b = 150. A white pixel gives 295 and 275 for r and g, and the checks
                // below cap those at 255.
                int average = (Color.red(pixelColor) + Color.green(pixelColor) + Color.blue(pixelColor)) / 3;
                int r = average + 40;
                int g = average + 20;
                int b = average;
                if (r > 255) r = 255;
                if (g > 255) g = 255;
                if (b > 255) b = 255;
                foregroundBitmap.setPixel(i, j, Color.rgb(r, g, b));
            }
        }
        return foregroundBitmap;
    }
    /**
     * Each addStickerN method is a click handler that wraps one sticker drawable in d_2 and passes
     * it to stickerView.a; the twenty methods differ only in the drawable id.
     */
    public void addSticker1(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_1);
        stickerView.a(new d_2(drawable));
    }

    public void addSticker10(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_10);
        stickerView.a(new d_2(drawable));
    }

    public void addSticker11(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_11);
        stickerView.a(new d_2(drawable));
    }

    public void addSticker12(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_12);
        stickerView.a(new d_2(drawable));
    }

    public void addSticker13(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_13);
        stickerView.a(new d_2(drawable));
    }

    public void addSticker14(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_14);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker15(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_15);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker16(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_16);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker17(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_17);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker18(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_18);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker19(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_19);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker2(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_2);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker20(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_20);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker3(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_3);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker4(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_4);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker5(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_5);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker6(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_6);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker7(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_7);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker8(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_8);
        stickerView.a(new d_2(drawable));
    }
    public void addSticker9(View view) {
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_sticker_9);
        stickerView.a(new d_2(drawable));
    }

    /**
     * Opens a dialog for the label's text, font and colour. The font spinner and the colour picker
     * write into globalApp at once, so Cancel closes the dialog but leaves the chosen brush type
     * and colour in place for the next use. Only OK changes the label.
     */
    public void addtxt(View v){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.text_custom_dialog);
        dialog.setCancelable(false);
        textInput = (EditText)dialog.findViewById(R.id.et_view);
        // Fills the dialog with the label's current text, trimmed of surrounding whitespace.
        String existingText=stickerText.getText().toString().trim();
        textInput.setText(existingText);
        dialog.setTitle(stringResources.getLocalizedString(R.string.text_appearance));
        dialog.show();

        fontSpinner = (Spinner)dialog.findViewById(R.id.spinner_text_style);
        colorButton = (ImageButton)dialog.findViewById(R.id.ibtn_color_text);
        EffectFontAdapter effectFontAdapter = new EffectFontAdapter(this, R.layout.spinner_row, fontFiles);
        fontSpinner.setAdapter(effectFontAdapter);
        // The selected position becomes the brush type in globalApp, and OK uses it as an index
        // into fontFiles.
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                globalApp.setBrushType(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        colorButton.setBackgroundColor(globalApp.getBrushColor());
        TextView txt=(TextView)dialog.findViewById(R.id.color_label);
        txt.setText(stringResources.getLocalizedString(R.string.color));
        txt=(TextView)dialog.findViewById(R.id.font_label);
        txt.setText(stringResources.getLocalizedString(R.string.font));
        // Opens the colour picker, which updates this button's background and the shared brush
        // colour.
        colorButton.setOnClickListener(this::onColorButtonClick);

        Button btnCancel = (Button)dialog.findViewById(R.id.btn_cancel);
        btnCancel.setText(stringResources.getLocalizedString(R.string.cancel));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
        btnOk.setText(stringResources.getLocalizedString(R.string.ok));
        // Applies the shared colour, the font at the stored brush-type index and the trimmed input
        // text. Typeface.createFromAsset throws a RuntimeException if that asset is missing.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerText.setTextColor(globalApp.getBrushColor());
                Typeface typeface =
                        Typeface.createFromAsset(getAssets(), fontFiles[globalApp.getBrushType()]);
                stickerText.setTypeface(typeface);
                String text = textInput.getText().toString().trim();
                stickerText.setText(text);
                dialog.dismiss();
            }
        });

        // These two lines run every time the dialog opens, before OK or Cancel is pressed. Each
        // call also puts a new MultiTouchListener on the label in place of the previous one.
        stickerText.setTextSize(58);
        stickerText.setOnTouchListener(new f5.MultiTouchListener());
    }

    @Override
    public void onBackPressed() {
        // With exitLevel at 0 or below, back asks for confirmation in a dialog that cannot be
        // cancelled; the positive button goes through onExitConfirmed.
        if (exitLevel <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(new Localizer(getApplicationContext()).getLocalizedString(R.string.exit_msg));
            builder.setTitle(new Localizer(getApplicationContext()).getLocalizedString(R.string.exit));
            builder.setCancelable(false);
            builder.setPositiveButton(
                    new Localizer(getApplicationContext()).getLocalizedString(R.string.yes),
                    (dialog, which) -> onExitConfirmed(dialog, which));
            builder.setNegativeButton(
                    new Localizer(getApplicationContext()).getLocalizedString(R.string.no),
                    (dialog, which) -> onExitCancelled(dialog, which));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            // Any exitLevel above 0 would close the activity without asking.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Frame 20, the effects and any other view do not re-apply the image's layout params.
        boolean applyLayout = true;
        if (view.getId() == R.id.frame1) {
            framePreview.setImageResource(R.drawable.frame1);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (view.getId() == R.id.frame2) {
            framePreview.setImageResource(R.drawable.frame2);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (view.getId() == R.id.frame3) {
            framePreview.setImageResource(R.drawable.frame3);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (view.getId() == R.id.frame4) {
            framePreview.setImageResource(R.drawable.frame4);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (view.getId() == R.id.frame5) {
            framePreview.setImageResource(R.drawable.frame5);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }
        else if (view.getId() == R.id.frame6) {
            framePreview.setImageResource(R.drawable.frame6);
            layoutParams.gravity = Gravity.CENTER;
        }else if (view.getId() == R.id.frame7) {
            framePreview.setImageResource(R.drawable.frame7);
            layoutParams.gravity = Gravity.CENTER;
        }else if (view.getId() == R.id.frame8) {
            framePreview.setImageResource(R.drawable.frame8);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (view.getId() == R.id.frame9) {
            framePreview.setImageResource(R.drawable.frame9);
            layoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
        }else if (view.getId() == R.id.frame10) {
            framePreview.setImageResource(R.drawable.frame10);
            layoutParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
        }else if (view.getId() == R.id.frame11) {
            framePreview.setImageResource(R.drawable.frame11);
            layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        }else if (view.getId() == R.id.frame12) {
            framePreview.setImageResource(R.drawable.frame12);
            layoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
        }else if (view.getId() == R.id.frame13) {
            framePreview.setImageResource(R.drawable.frame13);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (view.getId() == R.id.frame14) {
            framePreview.setImageResource(R.drawable.frame14);
            layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        }else if (view.getId() == R.id.frame15) {
            framePreview.setImageResource(R.drawable.frame15);
            layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        }else if (view.getId() == R.id.frame16) {
            framePreview.setImageResource(R.drawable.frame16);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (view.getId() == R.id.frame17) {
            framePreview.setImageResource(R.drawable.frame17);
            layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        }else if (view.getId() == R.id.frame18) {
            framePreview.setImageResource(R.drawable.frame18);
            layoutParams.gravity = Gravity.BOTTOM;
        }else if (view.getId() == R.id.frame19) {
            framePreview.setImageResource(R.drawable.frame19);
            layoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
        }else if (view.getId() == R.id.frame20) {
            framePreview.setImageResource(R.drawable.frame20);
            applyLayout = false;
        }else if (view.getId() == R.id.frame21) {
            framePreview.setImageResource(R.drawable.frame21);
            layoutParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
        }else if (view.getId() == R.id.frame22) {
            framePreview.setImageResource(R.drawable.frame22);
            layoutParams.gravity = Gravity.LEFT|Gravity.CENTER;
        }else if (view.getId() == R.id.frame23) {
            framePreview.setImageResource(R.drawable.frame23);
            layoutParams.gravity = Gravity.CENTER;
        }else if (view.getId() == R.id.frame24) {
            framePreview.setImageResource(R.drawable.frame24);
            layoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
        }
        else if (view.getId() == R.id.frame25) {
            framePreview.setImageResource(R.drawable.frame25);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }
        else if (view.getId() == R.id.effect1) {
            applyLayout = false;
            applyEffectWithProgress(view.getId());
        }else if (view.getId() == R.id.effect2) {
            applyLayout = false;
            applyEffectWithProgress(view.getId());
        }else if (view.getId() == R.id.effect3) {
            applyLayout = false;
            applyEffectWithProgress(view.getId());
        }else if (view.getId() == R.id.effect4) {
            applyLayout = false;
            applyEffectWithProgress(view.getId());
        }else if (view.getId() == R.id.effect5) {
            applyLayout = false;
            applyEffectWithProgress(view.getId());
        }else if (view.getId() == R.id.effect6) {
            applyLayout = false;
            applyEffectWithProgress(view.getId());
        }else if (view.getId() == R.id.effect7) {
            applyLayout = false;
            applyEffectWithProgress(view.getId());
        }else {
            applyLayout = false;
        }
        // Re-setting the shared LayoutParams makes the FrameLayout lay the picture out again with
        // the new gravity, for example LEFT|TOP puts it in the top-left corner inside the 200 px
        // side margins.
        if (applyLayout) {
            mainImage.setLayoutParams(layoutParams);
        }
        // Every click on a frame or effect closes the frames or effects panel, whichever is open.
        // The stickers panel is not changed here.
        if (framesShown){
            framesShown = false;
            framesScroll.setVisibility(View.GONE);
        }
        if (effectsShown){
            effectsShown = false;
            effectsScroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_selected_image);
        stringResources = new Localizer(getApplicationContext());
        // API 33 (TIRAMISU) and later ask for READ_MEDIA_IMAGES and CAMERA, and earlier versions
        // ask for the storage pair and CAMERA. The request runs asynchronously, so onCreate
        // carries on without waiting for the result.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermissions(this, mediaPermissions)) {
                ActivityCompat.requestPermissions(
                        this, mediaPermissions, permissionRequestCode);
            }
        } else if (!hasPermissions(this, legacyPermissions)) {
            ActivityCompat.requestPermissions(
                    this, legacyPermissions, permissionRequestCode);
        }

        // Starts an ad load early so one may be ready by the first save.
        loadInterstitialAd();

        framesScroll = (ScrollView)findViewById(R.id.frames_scroll);
        effectsScroll = (ScrollView)findViewById(R.id.effects_scroll);
        stickersScroll = (ScrollView)findViewById(R.id.stickers_scroll);
        // All three tool panels start hidden, which matches the false initial values of their
        // flags.
        framesScroll.setVisibility(View.GONE);
        effectsScroll.setVisibility(View.GONE);
        stickersScroll.setVisibility(View.GONE);

        LinearLayout framesLayout = (LinearLayout)findViewById(R.id.frames_select);
        // The frame selection row is shown only from API 23 (M) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            framesLayout.setVisibility(View.VISIBLE);
        }else {
            framesLayout.setVisibility(View.GONE);
        }

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Three icon objects are built from drawables, each with a different int argument and a
        // handler set through A, and passed to the sticker view as a list.
        j5.b_2 close_ic = new j5.b_2(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp), 0);
        close_ic.A(new c_2());
        j5.b_2 rotate_ic = new j5.b_2(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp), 3);
        rotate_ic.A(new com.xiaopo.flying.sticker.a_2());
        j5.b_2 flip_ic = new j5.b_2(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_flip_white_18dp), 1);
        flip_ic.A(new e_2());
        stickerView.setIcons(Arrays.asList(close_ic, rotate_ic, flip_ic));

        // The frame and effect views must exist in activity_selected_image, because findViewById
        // returning null would make the setOnClickListener calls below throw.
        frame1View = (ImageView) findViewById(R.id.frame1);
        frame2View = (ImageView) findViewById(R.id.frame2);
        frame3View = (ImageView) findViewById(R.id.frame3);
        frame4View = (ImageView) findViewById(R.id.frame4);
        frame5View = (ImageView) findViewById(R.id.frame5);
        frame6View = (ImageView) findViewById(R.id.frame6);
        frame7View = (ImageView) findViewById(R.id.frame7);
        frame8View = (ImageView) findViewById(R.id.frame8);
        frame9View = (ImageView) findViewById(R.id.frame9);
        frame10View = (ImageView) findViewById(R.id.frame10);
        frame11View = (ImageView) findViewById(R.id.frame11);
        frame12View = (ImageView) findViewById(R.id.frame12);
        frame13View = (ImageView) findViewById(R.id.frame13);
        frame14View = (ImageView) findViewById(R.id.frame14);
        frame15View = (ImageView) findViewById(R.id.frame15);
        frame16View = (ImageView) findViewById(R.id.frame16);
        frame17View = (ImageView) findViewById(R.id.frame17);
        frame18View = (ImageView) findViewById(R.id.frame18);
        frame19View = (ImageView) findViewById(R.id.frame19);
        frame20View = (ImageView) findViewById(R.id.frame20);
        frame21View = (ImageView) findViewById(R.id.frame21);
        frame22View = (ImageView) findViewById(R.id.frame22);
        frame23View = (ImageView) findViewById(R.id.frame23);
        frame24View = (ImageView) findViewById(R.id.frame24);
        frame25View = (ImageView) findViewById(R.id.frame25);

        frame1View.setOnClickListener(this);
        frame2View.setOnClickListener(this);
        frame3View.setOnClickListener(this);
        frame4View.setOnClickListener(this);
        frame5View.setOnClickListener(this);
        frame6View.setOnClickListener(this);
        frame7View.setOnClickListener(this);
        frame8View.setOnClickListener(this);
        frame9View.setOnClickListener(this);
        frame10View.setOnClickListener(this);
        frame11View.setOnClickListener(this);
        frame12View.setOnClickListener(this);
        frame13View.setOnClickListener(this);
        frame14View.setOnClickListener(this);
        frame15View.setOnClickListener(this);
        frame16View.setOnClickListener(this);
        frame17View.setOnClickListener(this);
        frame18View.setOnClickListener(this);
        frame19View.setOnClickListener(this);
        frame20View.setOnClickListener(this);
        frame21View.setOnClickListener(this);
        frame22View.setOnClickListener(this);
        frame23View.setOnClickListener(this);
        frame24View.setOnClickListener(this);
        frame25View.setOnClickListener(this);

        effect1View = (ImageView)findViewById(R.id.effect1);
        effect2View = (ImageView)findViewById(R.id.effect2);
        effect3View= (ImageView)findViewById(R.id.effect3);
        effect4View= (ImageView)findViewById(R.id.effect4);
        effect5View= (ImageView)findViewById(R.id.effect5);
        effect6View= (ImageView)findViewById(R.id.effect6);
        effect7View= (ImageView)findViewById(R.id.effect7);

        effect1View.setOnClickListener(this);
        effect2View.setOnClickListener(this);
        effect3View.setOnClickListener(this);
        effect4View.setOnClickListener(this);
        effect5View.setOnClickListener(this);
        effect6View.setOnClickListener(this);
        effect7View.setOnClickListener(this);

        // frameAdapter reads the gallery background attribute in its constructor, so building it
        // here needs the activity's theme.
        frameAdapter = new FrameAdapter(this);
        stickerText = new StickerTextView(getApplicationContext());
        textFrame= (FrameLayout)findViewById(R.id.frame_txt);
        // Added to frame_txt in code, not in the layout, so the label is part of the container
        // that saveImage draws.
        textFrame.addView(stickerText);
        framePreview = (ImageView) findViewById(R.id.imageview_id);
        mainImage = (ImageView) findViewById(R.id.iv_mov);
        globalApp = (Global) getApplication();
        // globalApp must already hold a bitmap before this activity starts; the effects read the
        // same bitmap later.
        mainImage.setImageBitmap(globalApp.getBitmap());
        mainImage.setOnTouchListener(new f5.MultiTouchListener());
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Left and right margins of 200 px and top and bottom margins of 10 px. They stay on the
        // shared LayoutParams for every later frame choice.
        layoutParams.setMargins(200, 10, 200, 10);

        // "pos" carries a frame view id, not a list index. With the default 0 no branch matches,
        // so no frame image is set and the gravity keeps its unspecified default.
        int index = getIntent().getIntExtra("pos", 0);
        if (index == R.id.frame1) {
            framePreview.setImageResource(R.drawable.frame1);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (index == R.id.frame2) {
            framePreview.setImageResource(R.drawable.frame2);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (index == R.id.frame3) {
            framePreview.setImageResource(R.drawable.frame3);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (index == R.id.frame4) {
            framePreview.setImageResource(R.drawable.frame4);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (index == R.id.frame5) {
            framePreview.setImageResource(R.drawable.frame5);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }
        else if (index == R.id.frame6) {
            framePreview.setImageResource(R.drawable.frame6);
            layoutParams.gravity = Gravity.CENTER;
        }else if (index == R.id.frame7) {
            framePreview.setImageResource(R.drawable.frame7);
            layoutParams.gravity = Gravity.CENTER;
        }else if (index == R.id.frame8) {
            framePreview.setImageResource(R.drawable.frame8);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (index == R.id.frame9) {
            framePreview.setImageResource(R.drawable.frame9);
            layoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
        }else if (index == R.id.frame10) {
            framePreview.setImageResource(R.drawable.frame10);
            layoutParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
        }else if (index == R.id.frame11) {
            framePreview.setImageResource(R.drawable.frame11);
            layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        }else if (index == R.id.frame12) {
            framePreview.setImageResource(R.drawable.frame12);
            layoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
        }else if (index == R.id.frame13) {
            framePreview.setImageResource(R.drawable.frame13);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (index == R.id.frame14) {
            framePreview.setImageResource(R.drawable.frame14);
            layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        }else if (index == R.id.frame15) {
            framePreview.setImageResource(R.drawable.frame15);
            layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        }else if (index == R.id.frame16) {
            framePreview.setImageResource(R.drawable.frame16);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }else if (index == R.id.frame17) {
            framePreview.setImageResource(R.drawable.frame17);
            layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        }else if (index == R.id.frame18) {
            framePreview.setImageResource(R.drawable.frame18);
            layoutParams.gravity = Gravity.BOTTOM;
        }else if (index == R.id.frame19) {
            framePreview.setImageResource(R.drawable.frame19);
            layoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
        }else if (index == R.id.frame20) {
            framePreview.setImageResource(R.drawable.frame20);
            layoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
        }else if (index == R.id.frame21) {
            framePreview.setImageResource(R.drawable.frame21);
            layoutParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
        }else if (index == R.id.frame22) {
            framePreview.setImageResource(R.drawable.frame22);
            layoutParams.gravity = Gravity.LEFT|Gravity.CENTER;
        }else if (index == R.id.frame23) {
            framePreview.setImageResource(R.drawable.frame23);
            layoutParams.gravity = Gravity.CENTER;
        }else if (index == R.id.frame24) {
            framePreview.setImageResource(R.drawable.frame24);
            layoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
        }else if (index == R.id.frame25) {
            framePreview.setImageResource(R.drawable.frame25);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        }
        // Applied once here for whatever gravity the branch above chose, or for the default when
        // no branch matched.
        mainImage.setLayoutParams(layoutParams);

        // Calls j on the sticker view and then registers a listener through A with seven
        // callbacks.
        stickerView.j();
        stickerView.A(new StickerView.b_2() {
            @Override
            public void a(h_2 sticker) {
                // Only a k_2 passed to callback a is handled: v is called with Color.RED, the
                // sticker is passed to stickerView.y and the view is redrawn. The other six
                // callbacks do nothing.
                if (sticker instanceof j5.k_2) {
                    j5.k_2 textSticker = (j5.k_2) sticker;
                    textSticker.v(Color.RED);
                    stickerView.y(sticker);
                    stickerView.invalidate();
                }
            }
            @Override
            public void b(h_2 sticker) {
            }
            @Override
            public void c(h_2 sticker) {
            }
            @Override
            public void d(h_2 sticker) {
            }
            @Override
            public void e(h_2 sticker) {
            }

            @Override
            public void f(h_2 sticker) {
            }

            @Override
            public void g(h_2 sticker) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // System.gc only asks the runtime for a collection, which it may ignore.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only requests made with permissionRequestCode are handled. An empty result array, or a
        // denied first entry, shows the dialog. Its positive button opens this app's system
        // details page in a new task; the negative button only closes it.
        if (requestCode == permissionRequestCode
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permissions_required)
                    .setMessage(R.string.denied_permission)
                    .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings
                                    .ACTION_APPLICATION_DETAILS_SETTINGS, Uri.
                                    fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setCancelable(false)
                    .create().show();
        }
    }

    /**
     * With permissions missing, this only starts the request and returns.
     * onRequestPermissionsResult does not retry the save, so the user has to press save again
     * after granting.
     */
    public void save(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermissions(this, mediaPermissions)) {
                ActivityCompat.requestPermissions(this, mediaPermissions,
                        permissionRequestCode);
                return;
            }
        } else if (!hasPermissions(this, legacyPermissions)) {
            ActivityCompat.requestPermissions(this, legacyPermissions,
                    permissionRequestCode);
            return;
        }
        // The file is written off the UI thread, unlike share, which calls saveImage directly.
        saveImageAsync();
    }

    /**
     * Toggles the stickers panel. Opening it hides the other two panels and clears their flags, so
     * at most one panel is open at a time.
     */
    public void selectSticker(View view) {
        if (stickersShown ){
            stickersScroll.setVisibility(View.GONE);
            stickersShown = false;
        }else{
            stickersScroll.setVisibility(View.VISIBLE);
            effectsScroll.setVisibility(View.GONE);
            framesScroll.setVisibility(View.GONE);
            effectsShown = false;
            framesShown = false;
            stickersShown = true;
        }
    }

    /**
     * The same toggle rule for the effects panel: opening it closes frames and stickers.
     */
    public void selecteffect(View view) {
        if (effectsShown){
            effectsScroll.setVisibility(View.GONE);
            effectsShown = false;
        }else{
            effectsScroll.setVisibility(View.VISIBLE);
            framesScroll.setVisibility(View.GONE);
            stickersScroll.setVisibility(View.GONE);
            stickersShown = false;
            framesShown = false;
            effectsShown = true;
        }
    }

    /**
     * The same toggle rule for the frames panel: opening it closes effects and stickers.
     */
    public void selectframe(View view) {
        if (framesShown) {
            framesShown = false;
            framesScroll.setVisibility(View.GONE);
        }else{
            framesScroll.setVisibility(View.VISIBLE);
            effectsScroll.setVisibility(View.GONE);
            stickersScroll.setVisibility(View.GONE);
            effectsShown = false;
            framesShown = true;
            stickersShown = false;
        }
    }

    /**
     * Checks permissions the same way as save and returns after a request. Otherwise it renders
     * and writes the PNG on the UI thread before building the share intent.
     */
    public void share(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermissions(this, mediaPermissions)) {
                ActivityCompat.requestPermissions(this, mediaPermissions,
                        permissionRequestCode);
                return;
            }
        } else if (!hasPermissions(this, legacyPermissions)) {
            ActivityCompat.requestPermissions(this, legacyPermissions,
                    permissionRequestCode);
            return;
        }

        try {
            // Every share writes a new image file first, so sharing twice leaves two saved images.
            Uri photoURI = saveImage();
            Intent intent = new Intent(Intent.ACTION_SEND);
            // setFlags replaces any flags already set, and addFlags then adds the read grant that
            // goes with the stream Uri.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/png");
            Intent shareIntent = Intent.createChooser(intent, "Share File");
            // Grants read and write access on the Uri to each package that the package manager
            // resolves for the chooser intent, before the chooser starts.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(
                    shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(
                        packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivity(shareIntent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new asynchronous load, and the callbacks store the result in
     * interstitialAd. After an ad is dismissed or fails to show, the callbacks start the next
     * load, so at most one ad is kept ready.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.inter_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError interstitialAdError) {
                        // A failed load leaves the field null, so the next showInterstitialAd call
                        // starts another load instead of showing an ad.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the field before reloading prevents a dismissed ad from
                                // being shown twice.
                                interstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Removes the loading dialog that showInterstitialAd opened, then
                                // loads a new ad.
                                interstitialAd = null;
                                ((Global) getApplication()).dismissLoadingDialog();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdImpression() {
                            }

                            // The loading dialog stays up until the ad is on screen and is then
                            // removed here.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                ((Global) getApplication()).dismissLoadingDialog();
                            }
                        });
                    }
                });
    }

    /**
     * onPreExecute shows a non-cancelable dialog on the UI thread, and doInBackground saves off
     * that thread. onPostExecute then dismisses the dialog and shows an interstitial and a toast
     * that tells whether the picture was saved.
     * The local task class holds this activity until the task finishes.
     */
    public void saveImageAsync() {
        // The task's only parameter is the "" passed to execute, and doInBackground does not read
        // it. The string result is only compared with null.
        class SaveImageTask extends AsyncTask<String, String, String> {
            @Override
            protected String doInBackground(String... params) {
                try {
                    // Written from the background thread. On IOException the trace is printed,
                    // savedUri keeps its previous value and null tells onPostExecute it failed.
                    savedUri = saveImage();
                    return String.valueOf(savedUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onPostExecute(String savedUriText) {
                super.onPostExecute(savedUriText);
                // Making the dialog cancelable again before dismissing it undoes the setting from
                // onPreExecute.
                savingDialog.setCancelable(true);
                savingDialog.dismiss();
                // onPostExecute already runs on the UI thread, so this Runnable runs at once. The
                // ad and the toast appear together, and the toast reports success only when
                // doInBackground returned a non-null value.
                runOnUiThread(new Runnable() {
                    public void run() {
                        showInterstitialAd(SelectedImageActivity.this);
                        Toast.makeText(
                                SelectedImageActivity.this,
                                stringResources.getLocalizedString(savedUriText != null
                                        ? R.string.image_saved_sd_card : R.string.save_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new dialog replaces the field on every save, so onPostExecute dismisses the
                // one created for its own task unless another save started in the meantime.
                savingDialog = new ProgressDialog(SelectedImageActivity.this);
                savingDialog.setMessage(stringResources.getLocalizedString(R.string.saving_image));
                savingDialog.setCancelable(false);
                savingDialog.show();
            }
        }
        // execute must be called from the UI thread, which is where save calls it from.
        new SaveImageTask().execute("");
    }

    /**
     * Spinner adapter for fontFiles. It renders both the closed spinner and its drop-down rows
     * with createSpinnerView, so each row shows a sample in its own font.
     */
    public class EffectFontAdapter extends ArrayAdapter<String> {

        public EffectFontAdapter(Context context, int textViewResourceId,
                                 String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createSpinnerView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createSpinnerView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call and does not reuse convertView. It loads the typeface
         * from assets each time; position must be a valid index into fontFiles, which holds the
         * same array this adapter was built with.
         */
        public View createSpinnerView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View spinnerView =
                    inflater.inflate(R.layout.spinner_row, parent, false);
            TextView textViewFontSample =
                    (TextView) spinnerView
                            .findViewById(R.id.textView1);
            // Every row shows the same sample word, so only the typeface tells the rows apart.
            textViewFontSample.setText("Autumn");
            Typeface typeface =
                    Typeface.createFromAsset(getAssets(), fontFiles[position]);
            textViewFontSample.setTypeface(typeface);
            return spinnerView;
        }
    }

    /**
     * Gallery adapter with one square item per entry in frameDrawables. getItem and getItemId are
     * not implemented, so callers can use only the position.
     */
    public class FrameAdapter extends BaseAdapter {
        private final Activity activity;
        private ImageView imageView;
        int backgroundResId;

        /**
         * Reads the first entry of the styled attribute array from the activity's theme. 1 is used
         * when the attribute is unset, and recycle returns the TypedArray to the system after the
         * read.
         */
        public FrameAdapter(Activity activity) {
            this.activity = activity;
            TypedArray typedArray = obtainStyledAttributes(StyleableAttrIds.galleryItemBackgroundAttrs);
            backgroundResId = typedArray.getResourceId(0, 1);
            typedArray.recycle();
        }

        /**
         * One item per frame drawable, which is 25.
         */
        public int getCount() {
            return frameDrawables.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled view already has its ViewHolder in its tag, because the tag is set on the
         * same ImageView that is returned. Glide then loads the drawable for the position
         * asynchronously into that view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                imageView = new ImageView(activity);
                imageView.setPadding(3, 3, 3, 3);
                viewHolder.image = imageView;
                imageView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Glide.with(activity).load(
                    frameDrawables[
                            position]
            ).into(viewHolder.image);
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each cell is 200 by 200 px, and FIT_XY stretches the frame image to fill it.
            viewHolder.image.setLayoutParams(new Gallery.LayoutParams(
                    200, 200));
            viewHolder.image.setBackgroundResource(backgroundResId);
            return viewHolder.image;
        }

        /**
         * Holds the single ImageView that makes up each gallery cell, stored as the view's tag so
         * the view can be reused.
         */
        private class ViewHolder {
            ImageView image;
        }
    }
}
