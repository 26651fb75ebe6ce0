/*
 * Supplies a strip of keyboard layout buttons. Positions 0 to 4 get the lay1 to lay5 background
 * drawables, and tapping a button passes its position to the running input service through
 * gridLayoutClick. The name list only sets the count, because no name is drawn on a button.
 */
package lng.guj.kb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import bhav.bvn.sinhalesekeyboard.Lng_kb_SimpleIMEService;
import bhav.bvn.sinhalesekeyboard.R;

import java.util.ArrayList;

public class Lng_kb_HorizontalListAdapter extends BaseAdapter 
{
	Context mContext = null;
	ArrayList<String> buttonNameArrayList;
	private LayoutInflater infalter;
	
	public Lng_kb_HorizontalListAdapter(Context context, ArrayList<String> buttonNames) 
	{
		mContext = context;
		buttonNameArrayList = buttonNames;
		
		infalter = (LayoutInflater)context
	    		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() 
	{
		return buttonNameArrayList.size();
	}

	@Override
	public String getItem(int pos) 
	{
		return buttonNameArrayList.get(pos);
	}

	@Override
	public long getItemId(int pos) 
	{
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) 
        {
			view = infalter.inflate(R.layout.cutom_grid_item_green, null);
			viewHolder = new ViewHolder();
			viewHolder.btn = (Button) view.findViewById(R.id.GridItemButton);
			view.setTag(viewHolder);
         
			
        }
		
		viewHolder = (ViewHolder) view.getTag();
		
		
		// Positions above 4 get no background call, so a recycled view keeps its earlier image;
		// with six names, position 5 might show any of lay1 to lay5 or the layout default.
		switch(position){
		case 0:
			viewHolder.btn.setBackgroundResource(R.drawable.lay1);
			break;
		case 1:
			viewHolder.btn.setBackgroundResource(R.drawable.lay2);
			break;
		case 2:
			viewHolder.btn.setBackgroundResource(R.drawable.lay3);
			break;
		case 3:
			viewHolder.btn.setBackgroundResource(R.drawable.lay4);
			break;
		case 4:
			viewHolder.btn.setBackgroundResource(R.drawable.lay5);
			break;
		
		
		
		
		}
		// A new listener replaces the old one on each bind, and the final position parameter
		// captures this row's index.
		viewHolder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				((Lng_kb_SimpleIMEService) (Lng_kb_SimpleIMEService.ims)).gridLayoutClick(position);
			}
		});
		return view;
		
		
	}
	static class ViewHolder {
        protected Button btn;
    }
}
