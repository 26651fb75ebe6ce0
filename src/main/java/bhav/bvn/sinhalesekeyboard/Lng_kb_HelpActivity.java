/*
 * Shows a help screen with a banner ad and a preloaded interstitial, and sets one asset font on
 * seven of its text views. The back button and the system back key both go through onBackPressed.
 * It shows the interstitial first when it has loaded, then finishes the screen.
 */
package bhav.bvn.sinhalesekeyboard;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Lng_kb_HelpActivity extends Activity {
	private InterstitialAd iad;

	@Override
	public void onBackPressed() {
		// If the ad is still loading, nothing is shown and the screen just closes.
		if (iad.isLoaded()) {
			iad.show();
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest1);
		
		

		// One Typeface is loaded from assets and shared by all seven views, rather than being
		// loaded once per view.
		Typeface fontstyle = Typeface.createFromAsset(getAssets(),
				"font/style1.ttf");
		TextView tv1 = (TextView) findViewById(R.id.textView5);
		tv1.setTypeface(fontstyle);

		tv1 = (TextView) findViewById(R.id.textView6);
		tv1.setTypeface(fontstyle);

		tv1 = (TextView) findViewById(R.id.textView7);
		tv1.setTypeface(fontstyle);

		tv1 = (TextView) findViewById(R.id.textView8);
		tv1.setTypeface(fontstyle);

		tv1 = (TextView) findViewById(R.id.textView10);
		tv1.setTypeface(fontstyle);

		tv1 = (TextView) findViewById(R.id.textView12);
		tv1.setTypeface(fontstyle);

		tv1 = (TextView) findViewById(R.id.textView13);
		tv1.setTypeface(fontstyle);

		final ImageButton btn_back = (ImageButton) findViewById(R.id.backpressbtn);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so the button gets the same interstitial behaviour
				// as the system back key.
				Lng_kb_HelpActivity.this.onBackPressed();
			}
		});
	}

}
