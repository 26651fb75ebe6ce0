/*
 * Shows the keypad theme picker as a two-page ViewPager, with local themes on page 0 and online
 * themes on page 1. Two tab buttons and onPageSelected keep the button backgrounds in step with
 * the page. onCreate loads a banner ad and an interstitial ad, creates the theme folder, and sets
 * up the Universal Image Loader singleton before building the pager. The static act and fromKbd
 * fields expose this instance and its launch mode to other classes. onBackPressed may first reopen
 * Lng_kb_StartHomeActivity, then shows the interstitial if it has loaded. A top-right popup menu
 * offers sharing and rating.
 */
package lng.guj.kb.online;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bhav.bvn.sinhalesekeyboard.Lng_kb_AppStatus;
import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.Lng_kb_StartHomeActivity;
import bhav.bvn.sinhalesekeyboard.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class Lng_kb_ListThemeActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	ImageButton btnOnline, btnOffline;
	ViewPager pager;
	MyPagerAdapter adapter;
	/**
	 * Set in onCreate so other classes can reach the running instance, e.g. for the progress
	 * dialog methods.
	 */
	public static Lng_kb_ListThemeActivity act;

	LayoutInflater inflater;
	View popUpView;
	String mainPack;
	/**
	 * True when the launching intent had the "fromKbd" extra; onBackPressed then returns to the
	 * home activity.
	 */
	public static boolean fromKbd=false;
	DisplayImageOptions optsThumb;
	boolean isAvailable;
	ProgressDialog pb;
	private InterstitialAd iad;
	@Override
	protected void onDestroy() { 
		// Only asks the runtime to collect garbage; it does not force it.
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.list_keypad_theme_activity_green);
		// Both ads use the same request; the interstitial is shown later, in onBackPressed, once
		// it has loaded.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(adRequest);

		setProgressDialog();

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed(); 
			}
		});

		act = this;
		
		final ImageButton btnPopup = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		btnPopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPopupMenu(getApplicationContext(), btnPopup);
			}
		});

		// Makes sure the folder at Lng_kb_KeypadUtils.SDPATH exists, creating parent folders as
		// needed.
		File myphotoFolder = new File(Lng_kb_KeypadUtils.SDPATH);
		if (!myphotoFolder.exists()) {
			myphotoFolder.mkdirs();
		}

		initImageLoader();
		btnOffline = (ImageButton) findViewById(R.id.btnOffline);
		btnOnline = (ImageButton) findViewById(R.id.btnOnline);
		btnOffline.setOnClickListener(this);
		btnOnline.setOnClickListener(this);
		fromKbd=getIntent().getBooleanExtra("fromKbd", false);
		pager = (ViewPager) findViewById(R.id.offlineonlinePager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		// The "TabPosition" extra chooses the first page, 0 by default.
		pager.setCurrentItem(getIntent().getIntExtra("TabPosition", 0));

	}

	

	public void setProgressDialog() {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showToast(String msg) {
		Toast.makeText(this, "" + msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	
	}

	@Override
	public void onPageSelected(int arg0) {
		
		switch (arg0) {
		case 0:
			btnOffline.setBackgroundResource(R.drawable.localbtn_press);
			btnOnline.setBackgroundResource(R.drawable.onlinebtn_unpress);
			break;
		case 1:
			btnOffline.setBackgroundResource(R.drawable.localbtn_unpress);
			btnOnline.setBackgroundResource(R.drawable.onlinebtn_press);
			// Moving to the online page without a connection only shows a notice; the page still
			// opens.
			if (!Lng_kb_AppStatus.getInstance(getApplicationContext()).isOnline(
					getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "Please Connect To internet!", Toast.LENGTH_LONG).show();
			}
			break;
	
		}
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
				Fragment fragment;
			// getCount is 2, so only positions 0 and 1 arise; case 2 falls through to default and
			// also gives the local fragment.
			switch (pos) {

			case 0:
				fragment=new Lng_kb_OfflineThemeFragment();
				return fragment;
				
			case 1:
				fragment=new Lng_kb_OnlineThemeFragment();
				return fragment;
				
			case 2:

			default:
				fragment=new Lng_kb_OfflineThemeFragment();
				return fragment;
			}
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	private void initImageLoader() {

		// Images are cached on disc and in memory, scaled to the exact target size and decoded as
		// RGB_565, which takes 2 bytes per pixel instead of 4.
		optsThumb = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// WeakMemoryCache keeps cached bitmaps only through weak references, so the garbage
		// collector can free them under memory pressure.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(optsThumb).memoryCache(
				new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();

		ImageLoader.getInstance().init(config);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btnOffline:
			btnOffline.setBackgroundResource(R.drawable.localbtn_press);
			btnOnline.setBackgroundResource(R.drawable.onlinebtn_unpress);
			// setCurrentItem also calls onPageSelected when the page changes, which repeats these
			// backgrounds and, for page 1, runs the connection check.
			pager.setCurrentItem(0);

			break;
		case R.id.btnOnline:
			btnOffline.setBackgroundResource(R.drawable.localbtn_unpress);
			btnOnline.setBackgroundResource(R.drawable.onlinebtn_press);

			pager.setCurrentItem(1);
			break;
		}
	}
	/**
	 * Popup menu labels; their order matches the cases in openPopupMenu's item listener.
	 */
	String arr[] = { "Tell Your Friend", "Rate Us" };
	public void showProgressBar() {
		try {
			pb = new ProgressDialog(this,R.style.AppDialogTheme);
			// The no-title feature is requested before the dialog is shown, which is when it must
			// be set.
			pb.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			pb.setCanceledOnTouchOutside(false);
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popUpView = inflater.inflate(R.layout.keypadtheme_load_dialog_green,null);
			 ImageView iv_dialogImage = (ImageView) popUpView.findViewById(R.id.imageDialog);
			 Animation myRotation = AnimationUtils.loadAnimation(this, R.anim.progress_rotate);
			 iv_dialogImage.startAnimation(myRotation);
			 pb.show();
			// The custom layout with the rotating image replaces the dialog's content after show;
			// any failure here is swallowed.
			pb.setContentView(popUpView);
		} catch (Exception e) {
		}
	}

	public void hideProgressBar() {
		try {
			// If showProgressBar never ran, pb is null and the resulting exception is swallowed
			// here.
			pb.dismiss();
		} catch (Exception e) {

		}	
	}

	@Override
	public void onBackPressed() {
		// When opened from the keyboard, the home activity is started with CLEAR_TOP before this
		// one finishes.
		if(fromKbd){
			Intent it=new Intent(getApplicationContext(),Lng_kb_StartHomeActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		}
		super.onBackPressed();
		// The interstitial appears only if its ad has finished loading; otherwise nothing is
		// shown.
		if (iad.isLoaded()) {
		    iad.show();
		}
	}
	
	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context, ImageButton btn) {
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popupdialog, null);
		final ListView ls = (ListView) layout.findViewById(R.id.listView1);
		ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
					R.layout.menu_list_items_green, R.id.textdata, arr));
		// Passing true makes the popup focusable, so it takes touches and key presses while shown.
		final PopupWindow mDropdown = new PopupWindow(layout,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touching outside the popup can dismiss it.
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		// Anchored to the top-right of the window, lowered by the checkbox_popup_y dimension.
		mDropdown.showAtLocation(btn, Gravity.TOP | Gravity.RIGHT, 0,
				(int) (getResources().getDimension(R.dimen.checkbox_popup_y)));

		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				switch (pos) {
				case 0:
						try {
							// Shares a plain-text message with this app's store page link through
							// the system chooser; errors are ignored.
							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("text/plain");
							i.putExtra(Intent.EXTRA_SUBJECT,
									getResources().getString(R.string.app_name));
							String sAux = "\nLet me recommend you this application\n\n";
							sAux = sAux
									+ "https://play.google.com/store/apps/details?id="
									+ context.getPackageName() + " \n\n";
							i.putExtra(Intent.EXTRA_TEXT, sAux);
							startActivity(Intent.createChooser(i, "Choose one"));
						} catch (Exception e) {
						}
					mDropdown.dismiss();
					break;
				case 1:
					// The market intent opens the store app; without one, the fallback opens the
					// store's web address.
					Uri uri = Uri.parse("market://details?id="+context.getPackageName());
					 Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					 try {
					     startActivity(goToMarket);
					 } catch (ActivityNotFoundException e) {
					     startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+context.getPackageName()))); 
					 }
					mDropdown.dismiss();
					break;

				}

			}

		});
	}
	
	 
	
}
