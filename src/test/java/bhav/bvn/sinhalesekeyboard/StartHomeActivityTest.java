/*
 * Checks what the home activity does when it starts and when each of its buttons or menu rows is
 * used. TestSupport.keyboard sets whether this keyboard is enabled and the default input method
 * before home() builds the activity, because that state decides whether the setup screen opens.
 * Started activities are read back from the Robolectric shadow, so each click is followed by
 * taking the next started intent.
 */
package bhav.bvn.sinhalesekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lng.guj.kb.online.Lng_kb_ListThemeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartHomeActivityTest {

	/**
	 * AsyncTasks run inline, so first-run work such as the dictionary copy is done once home()
	 * returns. The failed-copy test replaces this executor.
	 */
	@Before
	public void setUp() {
		TestSupport.runTasksInline();
	}

	private Lng_kb_StartHomeActivity home() {
		return Robolectric.buildActivity(Lng_kb_StartHomeActivity.class).setup().get();
	}

	@Test
	public void firstRunStoresDefaultsAndTheEnglishDictionary() throws Exception {
		TestSupport.keyboard(true, true);
		Lng_kb_StartHomeActivity home = home();
		SharedPreferences prefs = home.getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
		// On a first run the defaults are written to THEME_PREFS, isFirst becomes false, and
		// English.txt is copied into dictionaries under the files folder. Because the keyboard is
		// enabled and default, no other activity is started.
		assertFalse(prefs.getBoolean("isFirst", true));
		assertEquals("0clouds/clouds 1.png", prefs.getString("selectedTheme", null));
		assertEquals(0, prefs.getInt("theme_no", -1));
		assertEquals(Lng_kb_KeypadUtils.SDPATH, prefs.getString("sdpath", null));
		assertEquals(Color.WHITE, prefs.getInt("textColorCode", 0));
		File english = new File(home.getFilesDir(), "dictionaries/English.txt");
		assertTrue(english.exists());
		assertTrue(Files.readAllLines(english.toPath()).contains("keyboard"));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aFailedDictionaryCopySaysSoFromTheUiThread() throws Exception {
		TestSupport.keyboard(true, true);
		// A real worker thread replaces the inline executor, so the copy runs off the main thread.
		// A plain file named dictionaries blocks the folder, so the copy fails. The failure toast
		// has to be posted to the main thread, which waitUntil keeps running until the toast text
		// matches.
		ExecutorService worker = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(worker);
		new File(TestSupport.context().getFilesDir(), "dictionaries").createNewFile();
		home();
		TestSupport.waitUntil(() -> "Failed to copy english dictionary".equals(ShadowToast.getTextOfLatestToast()));
		// Shutting the worker down and awaiting it stops the task from running on into the next
		// test.
		worker.shutdown();
		assertTrue(worker.awaitTermination(10, TimeUnit.SECONDS));
	}

	@Test
	public void opensKeyboardSetupUntilEnabledAndDefault() {
		// Neither enabled nor default: the setup screen opens for a result, and a cancelled result
		// finishes home. Enabled but not default: the setup screen still opens, and RESULT_OK
		// keeps home open.
		TestSupport.keyboard(false, false);
		Lng_kb_StartHomeActivity home = home();
		ShadowActivity.IntentForResult setup = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Lng_kb_SetKeyBoardActivity.class.getName(), setup.intent.getComponent().getClassName());
		shadowOf(home).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
		assertTrue(home.isFinishing());

		TestSupport.keyboard(true, false);
		home = home();
		setup = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Lng_kb_SetKeyBoardActivity.class.getName(), setup.intent.getComponent().getClassName());
		shadowOf(home).receiveResult(setup.intent, Activity.RESULT_OK, null);
		assertFalse(home.isFinishing());
	}

	@Test
	public void eachEntryOpensItsScreen() {
		TestSupport.keyboard(true, true);
		Lng_kb_StartHomeActivity home = home();
		int[] entries = { R.id.ThemeLay, R.id.ImageLay, R.id.LangLay, R.id.FontLay, R.id.DictionaryLay, R.id.SettingLay,
				R.id.helpLay };
		Class<?>[] screens = { Lng_kb_ListThemeActivity.class, Lng_kb_ChooseKeypadImageActivity.class,
				Lng_kb_LangLoadActivity.class, Lng_kb_FontLoadActivity.class, Lng_kb_DictionaryLoadActivity.class,
				Lng_kb_KeyboardSettingActivity.class, Lng_kb_HelpActivity.class };
		// entries and screens are parallel arrays, so the i-th layout must start the i-th screen.
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
		// The loop has already consumed the image screen's intent, so ImageLay is clicked again to
		// read request code 7 and check that NotificationFlg is false.
		home.findViewById(R.id.ImageLay).performClick();
		ShadowActivity.IntentForResult image = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(7, image.requestCode);
		assertFalse(image.intent.getBooleanExtra("NotificationFlg", true));
		home.findViewById(R.id.rateusLay).performClick();
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=bhav.bvn.sinhalesekeyboard", rate.getDataString());
	}

	@Test
	public void menuSendsTellAFriendRateAndPrivacyIntents() {
		TestSupport.keyboard(true, true);
		Lng_kb_StartHomeActivity home = home();
		String[] expected = { Intent.ACTION_CHOOSER, Intent.ACTION_VIEW, Intent.ACTION_VIEW };
		String[] data = { null, "market://details?id=bhav.bvn.sinhalesekeyboard",
				"http://policy-site.example/index.html" };
		// The menu popup is opened afresh for each of its three rows. Row 0 starts a chooser whose
		// wrapped share text names the app's package; rows 1 and 2 start ACTION_VIEW with the
		// addresses listed in data.
		for (int pos = 0; pos < 3; pos++) {
			home.findViewById(R.id.btnkeyboardSetting).performClick();
			ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.getContentView().findViewById(R.id.listView1);
			assertEquals(3, menu.getAdapter().getCount());
			menu.performItemClick(null, pos, pos);
			Intent sent = shadowOf(home).getNextStartedActivity();
			assertEquals(expected[pos], sent.getAction());
			assertEquals(data[pos], sent.getDataString());
			if (pos == 0) {
				Intent share = sent.getParcelableExtra(Intent.EXTRA_INTENT);
				assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=bhav.bvn.sinhalesekeyboard"));
			}
		}
	}
}
