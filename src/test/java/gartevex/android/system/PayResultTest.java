/*
 * Checks how PayResult splits a payment reply into fields: a value may contain ";" and "}" yet
 * runs to the brace that closes its field, and an absent field reads as null.
 */
package gartevex.android.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {
	@Test
	public void aValueRunsToTheBraceThatEndsItsField() {
		PayResult r = new PayResult("resultStatus={9000};memo={};result={success=\"true\"&sign=\"a;b}c\"}");
		assertEquals("9000", r.getResultStatus());
		assertEquals("success=\"true\"&sign=\"a;b}c\"", r.getResult());
	}

	@Test
	public void fieldsMayComeInAnyOrderAndAMissingOneIsNull() {
		PayResult r = new PayResult("memo={用户中途取消};resultStatus={6001}");
		assertEquals("6001", r.getResultStatus());
		assertNull(r.getResult());
	}
}
