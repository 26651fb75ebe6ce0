/*
 * Supplies the cells of an emoji panel grid. Each cell shows either the text at its index in the
 * unicode array, when Lng_kb_KeypadUtils.emojisupport is true, or a drawable found by name in the
 * icon list. When the finger lifts, the cell reports its position to the running input service,
 * and the items value chooses which category handler receives it. The count comes from the name
 * list, so when emoji text is shown the unicode array needs at least as many entries.
 */
package lng.guj.kb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.Lng_kb_SimpleIMEService;
import bhav.bvn.sinhalesekeyboard.R;

import java.util.ArrayList;

public class Lng_kb_EmojiImageAdapter3 extends BaseAdapter {
	
	Context mContext = null;
	/**
	 * Category selector: 0 to 4 route taps to clickevent, clickeventfl, clickeventfg,
	 * clickeventcar and clickeventsymbol in that order. Any other value consumes the touch without
	 * calling anything.
	 */
	int items=0;
	
	ArrayList<String> iconarr=null;
	private LayoutInflater infalter;
	RelativeLayout bg;
	String[] unicodeArray;
	Lng_kb_EmojiTextView icon ;
	ImageView icon1;
	
	public Lng_kb_EmojiImageAdapter3(Context context , ArrayList<String> ico,String[] unicode,int itm) {
		mContext = context;
		iconarr=ico;
		
		
		items=itm;
		unicodeArray =unicode;
		infalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	@Override
	public int getCount() {
		return iconarr.size();
	}
	
	@Override
	public String getItem(int pos) {
		return iconarr.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		ViewHolder	holder;
		if(v==null)
		{
			holder = new ViewHolder();
			v = infalter.inflate(R.layout.emoji_item, null);
			
			v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) v.getTag();	
		}
		// Both child views are looked up on every bind, whether the cell was just inflated or
		// recycled.
		icon =(Lng_kb_EmojiTextView) v.findViewById(R.id.imageView1);
		icon1 = (ImageView) v.findViewById(R.id.imageView2);
		holder.bg = (RelativeLayout)v.findViewById(R.id.lybg);
		holder.bg.setBackgroundColor(Color.TRANSPARENT);
		// Visibility is set on every bind because a recycled cell keeps whatever the previous
		// position set.
		if(Lng_kb_KeypadUtils.emojisupport){
			
			icon.setVisibility(View.VISIBLE);
			icon1.setVisibility(View.GONE);
		}
		else
		{
			icon.setVisibility(View.GONE);
			icon1.setVisibility(View.VISIBLE);
		}
		Log.d("position",String.valueOf(position));
		
		if(Lng_kb_KeypadUtils.emojisupport){
			icon.setText(unicodeArray[position]);
		}
		else{ 
		
			// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
			// then removes the background instead of failing.
			icon1.setBackgroundResource(getResId(iconarr.get(position),Drawable.class));
		}
		
		// Only ACTION_UP triggers a selection, so one press inserts once when lifted. Returning
		// true for every event consumes the whole gesture, so no click or long-click listener on
		// the cell runs.
		v.setOnTouchListener(new View.OnTouchListener() 
		{
				
			@Override
			public boolean onTouch(View arg0, MotionEvent event) 
			{
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					if(items==0)
					{
						((Lng_kb_SimpleIMEService) Lng_kb_SimpleIMEService.ims).clickevent(position);

					}
					else if(items==1)
					{
						((Lng_kb_SimpleIMEService) Lng_kb_SimpleIMEService.ims).clickeventfl(position);

					}
					else if(items==2)
					{
						((Lng_kb_SimpleIMEService)Lng_kb_SimpleIMEService.ims).clickeventfg(position);
						
					}
					else if(items==3)
					{
						((Lng_kb_SimpleIMEService)Lng_kb_SimpleIMEService.ims).clickeventcar(position);
						
					}
					else if(items==4)
					{
						((Lng_kb_SimpleIMEService)Lng_kb_SimpleIMEService.ims).clickeventsymbol(position);
						
					}
				}
				return true;
			}
		});
		
		
		return v;
	}
	class ViewHolder {
		ImageView icon;
		RelativeLayout bg;
	}

	
	/**
	 * The lookup always uses the drawable type in this app's own package, whatever class is
	 * passed.
	 */
	public int getResId(String resName,Class<?> resourceClass) {

		return  mContext.getResources().getIdentifier(resName, "drawable", mContext.getPackageName()
				);
	}

}
