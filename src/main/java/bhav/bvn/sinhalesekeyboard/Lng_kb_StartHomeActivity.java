/*
 * Runs the home screen of the keyboard app. On creation it loads ads and typefaces and picks the
 * photo folder for the shared SDPATH. It stores first-run preferences and copies screen size and
 * storage paths into static fields of Lng_kb_KeypadUtils. It then starts background tasks that
 * copy the English word list out of assets and fill SuggestionWords from contacts, the user
 * dictionary and that list. If this keyboard is not both enabled and the default input method, the
 * setup activity is opened for a result, and the home screen finishes when that result is not OK.
 * Tiles and the popup menu start feature activities and show the interstitial when it is loaded,
 * or they send share, rate and policy intents.
 */
package bhav.bvn.sinhalesekeyboard;

import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.SDPATH;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.SuggestionWords;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.THEME_PREFS;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.dictionaryisLoad;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.emojisupport;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.h;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.isUpHoneycomb;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.rootPath;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.selectLangName;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.setPhoto;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.setStaticVariables;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.w;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.RippleView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import lng.guj.kb.asynctasks.Lng_kb_DictionaryLoadingTask;
import lng.guj.kb.online.Lng_kb_ListThemeActivity;

public class Lng_kb_StartHomeActivity extends ActionBarActivity
		implements View.OnClickListener {
	/**
	 * Request code for the keyboard setup activity. onActivityResult reacts only to this code and
	 * ignores codes 6 and 7 used by the theme and image tiles.
	 */
	private int REQ_ENABLE_KEYBOARD = 123;
	ImageButton btnPopup;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
	/**
	 * Set in onCreate: the temp photo goes at the root of external storage when it is mounted, and
	 * in the app's internal files dir otherwise.
	 */
	public static File mFileTemp;
	/**
	 * Loaded once in onCreate. Every navigation tile shows it after starting its activity, but
	 * only when isLoaded() reports a finished load.
	 */
	private InterstitialAd iad;
	RippleView rv_themes, rv_fonts, rv_langs, rv_dict, rv_settings, rv_images,
			rv_rateus,rv_tellfrnd, rv_help;
	TextView tv_theme, tv_font, tv_lan, tv_dict, tv_setting,
			tv_images, tv_help,tv_suppoprt,txt_theme, txt_font, txt_lan, txt_dict,
			txt_setting, txt_images, txt_help,txt_rate,txt_support;
	TextView t1, t2, t3, t4, t5;
	/**
	 * Static handle to the running instance, assigned in onCreate after the preferences are
	 * written and cleared in onDestroy.
	 */
	public static Activity act;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		// Clearing the static reference stops it from keeping a destroyed activity reachable.
		act = null;

		super.onDestroy();
	}

	/**
	 * Filled at the end of onCreate and used there to decide whether to open the setup activity.
	 */
	boolean isKeyboardEnabled, isKeyboardSet;

	String[] fileNames;
	/**
	 * The keyboard_image.png file under rootPath. DictionaryLoad calls setPhoto with 0 when this
	 * file is absent.
	 */
	File file;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The screen stays awake while this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_start_home_layout);

		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		// One AdRequest serves both the interstitial and the banner below.
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(adRequest);
		initImageLoader(getApplicationContext());

		// The heavy face is used for section titles, the book face for their subtitles, and the
		// font/style1.ttf face for the txtsub1 to txtsub5 labels.
		Typeface heavystyle = Typeface.createFromAsset(getAssets(),
				"heavy.otf");

		Typeface bookstyle = Typeface.createFromAsset(getAssets(),
				"book.otf");
		Typeface lanfont = Typeface.createFromAsset(getAssets(),
				"font/style1.ttf");
		
		txt_images = (TextView) findViewById(R.id.txtimages);
		txt_theme = (TextView) findViewById(R.id.txttheme);
		txt_lan = (TextView) findViewById(R.id.txtlan);
		txt_font = (TextView) findViewById(R.id.txtfont);
		txt_dict = (TextView) findViewById(R.id.txtdict);
		txt_setting = (TextView) findViewById(R.id.txtsetting);
		txt_rate=(TextView)findViewById(R.id.txtrate);
		txt_help = (TextView) findViewById(R.id.txthelp);

		tv_images = (TextView) findViewById(R.id.txt_sub_images);
		tv_theme = (TextView) findViewById(R.id.txt_sub_theme);
		tv_lan = (TextView) findViewById(R.id.txt_sub_lan);
		tv_font = (TextView) findViewById(R.id.txt_sub_font);
		tv_dict = (TextView) findViewById(R.id.txt_sub_dict);
		tv_setting = (TextView) findViewById(R.id.txt_sub_setting);
		tv_help = (TextView) findViewById(R.id.txt_sub_help);
		
		t1 = (TextView) findViewById(R.id.txtsub1);
		t2 = (TextView) findViewById(R.id.txtsub2);
		t3 = (TextView) findViewById(R.id.txtsub3);
		t4 = (TextView) findViewById(R.id.txtsub4);
		t5 = (TextView) findViewById(R.id.txtsub5);

		txt_images.setTypeface(heavystyle);
		txt_theme.setTypeface(heavystyle);
		txt_lan.setTypeface(heavystyle);
		txt_font.setTypeface(heavystyle);
		txt_dict.setTypeface(heavystyle);
		txt_setting.setTypeface(heavystyle);
		txt_rate.setTypeface(heavystyle);
		txt_help.setTypeface(heavystyle);

		tv_images.setTypeface(bookstyle);
		tv_theme.setTypeface(bookstyle);
		tv_lan.setTypeface(bookstyle);
		tv_font.setTypeface(bookstyle);
		tv_dict.setTypeface(bookstyle);
		tv_setting.setTypeface(bookstyle);
		tv_help.setTypeface(bookstyle);

		t1.setTypeface(lanfont);
		t2.setTypeface(lanfont);
		t3.setTypeface(lanfont);
		t4.setTypeface(lanfont);
		t5.setTypeface(lanfont);
		
		// Reload only when the shared static list is empty, for example after the process was
		// recreated and the list started empty again.
		if (SuggestionWords.size() < 1) {
			loadDictrionaryAgain();
		}

		// isUpHoneycomb is static and selects executeOnExecutor versus execute for the tasks, and
		// apply versus commit for the preferences.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			isUpHoneycomb = true;
		}

		String state = Environment.getExternalStorageState();

		// getExternalFilesDir can return null, and the NullPointerException from getAbsolutePath
		// is caught, so SDPATH falls back to the internal files dir.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE_NAME);

			try {
				SDPATH = getExternalFilesDir(null).getAbsolutePath()
						+ "/.MyPhotoKeyboardFolder/";
			} catch (Exception e) {
				SDPATH = getFilesDir().getAbsolutePath()
						+ "/.MyPhotoKeyboardFolder/";
			}

		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
			SDPATH = getFilesDir().getAbsolutePath()
					+ "/.MyPhotoKeyboardFolder/";
		}

		prefs = this.getSharedPreferences(THEME_PREFS,
				Context.MODE_PRIVATE);
		edit = prefs.edit();

		// If the chosen folder cannot be created, the thrown IOException moves SDPATH to internal
		// storage. The result of mkdirs is not checked on that path.
		try {
			File myphotoFolder = new File(SDPATH);
			if (!myphotoFolder.exists() && !myphotoFolder.mkdirs()) {
				throw new IOException("Can not create dir " + myphotoFolder);
			}
		} catch (Exception e) {
			SDPATH = getFilesDir().getAbsolutePath()
					+ "/.MyPhotoKeyboardFolder/";
			File myphotoFolder = new File(SDPATH);
			if (!myphotoFolder.exists()) {
				myphotoFolder.mkdirs();
			}
		}

		// sdpath is stored only while isFirst is still true. isFirst is set to false in the
		// first-run block at the end of onCreate, so later launches keep the first stored path.
		if (prefs.getBoolean("isFirst", true)) {
			edit.putString("sdpath", SDPATH);
		}

		act = this;

		// apply writes to disk asynchronously and needs API 9+. commit blocks until the write
		// finishes.
		if (isUpHoneycomb) {
			edit.apply();

		} else {
			edit.commit();
		}

		setStaticVariables(this);

		DisplayMetrics outMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		// The current display's pixel width and height are copied into the static fields w and h.
		w = outMetrics.widthPixels;
		h = outMetrics.heightPixels;

		// rootPath is the internal files dir. Dictionaries live in its dictionaries subfolder, for
		// example English.txt.
		rootPath = getFilesDir().getAbsolutePath();
		file = new File(rootPath + "/keyboard_image.png");

		final File dir = new File(rootPath + "/dictionaries");

		if (!dir.exists()) {
			dir.mkdirs();
		}
		final File english = new File(dir.getAbsolutePath() + "/English.txt");
		// The asset is copied only when English.txt is missing. An existing file is never
		// overwritten here.
		if (!english.exists()) {

			// Local task that runs copyFile off the UI thread. A failed copy shows a toast instead
			// of throwing.
			class loaddictask extends AsyncTask<Void, Void, Void> {
				@Override
				protected Void doInBackground(Void... params) {

					copyFile("english.txt", english);

					return null;
				}
			}

			if (isUpHoneycomb) {
				new loaddictask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new loaddictask().execute();
			}

		}

		if (!dictionaryisLoad) {

			// DictionaryLoad calls AddDictionaryWord in the background, which fills
			// SuggestionWords, and sets dictionaryisLoad when it finishes.
			DictionaryLoad load = new DictionaryLoad();

			if (isUpHoneycomb) {
				load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "load");
			} else {
				load.execute("load");
			}
			// This check runs right after DictionaryLoad is started, before it can finish, so
			// unless an earlier run already set the flag, the Gujarati load task is also started.
			// The flag is then set to true here, before either task has completed.
			if (!dictionaryisLoad) {

				Lng_kb_GujaratiDictionaryLoadTask gujaratiLoad = new Lng_kb_GujaratiDictionaryLoadTask(
						this, 0);
				if (isUpHoneycomb) {
					gujaratiLoad
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					gujaratiLoad.execute();
				}

				dictionaryisLoad = true;
			}

		}

		// Example: an enabled keyboard that is not the default still gives isKeyboardSet false, so
		// the setup activity opens.
		isKeyboardEnabled = KeyboardIsEnabled();
		isKeyboardSet = KeyboardIsSet();
		if (!isKeyboardEnabled || !isKeyboardSet) {
			startActivityForResult(
					new Intent(getApplicationContext(),
							Lng_kb_SetKeyBoardActivity.class),
					REQ_ENABLE_KEYBOARD);
		}
		btnPopup = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		// Only this button is registered with onClick in this class. The tiles below use
		// ripple-complete listeners so they react after the ripple animation ends.
		btnPopup.setOnClickListener(this);

		/********************************** */
		//
		// Themes Option
		//
		/********************************** */

		rv_themes = (RippleView) findViewById(R.id.ThemeLay);
		rv_images = (RippleView) findViewById(R.id.ImageLay);
		rv_langs = (RippleView) findViewById(R.id.LangLay);
		rv_fonts = (RippleView) findViewById(R.id.FontLay);
		rv_dict = (RippleView) findViewById(R.id.DictionaryLay);
		rv_settings = (RippleView) findViewById(R.id.SettingLay);
		rv_rateus = (RippleView) findViewById(R.id.rateusLay);
		rv_help = (RippleView) findViewById(R.id.helpLay);

		// Each ripple listener repeats the action of the matching case in onClick for the same
		// view id.
		rv_themes.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {

				Intent itTheme = new Intent(getApplicationContext(),
						Lng_kb_ListThemeActivity.class);
				// Code 6 is not handled in onActivityResult, so its result only reaches super.
				startActivityForResult(itTheme, 6);
				// The ad is shown after the new activity has been started, so it appears over that
				// activity.
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});

		/********************************** */
		//
		// Image Option
		//
		/********************************** */

		rv_images.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {

				Intent it = new Intent(getApplicationContext(),
						Lng_kb_ChooseKeypadImageActivity.class);
				it.putExtra("NotificationFlg", false);
				startActivityForResult(it, 7);
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});

		/********************************** */
		//
		// Language Option
		//
		/********************************** */

		rv_langs.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {

				startActivity(new Intent(Lng_kb_StartHomeActivity.this,
						Lng_kb_LangLoadActivity.class));
				if (iad.isLoaded()) {
					iad.show();
				}

			}
		});

		/********************************** */
		//
		// Font Option
		//
		/********************************** */

		rv_fonts.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {

				Intent fontIntent = new Intent(getApplicationContext(),
						Lng_kb_FontLoadActivity.class);
				fontIntent.putExtra("fontflg", false);
				startActivity(fontIntent);
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});

		/********************************** */
		//
		// Dictionary Option
		//
		/********************************** */

		rv_dict.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {

				Intent it = new Intent(getApplicationContext(),
						Lng_kb_DictionaryLoadActivity.class);
				startActivity(it);
				if (iad.isLoaded()) {
					iad.show();
				}

			}
		});

		/********************************** */
		//
		// Setting Option
		//
		/********************************** */
		rv_settings.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {

				Intent settingIntent = new Intent(
						Lng_kb_StartHomeActivity.this,
						Lng_kb_KeyboardSettingActivity.class);
				settingIntent.putExtra("backflg", false);
				startActivity(settingIntent);
				if (iad.isLoaded()) {
					iad.show();
				}

			}
		});

		/********************************** */
		//
		// Rateus Option
		//
		/********************************** */
		rv_rateus.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {

				// The market: scheme is tried first. When no app handles it,
				// ActivityNotFoundException leads to the web store page for the same package name.
				Uri uri = Uri.parse("market://details?id="
						+ getApplicationContext().getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ getApplicationContext().getPackageName())));
				}
			}
		});
		
		/********************************** */
		//
		// Help Option
		//
		/********************************** */
		rv_help.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {

				startActivity(new Intent(getApplicationContext(),
						Lng_kb_HelpActivity.class));
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});

		/********************************** */
		//
		// On First run app.
		//
		/********************************** */

		if (prefs.getBoolean("isFirst", true)) {
			
			edit.putInt("theme_no", 0);
			edit.putBoolean("isSelectedAll", false);
			edit.putBoolean("staticTheme", false);
			edit.putString("selectedTheme", "0clouds/clouds 1.png");
			edit.putString("folderName", "0clouds");
			edit.putInt("folderPosition", 0);
			edit.putString("packName", getPackageName());
			edit.putBoolean("isFirst", false);
			edit.putInt("textColorCode", Color.WHITE);
			edit.putInt("tmpPos", 0);
			emojiSupported();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				isUpHoneycomb = true;
			}
			if (isUpHoneycomb) {
				edit.apply();
			} else {
				edit.commit();
			}

		}
	}

	/********************************** */
	//
	// Check emoji support or not
	//
	/********************************** */

	private void emojiSupported() {

		// API 19 (KITKAT) and above counts as emoji-capable. Any lower level stores false.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				emojisupport = true;
			} else {
				emojisupport = false;
			}

		} catch (Exception e) {
			emojisupport = false;
		}
		// This only stages the value. The caller applies or commits the editor.
		edit.putBoolean("emojisupport", emojisupport);
	}

	/********************************** */
	//
	// Check if keyboard is enabled
	//
	/********************************** */

	private boolean KeyboardIsEnabled() {
		// The list of enabled InputMethodInfo objects is turned into one string, and a substring
		// match on this package name tells whether this keyboard is enabled.
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		String list = im.getEnabledInputMethodList().toString();

		return list.contains(getApplicationContext().getPackageName());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaving the setup screen without RESULT_OK, for example with back, closes the home
		// screen too. Other request codes pass straight through.
		if (requestCode == REQ_ENABLE_KEYBOARD) {
			if (resultCode != RESULT_OK) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The secure setting holds the default input method as a flattened component string, which is
	 * compared with Lng_kb_SimpleIMEService.
	 */
	private boolean KeyboardIsSet() {
		// Check whether this IME is the default input method
		String id = Settings.Secure.getString(getApplicationContext()
				.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

		// The system default is compared with this app's IME service component. A default string
		// that is missing or does not parse gives null, and equals then returns false.
		ComponentName defaultInputMethod = id == null ? null : ComponentName.unflattenFromString(id);
		ComponentName myInputMethod = new ComponentName(
				getApplicationContext(), Lng_kb_SimpleIMEService.class);

		return myInputMethod.equals(defaultInputMethod);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}

	/********************************** */
	//
	// On click
	//
	/********************************** */

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Unknown ids fall to default and do nothing.
		switch (v.getId()) {
		/********************************** */
		//
		// Keyboard setting button
		//
		/********************************** */
		case R.id.btnkeyboardSetting:
			// Opens the popup menu anchored to the settings button.
			openPopupMenu(getApplicationContext(), btnPopup);
			break;
		/********************************** */
		//
		// Image Option
		//
		/********************************** */
		case R.id.ImageLay:

			Intent it = new Intent(getApplicationContext(),
					Lng_kb_ChooseKeypadImageActivity.class);
			it.putExtra("NotificationFlg", false);
			startActivityForResult(it, 7);
			if (iad.isLoaded()) {
				iad.show();
			}
			break;
		/********************************** */
		//
		// Themes Option
		//
		/********************************** */
		case R.id.ThemeLay:

			Intent itTheme = new Intent(getApplicationContext(),
					Lng_kb_ListThemeActivity.class);
			startActivityForResult(itTheme, 6);
			if (iad.isLoaded()) {
				iad.show();
			}
			break;
		case R.id.LangLay:

			startActivity(new Intent(this, Lng_kb_LangLoadActivity.class));
			if (iad.isLoaded()) {
				iad.show();
			}
			break;
		case R.id.FontLay:

			Intent fontIntent = new Intent(getApplicationContext(),
					Lng_kb_FontLoadActivity.class);
			fontIntent.putExtra("fontflg", false);
			startActivity(fontIntent);
			if (iad.isLoaded()) {
				iad.show();
			}
			break;
		case R.id.DictionaryLay:

			Intent it1 = new Intent(getApplicationContext(),
					Lng_kb_DictionaryLoadActivity.class);
			startActivity(it1);
			if (iad.isLoaded()) {
				iad.show();
			}
			break;

		case R.id.SettingLay:

			Intent settingIntent = new Intent(Lng_kb_StartHomeActivity.this,
					Lng_kb_KeyboardSettingActivity.class);
			settingIntent.putExtra("backflg", false);
			startActivity(settingIntent);
			if (iad.isLoaded()) {
				iad.show();
			}
			break;
		case R.id.rateusLay:

			Uri uri = Uri.parse("market://details?id="
					+ getApplicationContext().getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ getApplicationContext().getPackageName())));
			}

			break;
			
		// Shares a plain-text recommendation through a chooser. Any exception is swallowed, so a
		// failed share changes nothing.
		case R.id.TellFriednLay:

			try {

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.app_name));
				// The message is a greeting line, then the store URL with this package name, then
				// blank lines.
				String sAux = "\nLet me recommend you this application\n\n";

				sAux = sAux
						+ ("https://play.google.com/store/apps/details?id=");
				sAux = sAux + getApplicationContext().getPackageName()
						+ " \n" + "" + "\n\n";
				i.putExtra(Intent.EXTRA_TEXT, sAux);

				startActivity(Intent.createChooser(i, "Choose one"));
			} catch (Exception e) {
			}
			
			break;

		default:
			break;
		}
	}

	/********************************** */
	//
	// Image loader initialize
	//
	/********************************** */

	public static void initImageLoader(Context context) {
		// Loader threads run at NORM_PRIORITY - 2, which is 3. LIFO means the most recently
		// requested image loads first. Memory holds one size per image, and disk cache file names
		// are MD5 hashes of the image URIs.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Sets up the library's process-wide singleton instance.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Menu labels. Their positions 0, 1 and 2 match the cases in the popup's onItemClick.
	 */
	String[] arr = {
	"Tell Your Friend", "Rate Us", "Privacy Policy"
	};

	/********************************** */
	//
	// Popup menu
	//
	/********************************** */

	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context, final ImageButton btn) {

		// Builds the dropdown each time it is opened. The list uses the green item layout and
		// writes each label into the textdata view.
		LayoutInflater inflator = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View layout = inflator.inflate(R.layout.popupdialog, null);
		ListView ls = (ListView) layout.findViewById(R.id.listView1);

		ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
				R.layout.menu_list_items_green, R.id.textdata, arr));

		// The true argument makes the popup focusable. Setting a background drawable lets touches
		// outside the popup dismiss it.
		final PopupWindow mDropdown = new PopupWindow(layout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		// Shown in the anchor's window at the top-right, pushed down by the checkbox_popup_y
		// dimension.
		mDropdown.showAtLocation(btn, Gravity.TOP | Gravity.RIGHT, 0,
				(int) getResources().getDimension(R.dimen.checkbox_popup_y));

		/** Item Click Listener is added here */
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/** OnClick and the desired action is performed here */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos is the index into arr, so reordering arr changes which action runs.
				switch (pos) {

				/********************************** */
				//
				// Tell your Friend
				//
				/********************************** */

				case 0:

					try {

						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT,
								getResources().getString(R.string.app_name));
						String sAux = "\nLet me recommend you this application\n\n";

						sAux = sAux
								+ ("https://play.google.com/store/apps/details?id=");
						sAux = sAux + context.getPackageName()
								+ " \n" + "" + "\n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);

						startActivity(Intent.createChooser(i, "Choose one"));
					} catch (Exception e) {
					}
					// The dropdown is dismissed even when the share intent fails.
					mDropdown.dismiss();
					break;

				/********************************** */
				//
				// Rate us
				//
				/********************************** */
				case 1:

					Uri uri = Uri
							.parse("market://details?id="
									+ context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ context.getPackageName())));
					}

					mDropdown.dismiss();
					break;

					/********************************** */
					//
					// Privacy Policy
					//
					/********************************** */
				case 2:
					// Dismissed before the browser opens, so the popup does not stay over the
					// screen.
					mDropdown.dismiss();
					
					Intent i = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://policy-site.example/index.html"));
					startActivity(i);
					
					break;
				default:
					break;
				}
			}
		});
	}

	/********************************** */
	//
	// Load phone contact
	//
	/********************************** */

	public void getMobileData() {

		// ======== Load contact names

		try {
			// Adds contact display names to SuggestionWords. Names with spaces are split, so "Ann
			// Lee" adds "Ann" and "Lee", each only if not already in the list.
			ContentResolver cr = getContentResolver();
			Cursor cur = cr.query(
					ContactsContract.Contacts.CONTENT_URI, null,
					null, null, null);

			// An empty contact table is only logged. Any exception, such as a missing contacts
			// permission, is caught and logged.
			if (cur.getCount() > 0) {

				while (cur.moveToNext()) {

					String name = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// Contacts without a display name are skipped.
					if (name == null) {
						continue;
					}
					if (name.contains(" ")) {

						String[] splitdata = name.split(" ");

						for (int i = 0; i < splitdata.length; i++) {

							if (!SuggestionWords.contains(splitdata[i])) {
								SuggestionWords.add(splitdata[i]);
							}
						}

					} else {
						if (!SuggestionWords.contains(name)) {
							SuggestionWords.add(name);
						}
					}
				}

			} else {
				Log.d("main", "cursor getcount 0");
			}
			cur.close();
		} catch (Exception e) {
			Log.d("main", "getmobiledata exception " + e);
		}

		// ========= add words from the user dictionary

		try {
			// Words from the system user dictionary get the same split-and-deduplicate treatment
			// as contact names. Exceptions here are silently ignored.
			final Uri CONTACT_URI = UserDictionary.Words.CONTENT_URI;

			Cursor cursor = this.getContentResolver().query(CONTACT_URI,
					null, null, null, null);

			while (cursor.moveToNext()) {

				String word = cursor.getString(cursor
						.getColumnIndex(UserDictionary.Words.WORD));
				if (word.contains(" ")) {

					String[] splitdata = word.split(" ");

					for (int i = 0; i < splitdata.length; i++) {

						if (!SuggestionWords.contains(splitdata[i])) {
							SuggestionWords.add(splitdata[i]);
						}
					}

				} else {
					if (!SuggestionWords.contains(word)) {
						SuggestionWords.add(word);
					}
				}

			}
			cursor.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Run from DictionaryLoad off the UI thread. It makes sure dictionaries/English.txt exists by
	 * copying the english.txt asset, then rebuilds SuggestionWords: contact and user dictionary
	 * words first, then every asset line.
	 */
	public void AddDictionaryWord() {

		InputStream is;
		try {
			is = this.getAssets().open("english.txt");

			File engDict = new File(rootPath + "/dictionaries"
					+ "/English.txt");

			// Creates the dictionaries folder if it is missing, so the FileOutputStream can be
			// opened.
			if (!engDict.getParentFile().exists()) {
				engDict.getParentFile().mkdirs();
			}
			if (!engDict.exists()) {
				FileOutputStream out = new FileOutputStream(engDict);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = is.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.flush();
				out.close();
			}

			// The first stream may have been read to its end by the copy, so the asset is opened
			// again for reading words.
			is.close();
			is = this.getAssets().open("english.txt");
			dictionaryisLoad = true;

			// The list is cleared before the other sources are added, so words from contacts and
			// the user dictionary come before the asset lines.
			SuggestionWords.clear();
			getMobileData();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			String line;
			// Asset lines are added without a contains check, unlike the contact words, so a word
			// already taken from contacts can appear twice.
			while ((line = reader.readLine()) != null) {
				SuggestionWords.add(line);
			}
			reader.close();
			is.close();

		} catch (IOException e) {

		}

	}

	/********************************** */
	//
	// Load earlier dictionary again
	//
	/********************************** */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loadDictrionaryAgain() {
		// Turns selectLangName into a file name. Text before the first "(" is kept, for example
		// "Tamil(1)" gives "Tamil". Otherwise, if there is any dot, the text before the first dot
		// is kept, for example "a.b.txt" gives "a".
		try {
			String name = selectLangName;
			if (name.contains("(")) {
				name = name.substring(0, name.indexOf("(", 0));
			} else if (name.lastIndexOf(".") >= 0) {
				name = name.substring(0, name.indexOf(".", 0));
			}

			File f = new File(rootPath + "/dictionaries/" + name + ".txt");
			// Loading happens only when that file already exists under rootPath/dictionaries.
			// Otherwise the method does nothing.
			if (f.exists()) {
				if (isUpHoneycomb) {

					new Lng_kb_DictionaryLoadingTask(getApplicationContext())
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, f);
				} else {
					new Lng_kb_DictionaryLoadingTask(getApplicationContext())
							.execute(f);

				}

			}
		} catch (NumberFormatException e) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Background task that fills the suggestion list. Its result string is not used, and
	 * onPostExecute only sets dictionaryisLoad on the UI thread.
	 */
	private class DictionaryLoad extends AsyncTask<String, String, String> {

		private String resp = "load";

		@Override
		protected String doInBackground(String... params) {

			// When keyboard_image.png is absent, setPhoto runs with 0 before the words are loaded.
			if (!file.exists()) {
				setPhoto(getApplicationContext(), 0);
			}

			// AddDictionaryWord already sets dictionaryisLoad on this worker thread, before
			// onPostExecute sets it again.
			AddDictionaryWord();

			return resp;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {

			dictionaryisLoad = true;

		}

		@Override
		protected void onProgressUpdate(String... text) {

		}
	}

	/**
	 * Streams an asset into destFile in 1 KB chunks and overwrites any existing file. On
	 * IOException the streams are left unclosed and a toast is shown.
	 */
	private void copyFile(String filename, File destFile) {

		AssetManager assets = getAssets();
		InputStream in;
		try {
			in = assets.open(filename);
			OutputStream out = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];

			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();

		} catch (IOException e) {
			// This runs on the copy task's thread, so the toast is shown from the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							"Failed to copy english dictionary", Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	}

}
