/*
 * Builds grid cells for a color picker that marks the current choice. Position 0 shows a fixed
 * custom drawable, and every other position shows its color on a recolored rounded rectangle. A
 * larger frame image sits behind the swatch and shows the pressed box when the position equals the
 * stored background color index (id 0) or font color index (id 1) read from Lng_kb_KeypadUtils.
 * Those static indices are read on each getView, so the highlight moves only after the list is
 * redrawn, for example through notifyDataSetChanged.
 */
package lng.guj.kb.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.R;

public class Lng_kb_ColorListAdapter extends BaseAdapter 
{
	Context mContext = null;
	int[] dialogColors;
	int colorSize;
	/**
	 * Picks the index that drives the highlight: 0 compares with CurrentBackroundColor and 1 with
	 * CurrentFontColor. With any other value the frame image is never set.
	 */
	int id;
	
	public Lng_kb_ColorListAdapter(Context context, int[] arrColors, int layid) 
	{
		mContext = context;
		dialogColors = arrColors;
		this.id = layid;
		// The swatch side is 32dp converted to pixels; at density 2.0 that is 64 px.
		colorSize = Lng_kb_KeypadUtils.DpToPx(context, 32);
		
		
	}
	
	@Override
	public int getCount() 
	{
		return dialogColors.length;
	}

	@Override
	public Object getItem(int pos) 
	{
		return dialogColors[pos];
	}

	@Override
	public long getItemId(int pos) 
	{
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup par) 
	{
		RelativeLayout fl = new RelativeLayout(mContext);
		fl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		fl.setPadding(10, 10, 10, 10);
		
		ImageView iv_icon = new ImageView(mContext);
		ImageView iv_selectedfontcolor = new ImageView(mContext);
		
		// Position 0 is never recolored, and both highlight checks below also require pos != 0, so
		// this entry never shows as selected even when the stored index is 0.
		if(pos == 0){
			
			iv_icon.setBackgroundResource(R.drawable.custom);
		
		}else{
			// mutate so each swatch gets its own color instead of sharing the cached drawable state
			GradientDrawable d = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.roundrect1).mutate();
			d.setColor((Integer)(getItem(pos)));
			
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			iv_icon.setBackground(d);
		else
			iv_icon.setBackgroundDrawable(d);
		}
		if(id == 0)
		{
			// For example, CurrentBackroundColor 3 gives the pressed box only to the cell at
			// position 3, and every other cell gets a transparent frame.
			if(Lng_kb_KeypadUtils.CurrentBackroundColor == pos && pos != 0)
			iv_selectedfontcolor.setImageResource(R.drawable.font_box_presed);
			else
			iv_selectedfontcolor.setImageResource(android.R.color.transparent);
		}else if(id == 1)
		{
			if(Lng_kb_KeypadUtils.CurrentFontColor == pos && pos != 0)
			iv_selectedfontcolor.setImageResource(R.drawable.font_box_presed);
			else
			iv_selectedfontcolor.setImageResource(android.R.color.transparent);
		}
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(colorSize , colorSize );
		lp.setMargins(8,8, 0, 0);
		iv_icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv_icon.setLayoutParams(lp);
		
		iv_selectedfontcolor.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The frame is 15 px wider and taller than the swatch, so 64 px gives 79 px. The swatch's
		// 8 px top and left margins place it inside the frame, and because the frame is added
		// first the swatch draws over it.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(colorSize + 15, colorSize + 15);
		iv_selectedfontcolor.setLayoutParams(lp1);
		
		fl.addView(iv_selectedfontcolor);
		fl.addView(iv_icon);

		return fl;
	}

}
