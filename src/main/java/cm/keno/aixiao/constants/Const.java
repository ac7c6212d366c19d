/*
 * Holds shared string constants, mostly key names. Only the last two are final; the rest are
 * mutable statics.
 */
package cm.keno.aixiao.constants;

public class Const {
	public static String PRE_NAME = "Preference";

	public static String IS_FIRST_LOGIN_TIME= "is_first_login";
	public static String OFFSET_TAB = "offset_tab";

	public static String  MIN_PAGE_MAHUA = "minPage_Mahua";
	public static String MAX_PAGE_MAHUA = "maxPage_Mahua";
	public final static String APP_BRIGHTNESS = "APP_BRIGHTNESS";
	public final static String APP_TEXT_ZISE = "APP_TEXT_ZISE";

}
