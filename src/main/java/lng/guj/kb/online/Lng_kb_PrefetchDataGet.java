/*
 * Background task that loads either a string array of URLs for a category and subcategory or the
 * list of online theme models, then delivers the result to a Lng_kb_OnListDataLoad listener on the
 * UI thread. Connectivity is checked once, when the object is built, and that answer decides both
 * what doInBackground fetches and which listener callback onPostExecute calls.
 */
package lng.guj.kb.online;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;

public class Lng_kb_PrefetchDataGet extends AsyncTask<Void, Void, Boolean> {
	Activity a;
	Lng_kb_OnListDataLoad loadInterface;
	boolean isavailable;
	String subFolderName;
	String folderName;
	String[] imageUrls;
	ArrayList<Lng_kb_OnlineKeypadThemeModel> imageUrlsOnline;

	public Lng_kb_PrefetchDataGet(Activity a) {
		this.a = a;
		isavailable = isNetworkAvailable();
		// The listener is the fragment most recently shown, taken from its static field; the
		// three-argument constructor instead requires the activity itself to implement the
		// interface.
		loadInterface = Lng_kb_OnlineThemeFragment.of;
	}

	public Lng_kb_PrefetchDataGet(Activity a, String folderName,
			String subFolderName) {
		this.a = a;
		isavailable = isNetworkAvailable();
		this.loadInterface = (Lng_kb_OnListDataLoad) a;
		this.folderName = folderName;
		this.subFolderName = subFolderName;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		// A looper is prepared for the worker thread when it has none.
		if (Looper.myLooper() == null)
			Looper.prepare();
		Boolean isOnline = false;

		// The return value marks that the model list was fetched, not connectivity: the category
		// branch leaves it false, and a folderName without subFolderName fetches nothing, so
		// imageUrls stays null.
		if (isavailable) {
			if (folderName != null && subFolderName != null) {
				Lng_kb_URLFind ourlsearch = new Lng_kb_URLFind();
				imageUrls = ourlsearch.get_url_as_asked(folderName,
						subFolderName);
			} else if (folderName != null) {

			} else {
				Lng_kb_URLFind ourlsearch = new Lng_kb_URLFind();
				imageUrlsOnline = ourlsearch.get_url_as_asked(a);
				isOnline = true;
			}

		}

		return isOnline;
	}

	@Override
	protected void onPostExecute(Boolean isOnline) {
		super.onPostExecute(isOnline);

		if (isavailable) {
			// false sends the string array (possibly null) to onlistLoaded(String[]); true sends
			// the model list.
			if (!isOnline) {
				loadInterface.onlistLoaded(imageUrls);
			} else {
				loadInterface.onlistLoaded(imageUrlsOnline);
			}

		} else {
			loadInterface.isInternetAvailable(isavailable);
		}

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) a
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {

			return false;
		}
		return true;
	}

}
