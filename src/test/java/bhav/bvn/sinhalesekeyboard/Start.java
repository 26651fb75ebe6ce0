/*
 * Walks the path from the launcher icon to the keyboard. It resolves the launcher activity from
 * the package manager rather than naming it, runs the splash screen, and follows the intent the
 * splash starts to the home screen. Finally it starts the keyboard on a text field, saving a
 * picture after each step. Marking the keyboard enabled and default first means the home screen
 * starts no setup screen.
 */
package bhav.bvn.sinhalesekeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher does, then the keyboard as the system does for a focused
 * text field, writing a picture of each screen under target/. Not part of the test run:
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		TestSupport.keyboard(true, true);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("bhav.bvn.sinhalesekeyboard");
		ResolveInfo launcher = TestSupport.context().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Lng_kb_SplashScreenActivity splash = (Lng_kb_SplashScreenActivity) Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		save(splash.getWindow().getDecorView(), "start-1-splash");
		// Waiting for the splash screen's background thread makes sure the intent it starts is
		// there to read.
		splash.background.join();
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		save(home.getWindow().getDecorView(), "start-2-home");

		Lng_kb_SimpleIMEService ime = TestSupport.startKeyboard(TestSupport.field(InputType.TYPE_CLASS_TEXT));
		save(ime.getWindow().getWindow().getDecorView(), "start-3-keyboard");
	}

	/**
	 * Draws the view into a bitmap of its current size and writes it as a PNG. The view must
	 * already be laid out, since a zero width or height makes createBitmap throw.
	 */
	private static void save(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Wrote target/" + name + ".png");
	}
}
