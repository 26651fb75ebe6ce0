/*
 * Reports whether the device has a usable network connection. A single shared instance is handed
 * out by getInstance, which also stores the given Context in a static field. isOnline queries the
 * connectivity service on each call.
 */
package bhav.bvn.sinhalesekeyboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Lng_kb_AppStatus {

	private static Lng_kb_AppStatus instance = new Lng_kb_AppStatus();
	static Context context;
	ConnectivityManager connectivityManager;
	NetworkInfo wifiInfo, mobileInfo;
	boolean isconnected = false;

	public static Lng_kb_AppStatus getInstance(Context ctx) {
		context = ctx;
		return instance;
	}

	public boolean isOnline(Context con) {
		try {
			connectivityManager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// Counts as online only when an active network exists and is both available and
			// connected. For example, with no active network this is false.
			isconnected = networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected();
			return isconnected;
		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
		}
		// Reached only after an exception; it returns the result of the last successful check, or
		// false if none has run yet.
		return isconnected;
	}

}
