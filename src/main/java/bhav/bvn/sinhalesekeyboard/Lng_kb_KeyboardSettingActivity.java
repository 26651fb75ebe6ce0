/*
 * Hosts the keyboard settings as four fragments in a ViewPager, one per tab button, and shares a
 * static editor for THEME_PREFS and the activity itself. onCreate loads the saved state through
 * setStaticVariables before the pager is built. A tab button moves the pager to its page. The Back
 * button and the system Back key both leave the screen, first starting the home screen when the
 * intent carried backflg.
 */
package bhav.bvn.sinhalesekeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import lng.guj.kb.setting.tabs.Lng_kb_DisplayTab;
import lng.guj.kb.setting.tabs.Lng_kb_FontTab;
import lng.guj.kb.setting.tabs.Lng_kb_GeneralTab;
import lng.guj.kb.setting.tabs.Lng_kb_SoundTab;

/**
 * The settings screen: the general, display, font and sound tabs in a pager, a button per tab.
 */
public class Lng_kb_KeyboardSettingActivity extends FragmentActivity implements View.OnClickListener {
	/** Writes the THEME_PREFS preferences that setStaticVariables reads. */
	public static SharedPreferences.Editor edit;
	/** The screen, as the context of the colour dialog. */
	public static Activity act;
	/**
	 * Tab button ids in page order: an id's index here is its pager page, and the array length is
	 * the page count.
	 */
	static final int[] TABS = { R.id.tabGeneral, R.id.tabDisplay, R.id.tabFont, R.id.tabSound };
	ViewPager pager;
	/** Opened from the keyboard: Back returns to the home screen. */
	boolean backflg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyboard_setting_green);
		act = this;
		edit = getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE).edit();
		Lng_kb_KeypadUtils.setStaticVariables(this);
		backflg = getIntent().getBooleanExtra("backflg", false);
		pager = (ViewPager) findViewById(R.id.settingPager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			// Positions 0, 1 and 2 give the general, display and font tabs; every other position
			// gives the sound tab.
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new Lng_kb_GeneralTab();
				case 1:
					return new Lng_kb_DisplayTab();
				case 2:
					return new Lng_kb_FontTab();
				default:
					return new Lng_kb_SoundTab();
				}
			}

			@Override
			public int getCount() {
				return TABS.length;
			}
		});
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.BackButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched against the tab ids, and any other click that reaches here
		// is handled as Back.
		for (int i = 0; i < TABS.length; i++) {
			if (v.getId() == TABS[i]) {
				pager.setCurrentItem(i);
				return;
			}
		}
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (backflg) {
			startActivity(new Intent(this, Lng_kb_StartHomeActivity.class));
		}
		// super finishes this screen after any home screen start.
		super.onBackPressed();
	}
}
