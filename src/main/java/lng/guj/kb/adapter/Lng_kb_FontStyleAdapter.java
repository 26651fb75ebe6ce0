/*
 * Lists font styles, each name drawn in its own typeface next to a checkbox. Tapping a row saves
 * the position under CurrFontStyle in the theme preferences, updates the static CurrentFontStyle
 * and calls notifyDataSetChanged. Every visible row is then rebound, and the check and text size
 * move to the new choice. One SharedPreferences.Editor, made in the constructor, is reused for
 * every tap.
 */
package lng.guj.kb.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.R;

import com.gc.materialdesign.views.RippleView;

import java.util.ArrayList;

public class Lng_kb_FontStyleAdapter extends BaseAdapter 
{
	Context mContext = null;
	ArrayList<String> fontsName;
	private LayoutInflater infalter;
	Typeface typeface;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	
	public Lng_kb_FontStyleAdapter(Context context, ArrayList<String> fonts) 
	{
		mContext = context;
		fontsName = fonts;
		
		// The preference file is private to this app.
		prefs = mContext.getSharedPreferences(Lng_kb_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
		// Each tap overwrites the same key through this shared editor before saving.
		edit = prefs.edit();
		
		infalter = (LayoutInflater)context
	    		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() 
	{
		return fontsName.size();
	}

	@Override
	public String getItem(int pos) 
	{
		return fontsName.get(pos);
	}

	@Override
	public long getItemId(int pos) 
	{
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) 
        {
			
			view = infalter.inflate(R.layout.font_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_Mediumtext = (TextView) view
            .findViewById(R.id.textlang);
            viewHolder.rl =(RelativeLayout)view.findViewById(R.id.rlLang);
            viewHolder.chk_box = (CheckBox) view
            .findViewById(R.id.langselection);
            viewHolder.rv = (RippleView) view.findViewById(R.id.llm);
            
			view.setTag(viewHolder);
         
			
        }
		
		final ViewHolder holder = (ViewHolder) view.getTag();
		// fontFromAsset is indexed here for every position, including 0, so it must have at least
		// getCount() entries or the bind throws ArrayIndexOutOfBoundsException.
		Log.e("font name",Lng_kb_KeypadUtils.fontFromAsset[position]+"-");
		if(position == 0)
		holder.txt_Mediumtext.setTypeface(Typeface.DEFAULT);
		else{
		 typeface = Typeface.createFromAsset(mContext.getAssets(),Lng_kb_KeypadUtils.fontFromAsset[position]);
		
		holder.txt_Mediumtext.setTypeface(typeface);
		}
		
		holder.txt_Mediumtext.setText(fontsName.get(position));
		// The selected row is checked and uses 18sp, and the others are unchecked at 16sp in dark
		// grey. Text color is set only in the else branch, so the selected row keeps whatever
		// color its view already had.
		if (Lng_kb_KeypadUtils.CurrentFontStyle == position)
		{
			holder.chk_box.setChecked(true);
			holder.txt_Mediumtext.setTextSize(18);
		}
		else
		{
			holder.chk_box.setChecked(false);
			holder.txt_Mediumtext.setTextSize(16);
			holder.txt_Mediumtext.setTextColor(Color.parseColor("#343434"));
		}
		
		holder.rv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The listener captures position, so each row saves its own index. flg_lang_change
				// is set to 0 before the preference is written.
				Lng_kb_KeypadUtils.flg_lang_change = 0;
				edit.putInt("CurrFontStyle", position);
				// apply returns at once and writes in the background, while commit blocks until
				// the write finishes; isUpHoneycomb picks between them.
				if (Lng_kb_KeypadUtils.isUpHoneycomb) {
					edit.apply();
				} else {
					edit.commit();
				}
				
				Lng_kb_KeypadUtils.CurrentFontStyle = position;
				
				// The rebind redraws every visible row, which moves the check and the 18sp size to
				// the tapped row.
				notifyDataSetChanged();
			}
		});
		return view;
		
		
	}
	static class ViewHolder {
        protected TextView txt_Mediumtext;
        protected CheckBox chk_box;
        RelativeLayout rl;
        RippleView rv;
        TextView txt_font;

    }

}
