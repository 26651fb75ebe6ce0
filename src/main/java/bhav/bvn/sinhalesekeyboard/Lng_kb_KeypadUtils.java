/*
 * Holds app-wide settings and caches as static fields that the keyboard service, its view and the
 * settings screens read directly. setStaticVariables refills most of them from the THEME_PREFS
 * preferences, and the selected dictionary and language from the default preferences. A screen
 * that writes a preference therefore has to reload before the static value changes, and the
 * service reloads at every input start. The rest are helpers: a stream copy, dp to pixel
 * conversion, gathering suggestion words from contacts and the user dictionary, and writing theme
 * backgrounds scaled to keyboard size as the PNG files the keyboard loads for each orientation.
 */
package bhav.bvn.sinhalesekeyboard;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/**
 * State shared by the keyboard and its screens. The screens save their choices in preferences and
 * setStaticVariables loads them back, so the keyboard sees what the app saved.
 */
public class Lng_kb_KeypadUtils {
	public static final String THEME_PREFS = "THEME_PREFS";
	public static String SDPATH = "";
	public static String rootPath = "";
	/**
	 * The service matches typed prefixes against this list; getMobileData adds to it without
	 * repeats.
	 */
	public static ArrayList<String> SuggestionWords = new ArrayList<String>();
	public static boolean dictionaryisLoad = false;
	public static boolean emojisupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public static int w, h;
	public static boolean isUpHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	/** Language 0 is Sinhala, 1 English; selectLangName is the dictionary loaded for it. */
	public static String selectLangName = "Sinhala(SL)";
	/**
	 * Both fields are loaded from the same preference; a value of 1 makes isEnglishCharacter true
	 * and makes the service show the English keys.
	 */
	public static int CurrentLang = 0, flg_lang_change = 0;
	public static boolean isSearchOpen = false;
	public static Timer timer = new Timer();
	public static final int NOTIFICATION_ID = 1, Noti_ID = 2;
	/** Entries of the language screen as "Name.row"; selectedLang indexes the chosen one. */
	public static ArrayList<String> langueges = new ArrayList<String>();
	public static int selectedLang = 0;
	public static boolean isFromBoot = false, isComeFromBootingActivity = false;

	public static boolean isPhotoSet, isLandScapePhotoSet, ispotraitbgcolorchange, islandscapebgcolorchange,
			isColorCodeChange, isStatic, onlineThemeSelected;
	/**
	 * These are alpha values from 0 to 255, where 255 is opaque: transparentKey is applied to the
	 * key backgrounds and transparentTopbg to the top bar.
	 */
	public static int transparentKey = 255, transparentTopbg = 255;
	public static int textColorCode = Color.WHITE, hintColorCode = Color.WHITE;
	public static int selectedThemeNo, selectedOnlineThemeNo, totalOnlineThemes;
	public static String onlineSelectedThemePackageName;

	/** -1 until a height is chosen; then the keyboard height in pixels. */
	public static int DynamicKeyboardHeight = -1, DynamicKeyboardHeightLandScape = -1;
	public static int progressDefault = 1, progressDefaultLand = 2, suggestiontextsize = 15;
	public static boolean isCapsOn = true, isPreviewEnabled = true, isVibrateOn = false, SuggestionView = true,
			isSoundOn = false;
	public static int progress = 50;
	public static float mFxVolume = 0.5f;

	/** Font of each row of the font screen; row 0 is the default typeface. */
	public static int CurrentFontStyle = 0;
	/**
	 * Indexed by CurrentFontStyle. Entry 0 is empty because the keyboard view uses
	 * Typeface.DEFAULT for row 0 instead of loading an asset.
	 */
	public static String[] fontFromAsset = { "", "heavy.otf", "book.otf", "rob.ttf", "font/style1.ttf",
			"font/style2.ttf", "font/style3.ttf", "font/style4.ttf", "font/style5.ttf", "font/style6.ttf" };
	public static int CurrentBackroundColor, CurrentFontColor;

	public static boolean fiveminNofication = false;
	public static long iferaseNoficationThenCallMilliSecond, afterthisdayShowNotificationForPotrait;
	/**
	 * One day is 86,400,000 ms and seven days are 604,800,000 ms.
	 */
	public static final long onDayMilisecond = 24 * 60 * 60 * 1000L, sevendayMillisecond = 7 * onDayMilisecond;
	public static int HourNotification = 10, MinuteNotification = 0, SecondNotification = 0;

	/**
	 * Reads each stored setting into its static field, or the default shown when the key was never
	 * written. It runs at each screen's start and at each keyboard input start, and it also lists
	 * a folder on disk to count online sub-themes.
	 */
	public static void setStaticVariables(Context c) {
		SharedPreferences prefs = c.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(c);
		rootPath = c.getFilesDir().getAbsolutePath();
		// The current SDPATH is kept when nothing is stored.
		SDPATH = prefs.getString("sdpath", SDPATH);
		emojisupport = prefs.getBoolean("emojisupport", Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);

		selectLangName = defaults.getString("SelectedLangName", "Sinhala(SL)");
		// Both fields take the one stored language value, because no separate value is stored for
		// CurrentLang.
		CurrentLang = flg_lang_change = defaults.getInt("flg_lang_change", 0);
		String stored = prefs.getString("langueges", "");
		// setLangAdapter stores the list as one comma-joined string. An empty string gives an
		// empty list instead of the single empty item split would make, and an entry containing a
		// comma would come back as two.
		langueges = stored.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(stored.split(",")));
		selectedLang = prefs.getInt("selectedLang", 0);

		isPhotoSet = prefs.getBoolean("isPhotoSet", false);
		isLandScapePhotoSet = prefs.getBoolean("isLandScapePhotoSet", false);
		ispotraitbgcolorchange = prefs.getBoolean("ispotraitbgcolorchange", false);
		islandscapebgcolorchange = prefs.getBoolean("islandscapebgcolorchange", false);
		isColorCodeChange = prefs.getBoolean("isColorCodeChange", false);
		isStatic = prefs.getBoolean("staticTheme", false);
		onlineThemeSelected = prefs.getBoolean("onlineThemeSelected", false);
		transparentKey = prefs.getInt("KeyTrans", 255);
		transparentTopbg = prefs.getInt("transparentTopbg", 255);
		textColorCode = prefs.getInt("textColorCode", Color.WHITE);
		// The hint colour defaults to the text colour just read, not to white, so a theme that
		// only sets the text colour gets a matching preview.
		hintColorCode = prefs.getInt("hintColorCode", textColorCode);
		selectedThemeNo = prefs.getInt("selectedThemeNo", 0);
		selectedOnlineThemeNo = prefs.getInt("onlineSelectedThemeNo", 0);
		onlineSelectedThemePackageName = prefs.getString("onlineSelectedThemePackageName", null);
		// Counts the files in "themethumb" under the stored package folder; with no stored folder,
		// or no such directory, list gives null and the count is 0.
		String[] subThemes = onlineSelectedThemePackageName == null ? null
				: new File(onlineSelectedThemePackageName, "themethumb").list();
		totalOnlineThemes = subThemes == null ? 0 : subThemes.length;

		// When no height was chosen, -1 stays, and showKeys and writeKeyboardImage then use a
		// share of the screen instead.
		DynamicKeyboardHeight = prefs.getInt("keyboardHeight", -1);
		DynamicKeyboardHeightLandScape = prefs.getInt("keyboardHeightLand", -1);
		progressDefault = prefs.getInt("progressDefault", 1);
		progressDefaultLand = prefs.getInt("progressDefaultLand", 2);
		// The key is read exactly as spelled, so renaming it would lose saved values.
		suggestiontextsize = prefs.getInt("suggetiontextsize", 15);
		isCapsOn = prefs.getBoolean("capsEnable", true);
		isPreviewEnabled = prefs.getBoolean("prevEnable", true);
		isVibrateOn = prefs.getBoolean("vibEnable", false);
		SuggestionView = prefs.getBoolean("suggestionEnable", true);
		isSoundOn = prefs.getBoolean("soundEnable", false);
		progress = prefs.getInt("progress", 50);
		mFxVolume = prefs.getFloat("soundLevel", 0.5f);
		CurrentFontStyle = prefs.getInt("CurrFontStyle", 0);

		fiveminNofication = prefs.getBoolean("fiveMinNoti", false);
		iferaseNoficationThenCallMilliSecond = prefs.getLong("tomorrowMili", 0);
		// With no stored time the current time is used, so each reload moves that default forward.
		afterthisdayShowNotificationForPotrait = prefs.getLong("CurrentMiliSeconds", System.currentTimeMillis());
		isUpHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/** Stores the language entries and the selected one for setStaticVariables. */
	public static void setLangAdapter(Context c) {
		// commit writes synchronously, so the values are on disk before the next
		// setStaticVariables reads them.
		c.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE).edit()
				.putString("langueges", TextUtils.join(",", langueges)).putInt("selectedLang", selectedLang).commit();
	}

	/** Copies all of in to out; the caller closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks until read returns -1 at end of stream.
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}

	public static int DpToPx(Context c, int dp) {
		// Rounds to the nearest pixel: 4 dp at density 1.5 is 6 px, and 2 dp at 2.75 is 5.5, which
		// rounds to 6.
		return Math.round(dp * c.getResources().getDisplayMetrics().density);
	}

	/**
	 * The same conversion under a second name.
	 */
	public static int pxFromDp(Context c, int dp) {
		return DpToPx(c, dp);
	}

	public static boolean isEnglishCharacter() {
		return CurrentLang == 1;
	}

	/** The name of the process in front, or null when none is. */
	public static String getCurrentProcess(Context c) {
		// Returns the first foreground entry in the order the system lists processes.
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return p.processName;
				}
			}
		}
		return null;
	}

	/** Adds contact names and user dictionary words to SuggestionWords, one word at a time. */
	public static void getMobileData(Context c) {
		ContentResolver cr = c.getContentResolver();
		addWords(cr, ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME);
		addWords(cr, UserDictionary.Words.CONTENT_URI, UserDictionary.Words.WORD);
	}

	private static void addWords(ContentResolver cr, Uri uri, String column) {
		try {
			// All columns are queried and getColumnIndex finds the wanted one. A null cursor
			// throws at moveToNext and, like a permission error, ends in the catch below.
			Cursor cursor = cr.query(uri, null, null, null, null);
			while (cursor.moveToNext()) {
				String text = cursor.getString(cursor.getColumnIndex(column));
				if (text == null) {
					continue;
				}
				// Each space-separated part is a separate word; contains keeps repeats out, at a
				// cost that grows with the list.
				for (String word : text.split(" ")) {
					if (!SuggestionWords.contains(word)) {
						SuggestionWords.add(word);
					}
				}
			}
			cursor.close();
		} catch (Exception e) {
			// Without the permission or the provider there are no words to add.
		}
	}

	/**
	 * Writes built-in theme n's background for both orientations.
	 */
	public static void setPhoto(Context c, int n) {
		setPhotoPortraitOnly(c, n);
		setPhotoLandscapeOnly(c, n);
	}

	public static void setPhotoPortraitOnly(Context c, int n) {
		writeKeyboardImage(c, assetBackground(c, n), false);
	}

	public static void setPhotoLandscapeOnly(Context c, int n) {
		writeKeyboardImage(c, assetBackground(c, n), true);
	}

	/**
	 * Writes the selected online sub-theme's background for both orientations.
	 */
	public static void setPhotoFromOnlineTheme(Context c) {
		setPhotoFromOnlineThemePortraitOnly(c);
		setPhotoFromOnlineThemeLandscapeOnly(c);
	}

	public static void setPhotoFromOnlineThemePortraitOnly(Context c) {
		writeKeyboardImage(c, onlineBackground(c), false);
	}

	public static void setPhotoFromOnlineThemeLandscapeOnly(Context c) {
		writeKeyboardImage(c, onlineBackground(c), true);
	}

	/** Theme n's keyboard background: the n-th file of the asset folder "background". */
	private static Bitmap assetBackground(Context c, int n) {
		try {
			// Theme n is the n-th name in the order the asset folder is listed; an n past the end,
			// like any read error, gives null, and nothing is written.
			String[] names = c.getAssets().list("background");
			InputStream in = c.getAssets().open("background/" + names[n]);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** The background of the selected sub-theme of the downloaded theme in "packName". */
	private static Bitmap onlineBackground(Context c) {
		String folder = c.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE).getString("packName", "");
		// Theme 2, for example, reads packName/theme2/background.png; decodeFile gives null for a
		// missing file, and writeKeyboardImage then does nothing.
		return BitmapFactory.decodeFile(folder + "/theme" + selectedOnlineThemeNo + "/background.png");
	}

	/** Scales the picture to the screen width by the keyboard height of that orientation. */
	private static void writeKeyboardImage(Context c, Bitmap picture, boolean landscape) {
		if (picture == null) {
			return;
		}
		// The screen size is cached in w and h on first use and not read again, so it keeps the
		// orientation of that first call.
		if (w == 0 || h == 0) {
			DisplayMetrics dm = c.getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
		}
		// With no chosen height, landscape uses w / 2 and portrait h / 3: with w 1080 and h 1920,
		// portrait gets 640 and landscape 540.
		int height = landscape ? (DynamicKeyboardHeightLandScape == -1 ? w / 2 : DynamicKeyboardHeightLandScape)
				: (DynamicKeyboardHeight == -1 ? h / 3 : DynamicKeyboardHeight);
		// Landscape uses h as the width, taking the cached size as portrait, so the image spans
		// the long side; scaling is unfiltered.
		Bitmap scaled = Bitmap.createScaledBitmap(picture, landscape ? h : w, height, false);
		// These are the two file names the keyboard service loads at each input start.
		File file = new File(c.getFilesDir(), landscape ? "keyboard_image_land.png" : "keyboard_image.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG ignores the quality value, so the image is stored lossless.
			scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// The keyboard keeps its previous background.
		}
	}
}
