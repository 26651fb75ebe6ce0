/*
 * Callback for a loader to hand back online theme models, string lists or internet availability.
 */
package lng.guj.kb.online;

import java.util.ArrayList;

public interface Lng_kb_OnListDataLoad {

	public void onlistLoaded(ArrayList<Lng_kb_OnlineKeypadThemeModel> listData);

	public void isInternetAvailable(boolean bool);

	public void onlistLoaded(String[] listData);
	
}
