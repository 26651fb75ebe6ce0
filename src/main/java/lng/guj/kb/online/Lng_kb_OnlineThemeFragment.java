/*
 * Shows downloadable keyboard themes in a grid and installs the one the user taps. On creation a
 * background thread checks connectivity, gets theme models from Lng_kb_URLFind and hands them to
 * onlistLoaded on the UI thread, which binds the grid and makes this fragment its click listener.
 * A tap sets the shared zipFile, themeName and pos fields and starts DownloadThemeAsync; on
 * success that task calls unzip, whose UnZipTask extracts the archive, records the theme name in
 * preferences and opens the apply screen. Both tasks read zipFile, unzipLocation and themeName
 * from the fragment and share mProgressDialog, so those fields must stay unchanged from a tap
 * until its extraction ends.
 */
package lng.guj.kb.online;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import bhav.bvn.sinhalesekeyboard.Lng_kb_AppStatus;
import bhav.bvn.sinhalesekeyboard.Lng_kb_ApplyDownloadedSingleThemeActivity;
import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.Lng_kb_ThemeName;
import bhav.bvn.sinhalesekeyboard.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Lng_kb_OnlineThemeFragment extends Fragment implements
		Lng_kb_OnListDataLoad, AdapterView.OnItemClickListener {

	View v;
	GridView gv;
	Lng_kb_OnlineLazyThemeAdapter adapter;
	int i;
	/**
	 * Both paths start as SDPATH; onItemClick resets them before each download and appends the
	 * archive name to zipFile only.
	 */
	String unzipLocation = Lng_kb_KeypadUtils.SDPATH, zipFile = Lng_kb_KeypadUtils.SDPATH;
	SharedPreferences.Editor edit;
	SharedPreferences prefs;
	private String THEME_PREFS = "THEME_PREFS";
	private ProgressDialog mProgressDialog;
	int width, height;
	int pos = 0;
	String themeName = "";
	/**
	 * Replaced by onlistLoaded with the same list the adapter gets, so the grid position passed to
	 * onItemClick indexes the matching model.
	 */
	ArrayList<Lng_kb_OnlineKeypadThemeModel> model = new ArrayList<Lng_kb_OnlineKeypadThemeModel>();

	public Lng_kb_OnlineThemeFragment() {
		i = 0;

	}

	/**
	 * Set in onCreateView and read by the one-argument Lng_kb_PrefetchDataGet constructor, so it
	 * is null until a view has been created.
	 */
	public static Lng_kb_OnlineThemeFragment of;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		of = this;
		v = inflater.inflate(R.layout.online_freg_green, container, false);
		prefs = Lng_kb_ListThemeActivity.act.getSharedPreferences(THEME_PREFS,
				Context.MODE_PRIVATE);
		edit = prefs.edit();

		DisplayMetrics dm = getActivity().getResources()
				.getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;

		// The service calls block, so they run on a separate thread; when offline nothing is
		// posted and the grid keeps no adapter.
		new Thread(new Runnable() {

			@Override
			public void run() {

				if (isNetworkAvailable()) {
					Lng_kb_URLFind ourlsearch = new Lng_kb_URLFind();
					final ArrayList<Lng_kb_OnlineKeypadThemeModel> imageUrlsOnline = ourlsearch
							.get_url_as_asked(getActivity());
					// Results go back through the list activity's UI thread because the grid and
					// adapter may only be touched there.
					Lng_kb_ListThemeActivity.act.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onlistLoaded(imageUrlsOnline);
						}
					});
				}

			}
		}).start();

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void isInternetAvailable(boolean isAvailble) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Resetting first keeps repeated taps from piling up suffixes; tapping a theme named
		// "Ocean" gives SDPATH + "Ocean.zip".
		zipFile = Lng_kb_KeypadUtils.SDPATH;
		unzipLocation = Lng_kb_KeypadUtils.SDPATH;

		String name = model.get(position).name;
		themeName = name;
		String url = model.get(position).url;

		zipFile += name + ".zip";

		pos = position;
		DownloadThemeAsync task = new DownloadThemeAsync(url);

		// On newer platforms the task goes to the shared thread pool; otherwise plain execute is
		// used.
		if (Lng_kb_KeypadUtils.isUpHoneycomb) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {

			task.execute();
		}

	}

	@Override
	public void onlistLoaded(String[] paths) {

	}

	@Override
	public void onlistLoaded(ArrayList<Lng_kb_OnlineKeypadThemeModel> paths) {

		model = paths;
		gv = (GridView) v.findViewById(R.id.gridView1);
		// Only large screens get adjusted spacing: a 1080 x 1920 display passes both checks, while
		// 720 x 1280 keeps the layout's spacing.
		if (width > 1000 && height > 1900) {
			gv.setHorizontalSpacing(Lng_kb_KeypadUtils.DpToPx(getActivity()
					.getApplicationContext(), -8));
			gv.setVerticalSpacing(Lng_kb_KeypadUtils.DpToPx(getActivity()
					.getApplicationContext(), 18));
		}

		adapter = new Lng_kb_OnlineLazyThemeAdapter(
				Lng_kb_ListThemeActivity.act, model);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) Lng_kb_ListThemeActivity.act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {

			return false;
		}
		return true;
	}

	/**
	 * The spinner shown here replaces the download dialog in mProgressDialog and is dismissed only
	 * by UnZipTask.onPostExecute.
	 */
	public void unzip() throws IOException {

		mProgressDialog = new ProgressDialog(getActivity(),
				R.style.AppDialogTheme);
		mProgressDialog.setMessage("Please Wait...Extracting zip file ... ");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		if (Lng_kb_KeypadUtils.isUpHoneycomb) {
			new UnZipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			UnZipTask task = new UnZipTask();
			// UnZipTask.doInBackground reads the zipFile and unzipLocation fields, not these
			// arguments.
			task.execute(zipFile, unzipLocation);
		}
	}

	/**
	 * Reports its outcome through s ("true" or "false"), not through the return value of
	 * doInBackground, which is always null.
	 */
	class DownloadThemeAsync extends AsyncTask<String, String, String> {
		String s = "";
		String url1;

		public DownloadThemeAsync(String url) {
			url1 = url;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			mProgressDialog = new ProgressDialog(getActivity(),
					R.style.AppDialogTheme);
			mProgressDialog.setMessage("Downloading " + themeName + " Theme...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected String doInBackground(String... arg0) {

			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(url1);

				URLConnection conexion = url.openConnection();
				conexion.connect();

				int lenghtOfFile = conexion.getContentLength();

				input = new BufferedInputStream(
						url.openStream());
				output = new FileOutputStream(zipFile);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// Percent comes from bytes so far over the reported length: 512 of 2048 bytes
					// publishes "25".
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);

					// == Dismiss the dialog, delete the partial file and stop when the connection drops.==
					if (!Lng_kb_AppStatus.getInstance(
							Lng_kb_ListThemeActivity.act).isOnline(
							Lng_kb_ListThemeActivity.act)) {
						mProgressDialog.dismiss();
						try {
							File f = new File(zipFile);
							if (f.exists()) {
								f.delete();
							}
						} catch (Exception e) {
						}
						// Thrown inside the try, so it lands in the catch below and sets s to
						// "false".
						throw new IOException("Connection lost");
					}					

				}

				output.close();
			
				input.close();
				s = "true";

			} catch (Exception e) {
				s = "false";

			} finally {
				try {
					if (output != null) output.close();
					if (input != null) input.close();
				} catch (IOException e) {
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

			Log.d("ANDRO_ASYNC", progress[0]);
			// The percent travels as a string and is parsed back to an int for the horizontal bar.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));

		}

		@Override
		protected void onPostExecute(String unused) {

			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
			}

			if (s.equalsIgnoreCase("true")) {

				try {
					// Extraction starts only after a complete download; if unzip throws, the
					// downloaded archive is removed.
					unzip();
				
				} catch (IOException e) {

					try {
						File f = new File(zipFile);
						if (f.exists()) {
							f.delete();
						}

					} catch (Exception ee) {
					}

					e.printStackTrace();
				}

			} else {
				// ==delete if Zip file exist but downloading is failed==
				try {
					File f = new File(zipFile);
					if (f.exists()) {
						f.delete();
					}

				} catch (Exception ee) {

				}
			}

		}

	}

	private class UnZipTask extends AsyncTask<String, Void, Boolean> {

		

		@Override
		protected Boolean doInBackground(String... params) {

			String filePath = zipFile;
			String destinationPath = unzipLocation;

			File archive = new File(filePath);

			try {
				ZipFile zipfile = new ZipFile(archive);
				try {
					for (Enumeration e = zipfile.entries(); e.hasMoreElements();) {
						ZipEntry entry = (ZipEntry) e.nextElement();
						// Any exception from an entry, including an entry path rejected by
						// entryFile, skips the rest and makes the task return false.
						unzipEntry(zipfile, entry, destinationPath);
					}
				} finally {
					zipfile.close();
				}

				Lng_kb_UnzipUtil d = new Lng_kb_UnzipUtil(zipFile, unzipLocation);

				d.unzip();
			} catch (Exception e) {

				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// This dismisses the spinner created in unzip.
			mProgressDialog.dismiss();

			if (result) {

				try {
					File f = new File(zipFile);
					if (f.exists()) {
						f.delete();
					}
				} catch (Exception e) {

				}

				// The check keeps the shared name list free of duplicates before it is saved.
				if (!Lng_kb_ThemeName.allthemeName.contains(themeName)) {
					Lng_kb_ThemeName.allthemeName.add(themeName);
				}

				Toast.makeText(getActivity(),
						"Successfully Download " + themeName + " Theme.",
						Toast.LENGTH_LONG).show();

				// The list is copied into a HashSet because preferences store string sets, not
				// lists.
				Set<String> set = new HashSet<String>();
				set.addAll(Lng_kb_ThemeName.allthemeName);

				edit.putStringSet("allthemeName", set);
				// apply writes in the background on newer platforms; commit writes synchronously
				// on older ones.
				if (Lng_kb_KeypadUtils.isUpHoneycomb) {
					edit.apply();
				} else {
					edit.commit();
				}

				Intent it = new Intent(getActivity(),
						Lng_kb_ApplyDownloadedSingleThemeActivity.class);
				ArrayList<String> lastdownload = getThemePath();
				// With no matching theme folder the task stops here, after the toast and the saved
				// preference but before opening the apply screen.
				if (lastdownload.isEmpty()) {
					return;
				}

				// The last matching path from getThemePath is passed as the theme to apply.
				it.putExtra("packName", lastdownload.get(lastdownload.size() - 1));

				it.putExtra("frmDownload", true);

				startActivity(it);
				Lng_kb_ListThemeActivity.act.finish();

			}

		}

		/**
		 * Matches folders under SDPATH by the first and last three characters of themeName:
		 * "Ocean" matches a folder starting with "Oce" and ending with "ean", giving
		 * "<SDPATH>/<folder>/<folder>.png". Names shorter than three characters are used whole for
		 * both checks.
		 */
		private ArrayList<String> getThemePath() {
			ArrayList<String> paths = new ArrayList<String>();
			File folder = new File(Lng_kb_KeypadUtils.SDPATH);

			if (folder.exists() && folder.isDirectory()) {

				for (File dir : folder.listFiles()) {
					if (dir.isDirectory()) {
						if (dir.getName().startsWith(
								themeName.substring(0, Math.min(3, themeName.length())))
								&& dir.getName()
										.endsWith(
												themeName.substring(
														Math.max(0, themeName.length() - 3),
														themeName.length()))) {
							paths.add(folder.getAbsolutePath() + "/"
									+ dir.getName() + "/" + dir.getName()
									+ ".png");
						}
					}
				}

			}
			return paths;
		}

		private void unzipEntry(ZipFile zipfile, ZipEntry entry,
				String outputDir) throws IOException {

			// Directory entries only create the folder; nothing else is done for them.
			if (entry.isDirectory()) {
				createDir(entryFile(outputDir, entry.getName()));
				return;
			}

			File outputFile = entryFile(outputDir, entry.getName());
			// Parent folders are created first, since entries can come before or without their
			// directory entries.
			if (!outputFile.getParentFile().exists()) {
				createDir(outputFile.getParentFile());
			}

			BufferedInputStream inputStream = new BufferedInputStream(
					zipfile.getInputStream(entry));
			BufferedOutputStream outputStream = new BufferedOutputStream(
					new FileOutputStream(outputFile));

			outputStream.flush();
			outputStream.close();
			inputStream.close();
		}

		/**
		 * Resolves the entry against outputDir and throws if the canonical path leaves it:
		 * "a/b.png" is kept, while "../x.png" resolves outside the base and is rejected.
		 */
		private File entryFile(String outputDir, String name)
				throws IOException {
			File base = new File(outputDir, "").getCanonicalFile();
			File target = new File(outputDir, name);
			File canonical = target.getCanonicalFile();
			if (!canonical.equals(base)
					&& !canonical.getPath().startsWith(
							base.getPath() + File.separator)) {
				throw new IOException("Zip entry outside target dir: " + name);
			}
			return target;
		}

		private void createDir(File dir) {
			if (dir.exists()) {
				return;
			}
			// mkdirs failing turns into a RuntimeException, which doInBackground's catch turns
			// into a false result.
			if (!dir.mkdirs()) {
				throw new RuntimeException("Can not create dir " + dir);
			}
		}
	}

}
