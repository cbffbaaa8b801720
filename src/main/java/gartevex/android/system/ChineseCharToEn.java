package gartevex.android.system;

import java.io.UnsupportedEncodingException;

/**
 * Gives the pinyin initial of a character for the brand index. GB2312 orders its level-1 hanzi
 * (area-position codes 1601 to 5589) by pinyin, so the initial is found from the first code of
 * each letter's block. No syllable starts with i, u or v. Latin letters return themselves; digits,
 * signs, level-2 hanzi and anything GB2312 lacks return "#".
 */
public class ChineseCharToEn {
	// First area-position code of each initial, and the end of level 1.
	private static final int[] CODES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
			3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	public String getFirstLetter(String oneChar){
		if(oneChar == null || oneChar.length() == 0){
			return "#";
		}
		char c = oneChar.charAt(0);
		if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')){
			return String.valueOf(c);
		}
		byte[] b;
		try {
			b = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return "#";
		}
		if(b.length != 2){
			return "#";
		}
		// Area and position are each byte less 0xA0; e.g. 啊 (B0 A1) is 16*100+1 = 1601.
		int code = ((b[0] & 0xff) - 0xa0) * 100 + ((b[1] & 0xff) - 0xa0);
		for(int i = 0; i < LETTERS.length(); i++){
			if(code >= CODES[i] && code < CODES[i + 1]){
				return String.valueOf(LETTERS.charAt(i));
			}
		}
		return "#";
	}
}
