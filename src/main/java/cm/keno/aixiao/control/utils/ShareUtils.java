/*
 * Opens the system share chooser with a plain-text ACTION_SEND intent that carries the given text.
 */
package cm.keno.aixiao.control.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 通过系统的分享选择框分享文字。
 */
public class ShareUtils {

	public static void showShare(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
