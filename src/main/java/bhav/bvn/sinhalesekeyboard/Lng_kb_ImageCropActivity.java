/*
 * Lets the user crop the temporary picture picked in Lng_kb_ChooseKeypadImageActivity and saves it
 * as the portrait or landscape keyboard background. onCreate fills in default keyboard heights in
 * Lng_kb_KeypadUtils, reads the orientation flag, and locks the crop frame's aspect ratio to
 * match. Save crops the image on the UI thread and hands it to saveImage. saveImage scales it to
 * keyboard size and writes a PNG into the app files directory while a progress dialog blocks
 * input. When writing ends, the temporary file is deleted, the photo flags are stored in static
 * fields and in the theme preferences, a repeating reminder alarm is scheduled, and the activity
 * finishes with RESULT_OK.
 */
package bhav.bvn.sinhalesekeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.edmodo.cropper.CropImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressWarnings("deprecation")
public class Lng_kb_ImageCropActivity extends Activity implements
		View.OnClickListener {
	CropImageView civ;
	/**
	 * True for the portrait keyboard background and false for landscape. It is set in onCreate and
	 * read by saveImage on both its background and UI threads.
	 */
	boolean ispotraitImage = true;
	SharedPreferences.Editor edit;
	SharedPreferences prefs;

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_image_crop_green);
		SharedPreferences prefs = getSharedPreferences(
				Lng_kb_KeypadUtils.THEME_PREFS, MODE_PRIVATE);
		edit = prefs.edit();

		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Lng_kb_KeypadUtils.w = dm.widthPixels;
		Lng_kb_KeypadUtils.h = dm.heightPixels;

		// The portrait default is one third of the screen height, and the landscape default is
		// half the width; for example, a 1080x1920 screen gives 640 and 540. These defaults apply
		// only while the shared values still hold -1, so a height already set elsewhere is kept.
		int defaultKeyboardHeight = metrics.heightPixels / 3;
		int defaultKeyboardHeightland = metrics.widthPixels / 2;

		if (Lng_kb_KeypadUtils.DynamicKeyboardHeight == -1) {
			Lng_kb_KeypadUtils.DynamicKeyboardHeight = defaultKeyboardHeight;
		}
		if (Lng_kb_KeypadUtils.DynamicKeyboardHeightLandScape == -1) {
			Lng_kb_KeypadUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
		}
		// decodeFile returns null when the file cannot be decoded, and that null is passed on to
		// the crop view.
		Bitmap imageBitmap = BitmapFactory
				.decodeFile(Lng_kb_ChooseKeypadImageActivity.mFileTemp
						.getAbsolutePath());
		findViewById(R.id.BackButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Lng_kb_ImageCropActivity.this.onBackPressed();
					}
				});

		// The "flg" extra marks a landscape image crop
		Intent i = getIntent();
		ispotraitImage = i.getExtras().getBoolean("flg");
		// Inverts the extra so that true means portrait from here on.
		if (ispotraitImage) {
			ispotraitImage = false;
		} else {
			ispotraitImage = true;
		}

		civ = (CropImageView) findViewById(R.id.imageView1);
		civ.setFixedAspectRatio(true);
		// Portrait crops are locked to 10:7 and landscape crops to 10:4, so the landscape crop
		// frame is wider for its height.
		if (ispotraitImage) {
			civ.setAspectRatio(10, 7);
		} else {
			civ.setAspectRatio(10, 4);
		}
		civ.setImageBitmap(imageBitmap);

		findViewById(R.id.save_btn).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			// The crop is taken here on the UI thread, so only the finished bitmap is passed to
			// the background task.
			saveImage saveImageObj = new saveImage(civ.getCroppedImage());
			// Where isUpHoneycomb holds, the task runs on the thread-pool executor so that it does
			// not wait behind other serial AsyncTasks.
			if (Lng_kb_KeypadUtils.isUpHoneycomb)
				saveImageObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				saveImageObj.execute();
			break;
		}
	}

	class saveImage extends AsyncTask<Void, Void, Void> {
		Bitmap bmp;
		ProgressDialog pd;

		public saveImage(Bitmap bmp) {
			this.bmp = bmp;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(Lng_kb_ImageCropActivity.this, R.style.AppDialogTheme);
			pd.setMessage("Saving...");
			// The dialog cannot be cancelled, so the user cannot interact with the screen until
			// onPostExecute dismisses it.
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			Lng_kb_KeypadUtils.w = dm.widthPixels;
			Lng_kb_KeypadUtils.h = dm.heightPixels;
			File file = new File(getFilesDir().getAbsolutePath()
					+ "/keyboard_image.png");
			File landscapeImage = new File(getFilesDir().getAbsolutePath()
					+ "/keyboard_image_land.png");
			try {
				// Portrait output is w by DynamicKeyboardHeight, e.g. 1080x640. Landscape output
				// uses h as its width, e.g. 1920x540. If scaling throws, the unscaled crop is
				// written instead.
				if (ispotraitImage) {
					try {
						bmp = Bitmap.createScaledBitmap(bmp,
								Lng_kb_KeypadUtils.w,
								Lng_kb_KeypadUtils.DynamicKeyboardHeight, false);
					} catch (Exception e) {

					}
					FileOutputStream out = new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} else {
					try {
						bmp = Bitmap
								.createScaledBitmap(
										bmp,
										Lng_kb_KeypadUtils.h,
										Lng_kb_KeypadUtils.DynamicKeyboardHeightLandScape,
										false);
					} catch (Exception e) {

					}
					FileOutputStream out = new FileOutputStream(landscapeImage);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}

				// Drops Picasso's cached copy for the portrait file path, so the next load reads
				// the newly written image.
				Picasso.with(getApplicationContext()).invalidate(file);
			} catch (IOException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The temp file is removed whether or not the write succeeded.
			if (Lng_kb_ChooseKeypadImageActivity.mFileTemp.exists()) {
				Lng_kb_ChooseKeypadImageActivity.mFileTemp.delete();
			}
			if (ispotraitImage) {
				Lng_kb_KeypadUtils.isPhotoSet = true;
				edit.putBoolean("isPhotoSet", true);
				Lng_kb_KeypadUtils.ispotraitbgcolorchange = false;
				edit.putBoolean("ispotraitbgcolorchange", false);
			} else {
				Lng_kb_KeypadUtils.isLandScapePhotoSet = true;
				edit.putBoolean("isLandScapePhotoSet", true);
				Lng_kb_KeypadUtils.islandscapebgcolorchange = false;
				edit.putBoolean("islandscapebgcolorchange", false);
			}

			// apply() saves in the background where isUpHoneycomb holds; otherwise commit() saves
			// synchronously before continuing.
			if (Lng_kb_KeypadUtils.isUpHoneycomb)
				edit.apply();
			else
				edit.commit();
            pd.dismiss();
            startImageAlarm();
			setResult(RESULT_OK);
			finish();
			super.onPostExecute(result);
		}
	}

	private void startImageAlarm()
    {
        Intent notificationIntent = new Intent(getApplicationContext(), Lng_kb_ShowPhotoNotification.class);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same
        // service, and cancel() removes the alarm that used it, so repeated saves do not stack
        // reminders.
        PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(contentIntent);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + Lng_kb_KeypadUtils.sevendayMillisecond);
        // Saved for the boot screen, which sets the reminder again from this time.
        edit.putLong("CurrentMiliSeconds", System.currentTimeMillis()).apply();
        // The date is now plus sevendayMillisecond, and then the time of day is overwritten with
        // the configured hour, minute and second. The first reminder therefore fires at that clock
        // time on that day, which can be earlier than exactly now plus the offset, and then
        // repeats daily.
        calendar.set(Calendar.HOUR_OF_DAY, Lng_kb_KeypadUtils.HourNotification);
        calendar.set(Calendar.MINUTE, Lng_kb_KeypadUtils.MinuteNotification);
        calendar.set(Calendar.SECOND, Lng_kb_KeypadUtils.SecondNotification);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, contentIntent);
    }
	

}
