/*
 * Shows a font list screen with a banner ad and an interstitial ad, plus a settings popup, and
 * decides where the back action leads. onCreate reads the launch flag, fills the font list and
 * binds it to the list adapter, and wires up the back and settings buttons. The settings button
 * opens a dropdown popup. Its first row shares a store link for this package, and its second row
 * opens the store page. Both the back button and the system back key go through onBackPressed,
 * which may relaunch the home screen, finishes this activity, and then shows the interstitial only
 * if it has loaded.
 */
package bhav.bvn.sinhalesekeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import lng.guj.kb.adapter.Lng_kb_FontStyleAdapter;

public class Lng_kb_FontLoadActivity extends Activity {
	ImageButton btn_back,btn_setting;
	ListView fontlist;
	ArrayList<String> fontitems = null;
	/**
	 * Launch flag read from the "fontflg" extra. When it is true, leaving this screen also starts
	 * the home activity in a new task.
	 */
	boolean flg=false;
	/**
	 * Labels of the popup menu. Positions 0 and 1 are the cases handled in openPopupMenu, so
	 * reordering these labels changes which action each row runs.
	 */
	String[] arr = { "Tell Your Friend","Rate Us" };
	/**
	 * Full-screen ad requested in onCreate and shown from onBackPressed only once it has loaded.
	 */
	private InterstitialAd iad;

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	// Activity On Create Method
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_font_green);

		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		// The request starts at creation. If loading has not completed by the time onBackPressed
		// runs, no ad is shown.
		iad.loadAd(adRequest1);
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		Intent i=getIntent();
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with an extras bundle. A missing "fontflg" key reads as false.
		flg=i.getExtras().getBoolean("fontflg");
		fontlist =(ListView)findViewById(R.id.fontlist);
		
		// Must run before the adapter is built below, because the adapter receives the fontitems
		// list that this call creates.
		addFontItems();
		btn_back = (ImageButton) findViewById(R.id.BackButton);
		btn_setting = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Lng_kb_FontLoadActivity.this.onBackPressed();
			}
		});
		 btn_setting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 
					// Inside the popup, the passed context is used only to read the package name
					// for the store links.
					openPopupMenu(Lng_kb_FontLoadActivity.this.getApplicationContext(), btn_setting);
					
				}
			});
		
		Lng_kb_FontStyleAdapter fontadp=new Lng_kb_FontStyleAdapter(getApplicationContext(), fontitems);
		fontlist.setAdapter(fontadp);
		
	}

	// This Method is Used to Add Font Items in list
	private void addFontItems() {
		// A new list is made on each call, and ten entries are added, so the list shows ten rows.
		fontitems = new ArrayList<String>();
		fontitems.add("\u0dc3\u0dd2\u0db1\u0dca\u0dc4\u0dbd\u0dd9\u0dc3\u0dda");
		fontitems.add("\u0dc3\u0dd2\u0db1\u0dca\u0dc4\u0dbd\u0dd9\u0dc3\u0dda");
		fontitems.add("\u0dc3\u0dd2\u0db1\u0dca\u0dc4\u0dbd\u0dd9\u0dc3\u0dda");
		fontitems.add("\u0dc3\u0dd2\u0db1\u0dca\u0dc4\u0dbd\u0dd9\u0dc3\u0dda");
		fontitems.add("\u0dc3\u0dd2\u0db1\u0dca\u0dc4\u0dbd\u0dd9\u0dc3\u0dda");
		fontitems.add("\u0dc3\u0dd2\u0db1\u0dca\u0dc4\u0dbd\u0dd9\u0dc3\u0dda");
		fontitems.add("\u0dc3\u0dd2\u0db1\u0dca\u0dc4\u0dbd\u0dd9\u0dc3\u0dda");
		fontitems.add("\u0dc3\u0dd2\u0db1\u0dca\u0dc4\u0dbd\u0dd9\u0dc3\u0dda");
		fontitems.add("\u0dc3\u0dd2\u0db1\u0dca\u0dc4\u0dbd\u0dd9\u0dc3\u0dda");
		fontitems.add("\u0dc3\u0dd2\u0db1\u0dca\u0dc4\u0dbd\u0dd9\u0dc3\u0dda");
	}

	// PopupMenu Method
	@SuppressLint("NewApi")
	public void openPopupMenu(Context context,ImageButton btn) {

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popupdialog, null);
		final ListView ls = (ListView) view.findViewById(R.id.listView1);
		ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
				R.layout.menu_list_items_green, R.id.textdata, arr));
		final PopupWindow mDropdown = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that the focusable popup can be dismissed by touching
		// outside it.
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		// The popup is anchored below the button and shifted by the popup_x and popup_y dimension
		// resources, truncated to whole pixels.
		mDropdown
				.showAsDropDown(
						btn,
						(int) getResources().getDimension(
								R.dimen.popup_x),
						(int) getResources().getDimension(
								R.dimen.popup_y));
		// The listener is attached after the popup is shown. It still takes effect, because item
		// clicks only arrive later.
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				switch (pos) {
				case 0:
					// Any failure while building or launching the share chooser is ignored, and
					// the popup is closed either way.
					try {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, getResources()
								.getString(R.string.app_name));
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
					// The market URI is tried first. If no activity can handle it, the web store
					// page for the same package is opened instead.
					Uri uri = Uri.parse("market://details?id="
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
				default:
					break;
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		// When the screen was launched with the flag set, the home activity is started as a new
		// task before this screen finishes.
		if(flg){
			Intent flgIntent = new Intent(getApplicationContext(),Lng_kb_StartHomeActivity.class);
			flgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(flgIntent);
		}
		// RESULT_OK is set before super.onBackPressed() so that the caller receives it when this
		// activity finishes.
		setResult(RESULT_OK);
		super.onBackPressed();
		// The interstitial is shown after finishing has begun. If it has not loaded, the screen
		// simply closes.
		if (iad.isLoaded()) {
			iad.show();
		}
	}
}
