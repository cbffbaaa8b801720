package gartevex.android.system;

import gartevex.android.views.Content;

import java.util.Comparator;

/**
 * Orders brands by their index letter, A to Z, with "#" (not a letter) last. Brands with the same
 * letter compare equal, so the stable Collections.sort keeps the server's order among them.
 */
public class PinyinComparator implements Comparator<Content> {
	@Override
	public int compare(Content a, Content b){
		return key(a.getLetter()) - key(b.getLetter());
	}

	static int key(String letter){
		char c = letter.length() == 1 ? Character.toUpperCase(letter.charAt(0)) : '#';
		return c >= 'A' && c <= 'Z' ? c : 'Z' + 1;
	}
}
