/*
 * Renders font preview rows recycled through a ViewHolder. Position 0 gets the default typeface,
 * and every other row gets a typeface loaded from the asset path at the same index in
 * Lng_kb_KeypadUtils.fontFromAsset. The row whose position equals CurrentFontStyle gets the
 * pressed box background. The row text itself comes from the inflated layout and is not set here.
 */
package lng.guj.kb.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.R;

import java.util.ArrayList;

public class Lng_kb_FontListAdapter extends BaseAdapter 
{
	Context mContext = null;
	ArrayList<String> fonts;
	int colorSize;
	private LayoutInflater infalter;
	Typeface typeface;
	
	public Lng_kb_FontListAdapter(Context context, ArrayList<String> hfonts) 
	{
		mContext = context;
		fonts = hfonts;
		colorSize = Lng_kb_KeypadUtils.DpToPx(context, 35);
		
		infalter = (LayoutInflater)context
	    		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() 
	{
		return fonts.size();
	}

	@Override
	public Object getItem(int pos) 
	{
		return fonts.get(pos);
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
			
			view = infalter.inflate(R.layout.font_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_font = (TextView) view
            .findViewById(R.id.Text);
            
			viewHolder.iv_selected = (ImageView) view
            .findViewById(R.id.selected);
			viewHolder.frame_box = (FrameLayout) view
            .findViewById(R.id.box);
			view.setTag(viewHolder);
         
			
        }
		
		// The tag is read on both paths; for a newly inflated row it was set just above.
		viewHolder = (ViewHolder) view.getTag();
		
		if(position == 0)
		viewHolder.txt_font.setTypeface(Typeface.DEFAULT);
		else{
		 // The typeface is loaded from the asset file on every bind, so fontFromAsset needs an
		 // entry for each position from 1 up to getCount() - 1.
		 typeface = Typeface.createFromAsset(mContext.getAssets(),Lng_kb_KeypadUtils.fontFromAsset[position]);
		
		viewHolder.txt_font.setTypeface(typeface);
		}
		
		// Both branches set the background so a recycled row never keeps an old highlight.
		if(Lng_kb_KeypadUtils.CurrentFontStyle == position)
		{
			viewHolder.frame_box.setBackgroundResource(R.drawable.font_box_presed);
		}
		else
		{
			viewHolder.frame_box.setBackgroundResource(android.R.color.transparent);
		}
		
		return view;
		
		
	}
	private class ViewHolder {
        TextView txt_font;
        ImageView iv_selected;
        FrameLayout frame_box;
           
	}

}
