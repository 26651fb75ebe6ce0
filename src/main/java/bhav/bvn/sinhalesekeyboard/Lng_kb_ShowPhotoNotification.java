/*
 * Runs as a started service that checks every 2 seconds, after a 2 second delay, whether this
 * keyboard is both enabled and the default input method. On the first check where both hold, it
 * posts a notification that opens Lng_kb_ChooseKeypadImageActivity with the NotificationFlg extra,
 * vibrates, and arms a daily RTC_WAKEUP alarm that starts this service again. It also stores the
 * next time in the theme preferences, refreshes the shared static state, then stops itself and its
 * timer. unsetAlarm removes that alarm.
 */
package bhav.bvn.sinhalesekeyboard;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Lng_kb_ShowPhotoNotification extends Service {

    private static final String TAG = "ShowNotification";
    private Timer mTimer;
    /**
     * Runs on the Timer's own background thread, not the main thread, so PhotoNotification runs
     * there too.
     */
    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            PhotoNotification();
            Log.e("Log", "Running");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mTimer = new Timer();
        // Checks start after 2000 ms and repeat every 2000 ms until the timer is cancelled.
        mTimer.schedule(timerTask, 2000, 2000);
    }

    @Override
    public void onDestroy() {
        // Ends the timer thread so no check runs after the service is destroyed.
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void PhotoNotification() {
        // Nothing happens until both checks pass; a failing tick just waits for the next one.
        if (KeyboardIsEnabled() && KeyboardIsSet()) {
            Intent mainIntent = new Intent(Lng_kb_ShowPhotoNotification.this, Lng_kb_ChooseKeypadImageActivity.class);
            mainIntent.putExtra("NotificationFlg", true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Notification noti;

            // FLAG_UPDATE_CURRENT keeps one pending intent for this activity and refreshes its
            // extras.
            noti = new NotificationCompat.Builder(Lng_kb_ShowPhotoNotification.this)
                    .setAutoCancel(true)
                    .setContentIntent(
                            PendingIntent.getActivity(Lng_kb_ShowPhotoNotification.this, 0, mainIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.photosetNotificationText)).setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_launcher).setTicker(getResources().getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis()).build();

            notificationManager.notify(Lng_kb_KeypadUtils.Noti_ID, noti);
            Vibrator Vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            Vibrator.vibrate(400);

            // Reschedule this service for the next day
            Intent notificationIntent = new Intent(getApplicationContext(), Lng_kb_ShowPhotoNotification.class);
            // FLAG_CANCEL_CURRENT replaces any pending intent for this service, and the cancel
            // below removes an alarm armed with a matching intent, so only one daily alarm
            // remains.
            PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            SharedPreferences prefs = getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.cancel(contentIntent);
            Lng_kb_KeypadUtils.iferaseNoficationThenCallMilliSecond = System.currentTimeMillis() + Lng_kb_KeypadUtils.onDayMilisecond;
            // First fires one onDayMilisecond from now and then every day.
            am.setRepeating(AlarmManager.RTC_WAKEUP, Lng_kb_KeypadUtils.iferaseNoficationThenCallMilliSecond, AlarmManager.INTERVAL_DAY, contentIntent);

            // tomorrowMili holds the same next time as the alarm's first trigger, computed from a
            // fresh clock read.
            edit.putLong("tomorrowMili", System.currentTimeMillis() + Lng_kb_KeypadUtils.onDayMilisecond);

            Log.d("main", "millisecond" + System.currentTimeMillis() + Lng_kb_KeypadUtils.onDayMilisecond);
            edit.putBoolean("fiveMinNoti", true);

            // apply writes asynchronously on newer systems; commit then writes synchronously in
            // every case.
            if (Lng_kb_KeypadUtils.isUpHoneycomb) {
                edit.apply();
            }
            edit.commit();
            Lng_kb_KeypadUtils.setStaticVariables(getApplicationContext());
            // Stopping the service and cancelling its timer means the notification is posted at
            // most once per service instance.
            stopService(new Intent(getApplicationContext(), Lng_kb_ShowPhotoNotification.class));
            mTimer.cancel();

            Log.i(TAG, "Notification created");
        }
    }

    /**
     * Cancels the daily alarm by rebuilding a matching service intent; flags 0 are enough because
     * only the match matters.
     */
    public void unsetAlarm() {
        Intent myIntent = new Intent(getApplicationContext(), Lng_kb_ShowPhotoNotification.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) Lng_kb_ShowPhotoNotification.this
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        Log.v("StopAlaram", "cancelling notification");
    }

    /**
     * Same checks as in the setup activity: a substring match of the package name on the enabled
     * list, and equality with the default input method setting, which is false when that setting
     * is unset or cannot be parsed.
     */
    private boolean KeyboardIsEnabled() {
        InputMethodManager im;
        boolean isenabled;
        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> ims = im.getEnabledInputMethodList();
        String list = ims.toString();
        isenabled = list.contains(getApplicationContext().getPackageName());
        return isenabled;
    }

    private boolean KeyboardIsSet() {
        String id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName defaultInputMethod = id == null ? null : ComponentName.unflattenFromString(id);
        ComponentName myInputMethod = new ComponentName(getApplicationContext(),
                Lng_kb_SimpleIMEService.class);
        return myInputMethod.equals(defaultInputMethod);
    }
}
