/*
 * Settings tab for key sound: an on/off checkbox and a volume seek bar. Both start from static
 * fields in Lng_kb_KeypadUtils and write changes back there and to
 * Lng_kb_KeyboardSettingActivity.edit. Volume is saved only when a drag ends. At that point the 0
 * to 100 progress becomes a 0.0 to 1.0 level.
 */
package lng.guj.kb.setting.tabs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeyboardSettingActivity;
import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.R;

public class Lng_kb_SoundTab extends Fragment {
	CheckBox chk_soundOnOffchk;
	SeekBar soundVolume;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sound_tab_green, container, false);
		findViews(view);
		ApplyFonts(view);

		return view;
	}

	private void ApplyFonts(View v) {

		Typeface.createFromAsset(getActivity().getAssets(),
				"heavy.otf");

		Typeface.createFromAsset(getActivity().getAssets(),
				"book.otf");
	}

	private void findViews(View view) {

		chk_soundOnOffchk = (CheckBox) view.findViewById(R.id.checkBox4);
		// The state is set before the listener is attached, so showing the saved value does not
		// trigger a save.
		if (Lng_kb_KeypadUtils.isSoundOn) {
			chk_soundOnOffchk.setChecked(true);
		} else {
			chk_soundOnOffchk.setChecked(false);
		}

		chk_soundOnOffchk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton btn,
							boolean enable) {
						Lng_kb_KeyboardSettingActivity.edit.putBoolean("soundEnable",
								enable);
						Lng_kb_KeyboardSettingActivity.edit.commit();
						Lng_kb_KeypadUtils.isSoundOn = enable;
					}
				});

		soundVolume = (SeekBar) view.findViewById(R.id.seekBar1);
		// The range 0 to 100 matches the divisor in onStopTrackingTouch, so full scale maps to a
		// level of exactly 1.0.
		soundVolume.setMax(100);
		soundVolume.setProgress(Lng_kb_KeypadUtils.progress);
		soundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Left empty so that intermediate positions during a drag are neither applied nor
			// saved.
			@Override
			public void onProgressChanged(SeekBar s, int value, boolean flg) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar s) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar s) {

				// Example: releasing at 35 stores progress 35 and a volume of 35 / 100.0 = 0.35.
				// The raw progress is kept for restoring the bar, and the fraction under
				// "soundLevel" and in mFxVolume.
				Lng_kb_KeypadUtils.progress = soundVolume.getProgress();
				float divideval = 100.0f;
				float pro = Lng_kb_KeypadUtils.progress / divideval;
				Lng_kb_KeypadUtils.mFxVolume = pro;
				Lng_kb_KeyboardSettingActivity.edit.putInt("progress", Lng_kb_KeypadUtils.progress);
				Lng_kb_KeyboardSettingActivity.edit.putFloat("soundLevel", pro);
				Lng_kb_KeyboardSettingActivity.edit.commit();

			}
		});

	}

}
