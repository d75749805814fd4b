/*
 * Lets the user pick a photo from the gallery or take one with the camera, shows it in an image
 * view, and passes the bitmap to the application object so the frames screen can use it. Tapping
 * the image opens a dialog whose two rows check runtime permissions and then start an activity for
 * result with request code 111 (camera) or 222 (gallery). onActivityResult decodes and scales the
 * image, stores it in app and sets imageSelected. The go-to-frames text proceeds only once
 * imageSelected is true, then shows the loader dialog and the interstitial preloaded in onCreate.
 * translator is created in onResume, before any click listener can use it.
 */
package com.gardatix.androiddrawing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.IOException;

public class HomeScreen extends Activity {
	int permissionRequestCode = 101;
	Animation zoomAnimation;
	/**
	 * File the camera app writes to; set by launchCamera before the capture intent and read back
	 * in onActivityResult for request 111.
	 */
	File cameraFile = null;
	ImageView chosenImageView;
	Global app;
	private AdView bannerAd;
	FrameLayout adContainer;
	private InterstitialAd interstitialAd;
	/**
	 * Only the most recent loader is kept, so dismissLoader can close only the dialog created by
	 * the last showLoadingDialog call.
	 */
	AlertDialog loaderDialog;
	/**
	 * Gate for the go-to-frames action; either result path sets it only after a bitmap has been
	 * stored in app.
	 */
	boolean imageSelected = false;
	TextView chooseText, gotoFramesText, titleText;
	String imagePath;
	Bitmap selectedBitmap;
	File selectedFile;
	Localizer translator;
	/**
	 * Checked below API 33 (TIRAMISU); camera is in both sets, so capture and gallery pass the
	 * same check.
	 */
	String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA};

	String[] mediaPermissions = { Manifest.permission.READ_MEDIA_IMAGES,
			Manifest.permission.CAMERA};

	/**
	 * File.createTempFile adds a unique part between "temp" and ".png", so repeated captures in
	 * the app's external pictures directory never overwrite each other; the path is also kept in
	 * imagePath.
	 */
	private File createTempImageFile() throws IOException {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File f = File.createTempFile("temp", ".png", dir);
		imagePath = f.getAbsolutePath();
		return f;
	}

	/**
	 * EXTRA_OUTPUT makes the camera app write the full-size photo into the temp file instead of
	 * returning it in the result Intent. If creating the file throws, cameraFile keeps its
	 * previous value, and when that is null no camera is started.
	 */
	private void launchCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {
			cameraFile = createTempImageFile();
		} catch (IOException e) {
		}

		if (cameraFile != null) {
			// The authority comes from the provider_name resource and has to match the app's
			// declared FileProvider, otherwise getUriForFile throws.
			Uri cameraUri = FileProvider.getUriForFile(this,
					getResources().getString(R.string.provider_name),
					cameraFile);

			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

			startActivityForResult(cameraIntent, 111);
		}
	}

	/**
	 * The anchored adaptive size takes a width in dp, so the pixel width is divided by density:
	 * 1080 px at density 2.75 gives 392.7, truncated to 392.
	 */
	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = outMetrics.widthPixels;

		int adWidth = (int) (adWidthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Returns false as soon as one permission is not granted; an empty array, a null array or a
	 * null context returns true because nothing is checked.
	 */
	public static  boolean hasPermissions(Context context, String... permissions) {
		if ( context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The programmatic bannerAd gets the adaptive size before loading. Its listener reacts only to
	 * failure, and the retry goes to a separate view from the layout that has no listener set
	 * here, so that second request is not retried.
	 */
	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		AdSize adSize = getAdSize();
		bannerAd.setAdSize(adSize);

		bannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				// retry on the layout's ad view with a G content rating
				AdView adView = findViewById(R.id.adView);
				adView.setVisibility(View.VISIBLE);
				Bundle extras = new Bundle();
				extras.putString("max_ad_content_rating", "G");

				AdRequest request = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();

				adView.loadAd(request);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

		});

		bannerAd.loadAd(adRequest);
	}

	/**
	 * Does nothing before the first loader exists or once it has closed; the load callbacks and
	 * the show callbacks call it so the loader closes on success and on failure.
	 */
	public void dismissLoader() {
		if (loaderDialog != null) {
			if (loaderDialog.isShowing()) {
				loaderDialog.cancel();
			}
		}
	}

	/**
	 * The loaded ad stays in interstitialAd until used. A failed load starts a new one at once,
	 * with no delay or limit.
	 */
	public void loadInterstitialAd() {


		AdRequest adRequest = new AdRequest.Builder()
				.build();


		InterstitialAd.load(this, getResources().getString(R.string.inter_id),
				adRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						dismissLoader();
						interstitialAd = null;
						loadInterstitialAd();
					}

					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						dismissLoader();
						HomeScreen.this.interstitialAd = interstitialAd;
						HomeScreen.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								HomeScreen.this.interstitialAd = null;
								loadInterstitialAd();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								super.onAdFailedToShowFullScreenContent(adError);
								dismissLoader();
								HomeScreen.this.interstitialAd = null;
								loadInterstitialAd();
							}

							// The field is cleared as soon as the ad appears so a second tap
							// cannot show it again; the next load starts from
							// onAdDismissedFullScreenContent.
							@Override
							public void onAdShowedFullScreenContent() {
								dismissLoader();
								HomeScreen.this.interstitialAd = null;
							}
						});
					}
				});
	}

	/**
	 * With no ad ready, a load starts instead; its callbacks close the loader the caller opened,
	 * and the new ad is kept for the next call rather than shown.
	 */
	public void showInterstitialAd(Activity activity) {
		if (interstitialAd != null) {
			interstitialAd.show(activity);
		} else {
			loadInterstitialAd();

		}
	}

	/**
	 * Back and outside touches cannot close it, so it stays until dismissLoader cancels it.
	 */
	public void showLoadingDialog(Activity activity) {
		View adLoader = LayoutInflater.from(activity).inflate(R.layout.custom_ad_loader, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		loaderDialog = builder.create();
		loaderDialog.setView(adLoader);
		loaderDialog.setCancelable(false);
		loaderDialog.setCanceledOnTouchOutside(false);
		loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		loaderDialog.show();
	}

	/**
	 * Needs translator, so it runs only after onResume has created one.
	 */
	public void updateTexts(){
		chooseText.setText(translator.getLocalizedString(R.string.choose_your_photo));
		gotoFramesText.setText(translator.getLocalizedString(R.string.goto_frames));
		titleText.setText(translator.getLocalizedString(R.string.app_name));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Canceled results leave the earlier selection and imageSelected untouched.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent(HomeScreen.this, SelectedImageActivity.class);
			if (requestCode == 111) {
				try {
					// If the camera file is unreadable, selectedFile keeps its earlier value. It
					// may be null, and then the outer catch tells the user to select an image.
					if (cameraFile != null) {
						if (cameraFile.canRead()) {
							selectedFile = cameraFile;
						}
					}
					// EXIF orientation becomes clockwise degrees; flips, ORIENTATION_NORMAL and
					// other values stay 0, as does a failed EXIF read, after which decoding
					// continues unrotated.
					int rotationAmount=0;
					try {
						ExifInterface exif = new ExifInterface(selectedFile.getAbsolutePath());
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL);
						switch (orientation) {
							case ExifInterface.ORIENTATION_ROTATE_90:
								rotationAmount = 90;
								break;
							case ExifInterface.ORIENTATION_ROTATE_180:
								rotationAmount = 180;
								break;
							case ExifInterface.ORIENTATION_ROTATE_270:
								rotationAmount = 270;
								break;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					// The decode is sampled down by a power of two that keeps the width at 400 px
					// or more, so a high-resolution photo is never decoded at full size.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(selectedFile.getAbsolutePath(), options);
					// Example: a 4000 px wide photo gives 4000 / 400 = 10, which the decoder
					// rounds down to 8, so the bitmap comes out 500 px wide. If the bounds pass
					// fails, outWidth is -1, the division gives 0 and max makes it 1; the decode
					// then returns null and getHeight throws into the outer catch.
					options.inSampleSize = Math.max(1, options.outWidth / 400);
					options.inJustDecodeBounds = false;
					selectedBitmap = BitmapFactory
							.decodeFile(selectedFile.getAbsolutePath(), options);

					// Forces a width of exactly 400 and keeps the aspect ratio: a 500 x 375 decode
					// gives ratio 0.8 and a height of 300. Images narrower than 400 are scaled up.
					double height = selectedBitmap.getHeight();
					double width = selectedBitmap.getWidth();
					double ratio = 400 / width;
					height *= ratio;
					selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap,
							400, (int) height, true);
					// Rotation comes after scaling, so at 90 or 270 degrees the stored image is
					// 400 px tall. selectedBitmap keeps the unrotated scaled copy, which onDestroy
					// recycles.
					Matrix matrix = new Matrix();
					matrix.postRotate(rotationAmount);
					app.setBitmap(Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap
							.getWidth(), selectedBitmap.getHeight(), matrix, true));
					chosenImageView.setImageBitmap(Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap
							.getWidth(), selectedBitmap.getHeight(), matrix, true));
					imageSelected = true;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), new Localizer(getApplicationContext()).getLocalizedString(R.string.select_image), Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 222){
				Uri uri = data.getData();
				try {
					selectedFile = FileUtils.getFile(this, uri);

					Glide.with(this).load(uri).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>(400,400) {
						@Override
						public void onResourceReady(Bitmap bitmap, @Nullable GlideAnimation<? super Bitmap> glideAnimation) {
							app.setBitmap(bitmap);
							chosenImageView.setImageBitmap(bitmap);
							imageSelected = true;
						}
					});
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Below API 33 missing storage or camera permissions are requested at startup; from API 33 the
	 * request is left to the source dialog. The interstitial load starts early so an ad may be
	 * ready by the time the user goes to frames.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


		setContentView(R.layout.activity_homescreen);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			hasPermissions(this, mediaPermissions);
		} else {
			boolean hasStoragePermissions = hasPermissions(this, storagePermissions);
			if (!hasStoragePermissions) {
				ActivityCompat.requestPermissions(this, storagePermissions, permissionRequestCode);
			}
		}

		loadInterstitialAd();

		chooseText = findViewById(R.id.textView);
		titleText = findViewById(R.id.title);
		adContainer = findViewById(R.id.ad_view_container);
		bannerAd = new AdView(this);
		bannerAd.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
		adContainer.addView(bannerAd);
		loadBannerAd();

		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});


		app = (Global) getApplication();


		chosenImageView = (ImageView) findViewById(R.id.choose_photo);
		gotoFramesText = findViewById(R.id.tv_goto_frames);
		gotoFramesText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The frames screen is launched first, then the loader and interstitial are
				// requested on this activity; the loader closes through the ad callbacks.
				if (imageSelected) {
					startActivity(new Intent(getApplicationContext(), FramesActivity.class));
					showLoadingDialog(HomeScreen.this);
					showInterstitialAd(HomeScreen.this);
				} else {
					Toast.makeText(getApplicationContext(), translator.getLocalizedString(R.string.select_image), Toast.LENGTH_SHORT).show();
				}
			}
		});

		chosenImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When permissions are missing, either row only requests them and closes the
				// dialog, so the user taps again after granting.
				final Dialog dialog = new Dialog(HomeScreen.this);
				dialog.setTitle(translator.getLocalizedString(R.string.select_image));
				//set content
				dialog.setContentView(R.layout.dialog_layout);
				//set values for custom dialog components
				TextView galleryText = (TextView) dialog.findViewById(R.id.galleryTxt);
				galleryText.setText(translator.getLocalizedString(R.string.gallery));
				TextView cameraText = (TextView) dialog.findViewById(R.id.cameraTxt);
				cameraText.setText(translator.getLocalizedString(R.string.camera));
				LinearLayout cameraTxt = (LinearLayout)dialog.findViewById(R.id.camera_text);
				cameraTxt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							boolean hasMediaPermissions = hasPermissions(HomeScreen.this, mediaPermissions);
							if (!hasMediaPermissions) {
								ActivityCompat.requestPermissions(HomeScreen.this, mediaPermissions, permissionRequestCode);
							} else {
								launchCamera();
							}
						} else {
							boolean hasStoragePermissions = hasPermissions(HomeScreen.this, storagePermissions);
							if (!hasStoragePermissions) {
								ActivityCompat.requestPermissions(HomeScreen.this, storagePermissions, permissionRequestCode);
							} else {
								launchCamera();
							}
						}
						dialog.dismiss();
					}
				});

				LinearLayout galleryTxt = (LinearLayout)dialog.findViewById(R.id.gallery_text);
				galleryTxt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							boolean hasMediaPermissions = hasPermissions(HomeScreen.this, mediaPermissions);
							if (!hasMediaPermissions) {
								ActivityCompat.requestPermissions(HomeScreen.this, mediaPermissions, permissionRequestCode);
							} else {
								intent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 222);
							}
						} else {
							boolean hasStoragePermissions = hasPermissions(HomeScreen.this, storagePermissions);
							if (!hasStoragePermissions) {
								ActivityCompat.requestPermissions(HomeScreen.this, storagePermissions, permissionRequestCode);
							} else {
								intent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 222);
							}
						}

						dialog.dismiss();
					}
				});
				dialog.show();

			}

		});

		zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		chosenImageView.setAnimation(zoomAnimation);


	}

	/**
	 * Only the camera path assigns selectedBitmap, so after a gallery pick there is nothing to
	 * recycle here.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (selectedBitmap != null) {
				selectedBitmap.recycle();
			}
			selectedBitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);


	}

	/**
	 * A new Localizer is created on each resume and the three labels are reapplied before any
	 * click can use translator.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		translator = new Localizer(getApplicationContext());
		updateTexts();
	}
}
