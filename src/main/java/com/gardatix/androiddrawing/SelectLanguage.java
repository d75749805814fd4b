/*
 * Shows the selectable languages in a single-column RecyclerView with an adaptive banner above it.
 * Tapping a row stores that language's code and an isSelected flag in the "LangPrefs" shared
 * preferences, then opens Home and finishes. Going back also sets isSelected without touching the
 * code. The adapter reads three parallel arrays by adapter position.
 */
package com.gardatix.androiddrawing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class SelectLanguage extends Activity {

	/**
	 * Index i here matches languageCodes[i] and languagePreviews[i], so an entry must be added or
	 * removed at the same position in all three.
	 */
	String [] languageNames = {
			"English",
			"Afrikaans",
			"Arabic",
			"Bengali",
			"Bulgarian",
			"Catalan",
			"Chinese",
			"Croatian",
			"Czech",
			"Danish",
			"Dutch",
			"Filipino",
			"Finnish",
			"French",
			"German",
			"Greek",
			"Gujarati",
			"Hindi",
			"Hungarian",
			"Indonesian",
			"Italian",
			"Japanese",
			"Javanese",
			"Kannada",
			"Korean",
			"Latin",
			"Malayalam",
			"Marathi",
			"Nepali",
			"Norwegian",
			"Persian",
			"Polish",
			"Portuguese",
			"Punjabi",
			"Romanian",
			"Russian",
			"Serbian",
			"Spanish",
			"Swedish",
			"Tamil",
			"Telugu",
			"Thai",
			"Ukrainian",
			"Urdu",
			"Vietnamese",
	};


	/**
	 * Values stored under "code" in LangPrefs; "fil" is the only three-letter entry.
	 */
	String [] languageCodes = {
			"en",
			"af",
			"ar",
			"bn",
			"bg",
			"ca",
			"zh",
			"hr",
			"cs",
			"da",
			"nl",
			"fil",
			"fi",
			"fr",
			"de",
			"el",
			"gu",
			"hi",
			"hu",
			"id",
			"it",
			"ja",
			"jv",
			"kn",
			"ko",
			"la",
			"ml",
			"mr",
			"ne",
			"no",
			"fa",
			"pl",
			"pt",
			"pa",
			"ro",
			"ru",
			"sr",
			"es",
			"sv",
			"ta",
			"te",
			"th",
			"uk",
			"ur",
			"vi",
	};

	String [] languagePreviews = {
			"English",
			"Afrikaans",
			"\u0639\u0631\u0628\u064a",
			"বাংলা",
			"\u0431\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438",
			"català",
			"中國人",
			"Hrvatski",
			"\u010de\u0161tina",
			"dansk",
			"Nederlands",
			"Filipino",
			"Suomalainen",
			"français",
			"Deutsch",
			"Ελληνικά",
			"ગુજરાતી",
			"हिंदी",
			"Magyar",
			"Indonesian",
			"Italiana",
			"日本",
			"basa jawa",
			"ಕನ್ನಡ",
			"한국인",
			"Latinus",
			"മലയാളം",
			"मराठी",
			"नेपाली",
			"norsk",
			"\u0641\u0627\u0631\u0633\u06cc",
			"Polskie",
			"português",
			"ਪੰਜਾਬੀ",
			"Română",
			"русский",
			"Српски",
			"Española",
			"svenska",
			"தமிழ்",
			"తెలుగు",
			"ไทย",
			"український",
			"اردو",
			"Tiếng Việt"
	};

	RecyclerView languageList;

	private AdView bannerAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_language);
		languageList = (RecyclerView) findViewById(R.id.langList);

		FrameLayout adContainer = findViewById(R.id.fl_adplaceholder);
		bannerAd = new AdView(this);
		bannerAd.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
		adContainer.addView(bannerAd);
		loadBannerAd();

		// A GridLayoutManager with one span lays rows out as a vertical list; it is held through
		// its superclass LinearLayoutManager.
		LinearLayoutManager linearLayoutManager = new GridLayoutManager(getApplicationContext(),1);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		languageList.setLayoutManager(linearLayoutManager);
		languageList.setAdapter(new LanguageAdapter());

	}

	/**
	 * Screen width converted from pixels to dp, as the anchored adaptive banner size expects.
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
	 * Same flow as the home screen banner: a failed load triggers one G-rated retry on the
	 * layout's adView.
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
	 * Leaving without a choice still sets isSelected and keeps any stored code; commit writes
	 * synchronously before super finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(), Home.class));
		getSharedPreferences("LangPrefs",MODE_PRIVATE).edit().putBoolean("isSelected",true).commit();
		super.onBackPressed();
	}

	public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>{

		@NonNull
		@Override
		public LanguageAdapter.LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View lang = LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_item,parent,false);
			return new LanguageAdapter.LanguageViewHolder(lang);
		}

		@Override
		public void onBindViewHolder(@NonNull LanguageAdapter.LanguageViewHolder holder, int position) {
			holder.titleView.setText(languageNames[position]);
			holder.previewView.setText(languagePreviews[position]);
		}

		/**
		 * The length of the three parallel arrays.
		 */
		@Override
		public int getItemCount() {
			return languageNames.length;
		}

		public class LanguageViewHolder extends RecyclerView.ViewHolder{

			TextView titleView, previewView;
			CardView cardView;

			/**
			 * The listener is set once per holder and reads getAdapterPosition at click time, so a
			 * recycled holder stores the code of the row it currently shows.
			 */
			public LanguageViewHolder(@NonNull View itemView) {
				super(itemView);

				titleView = (TextView) itemView.findViewById(R.id.language);
				previewView = (TextView) itemView.findViewById(R.id.langPreview);
				cardView = (CardView) itemView.findViewById(R.id.languageView);

				cardView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// commit saves the code synchronously before Home starts; finish removes
						// this screen from the back stack.
						getSharedPreferences("LangPrefs",MODE_PRIVATE).edit().putString("code",languageCodes[getAdapterPosition()]).putBoolean("isSelected",true).commit();
						startActivity(new Intent(getApplicationContext(), Home.class));
						finish();

					}
				});
			}
		}
	}
}
