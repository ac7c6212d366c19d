/*
 * Static getters and savers for int, long and float values in one private SharedPreferences file
 * named Const.PRE_NAME; every call fetches the preferences again from the given Context.
 */
package cm.keno.aixiao.control.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cm.keno.aixiao.constants.Const;

/**
 * 读写名为 Const.PRE_NAME 的偏好设置。没有保存过的值读出来是 0。
 */
public class PreferenceUtils {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Const.PRE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Reading a key with a different type's getter than the one it was saved with throws
	 * ClassCastException.
	 */
	public static int getInt(Context context, String key) {
		// A missing key returns 0, so a stored 0 and an unset key look the same.
		return getPreferences(context).getInt(key, 0);
	}

	public static long getLong(Context context, String key) {
		return getPreferences(context).getLong(key, 0L);
	}

	public static float getFloat(Context context, String key) {
		return getPreferences(context).getFloat(key, 0f);
	}

	public static void save(Context context, String key, int value) {
		// commit writes synchronously and blocks the calling thread until the write finishes.
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void save(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static void save(Context context, String key, float value) {
		getPreferences(context).edit().putFloat(key, value).commit();
	}
}
