/*
 * Robolectric tests of the splash and help screens. The splash tests join the screen's background
 * thread, so every check runs after that thread's work is done. The help test reads the font of
 * one text and checks that the back button finishes the screen.
 */
package bhav.bvn.sinhalesekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashOpensHomeAfterThreeSeconds() throws Exception {
		Lng_kb_SplashScreenActivity splash = Robolectric.buildActivity(Lng_kb_SplashScreenActivity.class).setup().get();
		long start = System.currentTimeMillis();
		splash.background.join();
		// A 2.5 s floor leaves room for timing slack against the delay in the test name; a shorter
		// wait fails here.
		assertTrue(System.currentTimeMillis() - start >= 2500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Lng_kb_StartHomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftWithBackOpensNothing() throws Exception {
		Lng_kb_SplashScreenActivity splash = Robolectric.buildActivity(Lng_kb_SplashScreenActivity.class).setup().get();
		// Back is pressed before the wait ends, so once the thread has finished no screen may have
		// been started.
		splash.onBackPressed();
		splash.background.join();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void helpShowsItsTextsInTheStyleFontAndBackCloses() {
		Lng_kb_HelpActivity help = Robolectric.buildActivity(Lng_kb_HelpActivity.class).setup().get();
		Typeface font = ((TextView) help.findViewById(R.id.textView13)).getTypeface();
		// Robolectric's typeface shadow keeps the asset path as the family name, which is how the
		// font file is checked.
		assertEquals("font/style1.ttf", ((ShadowTypeface) Shadow.extract(font)).getFontDescription().getFamilyName());
		help.findViewById(R.id.backpressbtn).performClick();
		assertTrue(help.isFinishing());
	}
}
