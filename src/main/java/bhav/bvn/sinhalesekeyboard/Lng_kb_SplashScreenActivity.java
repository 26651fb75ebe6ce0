/*
 * Shows the splash layout, then after 3 seconds opens Lng_kb_StartHomeActivity and finishes from a
 * background thread, unless back was pressed first.
 */
package bhav.bvn.sinhalesekeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Lng_kb_SplashScreenActivity extends Activity {
    Thread background;
    /**
     * Set on the main thread by back press and read by the background thread, hence volatile; true
     * skips the redirect.
     */
    volatile boolean flg = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen_green);

        background = new Thread() {
            public void run() {

                // An interrupt or any failure ends the thread silently, without redirecting.
                try {
                    // Thread will sleep for 3 seconds
                    sleep(3 * 1000);
                    if (!flg) {
                        // After 3 seconds redirect to the home screen
                        Intent i = new Intent(getBaseContext(), Lng_kb_StartHomeActivity.class);
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        };

        background.start();
    }

    @Override
    public void onBackPressed() {

        flg = true;
        super.onBackPressed();
    }
}
