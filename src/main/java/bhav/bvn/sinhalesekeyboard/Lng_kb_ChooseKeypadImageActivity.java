/*
 * Lets the user pick a gallery photo for the portrait or the landscape keyboard, copies it into
 * the app's files folder as mFileTemp, and starts Lng_kb_ImageCropActivity on that copy with a
 * flag for the orientation. The request code carries the orientation from the click through
 * onActivityResult. PICK_PORTRAIT or PICK_LANDSCAPE come back from the gallery, and CROP comes
 * back from the crop screen. A successful crop ends this screen with RESULT_OK, and a cancelled
 * result at either step leaves it open.
 */
package bhav.bvn.sinhalesekeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a photo for the portrait or the landscape keyboard and hands it to the crop screen.
 */
public class Lng_kb_ChooseKeypadImageActivity extends Activity implements View.OnClickListener {
	/** The picked photo, read by the crop screen. */
	public static File mFileTemp;
	/**
	 * Request codes; the two pick codes also tell onActivityResult which orientation the copied
	 * photo is for.
	 */
	static final int PICK_PORTRAIT = 1, PICK_LANDSCAPE = 2, CROP = 3;
	/** Opened from the photo notification: Back leaves to the home screen. */
	boolean fromNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_keypad_image_green);
		Lng_kb_KeypadUtils.setStaticVariables(this);
		// The path is set before any pick, so the static field points at it when the crop screen
		// reads it; each pick overwrites the same file.
		mFileTemp = new File(getFilesDir(), Lng_kb_StartHomeActivity.TEMP_PHOTO_FILE_NAME);
		fromNotification = getIntent().getBooleanExtra("NotificationFlg", false);
		findViewById(R.id.BackButton).setOnClickListener(this);
		findViewById(R.id.portraitPhoto).setOnClickListener(this);
		findViewById(R.id.landscapePhoto).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.BackButton) {
			onBackPressed();
			return;
		}
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Any click other than Back and the landscape button counts as portrait; the chosen code
		// returns to onActivityResult as requestCode.
		startActivityForResult(pick, v.getId() == R.id.landscapePhoto ? PICK_LANDSCAPE : PICK_PORTRAIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled gallery pick or crop returns here with nothing changed.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CROP) {
			// The crop finished, so success is passed on to whatever started this screen.
			setResult(RESULT_OK);
			finish();
			return;
		}
		try {
			// If reading or writing fails, the toast shows and no crop screen starts.
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(mFileTemp);
			Lng_kb_KeypadUtils.copy(in, out);
			out.close();
			in.close();
		} catch (IOException e) {
			Toast.makeText(this, "Could not read the photo", Toast.LENGTH_LONG).show();
			return;
		}
		Intent crop = new Intent(this, Lng_kb_ImageCropActivity.class);
		// This is true for a landscape pick and false for portrait; the crop screen reads it under
		// "flg".
		crop.putExtra("flg", requestCode == PICK_LANDSCAPE);
		startActivityForResult(crop, CROP);
	}

	@Override
	public void onBackPressed() {
		// From a notification, Back starts the home screen first; otherwise finishing returns to
		// whatever started this screen.
		if (fromNotification) {
			startActivity(new Intent(this, Lng_kb_StartHomeActivity.class));
		}
		finish();
	}
}
