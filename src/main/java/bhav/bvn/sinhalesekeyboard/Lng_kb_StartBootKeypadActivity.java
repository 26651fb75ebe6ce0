/*
 * Runs without a layout as a short start-up step and finishes at the end of onCreate. It clears
 * the dictionary-loaded flag, publishes itself in act, loads the shared static settings, marks a
 * boot start when the isSelectedAll preference is true, and re-arms the photo reminder alarm. It
 * then fills Lng_kb_KeypadUtils.SuggestionWords with contact names and user dictionary words. If a
 * dictionary file for the selected language exists under rootPath/dictionaries, it hands that file
 * to Lng_kb_DictionaryLoadingTask to load in the background. Failures in these steps are caught
 * and ignored, so finish still runs.
 */
package bhav.bvn.sinhalesekeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.Calendar;

import lng.guj.kb.asynctasks.Lng_kb_DictionaryLoadingTask;

public class Lng_kb_StartBootKeypadActivity extends Activity {

    /**
     * Static reference to the most recent instance, set in onCreate.
     */
    public static Lng_kb_StartBootKeypadActivity act;

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lng_kb_KeypadUtils.dictionaryisLoad = false;
        act = this;
        Lng_kb_KeypadUtils.setStaticVariables(this);
        SharedPreferences prefs = getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, MODE_PRIVATE);

        if(prefs.getBoolean("isSelectedAll",false)){
            Lng_kb_KeypadUtils.isFromBoot=true;
        }
        NotificationSet();
        try {
            getMobileData();
            /********First Load Dictionary***************/
            try {
                // The file name is the language entry cut at the first '(' or else at the first
                // '.'. For example, "Sinhala(v2).txt" and "Sinhala.txt" both give "Sinhala", so
                // the path ends in /dictionaries/Sinhala.txt.
                String name = Lng_kb_KeypadUtils.langueges.get(Lng_kb_KeypadUtils.selectedLang);
                String cutname;
                if (name.contains("(")) {
                    cutname = name.substring(0, name.indexOf("(", 0));
                } else {
                    // A name without '.' makes indexOf return -1 and substring throw; the outer
                    // catch takes that, not the NumberFormatException one, and the load is
                    // skipped.
                    cutname = name.substring(0, name.indexOf(".", 0));
                }
                File f = new File(Lng_kb_KeypadUtils.rootPath + "/dictionaries/" + cutname + ".txt");
                Log.d("main", "file exist? " + f.exists() + "  FilePAth: " + f.getAbsolutePath());
                if (f.exists()) {
                    // On Honeycomb and later, the task runs on the thread pool executor instead of
                    // queueing on the serial default; older systems use execute.
                    if (Lng_kb_KeypadUtils.isUpHoneycomb) {
                        new Lng_kb_DictionaryLoadingTask(getApplicationContext())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, f);
                    } else {
                        new Lng_kb_DictionaryLoadingTask(getApplicationContext()).execute(f);
                    }
                }
            } catch (NumberFormatException e) {
                Log.d("main", "Numberformat exception");
            }
        } catch (Exception e) {

        }
        // Finishes at once; the dictionary task keeps running with the application context.
        finish();
    }

    /**
     * Adds each word of every contact display name and every user dictionary word to the shared
     * suggestion list, skipping any already present so no duplicates are added. Names are split on
     * single spaces, so "Ann Marie Lee" adds Ann, Marie and Lee; consecutive spaces yield an empty
     * token.
     */
    public void getMobileData() {
        /**********Contacts************/
        String[] splitdata;
        try {
            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            // A null cursor throws here and that part is skipped; a contact without a name is
            // skipped.
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String name = (cur
                            .getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    if (name == null) {
                        continue;
                    }
                    if (name.contains(" ")) {
                        splitdata = name.split(" ");
                        for (int i = 0; i < splitdata.length; i++) {
                            if (!Lng_kb_KeypadUtils.SuggestionWords.contains(splitdata[i])) {
                                Lng_kb_KeypadUtils.SuggestionWords.add(splitdata[i]);
                            }
                        }
                    } else {
                        if (!Lng_kb_KeypadUtils.SuggestionWords.contains(name)) {
                            Lng_kb_KeypadUtils.SuggestionWords.add(name);
                        }
                    }
                }
            }
            cur.close();
        } catch (Exception e) {

        }
        /******************Get User Dictionary words***********************/
        try {
            // Runs in its own try, so a failure while reading contacts does not stop this part;
            // any exception here ends the scan and is ignored.
            String myWord = "";
            Uri dic = UserDictionary.Words.CONTENT_URI;

            Cursor cursor = getContentResolver().query(dic, null, null, null, null);
            while (cursor.moveToNext()) {
                myWord = cursor.getString(cursor.getColumnIndex(UserDictionary.Words.WORD));

                if (myWord.contains(" ")) {
                    splitdata = myWord.split(" ");
                    for (int i = 0; i < splitdata.length; i++) {

                        if (!Lng_kb_KeypadUtils.SuggestionWords.contains(splitdata[i])) {
                            Lng_kb_KeypadUtils.SuggestionWords.add(splitdata[i]);
                        }
                    }
                } else {
                    if (!Lng_kb_KeypadUtils.SuggestionWords.contains(myWord)) {
                        Lng_kb_KeypadUtils.SuggestionWords.add(myWord);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No transition animation on pause or resume, so this step without a layout shows no
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
    }

    /**
     * Sets up the shared ImageLoader singleton before it is used: worker threads two below normal
     * priority, one cached size per image in memory, MD5-hashed disk cache file names, and last-in
     * first-out order so the newest requests load first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Re-arms the reminder only when a portrait or landscape photo is set. Both branches build the
     * same service PendingIntent and first cancel any alarm that matches it, so at most one such
     * alarm stays armed.
     */
    private void NotificationSet() {
        Log.v("SetAlaram", "Set notification");
        if (Lng_kb_KeypadUtils.isPhotoSet || Lng_kb_KeypadUtils.isLandScapePhotoSet) {
            // Daily mode reuses the next time stored by the reminder service as the first trigger.
            if (Lng_kb_KeypadUtils.fiveminNofication) {
                Lng_kb_KeypadUtils.isComeFromBootingActivity = false;
                Log.v("FiveMin", "Set notification");
                Intent notificationIntent = new Intent(getApplicationContext(), Lng_kb_ShowPhotoNotification.class);
                PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                am.cancel(contentIntent);
                // First fires at the stored next time, then every 24 hours, as the reminder
                // service set it.
                am.setRepeating(AlarmManager.RTC_WAKEUP, Lng_kb_KeypadUtils.iferaseNoficationThenCallMilliSecond, AlarmManager.INTERVAL_DAY, contentIntent);
            } else {
                Log.v("SevenDay", "Set notification");
                Lng_kb_KeypadUtils.isComeFromBootingActivity = false;
                Intent notificationIntent = new Intent(getApplicationContext(), Lng_kb_ShowPhotoNotification.class);
                PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                am.cancel(contentIntent);
                // Seven-day mode: the first trigger is the stored day plus sevendayMillisecond,
                // with hour, minute and second replaced by the configured time and milliseconds
                // kept. If sevendayMillisecond is 604800000, a base of Monday 15:20 with 10:00:00
                // set fires the next Monday at 10:00, then daily. A first trigger already in the
                // past fires at once.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Lng_kb_KeypadUtils.afterthisdayShowNotificationForPotrait
                        + Lng_kb_KeypadUtils.sevendayMillisecond);
                calendar.set(Calendar.HOUR_OF_DAY, Lng_kb_KeypadUtils.HourNotification);
                calendar.set(Calendar.MINUTE, Lng_kb_KeypadUtils.MinuteNotification);
                calendar.set(Calendar.SECOND, Lng_kb_KeypadUtils.SecondNotification);
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, contentIntent);
            }
        }
    }
}
