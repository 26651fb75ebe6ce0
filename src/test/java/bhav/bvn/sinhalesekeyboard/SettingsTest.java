/*
 * Robolectric tests of the settings screen's four tabs, its back buttons and the font list. Each
 * test checks what lands in the THEME_PREFS preferences and, for the switches, in the static
 * Lng_kb_KeypadUtils flags. settings(tab) opens a new screen, clicks the tab button from TABS and
 * idles the looper so the tab is shown. slide and pickInColourSquare drive a seek bar and the
 * colour dialog.
 */
package bhav.bvn.sinhalesekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = TestSupport.context().getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
	}

	private static Lng_kb_KeyboardSettingActivity settings(int tab) {
		Lng_kb_KeyboardSettingActivity screen = Robolectric.buildActivity(Lng_kb_KeyboardSettingActivity.class).setup().get();
		screen.findViewById(Lng_kb_KeyboardSettingActivity.TABS[tab]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Lets go of the bar at that value. */
	private static void slide(Lng_kb_KeyboardSettingActivity screen, int id, int value) {
		// setProgress alone does not call onStopTrackingTouch, so the listener is called directly;
		// the tests rely on the value being saved there.
		SeekBar bar = (SeekBar) screen.findViewById(id);
		bar.setProgress(value);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void generalSwitchesStoreTheirSettingAndShowIt() {
		int[] boxes = { R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox5 };
		String[] keys = { "capsEnable", "prevEnable", "vibEnable", "suggestionEnable" };
		Lng_kb_KeyboardSettingActivity screen = settings(0);
		for (int i = 0; i < boxes.length; i++) {
			CheckBox box = (CheckBox) screen.findViewById(boxes[i]);
			boolean was = box.isChecked();
			box.performClick();
			// Using the old state as the default makes a missing write fail as well as a wrong
			// one.
			assertEquals(!was, prefs.getBoolean(keys[i], was));
		}
		// After one flip each, these are the stored states, and reopening the tab must show them.
		assertFalse(Lng_kb_KeypadUtils.isCapsOn);
		assertFalse(Lng_kb_KeypadUtils.isPreviewEnabled);
		assertTrue(Lng_kb_KeypadUtils.isVibrateOn);
		assertFalse(Lng_kb_KeypadUtils.SuggestionView);
		screen = settings(0);
		assertFalse(((CheckBox) screen.findViewById(R.id.checkBox1)).isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.checkBox3)).isChecked());
	}

	@Test
	public void displayBarsStoreTheHeightOfEachStep() {
		Lng_kb_KeyboardSettingActivity screen = settings(1);
		// Each bar step adds a fixed dp offset to a base: a third of the screen height in
		// portrait, half the screen width in landscape. Step 2 in portrait stores heightPixels/3
		// plus DpToPx(60).
		int height = screen.getResources().getDisplayMetrics().heightPixels / 3;
		int land = screen.getResources().getDisplayMetrics().widthPixels / 2;
		int[] portraitDp = { -20, 0, 60, 110, 160 };
		int[] landDp = { -20, -10, 0, 20, 40 };
		for (int step = 0; step < 5; step++) {
			slide(screen, R.id.seekBarHeight, step);
			assertEquals(height + Lng_kb_KeypadUtils.DpToPx(screen, portraitDp[step]), prefs.getInt("keyboardHeight", 0));
			slide(screen, R.id.seekBarLandHeight, step);
			assertEquals(land + Lng_kb_KeypadUtils.DpToPx(screen, landDp[step]), prefs.getInt("keyboardHeightLand", 0));
		}
		slide(screen, R.id.seekBarTextSize, 4);
		// Step 4 of the text size bar stores 14.
		assertEquals(14, prefs.getInt("suggetiontextsize", 0));
	}

	/**
	 * Both colour buttons open the same picker. Picking black and confirming stores it and sets
	 * isColorCodeChange, while picking white and cancelling must leave black stored.
	 */
	@Test
	public void fontTabColoursComeFromTheColourDialog() {
		Lng_kb_KeyboardSettingActivity screen = settings(2);
		int[] buttons = { R.id.textColorBtn, R.id.ChngePreviewColorBtn };
		String[] keys = { "textColorCode", "hintColorCode" };
		for (int i = 0; i < 2; i++) {
			screen.findViewById(buttons[i]).performClick();
			// The bottom row of the colour square is black.
			pickInColourSquare(0, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Color.BLACK, prefs.getInt(keys[i], 0));
		}
		assertTrue(prefs.getBoolean("isColorCodeChange", false));
		screen.findViewById(R.id.textColorBtn).performClick();
		// Its top left corner is white.
		pickInColourSquare(0, 0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.BLACK, prefs.getInt("textColorCode", 0));
	}

	/** Touches the open colour dialog's square at a fraction of its width and height. */
	private static AlertDialog pickInColourSquare(float x, float y) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling first lets the dialog lay out, so the square's measured size is known before the
		// touch is placed.
		shadowOf(Looper.getMainLooper()).idle();
		View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// A fraction of 0 or 1 lands on the square's edge; for example (0, 1) is its bottom-left
		// corner.
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * square.getMeasuredWidth(),
				y * square.getMeasuredHeight(), 0));
		return dialog;
	}

	@Test
	public void soundTabStoresSoundAndVolume() {
		Lng_kb_KeyboardSettingActivity screen = settings(3);
		((CheckBox) screen.findViewById(R.id.checkBox4)).performClick();
		assertTrue(prefs.getBoolean("soundEnable", false));
		slide(screen, R.id.seekBar1, 40);
		assertEquals(40, prefs.getInt("progress", 0));
		// Volume 40 stores progress 40 and soundLevel 0.4, the progress as a fraction of 100.
		assertEquals(0.4f, prefs.getFloat("soundLevel", 0), 0.001f);
	}

	@Test
	public void backFromTheKeyboardsScreensReturnsHome() {
		// With backflg true, Back opens the home screen and finishes; fontflg true does the same
		// for the font screen.
		Intent fromKeyboard = new Intent(TestSupport.context(), Lng_kb_KeyboardSettingActivity.class).putExtra("backflg", true);
		Lng_kb_KeyboardSettingActivity screen = Robolectric.buildActivity(Lng_kb_KeyboardSettingActivity.class, fromKeyboard).setup().get();
		screen.findViewById(R.id.BackButton).performClick();
		assertEquals(Lng_kb_StartHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		Intent fonts = new Intent(TestSupport.context(), Lng_kb_FontLoadActivity.class).putExtra("fontflg", true);
		Lng_kb_FontLoadActivity font = Robolectric.buildActivity(Lng_kb_FontLoadActivity.class, fonts).setup().get();
		font.findViewById(R.id.BackButton).performClick();
		assertEquals(Lng_kb_StartHomeActivity.class.getName(), shadowOf(font).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fontScreenListsTheFontsAndStoresTheChosenOne() {
		// The static style is reset so row 0 starts as the checked font, whatever earlier tests
		// chose.
		Lng_kb_KeypadUtils.CurrentFontStyle = 0;
		Intent open = new Intent(TestSupport.context(), Lng_kb_FontLoadActivity.class).putExtra("fontflg", false);
		Lng_kb_FontLoadActivity screen = Robolectric.buildActivity(Lng_kb_FontLoadActivity.class, open).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.fontlist);
		// Ten fonts are listed, and row 3 is drawn in fontFromAsset[3], read back as the shadow
		// typeface's family name.
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(3, null, list);
		ShadowTypeface font = Shadow.extract(((TextView) row.findViewById(R.id.textlang)).getTypeface());
		assertEquals(Lng_kb_KeypadUtils.fontFromAsset[3], font.getFontDescription().getFamilyName());
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.langselection)).isChecked());
		// Clicking row 3 stores 3 as CurrFontStyle and moves the check from row 0 to row 3.
		row.findViewById(R.id.llm).performClick();
		assertEquals(3, prefs.getInt("CurrFontStyle", 0));
		assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.langselection)).isChecked());
		assertTrue(((CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.langselection)).isChecked());
	}
}
