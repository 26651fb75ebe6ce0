/*
 * Robolectric tests of the keyboard setup screen. Its enable button opens the input-method
 * settings, and a background check then opens the home screen once the keyboard is enabled.
 * Regaining focus closes the screen with OK once TestSupport.keyboard reports both flags set.
 * Stopping the screen with only the first flag set posts the NOTIFICATION_ID reminder.
 */
package bhav.bvn.sinhalesekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SetKeyBoardActivityTest {

	@Test
	public void enableOpensInputSettingsAndThePollOpensHomeOnceEnabled() throws Exception {
		TestSupport.keyboard(false, false);
		Lng_kb_SetKeyBoardActivity setup = Robolectric.buildActivity(Lng_kb_SetKeyBoardActivity.class).setup().get();
		setup.findViewById(R.id.rippleView1).performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());

		// The fake activity manager reports a running settings process and a top task from another
		// package, which is what the background check sees while the user is in settings.
		ActivityManager.RunningAppProcessInfo settings = new ActivityManager.RunningAppProcessInfo();
		settings.processName = "com.android.settings";
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
		ShadowActivityManager am = shadowOf((ActivityManager) setup.getSystemService(Context.ACTIVITY_SERVICE));
		am.setProcesses(Collections.singletonList(settings));
		am.setTasks(Collections.singletonList(task));
		// After 700 ms with the keyboard still off, nothing may have started, so the check waits
		// on the enabled state and not on time alone.
		Thread.sleep(700);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		TestSupport.keyboard(true, false);
		// Enabling the keyboard must then start the home screen; waitUntil covers the delay of the
		// background check.
		TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Lng_kb_StartHomeActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void closesWithOkOnceEnabledAndDefault() {
		TestSupport.keyboard(true, false);
		Lng_kb_SetKeyBoardActivity setup = Robolectric.buildActivity(Lng_kb_SetKeyBoardActivity.class).setup().get();
		setup.findViewById(R.id.rippleView2).performClick();
		// Focus with only the first flag set must leave the screen open.
		setup.onWindowFocusChanged(true);
		assertFalse(setup.isFinishing());
		TestSupport.keyboard(true, true);
		setup.onWindowFocusChanged(true);
		assertTrue(setup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
	}

	@Test
	public void stoppedWhileEnabledButNotDefaultPostsTheReminder() {
		TestSupport.keyboard(true, false);
		ActivityController<Lng_kb_SetKeyBoardActivity> controller = Robolectric.buildActivity(Lng_kb_SetKeyBoardActivity.class).setup();
		// Pausing and stopping the screen is what triggers the reminder.
		controller.pause().stop();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(Lng_kb_KeypadUtils.NOTIFICATION_ID));
	}
}
