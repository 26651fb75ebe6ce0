/*
 * A Keyboard whose total height is set by the caller and whose keys are spread evenly inside it.
 * The sizing constructor and setkeyBoardHeight divide that height into five key rows when set is
 * 0, or four otherwise. setKeyHeight then gives every key that height and restacks the rows from
 * the top. getHeight reports the stored height instead of the layout's, and getNearestKeys returns
 * only the key under a point.
 */
package bhav.bvn.sinhalesekeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import java.util.List;

public class Lng_kb_MyKeypadKeyboard extends Keyboard
{
	int keyboardHeight;
	/**
	 * Chooses the row divisor: 0 means five rows, and any other value means four.
	 */
	int set=0;
   int mVerticleGap;
   int lastHeight;
   int mKeyHeight,margin;
   Context c;
   public Lng_kb_MyKeypadKeyboard(Context context, int xmlLayoutResId)
   {
       super(context, xmlLayoutResId);
       // Without a height the layout's own key height and total height are kept.
       mKeyHeight=getKeyHeight();
       keyboardHeight=super.getHeight();
       lastHeight=getKeyHeight()+getVerticalGap();
       this.setKeyHeight(mKeyHeight);
       c=context;
   }
   public Lng_kb_MyKeypadKeyboard(Context context, int xmlLayoutResId,int keyheight,int set)
   {
       super(context, xmlLayoutResId);
       this.set=set;
       this.keyboardHeight=keyheight;
       // Both branches of the language check divide by 5. For example, a height of 1000 gives keys
       // 200 high when set is 0, and 250 high otherwise.
       if(set==0)
       {
       if(Lng_kb_KeypadUtils.CurrentLang==21 | Lng_kb_KeypadUtils.CurrentLang==37
    		   | Lng_kb_KeypadUtils.CurrentLang==44)
       {
    	  mKeyHeight = keyboardHeight/5;
       }
       else
       {
    	   mKeyHeight = keyboardHeight/5;
       }
       }
       else
       {
    	   mKeyHeight = keyboardHeight/4;
       }
       mVerticleGap=0;
       lastHeight=getKeyHeight()+getVerticalGap();
       this.setKeyHeight(mKeyHeight);
       getNearestKeys(0, 0);
   }
   /**
    * Repeats the constructor's sizing so the height can change after the keyboard is built. For
    * example, a height of 800 with set 0 makes every key 160 high and spaces the rows 160 apart.
    */
   void setkeyBoardHeight(int keyheight)
   {
	   this.keyboardHeight=keyheight;
	   if(set==0)
       {
       if(Lng_kb_KeypadUtils.CurrentLang==21 | Lng_kb_KeypadUtils.CurrentLang==37
    		   | Lng_kb_KeypadUtils.CurrentLang==44)
       {
    	  mKeyHeight = keyboardHeight/5;
       }
       else
       {
    	   mKeyHeight = keyboardHeight/5;
       }
       }
       else
       {
    	   mKeyHeight = keyboardHeight/4;
       }
       mVerticleGap=0;
       lastHeight=getKeyHeight()+getVerticalGap();
       this.setKeyHeight(mKeyHeight);
       getNearestKeys(0, 0);
   }
   @Override
   public int getHeight()
   {
       return keyboardHeight;
   }
   @Override
   protected void setKeyHeight(int height)
   {
       // Keys with y 0 stay in the top row. Each later change of y adds one key height to margin,
       // so rows restack at mKeyHeight spacing. margin starts again from the top on every call.
       List<Key> keys = getKeys();
       int last=0;
       margin=0;
       // Example with mKeyHeight 200 and a gap of 0: keys at y 0, 60, 60 and 120 end at 0, 200,
       // 200 and 400. Keys are assumed to come in row order, since only a rise in y starts a new
       // row.
       for(Key k : keys)
       {
    	  k.height=height;
    	   if(k.y!=0)
    	   {
    		   if((k.y-last)>0)
    		   {
    			   margin=margin+mKeyHeight+mVerticleGap;
    			   last=k.y;
    		   }
    		   k.y=margin;
    	   }
       }
       super.setKeyHeight(height);
   }
   @Override
   protected Key  createKeyFromXml(Resources res,Row parent, int x, int y, XmlResourceParser parser)
   {
	   Key k=super.createKeyFromXml(res, parent, x, y, parser);
	   return k;
   }
   @Override
   public int[] getNearestKeys(int x, int y)
   {
    List<Keyboard.Key> keys = getKeys();
    Keyboard.Key[] mKeys = keys.toArray(new Keyboard.Key[keys.size()]);
    int i=0;
    for(Keyboard.Key k : mKeys)
    {
        if(k.isInside(x, y))
            return new int[]{i};
        i++;
    }
       return new int[]{};
   }
}
