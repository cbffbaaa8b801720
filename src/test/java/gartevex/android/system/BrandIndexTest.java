/*
 * Builds index entries from brand names with ChineseCharToEn and checks the order PinyinComparator
 * gives, including where a name starting with a digit ends up.
 */
package gartevex.android.system;

import static org.junit.Assert.assertEquals;

import gartevex.android.views.Content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The brand index of SelectCarModel: first letter of the name, then ordered by that letter. */
public class BrandIndexTest {
	@Test
	public void brandsAreOrderedByTheirFirstLetterWithOthersLast() {
		ChineseCharToEn cte = new ChineseCharToEn();
		List<Content> list = new ArrayList<Content>();
		// Chinese names, a Latin name and one starting with a digit; only each name's first
		// character is converted.
		for (String name : new String[]{"众泰", "1号车", "比亚迪", "特斯拉", "mg", "奥迪", "宝马", "长安"}) {
			list.add(new Content(cte.getFirstLetter(name.substring(0, 1)).toUpperCase(), name, ""));
		}
		Collections.sort(list, new PinyinComparator());
		StringBuilder sb = new StringBuilder();
		for (Content c : list) {
			sb.append(c.getLetter()).append(c.getName()).append(' ');
		}
		// Equal letters keep their input order (比亚迪 before 宝马) because Collections.sort is stable,
		// and the digit-led name sorts last under "#".
		assertEquals("A奥迪 B比亚迪 B宝马 C长安 Mmg T特斯拉 Z众泰 #1号车 ", sb.toString());
	}
}
