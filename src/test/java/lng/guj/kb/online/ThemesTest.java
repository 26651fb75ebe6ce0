/*
 * Robolectric tests that drive the theme list, the two apply screens and the theme-changed
 * broadcast, then check the preferences and keyboard images the app writes. setUp points
 * Lng_kb_KeypadUtils.SDPATH at a folder under the app's files dir and opens the THEME_PREFS
 * preferences. It also starts StandInServer on port 80, serving src/test/server, so the online
 * tab's list calls and downloads read local files. Each test builds activities and clicks cells or
 * buttons. Before asserting, it advances the paused main looper (waitSeconds or idle) or polls
 * with TestSupport.waitUntil, so delayed and background work has run. tearDown stops the server so
 * the next setUp can bind the same port again.
 */
package lng.guj.kb.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import bhav.bvn.sinhalesekeyboard.Lng_kb_ApplyDownloadedSingleThemeActivity;
import bhav.bvn.sinhalesekeyboard.Lng_kb_ApplySingleThemeActivity;
import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.Lng_kb_SimpleIMEService;
import bhav.bvn.sinhalesekeyboard.R;
import bhav.bvn.sinhalesekeyboard.TestSupport;
import example.services.StandInServer;

/**
 * Native graphics mode gives real pixel values from BitmapFactory and getPixel, which pixel() and
 * every colour assert depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {
	/**
	 * Started fresh in each setUp and stopped in tearDown;
	 * aThemeWithATwoLetterNameOpensAfterItsDownload swaps in a server on another folder, so
	 * tearDown stops whichever one is current.
	 */
	HttpServer server;
	/**
	 * The THEME_PREFS store that the app writes theme choices into; tests both seed it and read it
	 * back directly.
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestSupport.runTasksInline();
		Context c = TestSupport.context();
		// SDPATH is where downloaded and unzipped themes go; the files dir keeps them per test,
		// and mkdirs makes the folder exist before anything is written there.
		Lng_kb_KeypadUtils.SDPATH = c.getFilesDir() + "/.MyPhotoKeyboardFolder/";
		new File(Lng_kb_KeypadUtils.SDPATH).mkdirs();
		prefs = c.getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
		Lng_kb_KeypadUtils.setStaticVariables(c);
		// The app's theme URLs carry no port (see the services.example URLs asserted below), so
		// the server takes the default HTTP port 80.
		server = StandInServer.start(new File("src/test/server"), 80);
		// Picasso keeps one instance per process; an earlier test's one holds that test's context.
		Field picasso = Picasso.class.getDeclaredField("singleton");
		// The field is private, so reflection must open it before it can be set to null.
		picasso.setAccessible(true);
		picasso.set(null, null);
	}

	@After
	public void tearDown() {
		// A zero delay frees port 80 at once for the next setUp.
		server.stop(0);
	}

	/**
	 * Returns the first attached fragment of the given class, so a test can reach the built-in or
	 * online tab without knowing the pager order; it fails the test with AssertionError when none
	 * is attached.
	 */
	private static <T extends Fragment> T page(Lng_kb_ListThemeActivity list, Class<T> type) {
		for (Fragment f : list.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type);
	}

	/**
	 * Moves the paused main looper's clock forward and runs every main-thread task that falls due
	 * within that many seconds, such as work a click posted with a delay.
	 */
	private static void waitSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Returns the centre pixel, as ARGB, of a file in the app's files dir, so one solid colour
	 * identifies which theme wrote the image. decodeFile returns null for a missing or unreadable
	 * file, and the getPixel call then throws NullPointerException.
	 */
	private static int pixel(String file) {
		Bitmap b = BitmapFactory.decodeFile(new File(TestSupport.context().getFilesDir(), file).getPath());
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void builtInTabListsTheAssetThemesAndAppliesOne() {
		Lng_kb_ListThemeActivity list = Robolectric.buildActivity(Lng_kb_ListThemeActivity.class).setup().get();
		GridView grid = page(list, Lng_kb_OfflineThemeFragment.class).gv;
		// Four asset themes; cell 0 is Clouds, and cell 3 is the one applied below.
		assertEquals(4, grid.getAdapter().getCount());
		View clouds = grid.getAdapter().getView(0, null, grid);
		assertEquals("Clouds", ((TextView) clouds.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.VISIBLE, clouds.findViewById(R.id.checkbox).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.checkbox).getVisibility());

		// A null view with position and id 3 is enough for the grid's item click listener; the
		// two-second wait runs whatever the click posted with a delay before the started intent is
		// read.
		grid.performItemClick(null, 3, 3);
		waitSeconds(2);
		Intent apply = shadowOf(list).getNextStartedActivity();
		assertEquals(Lng_kb_ApplySingleThemeActivity.class.getName(), apply.getComponent().getClassName());
		// The apply screen is built from the exact intent the list started, so it gets the same
		// extras.
		Lng_kb_ApplySingleThemeActivity screen = Robolectric.buildActivity(Lng_kb_ApplySingleThemeActivity.class, apply).setup().get();
		waitSeconds(3);
		// After three seconds with no tap the screen has finished by itself. Compare
		// withoutTheBypassExtraTheScreenWaitsForATapAndAsksWhileOpen, where a hand-built intent
		// keeps it open.
		assertTrue(screen.isFinishing());
		// Theme 3 gives folder 3summer sea, its first picture summer sea 1.png, theme_no 3 and
		// text colour char_colorCodes[3].
		assertEquals("3summer sea", prefs.getString("folderName", null));
		assertEquals("3summer sea/summer sea 1.png", prefs.getString("selectedTheme", null));
		assertEquals(3, prefs.getInt("theme_no", -1));
		assertEquals(Lng_kb_SimpleIMEService.char_colorCodes[3], prefs.getInt("textColorCode", 0));
		// Both the portrait and landscape keyboard images are rewritten, and both centre pixels
		// carry this theme's colour.
		assertEquals(0xFF00897B, pixel("keyboard_image.png"));
		assertEquals(0xFF00897B, pixel("keyboard_image_land.png"));
	}

	@Test
	public void restartingTheBuiltInTabKeepsItsGridUntilOneNewListIsReady() {
		ActivityController<Lng_kb_ListThemeActivity> controller = Robolectric.buildActivity(Lng_kb_ListThemeActivity.class).setup();
		GridView grid = page(controller.get(), Lng_kb_OfflineThemeFragment.class).gv;
		ArrayList<Runnable> loads = new ArrayList<Runnable>();
		// From here on every AsyncTask is queued in loads instead of running, so the grid can be
		// checked while the restarts' reloads are still pending.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		// Two stop/restart cycles; whatever loads they start stay queued, and the grid must keep
		// its four cells meanwhile.
		controller.pause().stop().restart().start().stop().restart().start();
		assertEquals(4, grid.getAdapter().getCount());
		// Running every held load and then idling the main looper delivers all the pending
		// results. The final count of 4 shows the reloads neither emptied nor duplicated the list.
		for (Runnable load : loads) {
			load.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void anOnlineThemeWithNoNameShowsNoTitle() {
		Lng_kb_ListThemeActivity list = Robolectric.buildActivity(Lng_kb_ListThemeActivity.class).setup().get();
		ArrayList<Lng_kb_OnlineKeypadThemeModel> themes = new ArrayList<Lng_kb_OnlineKeypadThemeModel>();
		themes.add(new Lng_kb_OnlineKeypadThemeModel("", "http://services.example/keyboardo/kkapps/aqua01.png", null));
		// With no convert view and a null parent, getView inflates a fresh cell, whose title must
		// be empty for an empty name.
		View cell = new Lng_kb_OnlineLazyThemeAdapter(list, themes).getView(0, null, null);
		assertEquals("", ((TextView) cell.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void withACustomPhotoTheAppAsksAndNoKeepsThePhoto() throws Exception {
		// A solid 40x20 photo in 0xFFFF00FF is written where the keyboard image lives, so its
		// centre pixel shows whether it survives applying a theme.
		Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFFFF00FF);
		FileOutputStream out = new FileOutputStream(new File(TestSupport.context().getFilesDir(), "keyboard_image.png"));
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// With isPhotoSet true, choosing a theme first shows the Alert_string dialog.
		Lng_kb_KeypadUtils.isPhotoSet = true;
		Lng_kb_ListThemeActivity list = Robolectric.buildActivity(Lng_kb_ListThemeActivity.class).setup().get();
		GridView grid = page(list, Lng_kb_OfflineThemeFragment.class).gv;
		grid.performItemClick(null, 1, 1);
		waitSeconds(2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.Alert_string), shadowOf(ask).getMessage().toString());
		// Answering no keeps the portrait photo, while the landscape image still takes theme 1's
		// colour and isPhotoSet stays true.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xFFFF00FF, pixel("keyboard_image.png"));
		assertEquals(0xFFC2185B, pixel("keyboard_image_land.png"));
		assertTrue(Lng_kb_KeypadUtils.isPhotoSet);
	}

	@Test
	public void withoutTheBypassExtraTheScreenWaitsForATapAndAsksWhileOpen() {
		Lng_kb_KeypadUtils.isPhotoSet = true;
		Lng_kb_ListThemeActivity list = Robolectric.buildActivity(Lng_kb_ListThemeActivity.class).setup().get();
		// The intent is built by hand with only folder, position and package, so the screen stays
		// open until its ApplyTheme button is tapped.
		Intent open = new Intent(list, Lng_kb_ApplySingleThemeActivity.class).putExtra("folderName", "1magic love")
				.putExtra("folderPosition", 1).putExtra("packName", list.getPackageName());
		Lng_kb_ApplySingleThemeActivity screen = Robolectric.buildActivity(Lng_kb_ApplySingleThemeActivity.class, open).setup().get();
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.ApplyTheme).performClick();
		waitSeconds(2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(screen.isFinishing());
		// Confirming finishes the screen and clears isPhotoSet, the opposite of the no answer in
		// the test above.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertFalse(Lng_kb_KeypadUtils.isPhotoSet);
	}

	@Test
	public void onlineTabDownloadsATheme() throws Exception {
		final Lng_kb_ListThemeActivity list = Robolectric.buildActivity(Lng_kb_ListThemeActivity.class).setup().get();
		final Lng_kb_OnlineThemeFragment online = page(list, Lng_kb_OnlineThemeFragment.class);
		// The online adapter appears only after the theme list has been fetched from the local
		// server, so the test polls for it.
		TestSupport.waitUntil(() -> online.adapter != null);
		// Two themes are offered, and the first model entry keeps the server URL of aqua01.zip.
		assertEquals(2, online.adapter.getCount());
		assertEquals("http://services.example/keyboardo/kkapps/aqua01.zip", online.model.get(0).url);
		final View aqua = online.adapter.getView(0, null, online.gv);
		assertEquals("Aqua", ((TextView) aqua.findViewById(R.id.textView1)).getText().toString());
		// Waits until the cell's preview has a drawable before tapping it.
		TestSupport.waitUntil(() -> ((ImageView) aqua.findViewById(R.id.imageView1)).getDrawable() != null);

		// The click downloads and unpacks the theme, then starts the downloaded-theme screen with
		// packName set to SDPATH/aqua/aqua.png.
		online.gv.performItemClick(aqua, 0, 0);
		TestSupport.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent apply = shadowOf(list).getNextStartedActivity();
		String folder = Lng_kb_KeypadUtils.SDPATH + "aqua";
		assertEquals(folder + "/aqua.png", apply.getStringExtra("packName"));
		// The unpacked folder holds theme0/background.png, and the zip itself is gone from SDPATH
		// after unpacking.
		assertTrue(new File(folder, "theme0/background.png").length() > 0);
		assertFalse(new File(Lng_kb_KeypadUtils.SDPATH, "aqua.zip").exists());

		Lng_kb_ApplyDownloadedSingleThemeActivity screen = Robolectric.buildActivity(Lng_kb_ApplyDownloadedSingleThemeActivity.class, apply).setup().get();
		// Unlike the built-in screen, this one needs the tap. Three seconds later, the online
		// flag, the theme folder and its text colour are in prefs, and both images carry its
		// colour.
		screen.findViewById(R.id.ApplyTheme).performClick();
		waitSeconds(3);
		assertTrue(prefs.getBoolean("onlineThemeSelected", false));
		assertEquals(folder, prefs.getString("onlineSelectedThemePackageName", null));
		assertEquals(0xFFFFEB3B, prefs.getInt("textColorCode", 0));
		assertEquals(0xFF00BCD4, pixel("keyboard_image.png"));
		assertEquals(0xFF00BCD4, pixel("keyboard_image_land.png"));

		// The apply screen starts the list again. That intent opens it on pager page 1; the
		// built-in tab now shows five themes with aqua included, and the online tab offers only
		// the one not yet downloaded.
		Intent back = shadowOf(screen).getNextStartedActivity();
		final Lng_kb_ListThemeActivity again = Robolectric.buildActivity(Lng_kb_ListThemeActivity.class, back).setup().get();
		assertEquals(1, again.pager.getCurrentItem());
		assertEquals(5, page(again, Lng_kb_OfflineThemeFragment.class).gv.getAdapter().getCount());
		final Lng_kb_OnlineThemeFragment onlineAgain = page(again, Lng_kb_OnlineThemeFragment.class);
		TestSupport.waitUntil(() -> onlineAgain.adapter != null);
		assertEquals(1, onlineAgain.adapter.getCount());
	}

	@Test
	public void aThemeWithATwoLetterNameOpensAfterItsDownload() throws Exception {
		// Copies aqua01.zip into a server folder under the cache dir as ai01.zip, renaming aqua to
		// ai in every entry name, and copies its preview as ai01.png, so the offered theme is
		// named ai.
		File kkapps = new File(TestSupport.context().getCacheDir(), "server/keyboardo/kkapps");
		kkapps.mkdirs();
		try (ZipFile from = new ZipFile("src/test/server/keyboardo/kkapps/aqua01.zip");
				ZipOutputStream to = new ZipOutputStream(new FileOutputStream(new File(kkapps, "ai01.zip")))) {
			for (ZipEntry entry : Collections.list(from.entries())) {
				to.putNextEntry(new ZipEntry(entry.getName().replace("aqua", "ai")));
				from.getInputStream(entry).transferTo(to);
			}
		}
		Files.copy(new File("src/test/server/keyboardo/kkapps/aqua01.png").toPath(), new File(kkapps, "ai01.png").toPath());
		// The old server must stop first, because the new one binds the same port 80.
		server.stop(0);
		server = StandInServer.start(kkapps.getParentFile().getParentFile(), 80);
		Lng_kb_ListThemeActivity list = Robolectric.buildActivity(Lng_kb_ListThemeActivity.class).setup().get();
		final Lng_kb_OnlineThemeFragment online = page(list, Lng_kb_OnlineThemeFragment.class);
		TestSupport.waitUntil(() -> online.adapter != null);
		online.gv.performItemClick(null, 0, 0);
		TestSupport.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		// The download lands in SDPATH/ai, and the started screen receives ai/ai.png as packName.
		assertEquals(Lng_kb_KeypadUtils.SDPATH + "ai/ai.png", shadowOf(list).getNextStartedActivity().getStringExtra("packName"));
	}

	@Test
	public void withoutNetworkTheOnlineTabSaysSoAndListsNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity check see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Lng_kb_ListThemeActivity list = Robolectric.buildActivity(Lng_kb_ListThemeActivity.class).setup().get();
		list.findViewById(R.id.btnOnline).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please Connect To internet!", ShadowToast.getTextOfLatestToast());
		// A real sleep gives any background work time to finish before the looper is idled again,
		// so a late result would show up as a non-null adapter.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(page(list, Lng_kb_OnlineThemeFragment.class).adapter);
	}

	@Test
	public void themeChangedMovesToTheNextPictureOrSubTheme() throws Exception {
		// Seeds prefs as if theme 1, 1magic love, were applied at picture 0.
		prefs.edit().putString("folderName", "1magic love").putInt("folderPosition", 1).putInt("theme_no", 0).commit();
		Intent changed = new Intent("KEYBOARD_THEME_CHANGED");
		// Each KEYBOARD_THEME_CHANGED broadcast steps to the next picture. From picture 0 it moves
		// to 1, with tmpPos 8 and text colour char_colorCodes[8]; the next broadcast wraps back to
		// 0 with tmpPos 7.
		TestSupport.context().sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, prefs.getInt("theme_no", -1));
		assertEquals(8, prefs.getInt("tmpPos", -1));
		assertEquals(Lng_kb_SimpleIMEService.char_colorCodes[8], prefs.getInt("textColorCode", 0));
		TestSupport.context().sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, prefs.getInt("theme_no", -1));
		assertEquals(7, prefs.getInt("tmpPos", -1));

		// Unpacks the aqua theme into SDPATH and records it as the selected online theme at
		// sub-theme 0. setStaticVariables is then called again, after the prefs are written.
		new Lng_kb_UnzipUtil("src/test/server/keyboardo/kkapps/aqua01.zip", Lng_kb_KeypadUtils.SDPATH).unzip();
		prefs.edit().putString("onlineSelectedThemePackageName", Lng_kb_KeypadUtils.SDPATH + "aqua")
				.putInt("onlineSelectedThemeNo", 0).commit();
		Lng_kb_KeypadUtils.setStaticVariables(TestSupport.context());
		// With isOnline and fromAlarm, the broadcast steps the online sub-theme instead. It goes
		// from 0 to 1 with colour 0xFFFF5722, then wraps back to 0 with 0xFFFFEB3B, the colour
		// seen when aqua was applied in onlineTabDownloadsATheme.
		Intent alarm = new Intent("KEYBOARD_THEME_CHANGED").putExtra("isOnline", true).putExtra("fromAlarm", true);
		TestSupport.context().sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, prefs.getInt("onlineSelectedThemeNo", -1));
		assertEquals(0xFFFF5722, prefs.getInt("textColorCode", 0));
		TestSupport.context().sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, prefs.getInt("onlineSelectedThemeNo", -1));
		assertEquals(0xFFFFEB3B, prefs.getInt("textColorCode", 0));
	}
}
