/*
 * Shows the first thumbnail of a downloaded theme pack and applies that pack as the keyboard theme
 * when the apply button is tapped. onCreate derives the pack directory from the "packName" extra,
 * fills gridArray from the pack's themethumb folder, and marks the pack as current when the stored
 * selectedTheme equals that first thumbnail. onClick saves the choice to the theme preferences and
 * shows a progress dialog. Two seconds later ApplyDownloadedTheme broadcasts
 * KEYBOARD_THEME_CHANGED, after possibly asking whether to drop a custom photo or background
 * color. Static fields of Lng_kb_KeypadUtils are kept in step with the preferences they mirror.
 */
package bhav.bvn.sinhalesekeyboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lng.guj.kb.online.Lng_kb_ListThemeActivity;
import lng.guj.kb.online.Lng_kb_OnlineKeypadSubThemeImageLoader;

public class Lng_kb_ApplyDownloadedSingleThemeActivity extends ActionBarActivity implements OnClickListener {
	ArrayList<String> gridArray = new ArrayList<String>();
	ImageButton applyTheme;
	Lng_kb_OnlineKeypadSubThemeImageLoader loader;
	ImageView ivTheme;
	String path = null;
	Bitmap bm = null;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	ProgressDialog pd;
	boolean isSelectedAll, isFromItemClick;
	ImageView ivCheckBox;
	/**
	 * Points at the live instance so the thumbnail loader can be built with it; onDestroy sets it
	 * back to null.
	 */
	public static Lng_kb_ApplyDownloadedSingleThemeActivity acty;
	TextView txt_header;
	String[] names;
	int tmpPos;
	String packName;

	/**
	 * When true, going back reopens the theme list on tab 1 instead of only closing this screen.
	 */
	boolean isfromdownload = false;

	String[] arr = { "Tell Your Friend", "Rate Us" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_apply_single_theme_green);
		packName = getIntent().getStringExtra("packName").toString();
		try {
			isfromdownload = getIntent().getBooleanExtra("frmDownload", false);
		} catch (Exception ex) {
		}

		// Drops the last path segment, so a value such as "/themes/clouds/x.png" becomes the pack
		// directory "/themes/clouds".
		packName = packName.substring(0, packName.lastIndexOf("/"));

		// Making Header Back Button
		findViewById(R.id.BackButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		final ImageButton btnPopup = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		btnPopup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPopupMenu(getApplicationContext(), btnPopup);
			}
		});

		acty = this;

		loader = new Lng_kb_OnlineKeypadSubThemeImageLoader(acty, packName);
		prefs = getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, MODE_PRIVATE);
		edit = prefs.edit();
		isSelectedAll = prefs.getBoolean("isSelectedAll", false);
		String selected_folderName = prefs.getString("folderName", "0clouds");

		// A stored select-all flag survives only if it belongs to this same pack folder and the
		// keypad is not in static mode.
		if (isSelectedAll) {
			if (!packName.equals(selected_folderName))
				isSelectedAll = false;
			else if (Lng_kb_KeypadUtils.isStatic)
				isSelectedAll = false;
		}

		try {
			// getImage catches its own exceptions and always returns an array, so names is never
			// null here. Slots that no file filled stay null.
			names = getImage("themethumb");
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < names.length; i++) {
			gridArray.add(names[i]);

		}

		String selectedTheme = prefs.getString("selectedTheme", "");

		// Decodes a saved keyboard image in ARGB_8888 if one exists in the app's files directory.
		// Otherwise bm stays null.
		File keyboardImage = new File(getFilesDir().getAbsolutePath() + "/keyboard_image.png");
		if (keyboardImage.exists()) {

			path = getFilesDir().getAbsolutePath() + "/keyboard_image.png";
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bm = BitmapFactory.decodeFile(path, opts);
		}

		ivCheckBox = (ImageView) findViewById(R.id.iv_checkbox);
		ivTheme = (ImageView) findViewById(R.id.ivTheme);
		applyTheme = (ImageButton) findViewById(R.id.ApplyTheme);
		txt_header = (TextView) findViewById(R.id.keyboardstyletext);

		// Builds a title from the folder name, with a leading "0" so the index arithmetic below
		// starts at 1. For example, "green leaf" gives "0green leaf", which becomes "G" + "reen" +
		// " " + "L" + "eaf" + " Theme" = "Green Leaf Theme". Without a space, "clouds" gives
		// "Clouds Theme".
		String result = "0" + packName.substring(packName.lastIndexOf("/") + 1, packName.length());

		try {
			if (result.contains(" ")) {
				txt_header.setText(result.toUpperCase().subSequence(1, 2) + result.substring(2, result.lastIndexOf(" ")) + " "
						+ result.substring(result.lastIndexOf(" ") + 1, result.lastIndexOf(" ") + 2).toUpperCase()
						+ result.substring(result.lastIndexOf(" ") + 2, result.length()) + " Theme");
			} else {
				txt_header.setText(
						result.toUpperCase().subSequence(1, 2) + result.substring(2, result.length()) + " Theme");

			}
		} catch (Exception ex) {
			txt_header.setText("Keyboard Theme");
		}
		// Only the first thumbnail is ever shown or applied.
		loader.DisplayImage(gridArray.get(0), ivTheme);
		applyTheme.setOnClickListener(this);

		// If this pack is already the selected theme, the checkmark shows and the apply button is
		// disabled, so it cannot be re-applied from here.
		if (selectedTheme.equals(gridArray.get(0))) {
			ivCheckBox.setVisibility(View.VISIBLE);
			applyTheme.setEnabled(false);
			applyTheme.setClickable(false);
		} else
			ivCheckBox.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy() {
		// The dialog may still show when the theme is applied and the screen closes at 2 s.
		hideProgress();
		acty = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (isfromdownload) {
			Intent mainActivity = new Intent(getApplicationContext(), Lng_kb_ListThemeActivity.class);
			mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainActivity.putExtra("TabPosition", 1);
			startActivity(mainActivity);
		}
		finish();
	}

	/**
	 * Lists the absolute paths of the files in packName/folderName in listFiles order. There is
	 * room for at most seven: an eighth file throws inside the loop, the catch swallows it, and
	 * the seven already stored are returned. A missing folder yields seven nulls.
	 */
	private String[] getImage(String folderName) throws IOException {
		int count = 0;
		String[] files = new String[7];
		try {
			File f = new File(packName + "/" + folderName);
			if (f.exists() && f.isDirectory()) {

				for (File file : f.listFiles()) {
					files[count] = file.getAbsolutePath();
					count++;

				}

				return files;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return files;
	}

	@Override
	public void onClick(View v) {

		// Writes every theme preference before the delayed broadcast, so the keyboard reads the
		// new values when it receives it.
		isSelectedAll = false;
		ivCheckBox.setVisibility(View.VISIBLE);
		isFromItemClick = true;
		isFromItemClick = false;
		edit.putBoolean("isColorCodeChange", false);
		edit.putBoolean("isSelectedAll", isSelectedAll);
		edit.putBoolean("staticTheme", false);
		edit.putString("packName", packName);
		edit.putString("folderName", packName);
		// Resets key and top-bar transparency to fully opaque (255), both in the preferences and
		// in the static copies used at runtime.
		edit.putInt("KeyTrans", 255);
		Lng_kb_KeypadUtils.transparentKey = 255;
		edit.putInt("transparentTopbg", 255);
		Lng_kb_KeypadUtils.transparentTopbg = 255;
		edit.putString("selectedTheme", gridArray.get(0));

		// apply saves in the background on newer platforms; commit saves synchronously on older
		// ones.
		if (Lng_kb_KeypadUtils.isUpHoneycomb) {
			edit.apply();
		} else {
			edit.commit();
		}
		showProgress();
		// The theme is applied after 2000 ms while the dialog is showing. The dialog is dismissed
		// at 3000 ms, or earlier by onDestroy if the screen closes first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				ApplyDownloadedTheme();

			}
		}, 2000);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				hideProgress();

			}
		}, 3000);

	}

	private void showProgress() {
		pd = new ProgressDialog(this, R.style.AppDialogTheme);
		pd.setMessage("Applying theme...");
		pd.setCancelable(false);
		pd.show();
	}

	private void hideProgress() {
		try {

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Packs the pack path into the broadcast under three keys, with theme number 0. The text color
	 * is sampled from the center pixel of theme0/colorcode.png. For example, a 100x40 image is
	 * read at (50, 20).
	 */
	public void ApplyDownloadedTheme() {
		Intent it = new Intent("KEYBOARD_THEME_CHANGED");
		it.putExtra("isOnline", true);
		it.putExtra("isSelectAll", false);
		it.putExtra("onlineSelectedPackageName", packName);
		it.putExtra("packName", packName);
		it.putExtra("folderName", packName);
		it.putExtra("onlineSelectedThemeNo", 0);
		// White is used when the color image cannot be decoded. A null bitmap throws inside the
		// try, and the value stays Color.WHITE.
		int colors = Color.WHITE;
		try {
			Bitmap colorBim = BitmapFactory
					.decodeFile(packName + "/" + "theme" + 0 + "/" + "colorcode.png");

			int y = (colorBim.getHeight()) / 2;
			int x = (colorBim.getWidth()) / 2;

			colors = colorBim.getPixel(x, y);

		} catch (Exception e) {

		}

		it.putExtra("textColorCode", colors);

		// A custom portrait or landscape photo, or a custom background color in either
		// orientation, makes the user choose before the broadcast is sent. With none of these, the
		// theme is applied at once in the else branch.
		if (Lng_kb_KeypadUtils.isPhotoSet || Lng_kb_KeypadUtils.isLandScapePhotoSet
				|| Lng_kb_KeypadUtils.ispotraitbgcolorchange || Lng_kb_KeypadUtils.islandscapebgcolorchange) {

			AlertDialog.Builder builder = new AlertDialog.Builder(Lng_kb_ApplyDownloadedSingleThemeActivity.this);
			builder.setCancelable(false);
			builder.setMessage(R.string.Alert_string).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// "Yes" discards every custom photo and background color so the downloaded
					// theme replaces them fully.
					Lng_kb_KeypadUtils.isPhotoSet = false;
					Lng_kb_KeypadUtils.isLandScapePhotoSet = false;
					edit.putBoolean("isPhotoSet", Lng_kb_KeypadUtils.isPhotoSet);
					edit.putBoolean("isLandScapePhotoSet", Lng_kb_KeypadUtils.isLandScapePhotoSet);
					edit.putBoolean("photochange", true);

					Lng_kb_KeypadUtils.ispotraitbgcolorchange = false;
					edit.putBoolean("ispotraitbgcolorchange", Lng_kb_KeypadUtils.ispotraitbgcolorchange);
					Lng_kb_KeypadUtils.islandscapebgcolorchange = false;
					edit.putBoolean("islandscapebgcolorchange", Lng_kb_KeypadUtils.islandscapebgcolorchange);
					if (Lng_kb_KeypadUtils.isUpHoneycomb) {
						edit.apply();
					} else {
						edit.commit();
					}

					sendBroadcast(it);
					onBackPressed();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {

				// "No" keeps custom photos. Each orientation without one gets the online theme's
				// image instead. When neither orientation has a photo, all three setters run. The
				// background color flags are left as they are.
				public void onClick(final DialogInterface dialog, int which) {
					edit.putBoolean("photochange", false);
					if (!Lng_kb_KeypadUtils.isPhotoSet && !Lng_kb_KeypadUtils.isLandScapePhotoSet)
						Lng_kb_KeypadUtils.setPhotoFromOnlineTheme(getApplicationContext());

					if (!Lng_kb_KeypadUtils.isLandScapePhotoSet)
						Lng_kb_KeypadUtils.setPhotoFromOnlineThemeLandscapeOnly(getApplicationContext());

					if (!Lng_kb_KeypadUtils.isPhotoSet)
						Lng_kb_KeypadUtils.setPhotoFromOnlineThemePortraitOnly(getApplicationContext());
					if (Lng_kb_KeypadUtils.isUpHoneycomb) {
						edit.apply();
					} else {
						edit.commit();
					}

					sendBroadcast(it);
					onBackPressed();

				}
			}).show();

		} else {
			// Clears the background color flags and records photochange as true. Every path ends
			// by sending the broadcast and closing the screen through onBackPressed.
			Lng_kb_KeypadUtils.ispotraitbgcolorchange = false;
			edit.putBoolean("ispotraitbgcolorchange", Lng_kb_KeypadUtils.ispotraitbgcolorchange);
			Lng_kb_KeypadUtils.islandscapebgcolorchange = false;
			edit.putBoolean("islandscapebgcolorchange", Lng_kb_KeypadUtils.islandscapebgcolorchange);
			if (!Lng_kb_KeypadUtils.isPhotoSet && !Lng_kb_KeypadUtils.isLandScapePhotoSet) {
				Lng_kb_KeypadUtils.isPhotoSet = false;
				Lng_kb_KeypadUtils.isLandScapePhotoSet = false;
				edit.putBoolean("isPhotoSet", Lng_kb_KeypadUtils.isPhotoSet);
				edit.putBoolean("isLandScapePhotoSet", Lng_kb_KeypadUtils.isLandScapePhotoSet);
			} else if (!Lng_kb_KeypadUtils.isLandScapePhotoSet) {
				Lng_kb_KeypadUtils.isLandScapePhotoSet = false;
				edit.putBoolean("isLandScapePhotoSet", Lng_kb_KeypadUtils.isLandScapePhotoSet);
			} else {
				Lng_kb_KeypadUtils.isPhotoSet = false;
				edit.putBoolean("isPhotoSet", Lng_kb_KeypadUtils.isPhotoSet);
			}
			edit.putBoolean("photochange", true);
			if (Lng_kb_KeypadUtils.isUpHoneycomb) {
				edit.apply();
			} else {
				edit.commit();
			}
			sendBroadcast(it);
			onBackPressed();
		}
		// Set as soon as the method runs, before the user answers any dialog.
		Lng_kb_KeypadUtils.selectedOnlineThemeNo = 0;
	}

	@SuppressLint("NewApi")
	public void openPopupMenu(Context context, ImageButton btn) {
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popupdialog, null);

		ListView ls = (ListView) popupView.findViewById(R.id.listView1);
		ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.menu_list_items_green, R.id.textdata,
				arr));

		final PopupWindow mDropdown = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				true);
		mDropdown.setBackgroundDrawable(new BitmapDrawable());

		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		mDropdown.showAtLocation(btn, Gravity.TOP | Gravity.RIGHT, 0,
				(int) getResources().getDimension(R.dimen.checkbox_popup_y));

		ls.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

				switch (pos) {
				case 0:
					try {
						// Shares a plain-text recommendation with a store link through a chooser.
						// Any failure is ignored, and the menu still closes.
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						String sAux = "\nLet me recommend you this application\n\n";
						sAux = sAux + "https://play.google.com/store/apps/details?id=" + context.getPackageName()
								+ " \n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "Choose one"));
					} catch (Exception e) {
					}
					mDropdown.dismiss();
					break;

				case 1:
					final String appPackageName = context.getPackageName();
					// Opens the store app's page for this package.
					Uri uri = Uri.parse("market://details?id=" + appPackageName);
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						// Without a store app, the fallback opens the store's web page.
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
					}
					mDropdown.dismiss();

					break;
				}
			}
		});

	}

}
