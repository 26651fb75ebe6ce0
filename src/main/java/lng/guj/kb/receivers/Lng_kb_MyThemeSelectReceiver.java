/*
 * Advances or applies the keyboard theme when a broadcast arrives, writing the result both into
 * static fields of Lng_kb_KeypadUtils and into the theme SharedPreferences. The "isOnline" extra
 * picks the path. Bundled themes step to the next entry of an asset folder. Online themes either
 * take their values straight from the intent or, when "fromAlarm" is set, step to the next
 * numbered online theme. Photo updates run on AsyncTask background threads, while every preference
 * change goes into one editor that is saved at the end of onReceive.
 */
package lng.guj.kb.receivers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.Lng_kb_SimpleIMEService;

import java.io.IOException;

import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.hintColorCode;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.isLandScapePhotoSet;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.isPhotoSet;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.isUpHoneycomb;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.onlineSelectedThemePackageName;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.onlineThemeSelected;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.selectedOnlineThemeNo;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.selectedThemeNo;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.setPhoto;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.setPhotoFromOnlineTheme;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.setPhotoFromOnlineThemeLandscapeOnly;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.setPhotoFromOnlineThemePortraitOnly;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.setPhotoLandscapeOnly;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.setPhotoPortraitOnly;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.textColorCode;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.totalOnlineThemes;

public class Lng_kb_MyThemeSelectReceiver extends BroadcastReceiver {
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	boolean fromAlarm;
	boolean isOnlineSelected;
	/**
	 * Holds tmpPos for the background photo task; tmpPos itself is reassigned, so the anonymous
	 * AsyncTask cannot capture it.
	 */
	int positionTheme;
	Context mContext;
	boolean isStatic;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = context.getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
		mContext = context;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Screen size is published to the shared statics before any photo task is started.
		Lng_kb_KeypadUtils.w = metrics.widthPixels;
		Lng_kb_KeypadUtils.h = metrics.heightPixels;
		edit = prefs.edit();

		edit.putBoolean("isColorCodeChange", false);
		// The returned PendingIntent is discarded. The call's effect is to cancel any existing
		// PendingIntent matching this intent and create a new one.
		PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		isOnlineSelected = intent.getBooleanExtra("isOnline", false);
		fromAlarm = intent.getBooleanExtra("fromAlarm", false);

		if (!isOnlineSelected) {
			// The next theme is the stored theme_no plus one. It wraps to 0 once it reaches the
			// number of entries in the asset folder: with 7 entries, theme_no 6 gives pos 7, which
			// becomes 0. If listing the folder fails, totalThemes stays 0, so pos always resets to
			// 0.
			int pos = prefs.getInt("theme_no", 0) + 1;
			int folderPosition = prefs.getInt("folderPosition", 0);
			String folderName = prefs.getString("folderName", "1glass");
			isStatic = prefs.getBoolean("staticTheme", false);
			int totalThemes = 0;
			try {
				totalThemes = context.getAssets().list(folderName).length;
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (pos >= totalThemes) {
				pos = 0;
			}
			edit.putInt("theme_no", pos);

			// index across all theme folders, offset by the folder position
			int tmpPos = pos;
			// Folder 1 adds 7 and folder 2 adds 14; any other folder adds nothing. For example,
			// folder 1 with pos 3 gives tmpPos 10, which is the index used into char_colorCodes
			// below.
			switch (folderPosition) {
			case 1:
				tmpPos += 7;
				break;
			case 2:
				tmpPos += 14;
				break;
			default:
				break;
			}

			edit.putInt("tmpPos", tmpPos);
			positionTheme = tmpPos;

			boolean isRepeatAll = prefs.getBoolean("isAllRepeat", false);

			// Photos are refreshed only in repeat-all mode. The static photo flags are read again
			// before each call, so whether the later calls run depends on what the earlier ones
			// set.
			if (isRepeatAll) {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						if (!isPhotoSet && !isLandScapePhotoSet) {
							setPhoto(mContext, positionTheme);
						}
						if (!isLandScapePhotoSet) {
							setPhotoLandscapeOnly(mContext, positionTheme);
						}
						if (!isPhotoSet) {
							setPhotoPortraitOnly(mContext, positionTheme);
						}
						return null;
					}
				}.execute();
			}

			selectedThemeNo = pos;

			// Text and hint colours both take the same entry for the combined index.
			textColorCode = Lng_kb_SimpleIMEService.char_colorCodes[tmpPos];
			hintColorCode = Lng_kb_SimpleIMEService.char_colorCodes[tmpPos];

			edit.putBoolean("onlineThemeSelected", false);
			edit.putInt("textColorCode", textColorCode);
			edit.putInt("hintColorCode", hintColorCode);

			onlineThemeSelected = false;
		} else {

			onlineThemeSelected = true;
			// When fromAlarm is false, the intent carries an explicit online theme choice and its
			// colour.
			if (!fromAlarm) {
				edit.putBoolean("onlineThemeSelected", true);
				edit.putBoolean("isSelectAll", intent.getBooleanExtra("isSelectAll", false));
				onlineSelectedThemePackageName = intent.getStringExtra("onlineSelectedPackageName");
				textColorCode = intent.getIntExtra("textColorCode", Color.WHITE);
				// The hint colour is read from the same "textColorCode" extra as the text colour,
				// so the two always match here.
				hintColorCode = intent.getIntExtra("textColorCode", Color.WHITE);
				selectedOnlineThemeNo = intent.getIntExtra("onlineSelectedThemeNo", 0);
				edit.putInt("textColorCode", textColorCode);
				edit.putInt("hintColorCode", hintColorCode);

				edit.putInt("onlineSelectedThemeNo", selectedOnlineThemeNo);
				// theme_no is overwritten with the online number too, so it mirrors the online
				// selection.
				edit.putInt("theme_no", selectedOnlineThemeNo);

				edit.putInt("selectedThemeNoOnline", selectedOnlineThemeNo);
				edit.putString("onlineSelectedThemePackageName", onlineSelectedThemePackageName);

				if (prefs.getBoolean("photochange", false)) {
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							if (!isPhotoSet && !isLandScapePhotoSet) {
								setPhotoFromOnlineTheme(mContext);
							}
							if (!isLandScapePhotoSet) {
								setPhotoFromOnlineThemeLandscapeOnly(mContext);
							}
							if (!isPhotoSet) {
								setPhotoFromOnlineThemePortraitOnly(mContext);
							}
							return null;
						}
					}.execute();

				}
			} else {

				// The alarm path steps to the next online theme and wraps at totalOnlineThemes:
				// with 5 themes, number 4 becomes 5 and then 0.
				selectedOnlineThemeNo++;
				if (selectedOnlineThemeNo >= totalOnlineThemes) {
					selectedOnlineThemeNo = 0;
				}

				if (prefs.getBoolean("isAllRepeat", false)) {

					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							if (!isPhotoSet && !isLandScapePhotoSet) {
								setPhotoFromOnlineTheme(mContext);
							}
							if (!isLandScapePhotoSet) {
								setPhotoFromOnlineThemeLandscapeOnly(mContext);
							}
							if (!isPhotoSet) {
								setPhotoFromOnlineThemePortraitOnly(mContext);
							}
							return null;
						}
					}.execute();

				}

				edit.putInt("theme_no", selectedOnlineThemeNo);
				edit.putInt("onlineSelectedThemeNo", selectedOnlineThemeNo);
				edit.putInt("selectedThemeNoOnline", selectedOnlineThemeNo);
				int colors = Color.WHITE;
				try {
					// The colour comes from the centre pixel of the theme's colorcode.png; a
					// 100x60 image is sampled at (50,30). If the file cannot be decoded,
					// decodeFile returns null and getWidth throws, so any failure falls back to
					// white.
					Bitmap colorBim = BitmapFactory.decodeFile(onlineSelectedThemePackageName + "/theme" + selectedOnlineThemeNo + "/colorcode.png");
					int x = colorBim.getWidth() / 2;
					int y = colorBim.getHeight() / 2;
					colors = colorBim.getPixel(x, y);
				} catch (Exception e) {
					colors = Color.WHITE;
				}

				hintColorCode = colors;
				textColorCode = colors;
				edit.putInt("textColorCode", textColorCode);
				edit.putInt("hintColorCode", hintColorCode);

			}
		}

		// apply writes to disk asynchronously; commit, used when isUpHoneycomb is false, writes
		// synchronously.
		if (isUpHoneycomb) {
			edit.apply();
		} else
			edit.commit();

	}

}
