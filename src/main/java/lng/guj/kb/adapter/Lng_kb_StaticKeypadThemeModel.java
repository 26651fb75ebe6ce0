package lng.guj.kb.adapter;

/**
 * One picture of a built-in theme, as an asset address.
 */
public class Lng_kb_StaticKeypadThemeModel {
	/**
	 * Asset address of one picture. It stays null until a caller sets it.
	 */
	public String itemPath;
}
