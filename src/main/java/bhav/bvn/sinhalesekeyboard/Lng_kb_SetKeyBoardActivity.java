/*
 * Guides the user through turning on this package's input method and making it the default, then
 * closes itself with RESULT_OK once both hold. onCreate and onWindowFocusChanged recompute two
 * flags from the system settings and turn the two ripple buttons on or off. The first button opens
 * input method settings and starts polling on the shared Lng_kb_KeypadUtils.timer with an
 * Lng_kb_InputMethodChangedReceiver; the second opens the system picker. The polling task is
 * cancelled on destroy, on back press and whenever the keyboard is found enabled. onStop posts a
 * reminder that reopens this activity if the keyboard is enabled but not the default, and clears
 * it otherwise.
 */
package bhav.bvn.sinhalesekeyboard;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.RippleView;

import java.util.List;
import java.util.Timer;

public class Lng_kb_SetKeyBoardActivity extends Activity {
    ImageButton btnEnableKeyboard, btnSwitchKeyboard;
    /**
     * Cached results of KeyboardIsEnabled and KeyboardIsSet; refreshed in onCreate and
     * onWindowFocusChanged, and read again in onStop to choose between notifying and clearing.
     */
    boolean isKeyboardEnabled, isKeyboardSet;
    String checklang;
    TextView txt_agree, tex3;
    RippleView rv_btnEnable, rv_btnswitch;
    /**
     * Polling task for input method changes. onCreate and onResume build it unscheduled; only the
     * enable button schedules it, and each click replaces it.
     */
    Lng_kb_InputMethodChangedReceiver imchange;

    @Override
    protected void onDestroy() {
        // Stops the polling task so it does not outlive the activity; any exception from cancel is
        // ignored.
        try {
            if (imchange != null) {
                imchange.cancel();
            }
        } catch (Exception e) {

        }
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_keypad_keyboard_green);
        imchange = new Lng_kb_InputMethodChangedReceiver(getApplicationContext(), true);
        btnEnableKeyboard = (ImageButton) findViewById(R.id.btnEnableKeyboard);
        btnSwitchKeyboard = (ImageButton) findViewById(R.id.btnSetKeyboard);
        rv_btnEnable = (RippleView) findViewById(R.id.rippleView1);
        rv_btnswitch = (RippleView) findViewById(R.id.rippleView2);
        ApplyFont();
        isKeyboardEnabled = KeyboardIsEnabled();
        isKeyboardSet = KeyboardIsSet();
        // Example: enabled=false, set=false turns the enable button on and the switch off;
        // enabled=true turns both buttons off, whatever the default is, until onWindowFocusChanged
        // updates them.
        btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
        if (!isKeyboardEnabled)
            btnSwitchKeyboard.setEnabled(isKeyboardSet);
        else
            btnSwitchKeyboard.setEnabled(!isKeyboardEnabled);
        rv_btnEnable.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Opens settings for a result with request code 7; progress is picked up in
                // onWindowFocusChanged when this window regains focus.
                Intent i = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivityForResult(i, 7);
                // The shared timer is cancelled, which ends its thread, and replaced because a
                // cancelled Timer cannot take new tasks; the old polling task is cancelled as well,
                // so only one check runs every 500 ms.
                Lng_kb_KeypadUtils.timer.cancel();
                Lng_kb_KeypadUtils.timer = null;
                Lng_kb_KeypadUtils.timer = new Timer();
                if (imchange != null) {
                    imchange.cancel();
                }
                imchange = null;
                imchange = new Lng_kb_InputMethodChangedReceiver(getApplicationContext(), true);
                // Poll for input method changes while the settings screen is open
                Lng_kb_KeypadUtils.timer.scheduleAtFixedRate(Lng_kb_SetKeyBoardActivity.this.imchange, 500, 500);
            }
        });

        rv_btnswitch.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                InputMethodManager imeManager = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                // Shows the error toast only when the service lookup returns null.
                if (imeManager != null) {
                    imeManager.showInputMethodPicker();
                } else {
                    Toast.makeText(Lng_kb_SetKeyBoardActivity.this, "Error", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }


    private void ApplyFont() {
    }

    /**
     * Substring check: the enabled list is turned into one string and searched for this package
     * name, so any entry whose text contains the name counts as enabled.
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

    /**
     * Compares the system default input method with this package's IME service; if the setting has
     * no value, there is no default to compare and the result is false.
     */
    private boolean KeyboardIsSet() {
        String id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);

        // A value that cannot be parsed also gives null here, so the comparison is false as well.
        ComponentName defaultInputMethod = id == null ? null : ComponentName.unflattenFromString(id);
        ComponentName myInputMethod = new ComponentName(getApplicationContext(),
                Lng_kb_SimpleIMEService.class);
        return myInputMethod.equals(defaultInputMethod);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Runs each time the window gains or loses focus, including on return from settings or the
        // picker; once the keyboard is enabled, polling is no longer needed.
        isKeyboardEnabled = KeyboardIsEnabled();
        if (isKeyboardEnabled) {
            try {
                if (imchange != null) {
                    imchange.cancel();
                }
            } catch (Exception e) {

            }
        }
        isKeyboardSet = KeyboardIsSet();
        // Three outcomes: not enabled turns only the enable button on; enabled but not default
        // turns the enable button off and the switch button on; enabled and default reports
        // RESULT_OK and closes.
        if (!isKeyboardEnabled) {
            btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
        } else if (!isKeyboardSet) {
            btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
            btnSwitchKeyboard.setEnabled(!isKeyboardSet);
        } else {

            setResult(RESULT_OK);
            finish();
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Cancels polling before leaving, as onDestroy does.
            if (imchange != null) {
                imchange.cancel();
            }
        } catch (Exception e) {

        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // When cancel() reports false, the receiver is swapped for a fresh unscheduled one; when
        // it reports true, the cancelled instance is kept.
        if (!imchange.cancel()) {
            imchange = new Lng_kb_InputMethodChangedReceiver(getApplicationContext(), true);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        try {
            Lng_kb_KeypadUtils.getCurrentProcess(getApplicationContext());
            // Enabled but not default is the only state that leaves a reminder; every other state
            // removes it by the same id. Exceptions are ignored so super.onStop still runs.
            if (isKeyboardEnabled && !isKeyboardSet) {
                sendNotification();
            } else {
                NotificationManager nMgr = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancel(Lng_kb_KeypadUtils.NOTIFICATION_ID);
            }
        } catch (Exception e) {

        }
        super.onStop();
    }

    public void sendNotification() {
        // Posts under Lng_kb_KeypadUtils.NOTIFICATION_ID, so a new reminder replaces an earlier
        // one and onStop can remove it by that id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.theme_white_presed10);

        Intent intent = new Intent(getApplicationContext(), Lng_kb_SetKeyBoardActivity.class);

        // Tapping reopens this activity, and setAutoCancel below removes the notification once it
        // is tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));

        builder.setContentTitle("Set Input Method");
        builder.setContentText("you did not set input method of this keyboard");

        builder.setSubText("Tap to set it now.");
        builder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Lng_kb_KeypadUtils.NOTIFICATION_ID, builder.build());

        Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 400 ms along with the notification.
        mVibrator.vibrate(400);
    }

    /**
     * Reads the locale string of the current input method subtype and logs it at error level
     * before returning it.
     */
    public String CurrentSelectedLang() {
        String locale = null;
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        InputMethodSubtype ims = imm.getCurrentInputMethodSubtype();
        locale = ims.getLocale();
        Log.e("Current Selected Language :", "" + locale);
        return locale;
    }
}
