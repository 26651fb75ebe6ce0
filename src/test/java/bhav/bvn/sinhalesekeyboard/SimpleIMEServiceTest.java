/*
 * Drives the input method service under Robolectric the way a user would. Each test builds a
 * focused EditText, starts the service on it with TestSupport.startKeyboard, taps keys by label,
 * and then checks the field's text, the key set, the suggestion strip, the panels and the
 * activities the service starts. Settings reach the service through SharedPreferences: the
 * language flag sits in the default preferences, and switches such as capsEnable, suggestionEnable
 * and vibEnable sit in THEME_PREFS. Tests commit these before starting the keyboard that should
 * see them. Static fields of Lng_kb_KeypadUtils hold the dictionary state, the suggestion words
 * and the search-window flag.
 */
package bhav.bvn.sinhalesekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import lng.guj.kb.online.Lng_kb_ListThemeActivity;

@RunWith(RobolectricTestRunner.class)
public class SimpleIMEServiceTest {

	/**
	 * Marking the dictionary as loaded keeps the service from starting the boot screen, which the
	 * no-dictionary test below shows it does otherwise. Running AsyncTasks inline makes any
	 * background work finish before the call that started it returns.
	 */
	@Before
	public void setUp() {
		Lng_kb_KeypadUtils.dictionaryisLoad = true;
		TestSupport.runTasksInline();
	}

	/**
	 * Commits 1 under flg_lang_change, the value the language popup stores when English is picked,
	 * so keyboards started afterwards show English keys. commit rather than apply makes the value
	 * visible before the next startKeyboard.
	 */
	private static void english() {
		PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit().putInt("flg_lang_change", 1).commit();
	}

	/**
	 * Looks for an exact label match among the keys of the current keyboard. Keys whose label is
	 * null are skipped rather than compared.
	 */
	private static boolean hasKey(Lng_kb_SimpleIMEService ime, String label) {
		for (Keyboard.Key key : ime.kv.getKeyboard().getKeys()) {
			if (key.label != null && key.label.toString().equals(label)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void typesSinhalaAndEnglishWords() throws Exception {
		EditText field = TestSupport.field(InputType.TYPE_CLASS_TEXT);
		Lng_kb_SimpleIMEService ime = TestSupport.startKeyboard(field);
		// type presses one key per UTF-16 character, so each character of these strings must be a
		// key label on the default Sinhala layout.
		TestSupport.type(ime, "ගස");
		TestSupport.press(ime, " ");
		TestSupport.type(ime, "මල");
		assertEquals("ගස මල", field.getText().toString());

		// The second half switches language and starts a fresh field and keyboard. tea comes out
		// as Tea because the first letter of an empty field is capitalised, while 2 is typed from
		// a key labelled 2.
		english();
		field = TestSupport.field(InputType.TYPE_CLASS_TEXT);
		ime = TestSupport.startKeyboard(field);
		TestSupport.type(ime, "tea");
		TestSupport.press(ime, " ");
		TestSupport.type(ime, "2");
		assertEquals("Tea 2", field.getText().toString());
	}

	@Test
	public void keyboardRowsStackFromTheTopAtEveryHeight() {
		// After setkeyBoardHeight(400) the bottom edge of the last key must sit at exactly 400, so
		// the rows laid out from the top fill that height.
		Lng_kb_MyKeypadKeyboard keyboard = new Lng_kb_MyKeypadKeyboard(TestSupport.context(), R.xml.english, 500, 0);
		keyboard.setkeyBoardHeight(400);
		List<Keyboard.Key> keys = keyboard.getKeys();
		assertEquals(400, keys.get(keys.size() - 1).y + keys.get(keys.size() - 1).height);

		// Without a height argument the keys keep a positive height, and the last row still ends
		// at the keyboard's reported height.
		Lng_kb_MyKeypadKeyboard layoutHeight = new Lng_kb_MyKeypadKeyboard(TestSupport.context(), R.xml.english);
		keys = layoutHeight.getKeys();
		assertTrue(keys.get(0).height > 0);
		assertEquals(layoutHeight.getHeight(), keys.get(keys.size() - 1).y + keys.get(keys.size() - 1).height);
	}

	@Test
	public void deleteShiftAndEnter() throws Exception {
		EditText field = TestSupport.field(InputType.TYPE_CLASS_TEXT);
		Lng_kb_SimpleIMEService ime = TestSupport.startKeyboard(field);
		// On the Sinhala layout Shift swaps in a key set containing ඛ, and a second Shift brings ක
		// back, so Shift toggles between the two.
		TestSupport.press(ime, "Shift");
		assertTrue(hasKey(ime, "ඛ"));
		TestSupport.press(ime, "Shift");
		assertTrue(hasKey(ime, "ක"));

		english();
		field = TestSupport.field(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		ime = TestSupport.startKeyboard(field);
		// Trace: a is capitalised at the start of the field, b stays lower case, Shift makes only
		// c upper case, d is typed in lower case and Del removes it, which leaves AbC.
		TestSupport.type(ime, "ab");
		TestSupport.press(ime, "Shift");
		TestSupport.type(ime, "cd");
		TestSupport.press(ime, "Del");
		assertEquals("AbC", field.getText().toString());
		// The multi-line input type lets Enter insert a newline, and the x after it is capitalised
		// as X.
		TestSupport.press(ime, "Enter");
		TestSupport.press(ime, "x");
		assertEquals("AbC\nX", field.getText().toString());
		// ?123 switches to the symbol keys and ABC returns to letters. The @ is typed in between,
		// and the q key shows that the letter layout is back.
		TestSupport.press(ime, "?123");
		TestSupport.press(ime, "@");
		TestSupport.press(ime, "ABC");
		assertEquals("AbC\nX@", field.getText().toString());
		assertTrue(hasKey(ime, "q"));
	}

	@Test
	public void capsOffKeepsSentencesLowerCase() throws Exception {
		// With capsEnable false nothing is capitalised: neither the first letter of the field nor
		// the b after a full stop and a space.
		english();
		TestSupport.context().getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("capsEnable", false).commit();
		EditText field = TestSupport.field(InputType.TYPE_CLASS_TEXT);
		Lng_kb_SimpleIMEService ime = TestSupport.startKeyboard(field);
		TestSupport.type(ime, "a.");
		TestSupport.press(ime, " ");
		TestSupport.type(ime, "b");
		assertEquals("a. b", field.getText().toString());
	}

	@Test
	public void suggestionReplacesTheTypedWord() throws Exception {
		english();
		Lng_kb_KeypadUtils.SuggestionWords.clear();
		Lng_kb_KeypadUtils.SuggestionWords.addAll(Arrays.asList("hello", "help", "world"));
		EditText field = TestSupport.field(InputType.TYPE_CLASS_TEXT);
		Lng_kb_SimpleIMEService ime = TestSupport.startKeyboard(field);
		// Trace: wo plus a space commits Wo. Typing he then filters hello, help and world down to
		// the two words starting with he, so the strip has two children and the top buttons are
		// hidden. Tapping child 1 replaces he with help plus a space and shows the top buttons
		// again.
		TestSupport.type(ime, "wo");
		TestSupport.press(ime, " ");
		TestSupport.type(ime, "he");
		assertEquals(2, ime.suggestions.getChildCount());
		assertEquals(View.GONE, ime.topButtons.getVisibility());
		TextView help = (TextView) ime.suggestions.getChildAt(1);
		assertEquals("help", help.getText().toString());
		help.performClick();
		assertEquals("Wo help ", field.getText().toString());
		assertEquals(View.VISIBLE, ime.topButtons.getVisibility());

		// With suggestionEnable off, a newly started keyboard adds no suggestion views even though
		// the word list still holds matches for he.
		TestSupport.context().getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("suggestionEnable", false).commit();
		ime = TestSupport.startKeyboard(TestSupport.field(InputType.TYPE_CLASS_TEXT));
		TestSupport.type(ime, "he");
		assertEquals(0, ime.suggestions.getChildCount());
	}

	@Test
	public void commitsAnEmojiOfEachCategory() throws Exception {
		EditText field = TestSupport.field(InputType.TYPE_CLASS_TEXT);
		Lng_kb_SimpleIMEService ime = TestSupport.startKeyboard(field);
		GridView top = (GridView) ime.topButtons;
		// Position 0 of the top button grid opens the emoji panel.
		top.getAdapter().getView(0, null, top).findViewById(R.id.GridItemButton).performClick();
		assertEquals(View.VISIBLE, ime.emojiPanel.getVisibility());
		StringBuilder expected = new StringBuilder();
		// For each of the five tabs the third emoji is picked. The cells are driven by a
		// lifted-finger touch rather than a click. The expected text is built from the same EMOJI
		// table with appendCodePoint, so code points above U+FFFF become surrogate pairs just as
		// in the field.
		for (int category = 0; category < 5; category++) {
			ime.emojiPanel.findViewById(Lng_kb_SimpleIMEService.EMOJI_TABS[category]).performClick();
			TestSupport.release(ime.emojiGrid.getAdapter().getView(2, null, ime.emojiGrid));
			expected.appendCodePoint(Lng_kb_SimpleIMEService.EMOJI[category][2]);
		}
		assertEquals(expected.toString(), field.getText().toString());
		// emojiBack closes the panel and makes the key view visible again.
		ime.emojiPanel.findViewById(R.id.emojiBack).performClick();
		assertEquals(View.VISIBLE, ime.kv.getVisibility());
	}

	@Test
	public void pickingEnglishInTheLanguagePopupChangesTheKeys() throws Exception {
		Lng_kb_SimpleIMEService ime = TestSupport.startKeyboard(TestSupport.field(InputType.TYPE_CLASS_TEXT));
		// Lang opens a popup list with Sinhalese in row 0 and English in row 1. Releasing row 1
		// swaps in the English keys, sets langPopup to null, and stores both the flag and the
		// language name in the default preferences.
		TestSupport.press(ime, "Lang");
		ListView list = (ListView) ime.kv.langPopup.getContentView();
		assertEquals("Sinhalese", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.LangName)).getText());
		TestSupport.release(list.getAdapter().getView(1, null, list));
		assertTrue(hasKey(ime, "q"));
		assertNull(ime.kv.langPopup);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ime);
		assertEquals(1, prefs.getInt("flg_lang_change", 0));
		assertEquals("English", prefs.getString("SelectedLangName", null));
	}

	@Test
	public void topBarButtonsOpenTheirScreens() throws Exception {
		Lng_kb_SimpleIMEService ime = TestSupport.startKeyboard(TestSupport.field(InputType.TYPE_CLASS_TEXT));
		GridView top = (GridView) ime.topButtons;
		Class<?>[] screens = { Lng_kb_ListThemeActivity.class, Lng_kb_FontLoadActivity.class,
				Lng_kb_KeyboardSettingActivity.class, Lng_kb_SearchGoogleActivity.class };
		String[] flags = { "fromKbd", "fontflg", "backflg", null };
		// Top grid positions 1 to 4 map in order onto screens and flags, while position 0 is the
		// emoji button. Each click must start the listed activity; the first three must also carry
		// their boolean extra set to true, and the search screen is checked by class only.
		for (int i = 1; i <= 4; i++) {
			top.getAdapter().getView(i, null, top).findViewById(R.id.GridItemButton).performClick();
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i - 1].getName(), opened.getComponent().getClassName());
			if (flags[i - 1] != null) {
				assertTrue(opened.getBooleanExtra(flags[i - 1], false));
			}
		}
	}

	@Test
	public void keyPressVibratesOnlyWhenOn() throws Exception {
		Lng_kb_SimpleIMEService ime = TestSupport.startKeyboard(TestSupport.field(InputType.TYPE_CLASS_TEXT));
		Vibrator vibrator = (Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibration is off by default. A key press leaves the vibrator idle until vibEnable is
		// committed and a new keyboard is started.
		TestSupport.press(ime, "ක");
		assertFalse(shadowOf(vibrator).isVibrating());
		TestSupport.context().getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("vibEnable", true).commit();
		ime = TestSupport.startKeyboard(TestSupport.field(InputType.TYPE_CLASS_TEXT));
		TestSupport.press(ime, "ක");
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savedTextColourAndBackgroundShowOnTheKeys() throws Exception {
		TestSupport.context().getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE).edit()
				.putInt("textColorCode", 0xFFFF0000).commit();
		// A solid green image is written as keyboard_image.png in the app's files folder before
		// the keyboard starts, and its colour must then appear in the drawn view.
		Bitmap green = Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888);
		green.eraseColor(0xFF00FF00);
		FileOutputStream out = new FileOutputStream(new File(TestSupport.context().getFilesDir(), "keyboard_image.png"));
		green.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Lng_kb_SimpleIMEService ime = TestSupport.startKeyboard(TestSupport.field(InputType.TYPE_CLASS_TEXT));
		Bitmap drawn = Bitmap.createBitmap(ime.kv.getWidth(), ime.kv.getHeight(), Bitmap.Config.ARGB_8888);
		ime.kv.draw(new Canvas(drawn));
		// Pixels are compared for exact colour. Each count only has to exceed 50, so edge blending
		// and the other parts of the view do not matter.
		int red = 0, background = 0;
		for (int x = 0; x < drawn.getWidth(); x++) {
			for (int y = 0; y < drawn.getHeight(); y++) {
				red += drawn.getPixel(x, y) == 0xFFFF0000 ? 1 : 0;
				background += drawn.getPixel(x, y) == 0xFF00FF00 ? 1 : 0;
			}
		}
		assertTrue(red > 50);
		assertTrue(background > 50);
	}

	@Test
	public void withoutADictionaryTheServiceStartsTheBootScreenWhichLoadsIt() throws Exception {
		// With dictionaryisLoad false and English.0 the only entry in langueges, the service must
		// start Lng_kb_StartBootKeypadActivity instead of running normally.
		Lng_kb_KeypadUtils.dictionaryisLoad = false;
		File folder = new File(TestSupport.context().getFilesDir(), "dictionaries");
		folder.mkdirs();
		// The dictionary file holds two words, one per line, and they must end up in
		// SuggestionWords in the same order.
		Files.write(new File(folder, "English.txt").toPath(), Arrays.asList("alpha", "beta"));
		Lng_kb_KeypadUtils.langueges.clear();
		Lng_kb_KeypadUtils.langueges.add("English.0");
		Lng_kb_KeypadUtils.selectedLang = 0;
		Lng_kb_KeypadUtils.setLangAdapter(TestSupport.context());
		Robolectric.setupService(Lng_kb_SimpleIMEService.class);
		Intent boot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Lng_kb_StartBootKeypadActivity.class.getName(), boot.getComponent().getClassName());
		// Because AsyncTasks run inline, setup() alone loads the words and finishes the screen, so
		// the checks below need no waiting.
		Lng_kb_StartBootKeypadActivity screen = Robolectric.buildActivity(Lng_kb_StartBootKeypadActivity.class, boot).setup().get();
		assertTrue(screen.isFinishing());
		assertEquals(Arrays.asList("alpha", "beta"), Lng_kb_KeypadUtils.SuggestionWords);
		assertTrue(Lng_kb_KeypadUtils.dictionaryisLoad);
	}

	@Test
	public void searchWindowIsOpenUntilDoneOrBack() {
		// isSearchOpen is set when the search screen is created and cleared on both ways out, the
		// Done button and Back; each way also finishes the screen.
		Lng_kb_SearchGoogleActivity search = Robolectric.buildActivity(Lng_kb_SearchGoogleActivity.class).setup().get();
		assertTrue(Lng_kb_KeypadUtils.isSearchOpen);
		search.findViewById(R.id.DoneBtn).performClick();
		assertFalse(Lng_kb_KeypadUtils.isSearchOpen);
		assertTrue(search.isFinishing());
		search = Robolectric.buildActivity(Lng_kb_SearchGoogleActivity.class).setup().get();
		assertTrue(Lng_kb_KeypadUtils.isSearchOpen);
		search.onBackPressed();
		assertFalse(Lng_kb_KeypadUtils.isSearchOpen);
		assertTrue(search.isFinishing());
	}

	@Test
	public void enterInTheSearchWindowSearchesGoogleAndClosesIt() throws Exception {
		english();
		// Caps are turned off so the query stays sri lanka instead of Sri lanka.
		TestSupport.context().getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("capsEnable", false).commit();
		Lng_kb_SimpleIMEService ime = TestSupport.startKeyboard(TestSupport.field(InputType.TYPE_CLASS_TEXT));
		GridView top = (GridView) ime.topButtons;
		// Position 4 of the top grid starts the search screen. The keyboard is then started again
		// on that screen's editText1, so the typed keys reach its field.
		top.getAdapter().getView(4, null, top).findViewById(R.id.GridItemButton).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Lng_kb_SearchGoogleActivity search = Robolectric.buildActivity(Lng_kb_SearchGoogleActivity.class, opened).setup().get();
		ime = TestSupport.startKeyboard((EditText) search.findViewById(R.id.editText1));
		TestSupport.type(ime, "sri");
		TestSupport.press(ime, " ");
		TestSupport.type(ime, "lanka");
		// In this field Enter inserts no newline. Instead it starts a Google search view whose q
		// parameter is the typed text, with FLAG_ACTIVITY_NEW_TASK set, and it finishes the search
		// screen and clears isSearchOpen.
		TestSupport.press(ime, "Enter");
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("www.google.com", view.getData().getHost());
		assertEquals("/search", view.getData().getPath());
		assertEquals("sri lanka", view.getData().getQueryParameter("q"));
		assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(search.isFinishing());
		assertFalse(Lng_kb_KeypadUtils.isSearchOpen);
	}

	/** Holds the key down and returns the key preview's text view. */
	private static TextView holdKey(Lng_kb_SimpleIMEService ime, String label) {
		// Only ACTION_DOWN is sent, so the key preview is still showing and is the latest popup
		// window.
		TestSupport.hold(ime, label);
		return (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void keyPreviewShowsTheLabelInThePreviewColour() throws Exception {
		SharedPreferences prefs = TestSupport.context().getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
		prefs.edit().putInt("hintColorCode", 0xFFFF0000).commit();
		TextView preview = holdKey(TestSupport.startKeyboard(TestSupport.field(InputType.TYPE_CLASS_TEXT)), "ක");
		assertEquals("ක", preview.getText().toString());
		assertEquals(0xFFFF0000, preview.getCurrentTextColor());
		// A keyboard started after hintColorCode changes shows the new colour, so an earlier
		// instance does not fix the preview colour.
		prefs.edit().putInt("hintColorCode", 0xFF00FF00).commit();
		preview = holdKey(TestSupport.startKeyboard(TestSupport.field(InputType.TYPE_CLASS_TEXT)), "ක");
		assertEquals(0xFF00FF00, preview.getCurrentTextColor());
	}
}
