package gartevex.android.system;

/**
 * Decodes the Base64 text the server sends (the Alipay order string in Pay).
 */
public class Base64 {
	public static byte[] decode(String s){
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
