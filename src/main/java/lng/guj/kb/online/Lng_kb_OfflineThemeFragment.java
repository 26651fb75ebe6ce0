/*
 * Shows a grid of keyboard themes, built from the images in the app's albums asset folder followed
 * by one image per downloaded theme folder on storage, and applies a theme when its cell is
 * tapped. onCreateView sets up the layout and preferences. Each onStart reads the current
 * selection from the THEME_PREFS preferences and starts a background load, whose result becomes
 * the list behind the adapter. A tap on an asset theme waits two seconds, then either opens a
 * dialog that decides how the theme replaces the user's own photo or background colour, or opens
 * the single-theme apply screen. A tap on a downloaded theme opens the downloaded-theme apply
 * screen, and choices are written both to preferences and to static fields of Lng_kb_KeypadUtils.
 */
package lng.guj.kb.online;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import bhav.bvn.sinhalesekeyboard.Lng_kb_ApplyDownloadedSingleThemeActivity;
import bhav.bvn.sinhalesekeyboard.Lng_kb_ApplySingleThemeActivity;
import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.Lng_kb_SimpleIMEService;
import bhav.bvn.sinhalesekeyboard.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Lng_kb_OfflineThemeFragment extends Fragment {

	View v;
	GridView gv;
	String[] names;
	/**
	 * Backs the adapter and is what item clicks index into; onPostExecute replaces it with the
	 * freshly loaded list.
	 */
	ArrayList<Lng_kb_OfflineKeypadThemeModel> listData = new ArrayList<Lng_kb_OfflineKeypadThemeModel>();
	int i = 0;
	/**
	 * Selection handed to the adapter: an asset image url for an offline theme, a package name for
	 * an online one, or "Static Selected" when a static theme is on.
	 */
	String selectedPackName;
	boolean isOnlineSelected;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	private String THEME_PREFS = "THEME_PREFS";
	
	int width, height;
	Lng_kb_LazyThemeAdapter adapter;
	boolean is_photo_set = false;
	
	ProgressDialog pd;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.offlline_freg_green, container, false);
		
		// Preferences are read through the static activity reference, and the editor made here is
		// shared by every later write in this fragment.
		prefs = Lng_kb_ListThemeActivity.act.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
		
		edit = prefs.edit();
		
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		selectedPackName = prefs.getString("selectedTheme", "0diwali");
		isOnlineSelected = prefs.getBoolean("onlineThemeSelected", false);
		
		if(!isOnlineSelected)
			selectedPackName = "file:///android_asset/albums"+prefs.getString("folderName", "0diwali")+".png";
		else
			selectedPackName = prefs.getString("packName", Lng_kb_ListThemeActivity.act.getPackageName());

		
		gv = (GridView) v.findViewById(R.id.gridView1);
		
		// Only large screens get the tighter columns (-8 dp) and 18 dp row spacing; for example
		// 1080 by 1920 pixels qualifies, while 1080 by 1800 keeps the layout's own spacing.
		if(width > 1000 && height > 1900){
			gv.setHorizontalSpacing(Lng_kb_KeypadUtils.DpToPx(getActivity().getApplicationContext(), -8));
			gv.setVerticalSpacing(Lng_kb_KeypadUtils.DpToPx(getActivity().getApplicationContext(), 18));
		}
		
		return v;
	}

	

	/**
	 * Blocks the screen with a dialog the user cannot cancel; onItemClick hides it through
	 * hideProgress three seconds after the tap.
	 */
	private void showProgress() {
		pd = new ProgressDialog(getActivity(), R.style.AppDialogTheme);
		pd.setMessage("Applying theme...");
		pd.setCancelable(false);
		pd.show();
	}
	
	/**
	 * Dismisses only a dialog that exists and is showing, and ignores any exception that dismiss
	 * throws.
	 */
	private void hideProgress() {
		try {
			if(pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {
		}
	}

	
	public void showToast(String msg){
		// Concatenating with an empty string makes a null message show as the text null.
		Toast.makeText(Lng_kb_ListThemeActivity.act, ""+msg, Toast.LENGTH_LONG).show();
	}	
	
	public void onStart() {
		// The list is rebuilt on every start into a new list, so the grid keeps the items it shows
		// until the new list is ready.
		if(listData != null){
			listData = new ArrayList<Lng_kb_OfflineKeypadThemeModel>();
		}
		if(prefs != null){
			selectedPackName = prefs.getString("selectedTheme", "0diwali");
			isOnlineSelected = prefs.getBoolean("onlineThemeSelected", false);
			if(!isOnlineSelected)
				selectedPackName = "file:///android_asset/albums/"+prefs.getString("folderName", "0diwali")+".png";
			else
				selectedPackName = prefs.getString("packName", Lng_kb_ListThemeActivity.act.getPackageName());
			// Kept in the shared static flag so that onPostExecute can swap the selection for the
			// static marker.
			Lng_kb_KeypadUtils.isStatic = prefs.getBoolean("staticTheme", false);
		}
		// On newer platforms the load runs on the thread pool, so it does not wait behind other
		// tasks queued on the serial executor.
		if(Lng_kb_KeypadUtils.isUpHoneycomb)
			new GetTHemes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new GetTHemes().execute();
		
		super.onStart();
	}
	
	private class GetTHemes extends AsyncTask<String, Void, ArrayList<Lng_kb_OfflineKeypadThemeModel>> implements AdapterView.OnItemClickListener{

		@Override
		protected void onPreExecute() {
			// Grid clicks stay off from here until onPostExecute installs the new adapter, so no
			// tap indexes a list that is being replaced.
			Lng_kb_ListThemeActivity.act.showProgressBar();
			gv.setEnabled(false);
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<Lng_kb_OfflineKeypadThemeModel> doInBackground(String... params) {
			// Each load fills its own list, which no other thread or load touches.
			ArrayList<Lng_kb_OfflineKeypadThemeModel> listData = new ArrayList<Lng_kb_OfflineKeypadThemeModel>();
				try {
					names = getImage("albums");
				} catch (IOException e) {
					e.printStackTrace();
				}
			// Asset themes are added first, so for them a grid position is also an index into
			// names.
			for(int i=0;i<names.length;i++)
				listData.add(new Lng_kb_OfflineKeypadThemeModel("file:///android_asset/albums/"+names[i], true));
			
			// Downloaded themes are collected only when the storage folder holds at least one
			// subfolder.
			int totalTheme = countFolder();
			if(totalTheme>0){
			ArrayList<String> ThemeData = getThemePath();
				for(int i=0;i<ThemeData.size();i++)
					listData.add(new Lng_kb_OfflineKeypadThemeModel(ThemeData.get(i), false));
			}
			return listData;
		}

		/**
		 * Counts only subdirectories of the theme folder; plain files are skipped and a missing
		 * folder counts as zero.
		 */
		public int countFolder() {
			int count = 0;
			File Folder = new File(Lng_kb_KeypadUtils.SDPATH);
			if (Folder.exists() && Folder.isDirectory()) {
			    for (File dir : Folder.listFiles()) {
			        if (dir.isDirectory()) {
			            count++;
			        }
			    }
			} else {
			    count = 0;
			}
			return count;
		}
		
		//Collects the image path of each downloaded theme folder
		private ArrayList<String> getThemePath(){
			ArrayList<String> paths = new ArrayList<String>();
			File Folder = new File(Lng_kb_KeypadUtils.SDPATH);
			if (Folder.exists() && Folder.isDirectory()) {
			    for (File dir : Folder.listFiles()) {
			        if (dir.isDirectory()) {
			        	
			            // Each theme image is expected to share its folder's name, so a folder
			            // blue gives the absolute SDPATH followed by /blue/blue.png.
			            paths.add(Folder.getAbsolutePath()+"/"+dir.getName()+"/"+dir.getName()+".png");
			        }
			    }
			}
			return paths;
		}

		@Override
		protected void onPostExecute(ArrayList<Lng_kb_OfflineKeypadThemeModel> result) {


			// With a static theme on, the adapter receives this text in place of a theme path or
			// package name.
			if(Lng_kb_KeypadUtils.isStatic)
				selectedPackName = "Static Selected";
			// Assigns the fragment's field, not a local list, so onItemClick reads the same items
			// the grid shows.
			listData = result;

			adapter = new Lng_kb_LazyThemeAdapter(Lng_kb_ListThemeActivity.act,listData, selectedPackName);
			
			gv.setAdapter(adapter);
			gv.setEnabled(true);
			// The task itself handles clicks, so they use the names array and list that this load
			// produced.
			gv.setOnItemClickListener(this);
			Lng_kb_ListThemeActivity.act.hideProgressBar();
			super.onPostExecute(result);
		
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			try {
				final Lng_kb_OfflineKeypadThemeModel packName = listData.get(position);
	
				if(packName.isFromAsset){

					showProgress();
					// After two seconds the theme is applied or the photo dialog opens; the
					// selected number is then saved and the grid redrawn.
					new Handler().postDelayed(new Runnable() {
								
						@Override
						public void run() {
							// If the user has their own portrait or landscape photo or background
							// colour, photo_popup decides how the theme replaces it instead of the
							// apply screen opening.
							if(Lng_kb_KeypadUtils.isPhotoSet || Lng_kb_KeypadUtils.isLandScapePhotoSet || Lng_kb_KeypadUtils.ispotraitbgcolorchange || Lng_kb_KeypadUtils.islandscapebgcolorchange)
								photo_popup(position);
							else{
								Intent it = new Intent(getActivity(),Lng_kb_ApplySingleThemeActivity.class);
								it.putExtra("packName",packName.packName);
								// Valid because asset items fill the first positions, in the same
								// order as names.
								it.putExtra("folderName", names[position]);
								it.putExtra("folderPosition", position);
								it.putExtra("ByPass", true);
								startActivity(it);
							}
							edit.putInt("selectedThemeNo", position);
							// apply writes to disk in the background, while commit writes before
							// returning.
							if(Lng_kb_KeypadUtils.isUpHoneycomb)
								edit.apply();
							else
								edit.commit();
							Lng_kb_KeypadUtils.selectedThemeNo = position;
							adapter.notifyDataSetChanged();
						}
					}, 2000);
					// The progress dialog outlasts the two-second step by one second.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							hideProgress();
						}
					}, 3000);
				}else{
					Intent it = new Intent(getActivity(),Lng_kb_ApplyDownloadedSingleThemeActivity.class);
					it.putExtra("packName", packName.packName);
					startActivity(it);
				}
			} catch (Exception e) {
			}
			
		}
		
	}
			
	
	int tmpPos;
	/**
	 * Resets the colour-code and transparency settings, marks the theme as offline and remembers
	 * tmpPos. It then shows a dialog the user cannot cancel, whose answer decides which
	 * orientation's photo the theme replaces.
	 */
	public void photo_popup(int pos) {
		Lng_kb_KeypadUtils.isColorCodeChange = false;
		edit.putBoolean("isColorCodeChange", false);
		
		edit.putBoolean("isSelectedAll", false);
		edit.putBoolean("onlineThemeSelected", false);

		edit.putInt("KeyTrans", 255);
		Lng_kb_KeypadUtils.transparentKey = 255;
		
		edit.putInt("transparentTopbg", 255);
		Lng_kb_KeypadUtils.transparentTopbg = 255;
		
		Lng_kb_KeypadUtils.onlineThemeSelected = false;
		tmpPos = pos;
		
		switch (pos) {
		case 0:
			tmpPos = 0;
			break;
		case 1:
			tmpPos = 1;
			break;
		case 2:
			tmpPos = 2;
			break;
		case 3:
			tmpPos = 3;
			break;
		default:
			break;
		}
		
		
		// Text and hint colours take the theme's entry only when the colour table has one for this
		// position; otherwise the current colours stay.
		if (Lng_kb_SimpleIMEService.char_colorCodes != null && Lng_kb_SimpleIMEService.char_colorCodes.length > tmpPos) {
			Lng_kb_KeypadUtils.textColorCode = Lng_kb_KeypadUtils.hintColorCode = Lng_kb_SimpleIMEService.char_colorCodes[tmpPos];
			edit.putInt("textColorCode", Lng_kb_SimpleIMEService.char_colorCodes[tmpPos]);
			edit.putInt("hintColorCode", Lng_kb_SimpleIMEService.char_colorCodes[tmpPos]);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppDialogTheme);
		builder .setCancelable(false)
				.setMessage(R.string.Alert_string)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// Yes replaces both the portrait and the landscape photo with the
								// theme and clears every photo and background-colour flag.
								Lng_kb_KeypadUtils.setPhoto(getActivity(),tmpPos);
								Lng_kb_KeypadUtils.isPhotoSet = false;
								Lng_kb_KeypadUtils.isLandScapePhotoSet = false;

								edit.putBoolean("isPhotoSet", false);
								edit.putBoolean("isLandScapePhotoSet", false);
								
								Lng_kb_KeypadUtils.ispotraitbgcolorchange = false;
								edit.putBoolean("ispotraitbgcolorchange", false);
								Lng_kb_KeypadUtils.islandscapebgcolorchange = false;
								edit.putBoolean("islandscapebgcolorchange", false);
								
								if(Lng_kb_KeypadUtils.isUpHoneycomb)
									edit.apply();
								else
									edit.commit();
								adapter.notifyDataSetChanged();

							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// For No, when no photo is set both orientations get the theme. With only
						// a portrait photo, only landscape gets it. With a landscape photo,
						// portrait gets it and the landscape flag stays set.
						if ((!Lng_kb_KeypadUtils.isPhotoSet) && (!Lng_kb_KeypadUtils.isLandScapePhotoSet)) {
							Lng_kb_KeypadUtils.setPhoto(getActivity(),tmpPos);
							Lng_kb_KeypadUtils.isPhotoSet = false;
							Lng_kb_KeypadUtils.isLandScapePhotoSet = false;
							
							edit.putBoolean("isPhotoSet", false);
							edit.putBoolean("isLandScapePhotoSet", false);

						} else if ((!Lng_kb_KeypadUtils.isLandScapePhotoSet)) {
							
							Lng_kb_KeypadUtils.isLandScapePhotoSet = false;
							edit.putBoolean("isLandScapePhotoSet", false);
							
							Lng_kb_KeypadUtils.setPhotoLandscapeOnly(getActivity(),tmpPos);
						
						} else {
							
							Lng_kb_KeypadUtils.isPhotoSet = false;
							edit.putBoolean("isPhotoSet", false);
							
							Lng_kb_KeypadUtils.setPhotoPortraitOnly(getActivity(),tmpPos);
						}

						if(Lng_kb_KeypadUtils.isUpHoneycomb)
							edit.apply();
						else
							edit.commit();

						adapter.notifyDataSetChanged();
					}
				}).show();

		// These lines run as soon as the dialog is shown, before any answer, so tmpPos and the
		// edits above are saved whichever button is picked later.
		edit.putInt("tmpPos", tmpPos);
		Lng_kb_KeypadUtils.selectedThemeNo = tmpPos;
		
		if(Lng_kb_KeypadUtils.isUpHoneycomb)
			edit.apply();
		else
			edit.commit();
	}
	
/**
 * Returns the file names listed in the given asset folder; an IOException from the listing passes
 * to the caller.
 */
private String[] getImage(String folderName) throws IOException {
		
		AssetManager assetManager = Lng_kb_ListThemeActivity.act.getAssets();
		String[] files = assetManager.list(folderName);
		return files;
	}

}
