/*
 * Holds a theme's image path and whether it comes from bundled app assets.
 */
package lng.guj.kb.online;

public class Lng_kb_OfflineKeypadThemeModel {
	String packName, themeName;
	boolean isFromAsset;
	public Lng_kb_OfflineKeypadThemeModel(String packName,boolean isFromAsset) {
		this.packName=packName;
		this.isFromAsset=isFromAsset;
	}	
}
