/*
 * Turns each backslash-u escape followed by four hex digits into that character and copies all
 * other text unchanged, scanning once from left to right.
 */
package cm.keno.aixiao.utils;

/**
 * 把反斜杠加 u 加四位十六进制数的转义还原成字符，其余文字不变。
 */
public class UnicodeConverter {

	public static String convertUnicodeToString(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u' && isHex(str, i + 2)) {
				sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String str, int start) {
		for (int i = start; i < start + 4; i++) {
			// Character.digit accepts both lower-case and upper-case hex letters.
			if (Character.digit(str.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
