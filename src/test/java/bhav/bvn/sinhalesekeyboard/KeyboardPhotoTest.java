/*
 * Robolectric tests of the keyboard background photo: picking it through the choose screen,
 * cropping and saving it, the daily reminder alarm and the service behind it, and the boot screen
 * that schedules that alarm again. setUp fetches the THEME_PREFS preferences and the AlarmManager
 * that the checks read. The picked photo is always a single-colour PNG, so any crop keeps that
 * colour at its centre.
 */
package bhav.bvn.sinhalesekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Native graphics mode gives real bitmap pixels, which are needed to decode the saved PNG and read
 * its centre colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardPhotoTest {
	Context context;
	SharedPreferences prefs;
	AlarmManager alarms;

	@Before
	public void setUp() {
		TestSupport.runTasksInline();
		context = TestSupport.context();
		prefs = context.getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
		alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private Uri photo() throws Exception {
		// 300 by 200 pixels of one colour, written to the cache folder and handed over as a file
		// URI.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3F51B5);
		File file = new File(context.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** Picks a photo for one orientation and saves it from the crop screen. */
	private Lng_kb_ChooseKeypadImageActivity pickAndSave(Intent open, int button, boolean landscape) throws Exception {
		// The button starts an ACTION_PICK for a result, and the photo URI is sent back. The
		// choose screen then starts the crop screen with "flg" giving the orientation and a temp
		// file in place. The crop screen saves and returns OK, after which the choose screen
		// finishes with OK and its temp file is gone.
		Lng_kb_ChooseKeypadImageActivity choose = Robolectric.buildActivity(Lng_kb_ChooseKeypadImageActivity.class, open).setup().get();
		choose.findViewById(button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(choose).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(choose).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo()));
		ShadowActivity.IntentForResult crop = shadowOf(choose).getNextStartedActivityForResult();
		// The default is the opposite of the expected value, so a missing "flg" extra fails here.
		assertEquals(landscape, crop.intent.getBooleanExtra("flg", !landscape));
		assertTrue(Lng_kb_ChooseKeypadImageActivity.mFileTemp.exists());
		Lng_kb_ImageCropActivity cropper = Robolectric.buildActivity(Lng_kb_ImageCropActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.save_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cropper.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The crop result is sent back with no data intent.
		shadowOf(choose).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertFalse(Lng_kb_ChooseKeypadImageActivity.mFileTemp.exists());
		return choose;
	}

	@Test
	public void photoFromTheHomeScreenBecomesTheKeyboardBackground() throws Exception {
		TestSupport.keyboard(true, true);
		Lng_kb_StartHomeActivity home = Robolectric.buildActivity(Lng_kb_StartHomeActivity.class).setup().get();
		home.findViewById(R.id.ImageLay).performClick();
		Intent open = shadowOf(home).getNextStartedActivityForResult().intent;

		Lng_kb_ChooseKeypadImageActivity choose = Robolectric.buildActivity(Lng_kb_ChooseKeypadImageActivity.class, open).setup().get();
		choose.findViewById(R.id.portraitPhoto).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(choose).getNextStartedActivityForResult();
		// A cancelled pick must start no crop and must leave the screen open.
		shadowOf(choose).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(choose).getNextStartedActivityForResult());
		assertFalse(choose.isFinishing());

		pickAndSave(open, R.id.portraitPhoto, false);
		Bitmap saved = BitmapFactory.decodeFile(new File(context.getFilesDir(), "keyboard_image.png").getPath());
		// The saved picture is w by DynamicKeyboardHeight, whatever the 300 by 200 source.
		assertEquals(Lng_kb_KeypadUtils.w, saved.getWidth());
		assertEquals(Lng_kb_KeypadUtils.DynamicKeyboardHeight, saved.getHeight());
		assertEquals(0xFF3F51B5, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		assertTrue(prefs.getBoolean("isPhotoSet", false));
		// A one-minute window allows for the time the test itself takes between the save and this
		// check.
		assertTrue(prefs.getLong("CurrentMiliSeconds", 0) > System.currentTimeMillis() - 60000);
		ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, reminder.getIntervalMs());
		// The reminder repeats daily and first fires more than six days after the save.
		assertTrue(reminder.getTriggerAtMs() > System.currentTimeMillis() + 6 * Lng_kb_KeypadUtils.onDayMilisecond);
		assertEquals(Lng_kb_ShowPhotoNotification.class.getName(),
				shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());

		pickAndSave(open, R.id.landscapePhoto, true);
		assertTrue(new File(context.getFilesDir(), "keyboard_image_land.png").exists());
		assertTrue(prefs.getBoolean("isLandScapePhotoSet", false));
	}

	@Test
	public void openedFromTheNotificationBackGoesHome() {
		Intent open = new Intent(context, Lng_kb_ChooseKeypadImageActivity.class).putExtra("NotificationFlg", true);
		Lng_kb_ChooseKeypadImageActivity choose = Robolectric.buildActivity(Lng_kb_ChooseKeypadImageActivity.class, open).setup().get();
		choose.onBackPressed();
		assertEquals(Lng_kb_StartHomeActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		assertTrue(choose.isFinishing());
	}

	/**
	 * With TestSupport.keyboard(true, false), no notification appears within 2.5 s. Once both
	 * flags are set, the service stops itself and posts Noti_ID, which opens the choose screen
	 * with NotificationFlg. It also schedules a daily alarm and stores tomorrowMili and
	 * fiveMinNoti. waitUntil is used because this happens later, off the test thread.
	 */
	@Test
	public void reminderServicePostsOnceTheKeyboardIsSet() throws Exception {
		TestSupport.keyboard(true, false);
		Robolectric.setupService(Lng_kb_ShowPhotoNotification.class);
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Thread.sleep(2500);
		assertNull(shadowOf(nm).getNotification(Lng_kb_KeypadUtils.Noti_ID));
		TestSupport.keyboard(true, true);
		final Intent[] stopped = new Intent[1];
		TestSupport.waitUntil(() -> (stopped[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null);
		assertEquals(Lng_kb_ShowPhotoNotification.class.getName(), stopped[0].getComponent().getClassName());
		Notification posted = shadowOf(nm).getNotification(Lng_kb_KeypadUtils.Noti_ID);
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(Lng_kb_ChooseKeypadImageActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("NotificationFlg", false));
		assertEquals(86400000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
		assertTrue(prefs.getLong("tomorrowMili", 0) > System.currentTimeMillis());
		assertTrue(prefs.getBoolean("fiveMinNoti", false));
	}

	@Test
	public void bootScreenSchedulesTheReminderOfASetPhoto() {
		// With fiveMinNoti true, the boot screen uses the stored tomorrowMili unchanged as the
		// trigger.
		prefs.edit().putBoolean("isPhotoSet", true).putBoolean("fiveMinNoti", true).putLong("tomorrowMili", 123456L).commit();
		assertTrue(Robolectric.buildActivity(Lng_kb_StartBootKeypadActivity.class).setup().get().isFinishing());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(123456L, alarm.getTriggerAtMs());
		assertEquals(86400000L, alarm.getIntervalMs());

		long photoSaved = System.currentTimeMillis();
		// With fiveMinNoti false, the trigger is CurrentMiliSeconds plus sevendayMillisecond,
		// moved to HourNotification:MinuteNotification:SecondNotification on that day.
		prefs.edit().putBoolean("fiveMinNoti", false).putLong("CurrentMiliSeconds", photoSaved).commit();
		Robolectric.buildActivity(Lng_kb_StartBootKeypadActivity.class).setup();
		alarm = shadowOf(alarms).getNextScheduledAlarm();
		Calendar expected = Calendar.getInstance();
		expected.setTimeInMillis(photoSaved + Lng_kb_KeypadUtils.sevendayMillisecond);
		expected.set(Calendar.HOUR_OF_DAY, Lng_kb_KeypadUtils.HourNotification);
		expected.set(Calendar.MINUTE, Lng_kb_KeypadUtils.MinuteNotification);
		expected.set(Calendar.SECOND, Lng_kb_KeypadUtils.SecondNotification);
		// Compared in whole seconds, since expected keeps the milliseconds of photoSaved, which
		// the set calls leave alone.
		assertEquals(expected.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		assertEquals(86400000L, alarm.getIntervalMs());
	}
}
