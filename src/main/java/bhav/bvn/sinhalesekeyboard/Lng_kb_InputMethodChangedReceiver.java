/*
 * Polls which app is in front and, once that app is the system settings package while this app's
 * input method is in the enabled list, opens Lng_kb_StartHomeActivity in a fresh task and cancels
 * itself. On each timer tick, run picks the front package, with a second lookup when the first one
 * throws. It then checks the enabled list with KeyboardIsEnabled.
 */
package bhav.bvn.sinhalesekeyboard;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.TimerTask;

public class Lng_kb_InputMethodChangedReceiver extends TimerTask
{

	ActivityManager activityManager;
	Context c;
	boolean isfromapp;

	public Lng_kb_InputMethodChangedReceiver(Context cnt,boolean isfromapp)
	{
		c=cnt;
		activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	public void run()
	{
		// This default stays in place if both lookups below throw, so the settings branch still
		// runs in that case.
		String packname="com.android.settings";
		try {
			List< ActivityManager.RunningTaskInfo > taskInfo = activityManager.getRunningTasks(1);
			if(!taskInfo.isEmpty())
			{
				ComponentName topActivity = taskInfo.get(0).topActivity;
				topActivity.getPackageName().equals(c.getPackageName());
			}
			// Above API 20, the first entry of the running process list is taken as the front app.
			// On older versions the top activity of the most recent task is used.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH)
			{
				List<ActivityManager.RunningAppProcessInfo> services = activityManager.getRunningAppProcesses();
				packname=services.get(0).processName;
			}
			else
			{
				packname = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
			}

		} catch (Exception e) {
			// Fallback for any exception above. A failure here is ignored, and packname keeps
			// whatever value it already has.
			try {
				packname=activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
			} catch (Exception e1) {}
		}
		if(packname.equals("com.android.settings"))
		{
			if(KeyboardIsEnabled(c))
			{
				Intent i1 = new Intent(c, Lng_kb_StartHomeActivity.class);
				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				c.startActivity(i1);
				// Cancelling stops any later runs of this task, so the home screen is opened only
				// once.
				this.cancel();
			}
		}
	}
	/**
	 * The enabled input method list is turned into one string and searched for this package name.
	 * A match anywhere in that text counts as enabled.
	 */
	private boolean KeyboardIsEnabled(Context imeService)
	{
		InputMethodManager im=(InputMethodManager) imeService.getSystemService(Context.INPUT_METHOD_SERVICE);
		String inputMethodList = im.getEnabledInputMethodList().toString();
		return inputMethodList.contains(imeService.getPackageName());
	}
}
