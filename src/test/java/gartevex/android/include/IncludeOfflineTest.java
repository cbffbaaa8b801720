/*
 * Checks two failure paths that need no running server: a call to an address where nothing answers
 * reports a connection failure, and a reply that is not XML parses to no rows.
 */
package gartevex.android.include;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.coreclass.operateMemoryClass;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class IncludeOfflineTest {
	@Test
	public void aCallThatMeetsNoServerSaysTheConnectionFailed() {
		String home = gartevex.android.system.Config.g_webservice_home;
		// The test relies on nothing listening on port 1 of loopback; the finally block puts this
		// shared static back so later tests reach the real home address.
		gartevex.android.system.Config.g_webservice_home = "http://127.0.0.1:1/";
		try {
			Map<String, Object> b = new Include().GetCustomerPhone();
			assertFalse((boolean) b.get("b"));
			assertEquals("服务器连接失败！", b.get("returner"));
		} finally {
			gartevex.android.system.Config.g_webservice_home = home;
		}
	}

	@Test
	public void aReplyThatIsNotXmlHoldsNoRows() {
		assertTrue(operateMemoryClass.GetXmlNodeList("服务器错误", "//root//list").isEmpty());
	}
}
