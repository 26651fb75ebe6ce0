/*
 * Shows a list of dictionary files: those already in the app's "dictionaries" folder, sorted by
 * name, followed by any that Lng_kb_PrefetchDataGet reports for the "dictionary" listing. Each row
 * is a Lng_kb_DictModel whose isOffline tells whether the file is on the device, and urls maps the
 * name of each row not yet downloaded to its address. Tapping an online row runs DownloadTask,
 * which writes the file and on success turns the row offline. Tapping an offline row loads the
 * file with Lng_kb_DictionaryLoadingTask and saves its name as the selected dictionary.
 */
package bhav.bvn.sinhalesekeyboard;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import lng.guj.kb.adapter.Lng_kb_DictAdapter;
import lng.guj.kb.adapter.Lng_kb_DictModel;
import lng.guj.kb.asynctasks.Lng_kb_DictionaryLoadingTask;
import lng.guj.kb.online.Lng_kb_OnListDataLoad;
import lng.guj.kb.online.Lng_kb_OnlineKeypadThemeModel;
import lng.guj.kb.online.Lng_kb_PrefetchDataGet;

/**
 * Lists the dictionaries on the device and those the dictionary service offers; a tap downloads
 * one, or loads it for suggestions.
 */
public class Lng_kb_DictionaryLoadActivity extends Activity implements Lng_kb_OnListDataLoad {
	public static Lng_kb_DictionaryLoadActivity Dicact;
	ArrayList<Lng_kb_DictModel> items = new ArrayList<Lng_kb_DictModel>();
	/** Download address of each dictionary that is not on the device yet. */
	HashMap<String, String> urls = new HashMap<String, String>();
	Lng_kb_DictAdapter adapter;
	File folder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dictionary_load_green);
		Dicact = this;
		folder = new File(getFilesDir(), "dictionaries");
		// mkdirs makes sure list() below has a directory to read; on a fresh install that
		// directory is empty.
		folder.mkdirs();
		findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		String[] names = folder.list();
		// Sorting puts the local dictionaries in name order, ahead of any remote rows appended
		// later.
		Arrays.sort(names);
		for (String name : names) {
			items.add(new Lng_kb_DictModel(name, true));
		}
		adapter = new Lng_kb_DictAdapter(this, items);
		((ListView) findViewById(R.id.dictList)).setAdapter(adapter);
		// The remote listing arrives later through the Lng_kb_OnListDataLoad callbacks below.
		new Lng_kb_PrefetchDataGet(this, "dictionary", "txt").execute();
	}

	@Override
	public void onlistLoaded(String[] listData) {
		for (String url : listData) {
			// The name is the part after the last slash, so "a/b/si.txt" gives "si.txt"; with no
			// slash, lastIndexOf is -1 and the whole string is kept.
			String name = url.substring(url.lastIndexOf('/') + 1);
			// Names already on the device and repeats in the listing are skipped, so each name
			// gets one row and urls keeps the first address seen.
			if (!new File(folder, name).exists() && !urls.containsKey(name)) {
				urls.put(name, url);
				items.add(new Lng_kb_DictModel(name, false));
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Theme listings are not used by this screen.
	 */
	@Override
	public void onlistLoaded(ArrayList<Lng_kb_OnlineKeypadThemeModel> listData) {
	}

	@Override
	public void isInternetAvailable(boolean bool) {
		// Shows the message under the list about connecting to download more dictionaries.
		TextView message = (TextView) findViewById(R.id.dictMessage);
		message.setText("Connect to the internet to download more dictionaries.");
		message.setVisibility(View.VISIBLE);
	}

	/**
	 * Called with the tapped row. An online row starts a download; an offline row is loaded in the
	 * background and becomes the selected dictionary, both in the static state and in the default
	 * preferences under SelectedLangName, which setStaticVariables reads back.
	 */
	public void onItemClickEvent(Lng_kb_DictModel model, View v, int position) {
		File file = new File(folder, model.fileName);
		if (!model.isOffline) {
			// The thread-pool executor lets several downloads run at once instead of queuing on
			// the serial executor.
			new DownloadTask(model, file).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls.get(model.fileName));
			return;
		}
		new Lng_kb_DictionaryLoadingTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
		Lng_kb_KeypadUtils.selectLangName = model.fileName;
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("SelectedLangName", model.fileName).apply();
		Toast.makeText(this, model.fileName + " loaded", Toast.LENGTH_SHORT).show();
	}

	/** Downloads one dictionary into the dictionaries folder. */
	class DownloadTask extends AsyncTask<String, Void, Boolean> {
		Lng_kb_DictModel model;
		File file;

		DownloadTask(Lng_kb_DictModel model, File file) {
			this.model = model;
			this.file = file;
		}

		/**
		 * Runs off the main thread. Any exception deletes the partly written file, so it is not
		 * later taken to be on the device.
		 */
		@Override
		protected Boolean doInBackground(String... url) {
			try {
				InputStream in = new URL(url[0]).openStream();
				OutputStream out = new FileOutputStream(file);
				Lng_kb_KeypadUtils.copy(in, out);
				out.close();
				in.close();
				return true;
			} catch (Exception e) {
				file.delete();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean done) {
			// On the main thread, a finished download becomes an offline row and drops its
			// address, while a failed one stays online so it can be tapped again.
			if (done) {
				model.isOffline = true;
				urls.remove(model.fileName);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(Lng_kb_DictionaryLoadActivity.this, "Download failed", Toast.LENGTH_LONG).show();
			}
		}
	}
}
