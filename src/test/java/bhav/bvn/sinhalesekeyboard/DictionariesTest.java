/*
 * Robolectric tests of how word lists reach the shared Lng_kb_KeypadUtils.SuggestionWords from the
 * dictionary screen, the language screen and the keyboard's language popup. Every test starts with
 * the shared language state reset and one dictionary on the device: English.txt, holding apple and
 * banana. Downloads come from StandInServer serving src/test/server on port 80. Phone words come
 * from fake contact and user-dictionary cursors, and the offline state comes from a null active
 * network.
 */
package bhav.bvn.sinhalesekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import example.services.StandInServer;
import lng.guj.kb.adapter.Lng_kb_DictModel;

@RunWith(RobolectricTestRunner.class)
public class DictionariesTest {
	File folder;

	@Before
	public void setUp() throws Exception {
		TestSupport.runTasksInline();
		// These fields are static and can keep values from an earlier test, so they are reset
		// before each one.
		Lng_kb_KeypadUtils.CurrentLang = 0;
		Lng_kb_KeypadUtils.langueges.clear();
		folder = new File(TestSupport.context().getFilesDir(), "dictionaries");
		folder.mkdirs();
		// This file is what row 0 of the dictionary screen lists as already on the device.
		Files.write(new File(folder, "English.txt").toPath(), Arrays.asList("apple", "banana"));
	}

	/** Contacts and user dictionary words the phone holds. */
	private static void phoneWords() {
		// One contact name holds two words, and "hello" is also a contact, which the keyboard test
		// expects to appear only once.
		RoboCursor contacts = new RoboCursor();
		contacts.setColumnNames(Collections.singletonList(ContactsContract.Contacts.DISPLAY_NAME));
		contacts.setResults(new Object[][] { { "Nimal Perera" }, { "hello" } });
		RoboCursor words = new RoboCursor();
		words.setColumnNames(Collections.singletonList(UserDictionary.Words.WORD));
		words.setResults(new Object[][] { { "Kandy" } });
		shadowOf(TestSupport.context().getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, contacts);
		shadowOf(TestSupport.context().getContentResolver()).setCursor(UserDictionary.Words.CONTENT_URI, words);
	}

	/**
	 * Builds a fresh row view and clicks its llm child, then idles the main looper so work the
	 * click posts, such as a toast, has run before the caller checks.
	 */
	private static void tap(Lng_kb_DictionaryLoadActivity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.dictList);
		list.getAdapter().getView(row, null, list).findViewById(R.id.llm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The listing first shows English as offline and Sinhala as online. With the server down, a
	 * tap toasts "Download failed" and writes nothing; with it back, a tap downloads Sinhala.txt.
	 * A further tap loads its words and saves the file name, and a new home screen loads them
	 * again.
	 */
	@Test
	public void dictionaryScreenDownloadsAndLoadsDictionaries() throws Exception {
		TestSupport.keyboard(true, true);
		Robolectric.buildActivity(Lng_kb_StartHomeActivity.class).setup();
		HttpServer server = StandInServer.start(new File("src/test/server"), 80);
		Lng_kb_DictionaryLoadActivity screen;
		Lng_kb_DictModel sinhala;
		try {
			screen = Robolectric.buildActivity(Lng_kb_DictionaryLoadActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, screen.items.size());
			assertTrue(screen.items.get(0).isOffline);
			sinhala = screen.items.get(1);
			assertEquals("Sinhala.txt", sinhala.fileName);
			assertFalse(sinhala.isOffline);
			server.stop(0);
			tap(screen, 1);
			assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
			assertFalse(sinhala.isOffline);
			assertFalse(new File(folder, "Sinhala.txt").exists());
			server = StandInServer.start(new File("src/test/server"), 80);
			tap(screen, 1);
		} finally {
			// The finally stops whichever server the variable holds, so a failed assertion does
			// not leave port 80 bound.
			server.stop(0);
		}
		assertTrue(sinhala.isOffline);
		assertTrue(new File(folder, "Sinhala.txt").exists());

		tap(screen, 1);
		// Compared as sets, so word order and repeats in the file don't matter.
		assertEquals(new HashSet<String>(Files.readAllLines(new File(folder, "Sinhala.txt").toPath())),
				new HashSet<String>(Lng_kb_KeypadUtils.SuggestionWords));
		assertEquals("Sinhala.txt", PreferenceManager.getDefaultSharedPreferences(screen).getString("SelectedLangName", null));

		// Clearing the list first shows that the home screen itself reads the saved
		// SelectedLangName and loads that dictionary.
		Lng_kb_KeypadUtils.SuggestionWords.clear();
		Robolectric.buildActivity(Lng_kb_StartHomeActivity.class).setup();
		assertTrue(Lng_kb_KeypadUtils.SuggestionWords.contains("සිංහල"));
	}

	private static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * Only English.txt is on disk, so one row is listed and the message view is shown.
	 */
	@Test
	public void withoutNetworkOnlyTheDictionariesOnTheDeviceAreListed() {
		noNetwork();
		Lng_kb_DictionaryLoadActivity screen = Robolectric.buildActivity(Lng_kb_DictionaryLoadActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, screen.items.size());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dictMessage).getVisibility());
	}

	@Test
	public void englishDictionaryAlsoTakesContactsAndUserWords() {
		phoneWords();
		noNetwork();
		Lng_kb_DictionaryLoadActivity screen = Robolectric.buildActivity(Lng_kb_DictionaryLoadActivity.class).setup().get();
		tap(screen, 0);
		assertEquals(new HashSet<String>(Arrays.asList("apple", "banana")), new HashSet<String>(Lng_kb_KeypadUtils.SuggestionWords));
		// With CurrentLang 0 only the file's words load. At 1 the English row also adds each word
		// of the contact names and the user dictionary word.
		Lng_kb_KeypadUtils.CurrentLang = 1;
		tap(screen, 0);
		assertEquals(new HashSet<String>(Arrays.asList("apple", "banana", "Nimal", "Perera", "hello", "Kandy")),
				new HashSet<String>(Lng_kb_KeypadUtils.SuggestionWords));
	}

	@Test
	public void languageScreenSelectsALanguageAndLoadsItsDictionary() throws Exception {
		// Row 3 of the language screen is Arabic. Tapping it stores "Arabic.3" and moves the check
		// there, and the choice survives a reload of the static state by setStaticVariables.
		Lng_kb_LangLoadActivity screen = Robolectric.buildActivity(Lng_kb_LangLoadActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listlang);
		View arabic = list.getAdapter().getView(3, null, list);
		assertEquals("Arabic", ((TextView) arabic.findViewById(R.id.langName)).getText().toString());
		arabic.performClick();
		assertEquals("Arabic.3", Lng_kb_KeypadUtils.langueges.get(Lng_kb_KeypadUtils.selectedLang));
		assertTrue(((RadioButton) list.getAdapter().getView(3, null, list).findViewById(R.id.langCheck)).isChecked());
		assertFalse(((RadioButton) list.getAdapter().getView(0, null, list).findViewById(R.id.langCheck)).isChecked());
		Lng_kb_KeypadUtils.langueges.clear();
		Lng_kb_KeypadUtils.setStaticVariables(screen);
		assertEquals("Arabic.3", Lng_kb_KeypadUtils.langueges.get(Lng_kb_KeypadUtils.selectedLang));

		Lng_kb_KeypadUtils.SuggestionWords.clear();
		// With no Arabic.txt on the device, button1 closes the screen and loads nothing.
		screen.findViewById(R.id.button1).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(Lng_kb_KeypadUtils.SuggestionWords.isEmpty());

		// Once Arabic.txt exists, a new screen's button1 loads exactly its one word after the
		// looper runs.
		Files.write(new File(folder, "Arabic.txt").toPath(), Arrays.asList("salam"));
		screen = Robolectric.buildActivity(Lng_kb_LangLoadActivity.class).setup().get();
		screen.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("salam"), Lng_kb_KeypadUtils.SuggestionWords);
	}

	@Test
	public void keyboardLanguageRowsLoadTheirWordLists() throws Exception {
		phoneWords();
		Lng_kb_KeypadUtils.dictionaryisLoad = true;
		Lng_kb_SimpleIMEService ime = TestSupport.startKeyboard(TestSupport.field(InputType.TYPE_CLASS_TEXT));
		// Row 1 is chosen first and row 0 second, so the second check also shows that phone words
		// are dropped when switching back.
		for (int row = 1; row >= 0; row--) {
			TestSupport.press(ime, "Lang");
			ListView list = (ListView) ime.kv.langPopup.getContentView();
			TestSupport.release(list.getAdapter().getView(row, null, list));
			if (row == 1) {
				assertTrue(Lng_kb_KeypadUtils.SuggestionWords.containsAll(Arrays.asList("keyboard", "Nimal", "Perera", "Kandy")));
				assertEquals(1, Collections.frequency(Lng_kb_KeypadUtils.SuggestionWords, "hello"));
			} else {
				assertTrue(Lng_kb_KeypadUtils.SuggestionWords.contains("මල"));
				assertFalse(Lng_kb_KeypadUtils.SuggestionWords.contains("Nimal"));
			}
		}
	}
}
