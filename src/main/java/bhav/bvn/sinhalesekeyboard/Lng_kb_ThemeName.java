/*
 * Lists theme display names as a static array plus a resizable ArrayList copy of it; "SummerNew"
 * appears three times.
 */
package bhav.bvn.sinhalesekeyboard;

import java.util.ArrayList;
import java.util.Arrays;

public class Lng_kb_ThemeName {
    public static String[] themename ={"Clouds","Magic Love","Pinkbow","Summer Sea","SummerNew","SummerNew","SummerNew"};
    public static ArrayList<String> allthemeName = new ArrayList<String>(Arrays.asList(themename));
}
