/*
 * Previews one keyboard theme folder from the app's assets and applies it to the keyboard.
 * onCreate lists the folder's images, treats the first one as the theme's picture, loads it with
 * Picasso, and marks it as current when it matches the stored "selectedTheme". Tapping apply
 * (onClick), or the bypass path through set_Theme, records the choice in one shared preferences
 * editor and in static fields of Lng_kb_KeypadUtils. It then shows a progress dialog, runs
 * ApplySingleTheme after 2 seconds to set the photo and save, and hides the dialog at 3 seconds.
 * Edits stay buffered in that editor until ApplySingleTheme or its dialog calls apply or commit.
 */
package bhav.bvn.sinhalesekeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lng.guj.kb.adapter.Lng_kb_StaticKeypadThemeModel;
import lng.guj.kb.online.Lng_kb_ListThemeActivity;

/**
 * Shows one bundled asset theme as a preview and, on tap or when launched with the "ByPass" extra
 * (false when absent), writes it into the shared theme preferences and static keyboard state, then
 * finishes.
 */
public class Lng_kb_ApplySingleThemeActivity extends ActionBarActivity implements OnClickListener {
	
	String path=null;
	ImageView ivCheckBox,ivTheme;
	Bitmap bm=null;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	String[] names,themesBg;
	String folderName,packName;
	int folderPosition;
	/**
	 * Static reference to the running instance, used as the context for the alert dialog and the
	 * setPhoto calls that run from delayed runnables.
	 */
	static Activity act;
	boolean isFromItemClick,isSelectedAll,isStatic;
	ProgressDialog pd;
	int tmpPos;
	/**
	 * Holds one model per file in the theme folder, but only index 0 is read, for both the preview
	 * and the stored selection.
	 */
	ArrayList<Lng_kb_StaticKeypadThemeModel> gridArray = new ArrayList<Lng_kb_StaticKeypadThemeModel> ();
	ImageButton btn_applyTheme;
	TextView txt_header;
	boolean isByPass=false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_apply_single_theme_green);
		


		act=Lng_kb_ApplySingleThemeActivity.this;
		
		findViewById(R.id.BackButton).setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	
			final ImageButton btnPopup=(ImageButton)findViewById(R.id.btnkeyboardSetting);
			btnPopup.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					openPopupMenu(getApplicationContext(),btnPopup);			
				}
			});
		
	
		
		// Preferences are opened through the list activity's static act, so that activity must
		// already have been created in this process or this line throws.
		prefs=Lng_kb_ListThemeActivity.act.getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS,MODE_PRIVATE);
		edit=prefs.edit();
		// The stored "select all" flag survives only when the stored folder is this one; for
		// example, a stored folder of "0clouds" and a different incoming folder turn it false.
		isSelectedAll=prefs.getBoolean("isSelectedAll", false);
		String selectedTheme=prefs.getString("folderName", "0clouds");
		// The "folderName" extra is required, because replace on a missing (null) extra throws; a
		// ".png" suffix is stripped so that an image file name maps to its folder.
		folderName=getIntent().getStringExtra("folderName");
		folderName=folderName.replace(".png", "");
		isStatic=getIntent().getBooleanExtra("staticTheme", false);
		if (isSelectedAll && !folderName.equals(selectedTheme)) {
			isSelectedAll=false;
		}
		
		
		folderPosition=getIntent().getIntExtra("folderPosition", 0);
		
		// If listing fails, names stays null and the loop below cannot run.
		try {
			names=getImage(folderName);
			themesBg=getImage("background");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		File theme=new File(getFilesDir().getAbsolutePath()+"/keyboard_image.png");
		
	    for(int i=0;i<names.length;i++){
	    	Lng_kb_StaticKeypadThemeModel item = new Lng_kb_StaticKeypadThemeModel();
	    	item.itemPath="file:///android_asset/"+folderName+"/"+names[i];
	    	gridArray.add(item);
	    }
		String selectedThemePath="file:///android_asset/"+prefs.getString("selectedTheme","0clouds/clouds 1.png");
		if(theme.exists()){
			path=getFilesDir().getAbsolutePath()+"/keyboard_image.png";
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888; 
			bm = BitmapFactory.decodeFile(path, options);
		}
		
		
		ivCheckBox=(ImageView)findViewById(R.id.iv_checkbox);
		ivTheme=(ImageView)findViewById(R.id.ivTheme);
		btn_applyTheme=(ImageButton)findViewById(R.id.ApplyTheme);
		TextView txt_header=(TextView)findViewById(R.id.keyboardstyletext);
		// folder names carry a one-character prefix that is left out of the header
		try {
			// The first and last words are capitalised: "0clouds" gives "Clouds Theme", and "0dark
			// blue" gives "D"+"ark"+" "+"B"+"lue", which is "Dark Blue Theme". Any middle words
			// are left as they are, and a one-character name throws, which selects the fallback.
			if (folderName.contains(" ")) {
				txt_header.setText(folderName.toUpperCase().subSequence(1, 2)+ (folderName.substring(2,folderName.lastIndexOf(" ")))+" "+  folderName.substring(folderName.lastIndexOf(" ")+1,folderName.lastIndexOf(" ")+2).toUpperCase() + (folderName.substring(folderName.lastIndexOf(" ")+2,folderName.length()))+ " Theme");
			}else {
				txt_header.setText(folderName.toUpperCase().subSequence(1, 2)+ (folderName.substring(2,folderName.length()))+ " Theme");				
			}
		} catch (Exception e) {
			txt_header.setText("Keyboard Theme");
		}
		btn_applyTheme.setOnClickListener(this);
		// When this theme is already the selected one, the apply button is disabled, so onClick
		// cannot run again for it.
		if (selectedThemePath.equals(gridArray.get(0).itemPath)) {
			ivCheckBox.setVisibility(View.VISIBLE);
			btn_applyTheme.setEnabled(false);
			btn_applyTheme.setClickable(false);
		}else{
			ivCheckBox.setVisibility(View.GONE);
		}
		
		Picasso.with(act).load(gridArray.get(0).itemPath).into(ivTheme);
		// The "packName" extra is required; toString on a missing extra throws.
		packName=getIntent().getStringExtra("packName").toString();
		isByPass=getIntent().getBooleanExtra("ByPass", false);
		// In bypass mode the theme is applied at once and the activity finishes without waiting
		// for a tap; the delayed runnables still run afterwards. Callers ask for it only when no
		// photo or colour is set, so no question is asked after the screen is gone.
		if (isByPass) {
			set_Theme();
			finish();
		}
		
				
	}
	
	/**
	 * Dismissing the dialog in onPause, onStop and onDestroy keeps it from outliving the
	 * activity's window once ApplySingleTheme finishes the activity.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (pd != null)
			pd.dismiss();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (pd != null)
			pd.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd != null)
			pd.dismiss();
	}
	private String[] getImage(String folderName) throws IOException{
        AssetManager assetManager = getAssets();
        String[] files =assetManager.list(folderName);
        return files;
	}
	/**
	 * Registered only on the apply button. Its steps must stay the same as set_Theme, which the
	 * bypass path uses instead.
	 */
	@Override
	public void onClick(View v) {
		
		ivCheckBox.setVisibility(View.VISIBLE);
		isSelectedAll=false;
		Lng_kb_KeypadUtils.isColorCodeChange=false;
		edit.putBoolean("isColorCodeChange", false);
		isFromItemClick=true;
		isFromItemClick=false;
		Lng_kb_KeypadUtils.isStatic=isStatic;
		edit.putInt("theme_no", folderPosition);
    	edit.putBoolean("isSelectedAll", false);
    	edit.putBoolean("staticTheme", isStatic);
		edit.putString("selectedTheme",gridArray.get(0).itemPath.replace("file:///android_asset/", ""));
		edit.putString("folderName", folderName);
		edit.putInt("folderPosition", folderPosition);
		edit.putBoolean("onlineThemeSelected", false);
		edit.putInt("KeyTrans", 255);
    	Lng_kb_KeypadUtils.transparentKey=255;
    	edit.putInt("transparentTopbg", 255);
    	Lng_kb_KeypadUtils.transparentTopbg=255;
    	edit.putString("packName", getPackageName());
		Lng_kb_KeypadUtils.onlineThemeSelected=false;
		
		tmpPos = folderPosition;
		// Every case sets tmpPos to the value it already holds, so tmpPos always equals
		// folderPosition; for example, folderPosition 5 falls to the default case and stays 5.
		switch (folderPosition) {
		
		case 0:
			tmpPos=0;
			break;
		case 1:
			tmpPos=1;
			break;
		case 2:
			tmpPos=2;
			break;
			
		case 3:
			tmpPos=3;
			break;

			

		default:
			break;
		}
		// The length check keeps the index in range: with four colour codes and folderPosition 4,
		// the text and hint colours are left unchanged.
		if (Lng_kb_SimpleIMEService.char_colorCodes != null && Lng_kb_SimpleIMEService.char_colorCodes.length > tmpPos) {
			Lng_kb_KeypadUtils.textColorCode=Lng_kb_KeypadUtils.hintColorCode=Lng_kb_SimpleIMEService.char_colorCodes[tmpPos];
			edit.putInt("textColorCode", Lng_kb_SimpleIMEService.char_colorCodes[tmpPos]);
			edit.putInt("hintColorCode", Lng_kb_SimpleIMEService.char_colorCodes[tmpPos]);
		}
		// Both runnables are posted to the main looper and are not removed on finish.
		// ApplySingleTheme runs at 2000 ms, and hideProgress runs at 3000 ms, when it may find the
		// dialog already dismissed by the lifecycle callbacks.
		showProgress();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
					ApplySingleTheme();	
				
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
		 // A new dialog replaces pd on each call. Making it non-cancelable keeps the back key from
		 // closing it before the delayed steps run.
		 pd = new ProgressDialog(this,R.style.AppDialogTheme);
		pd.setMessage("Applying theme...");
		pd.setCancelable(false);
		pd.show();
	}

	
	private void hideProgress() {
		try {
			if (pd != null && pd.isShowing())
				pd.dismiss();
		} catch (Exception e) {
		}
	}
	/**
	 * Called from onCreate in bypass mode, before the activity finishes. It performs the same
	 * buffered writes and delayed apply as onClick, so a change to one must be made in both.
	 */
	public void set_Theme() {
		ivCheckBox.setVisibility(View.VISIBLE);
		isSelectedAll=false;
		Lng_kb_KeypadUtils.isColorCodeChange=false;
		edit.putBoolean("isColorCodeChange", false);
		isFromItemClick=true;
		isFromItemClick=false;
		Lng_kb_KeypadUtils.isStatic=isStatic;
		edit.putInt("theme_no", folderPosition);
    	edit.putBoolean("isSelectedAll", false);
    	edit.putBoolean("staticTheme", isStatic);
		edit.putString("selectedTheme",gridArray.get(0).itemPath.replace("file:///android_asset/", ""));
		edit.putString("folderName", folderName);
		edit.putInt("folderPosition", folderPosition);
		edit.putBoolean("onlineThemeSelected", false);
		edit.putInt("KeyTrans", 255);
    	Lng_kb_KeypadUtils.transparentKey=255;
    	edit.putInt("transparentTopbg", 255);
    	Lng_kb_KeypadUtils.transparentTopbg=255;
    	edit.putString("packName", getPackageName());
		Lng_kb_KeypadUtils.onlineThemeSelected=false;
		
		tmpPos = folderPosition;
		switch (folderPosition) {
		
		case 0:
			tmpPos=0;
			break;
		case 1:
			tmpPos=1;
			break;
		case 2:
			tmpPos=2;
			break;
			
		case 3:
			tmpPos=3;
			break;
		

		default:
			break;
		}
		if (Lng_kb_SimpleIMEService.char_colorCodes != null && Lng_kb_SimpleIMEService.char_colorCodes.length > tmpPos) {
			Lng_kb_KeypadUtils.textColorCode=Lng_kb_KeypadUtils.hintColorCode=Lng_kb_SimpleIMEService.char_colorCodes[tmpPos];
			edit.putInt("textColorCode", Lng_kb_SimpleIMEService.char_colorCodes[tmpPos]);
			edit.putInt("hintColorCode", Lng_kb_SimpleIMEService.char_colorCodes[tmpPos]);
		}
		showProgress();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
					ApplySingleTheme();	
				
			}
		}, 2000);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hideProgress();
				
			}
		}, 3000);
		
	}
	

	
	/**
	 * Chooses among three paths. A non-static theme with a custom photo or custom background
	 * colour asks the user whether to drop them. A non-static theme without them clears the colour
	 * flags and sets the photo at once. A static theme sets the photo without touching any flags.
	 * In every path the trailing lines then store tmpPos and save the editor.
	 */
	public void ApplySingleTheme() {		
		if (!isStatic) {
			if (Lng_kb_KeypadUtils.isPhotoSet || Lng_kb_KeypadUtils.isLandScapePhotoSet || Lng_kb_KeypadUtils.ispotraitbgcolorchange ||Lng_kb_KeypadUtils.islandscapebgcolorchange) {
				
				
				// The list activity is started with tmpPos and "isphoto" before the dialog is
				// built. The dialog uses the static act, this activity, as its context.
				Intent bcktomain=new Intent(Lng_kb_ApplySingleThemeActivity.this,Lng_kb_ListThemeActivity.class);
				bcktomain.putExtra("tmpPos", tmpPos);
				bcktomain.putExtra("isphoto", true);
				startActivity(bcktomain);
				
				AlertDialog.Builder adb = new AlertDialog.Builder(act);
				adb.setCancelable(false);
				adb.setMessage(R.string.Alert_string).setPositiveButton("Yes", 
						new Dialog.OnClickListener() {
					    	 @Override
				   	      public void onClick(DialogInterface dialog, int which) {
					    		 // "Yes" applies the full theme, clears all four photo and colour
					    		 // flags in memory and in preferences, saves, and finishes.
					    		 Lng_kb_KeypadUtils.setPhoto(act,tmpPos);
					    			Lng_kb_KeypadUtils.isPhotoSet=false;
									Lng_kb_KeypadUtils.isLandScapePhotoSet=false;
									edit.putBoolean("isPhotoSet", false);
									edit.putBoolean("isLandScapePhotoSet", false);
									Lng_kb_KeypadUtils.ispotraitbgcolorchange=false;
									edit.putBoolean("ispotraitbgcolorchange", false);
									Lng_kb_KeypadUtils.islandscapebgcolorchange=false;
									edit.putBoolean("islandscapebgcolorchange",false);
									
									
					    		 // apply writes in the background and commit blocks until written;
					    		 // isUpHoneycomb picks between them.
					    		 if(Lng_kb_KeypadUtils.isUpHoneycomb) {
										edit.apply();
										} else {
											edit.commit();
										}
					    		 	finish();
				    	     }
					    }).setNegativeButton("No", 
								new Dialog.OnClickListener() {
								    	 @Override
							   	      public void onClick(DialogInterface dialog, int which) {
								    		// "No" keeps the custom backgrounds by replacing only
								    		// the orientation without a photo. With no photo it
								    		// sets the whole theme; with only a portrait photo it
								    		// replaces the landscape side. With a landscape photo
								    		// it replaces the portrait side, and this includes the
								    		// case where both photos are set. The colour flags are
								    		// not cleared here.
								    		if (!Lng_kb_KeypadUtils.isPhotoSet && !Lng_kb_KeypadUtils.isLandScapePhotoSet) {
												Lng_kb_KeypadUtils.setPhoto(act,tmpPos);
												Lng_kb_KeypadUtils.isPhotoSet=false;
												Lng_kb_KeypadUtils.isLandScapePhotoSet=false;
												
												edit.putBoolean("isPhotoSet", false);
												edit.putBoolean("isLandScapePhotoSet", false);
												
											}else if (!Lng_kb_KeypadUtils.isLandScapePhotoSet) {
												
												Lng_kb_KeypadUtils.isLandScapePhotoSet=false;
									
												edit.putBoolean("isLandScapePhotoSet", false);
																								
												Lng_kb_KeypadUtils.setPhotoLandscapeOnly(act,tmpPos);
												
											}else {
												
												Lng_kb_KeypadUtils.isPhotoSet=false;
												
												edit.putBoolean("isPhotoSet", false);
												
												Lng_kb_KeypadUtils.setPhotoPortraitOnly(act,tmpPos);
												
											}
								    		if(Lng_kb_KeypadUtils.isUpHoneycomb) {
												edit.apply();
												} else {
													edit.commit();
												}
								    		finish();
							    	     }
								    }).show();
				
			}else{
				Lng_kb_KeypadUtils.ispotraitbgcolorchange=false;
				edit.putBoolean("ispotraitbgcolorchange", false);
				Lng_kb_KeypadUtils.islandscapebgcolorchange=false;
				edit.putBoolean("islandscapebgcolorchange",false);
				
				// Follows the same photo rule as the "No" answer, but without a question. The
				// colour flags above are cleared first, so the plain theme background is used.
				if (!Lng_kb_KeypadUtils.isPhotoSet && !Lng_kb_KeypadUtils.isLandScapePhotoSet) {
					Lng_kb_KeypadUtils.setPhoto(act,tmpPos);
					Lng_kb_KeypadUtils.isPhotoSet=false;
					Lng_kb_KeypadUtils.isLandScapePhotoSet=false;
					
					edit.putBoolean("isPhotoSet", false);
					edit.putBoolean("isLandScapePhotoSet", false);
					
				}else if (!Lng_kb_KeypadUtils.isLandScapePhotoSet) {
					
					Lng_kb_KeypadUtils.isLandScapePhotoSet=false;
					
					edit.putBoolean("isLandScapePhotoSet", false);
					
					Lng_kb_KeypadUtils.setPhotoLandscapeOnly(act,tmpPos);
				}else {
					
					Lng_kb_KeypadUtils.isPhotoSet=false;
					
					edit.putBoolean("isPhotoSet", false);
					
					Lng_kb_KeypadUtils.setPhotoPortraitOnly(act,tmpPos);
				}
				if(Lng_kb_KeypadUtils.isUpHoneycomb) {
					edit.apply();
					} else {
						edit.commit();
					}
				finish();
			}
		} else {
			// Static themes pick the setter by the same photo rule, but leave the flags and their
			// stored values unchanged.
			if (!Lng_kb_KeypadUtils.isPhotoSet && !Lng_kb_KeypadUtils.isLandScapePhotoSet) {
				Lng_kb_KeypadUtils.setPhoto(act, tmpPos);
			} else if (!Lng_kb_KeypadUtils.isLandScapePhotoSet) {

				Lng_kb_KeypadUtils.isLandScapePhotoSet = false;
				Lng_kb_KeypadUtils.setPhotoLandscapeOnly(act, tmpPos);
			} else {

				Lng_kb_KeypadUtils.setPhotoPortraitOnly(act, tmpPos);

			}
			finish();
		}
		// In the dialog path these lines run before the user answers, so this save does not
		// include the flag changes that the answer makes later.
		edit.putInt("tmpPos", tmpPos);
		Lng_kb_KeypadUtils.selectedThemeNo=folderPosition;
		if(Lng_kb_KeypadUtils.isUpHoneycomb) {
			edit.apply();
			} else {
				edit.commit();
			}
	}
	
	/**
	 * The order is significant: onItemClick treats position 0 as share and position 1 as rate.
	 */
	String[] arr = { "Tell Your Friend", "Rate Us" };
  
	  
	 
	   
	    @SuppressLint("NewApi")
		public void openPopupMenu(final Context context, ImageButton btn) {
	        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.popupdialog, null);
	 
	        ListView ls = (ListView) layout.findViewById(R.id.listView1);
	        
	        ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(),R.layout.menu_list_items_green, R.id.textdata, arr));
	 
	        final PopupWindow mDropdown = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
	       
	        // The popup needs a background so that, being focusable, it closes on a touch outside
	        // it.
	        mDropdown.setBackgroundDrawable(new BitmapDrawable());
	        mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
	 
	        int x = (int) getResources().getDimension(R.dimen.checkbox_popup_y);
	        mDropdown.showAtLocation(btn, Gravity.TOP|Gravity.RIGHT, 0, x);
	        
	        
	        ls.setOnItemClickListener(new OnItemClickListener() {
	 
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
	                switch (pos) {
	                case 0:
	                    try {
	                        // Builds a plain-text share intent that carries the app's store page
	                        // address and opens a chooser. Any failure is ignored, and the popup
	                        // is dismissed either way.
	                        Intent i = new Intent(Intent.ACTION_SEND);
	                        i.setType("text/plain");
	                        i.putExtra(Intent.EXTRA_SUBJECT, getResources()
	                                .getString(R.string.app_name));
	                        String sAux = "\nLet me recommend you this application\n\n";
	                        sAux = sAux
	                                + "https://play.google.com/store/apps/details?id=" +
	                                 context.getPackageName()
	                                + " \n\n";
	                        i.putExtra(Intent.EXTRA_TEXT, sAux);
	                        startActivity(Intent.createChooser(i, "Choose one"));
	                    } catch (Exception e) {
	                    }
	                    mDropdown.dismiss();
	                    break;
	                case 1:
	                	// A market: URI is handled by an installed store app when one is present.
	                	Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
	                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	                    try {
	                    	startActivity(goToMarket);
	                    } catch (ActivityNotFoundException e) {
	                        // Opens the store's web page if no store app handles the first view
	                        // intent; a second failure is not caught.
	                        startActivity(new Intent(Intent.ACTION_VIEW,
	                                Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
	                    }
	                    
	                	mDropdown.dismiss();
	                    break;
	            	}
	           }
	        });
	    }

}
