/*
 * Holds one online theme's name, screenshot address and url, all set once by the constructor.
 */
package lng.guj.kb.online;

public class Lng_kb_OnlineKeypadThemeModel {

	String name;
	String url;
	String screenshot;
	
	public Lng_kb_OnlineKeypadThemeModel(String name, String screenshot, String url) {
		this.name = name;
		this.screenshot = screenshot;
		this.url = url;
	}
}
