/*
 * Settings tab with four checkboxes for caps, key preview, vibration and suggestions. FindViews
 * first copies each static flag of Lng_kb_KeypadUtils into its checkbox, and only then does
 * onCreateView attach the listeners. Each listener writes its key to
 * Lng_kb_KeyboardSettingActivity.edit, commits, and updates the matching static flag, so the saved
 * setting and the in-memory setting change together on every toggle.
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

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeyboardSettingActivity;
import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.R;

public class Lng_kb_GeneralTab extends Fragment {
	/**
	 * Each checkbox pairs with one static flag and one saved key: caps with isCapsOn and
	 * "capsEnable", preview with isPreviewEnabled and "prevEnable", vibrate with isVibrateOn and
	 * "vibEnable", suggestion with SuggestionView and "suggestionEnable".
	 */
	CheckBox chk_capsOnOffchk;
	CheckBox chk_previewOnOffchk;
	CheckBox chk_vibrateOnOffchk;
	CheckBox chk_suggestionOnOffchk;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.general_tab, container, false);

		// Must run before the listeners are set: it fills the fields, and its setChecked calls
		// then fire no listener, so showing the stored state does not rewrite it.
		FindViews(view);

		chk_capsOnOffchk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean enable) {
						Lng_kb_KeyboardSettingActivity.edit.putBoolean("capsEnable",
								enable);
						// Committing on each change persists every toggle at once rather than when
						// the tab closes.
						Lng_kb_KeyboardSettingActivity.edit.commit();
						Lng_kb_KeypadUtils.isCapsOn = enable;
					}
				});
		chk_previewOnOffchk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton btn,
							boolean enable) {
						Lng_kb_KeyboardSettingActivity.edit.putBoolean("prevEnable",
								enable);
						Lng_kb_KeyboardSettingActivity.edit.commit();
						Lng_kb_KeypadUtils.isPreviewEnabled = enable;
					}
				});
		chk_vibrateOnOffchk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean enable) {
						Lng_kb_KeyboardSettingActivity.edit.putBoolean("vibEnable",
								enable);
						Lng_kb_KeyboardSettingActivity.edit.commit();
						Lng_kb_KeypadUtils.isVibrateOn = enable;
					}
				});
		chk_suggestionOnOffchk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean enable) {
						Lng_kb_KeyboardSettingActivity.edit.putBoolean("suggestionEnable",
								enable);
						Lng_kb_KeyboardSettingActivity.edit.commit();
						// Unlike the other three flags, this one is named SuggestionView; it still
						// holds the suggestion on/off state.
						Lng_kb_KeypadUtils.SuggestionView = enable;
					}
				});
		ApplyFonts(view);

		return view;
	}

	private void ApplyFonts(View v) {

		Typeface.createFromAsset(getActivity().getAssets(),
				"heavy.otf");

		Typeface.createFromAsset(getActivity().getAssets(),
				"book.otf");
	}

	private void FindViews(View v) {
		chk_capsOnOffchk = (CheckBox) v.findViewById(R.id.checkBox1);
		chk_previewOnOffchk = (CheckBox) v.findViewById(R.id.checkBox2);
		chk_vibrateOnOffchk = (CheckBox) v.findViewById(R.id.checkBox3);
		// The layout ids are generic, so this mapping is the only link between each id and its
		// setting.
		chk_suggestionOnOffchk = (CheckBox) v.findViewById(R.id.checkBox5);

		// Each if/else here is the same as calling setChecked with the flag itself.
		if (Lng_kb_KeypadUtils.isVibrateOn) {
			chk_vibrateOnOffchk.setChecked(true);
		} else {
			chk_vibrateOnOffchk.setChecked(false);
		}

		if (Lng_kb_KeypadUtils.isPreviewEnabled) {
			chk_previewOnOffchk.setChecked(true);
		} else {
			chk_previewOnOffchk.setChecked(false);
		}

		if (Lng_kb_KeypadUtils.isCapsOn) {
			chk_capsOnOffchk.setChecked(true);
		} else {
			chk_capsOnOffchk.setChecked(false);
		}

		if (Lng_kb_KeypadUtils.SuggestionView) {
			chk_suggestionOnOffchk.setChecked(true);
		} else {
			chk_suggestionOnOffchk.setChecked(false);
		}
	}
}
