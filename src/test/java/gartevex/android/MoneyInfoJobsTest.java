/*
 * Drives the top-up, transaction-record, message, help and about screens against StubServers and
 * checks what they show and what they send back. Most tests log in, open Main3 and reach a screen
 * by tapping its tile. articles() exposes the store's live seeded list by reflection, so a test
 * can edit or withdraw entries before the app fetches them. imageInArticles appends an image tag
 * whose server holds its reply on a latch, and only imageShown, called from a waitFor condition,
 * opens that latch, so the image always arrives after the article text is on screen. The static
 * server, flag and latch are shared by every test in the JVM, and imageInArticles must run before
 * the screen loads its article.
 */
package gartevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.models.GetNewSystemMessageNumber;
import gartevex.android.views.ControlsView_Title;
import gartevex.stub.Store;
import gartevex.stub.StubServers;

import com.alipay.sdk.app.PayTask;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Top-up, transaction records, system messages, help, about. */
public class MoneyInfoJobsTest extends AppTestBase {

	/** Main3 of the logged-in user, opened on its own, once its figures are loaded (it toasts then). */
	static Main3 main3() throws Exception {
		// logIn comes before open, so Main3 loads the logged-in user's figures and not an
		// anonymous view.
		logIn();
		final Main3 m3 = open(Main3.class);
		waitFor("account figures", () -> ShadowToast.getTextOfLatestToast() != null);
		return m3;
	}

	/**
	 * Clicks the tile with the given id on Main3, then hands Main3 to next, which yields the
	 * activity that the click started, typed as screen.
	 */
	static <T extends android.app.Activity> T tile(Main3 m3, int id, Class<T> screen) {
		m3.findViewById(id).performClick();
		return next(m3, screen);
	}

	/** The seeded articles (pictures, messages, help, about), in the seed's order. */
	static List<Object> articles() throws Exception {
		// Store keeps its seed in a private field named articles; reflection returns that same
		// list object, so a removal or edit through it changes what the server hands out from then
		// on.
		Field f = Store.class.getDeclaredField("articles");
		f.setAccessible(true);
		return (List<Object>) f.get(StubServers.store());
	}

	static HttpServer images;
	/**
	 * Written on the server's handler thread and read by imageShown on the test thread; volatile
	 * makes the write visible across those threads.
	 */
	static volatile boolean asked;
	/**
	 * Replaced on each imageInArticles call, so every test starts with a closed gate; with a count
	 * of one, a single countDown releases every request waiting on it.
	 */
	static volatile CountDownLatch go;

	/**
	 * Ends every article with a 37x23 image from a server slower than the screen: it answers only
	 * once the test's main thread (the app's UI thread) is free to let it (imageShown), and gives up
	 * after five seconds. It sends no image/png: the JVM's URLConnection.getContent would make that
	 * an ImageProducer, where Android hands back the stream.
	 */
	static void imageInArticles() throws Exception {
		// Only the first call builds the picture and the server; later calls just reset the gate
		// and tag the articles.
		if (images == null) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// An all-black 37x23 RGB PNG kept in memory; the width of 37 is what imageShown looks
			// for on the decoded drawable.
			ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", png);
			images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			// The handler runs on the HttpServer's own thread, so blocking in await holds back
			// only this reply and never the test thread.
			images.createContext("/", ex -> {
				asked = true;
				try {
					// await returns false if five seconds pass without a countDown; the reply is
					// then a 404 with length -1, meaning no body, followed by an empty write.
					boolean ok = go.await(5, TimeUnit.SECONDS);
					ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
					// For a 200 the declared length is png.size(), the exact number of bytes
					// written next.
					ex.sendResponseHeaders(ok ? 200 : 404, ok ? png.size() : -1);
					ex.getResponseBody().write(ok ? png.toByteArray() : new byte[0]);
				} catch (InterruptedException e) {
				}
				// Closing after the try ends the exchange on every path, the interrupted one
				// included.
				ex.close();
			});
			images.start();
		}
		// Cleared so imageShown opens the new latch only after this test's own request has reached
		// the server.
		asked = false;
		go = new CountDownLatch(1);
		// Each article's private content field is read and rewritten through reflection, appending
		// one tag to whatever content is already there.
		for (Object a : articles()) {
			Field c = a.getClass().getDeclaredField("content");
			c.setAccessible(true);
			// The handler is bound at "/", so the path a.png is accepted as it stands; only the
			// live port varies between runs.
			c.set(a, c.get(a) + "<img src=\"http://127.0.0.1:" + images.getAddress().getPort() + "/a.png\">");
		}
	}

	/**
	 * Meant as a waitFor condition: the first call after the request has arrived opens the latch,
	 * so the server answers only once the screen is already showing the article's text.
	 */
	static boolean imageShown(Activity a) {
		if (asked) {
			go.countDown();
		}
		CharSequence t = ((TextView) a.findViewById(R.id.messageshow_show)).getText();
		// A plain String carries no spans, so it counts as no image at all.
		ImageSpan[] img = t instanceof Spanned ? ((Spanned) t).getSpans(0, t.length(), ImageSpan.class) : new ImageSpan[0];
		// True only for exactly one ImageSpan whose drawable is 37 px wide, that is, the served
		// picture rather than any drawable of another width.
		return img.length == 1 && img[0].getDrawable().getIntrinsicWidth() == 37;
	}

	/**
	 * Types the amount, picks the alipay option only when asked, then presses pay; with alipay
	 * false no payment method is chosen at all.
	 */
	static void pay(Pay pay, String amount, boolean alipay) {
		type(pay, R.id.paymoney, amount);
		if (alipay) {
			pay.findViewById(R.id.pay_alipay).performClick();
		}
		pay.findViewById(R.id.pay_pay).performClick();
	}

	@Test
	public void topUpAsksAlipayAndSaysUnpaid() throws Exception {
		final Pay pay = tile(main3(), R.id.main3_pay, Pay.class);
		waitFor("balance", () -> text(pay, R.id.mymoney).equals("100.0"));
		pay(pay, "50", true);
		// PayTask.paid is still false here, so the payment comes back as failed.
		waitToast("支付失败");
	}

	@Test
	public void topUpChecksAmountAndMethodAndReloadsTheBalanceWhenPaid() throws Exception {
		// Pay is opened directly here, without going through Main3's tile.
		logIn();
		final Pay pay = open(Pay.class);
		pay(pay, "50", false);
		waitToast("请选择支付方式!");
		pay(pay, "", true);
		waitToast("请输入充值金额!");
		// The typed amount is what the order asks for: the server refuses a zero top-up.
		pay(pay, "0", true);
		waitToast("充值金额不正确");
		// PayTask.paid is a static switch that makes the payment succeed; the finally puts it back
		// so every later test sees a failure again.
		PayTask.paid = true;
		try {
			((TextView) pay.findViewById(R.id.mymoney)).setText("");
			pay(pay, "50", true);
			waitToast("支付成功");
			waitFor("balance reloaded", () -> text(pay, R.id.mymoney).equals("100.0"));
		} finally {
			PayTask.paid = false;
		}
	}

	@Test
	public void transactionRecordsShowAFinishedCharge() throws Exception {
		Include inc = new Include();
		// Include is called directly, before the screen opens: one charge is pushed and then
		// closed, each call returning a map whose "b" entry must be 1.
		assertEquals(1, inc.pushChargeData("NT0101", "1", "1", "1", "10", PHONE, "1").get("b"));
		assertEquals(1, inc.ColseCharge("NT0101", "1", "1", PHONE, "1").get("b"));
		final TransactionRecordList trl = tile(main3(), R.id.main3_transactionrecord, TransactionRecordList.class);
		final ListView lv = (ListView) trl.findViewById(R.id.transactionrecord_list_listview);
		waitFor("records", () -> lv.getAdapter() != null);
		// Exactly two records: the finished charge at position 0, then the gift at position 1.
		assertEquals(2, lv.getAdapter().getCount());
		// getView with a null convertView inflates a fresh row for each position, independent of
		// what the list has laid out.
		View charge = lv.getAdapter().getView(0, null, lv), gift = lv.getAdapter().getView(1, null, lv);
		assertEquals("充电", text(charge, R.id.simpleadapter_transactionrecord_list_text));
		assertEquals(R.mipmap.transactionrecord_list_3, icon(charge, R.id.simpleadapter_transactionrecord_list_img));
		assertEquals("系统赠送", text(gift, R.id.simpleadapter_transactionrecord_list_text));
		assertEquals(R.mipmap.transactionrecord_list_1, icon(gift, R.id.simpleadapter_transactionrecord_list_img));
		assertEquals("2024-03-01 09:12:00", text(gift, R.id.simpleadapter_transactionrecord_list_time));
		assertEquals("100.0", text(gift, R.id.simpleadapter_transactionrecord_list_money));
	}

	static int icon(View row, int id) {
		// The shadow's getCreatedFromResId gives the resource id the drawable was loaded from, so
		// icons are compared by id.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aMessageReadIsMarkedAndTheUnreadCountDrops() throws Exception {
		logIn();
		// The tag must be in place before Main starts, because the message is fetched only once
		// the tile is tapped.
		imageInArticles();
		final Main main = startMain();
		final Main3 m3 = tab3(main);
		waitFor("unread count", () -> text(m3, R.id.message_num).equals("3"));
		final MessageList ml = tile(m3, R.id.main3_message, MessageList.class);
		final ListView lv = listView(ml, R.id.chargestation_list_listview);
		waitFor("messages", () -> lv.getAdapter() != null);
		assertEquals("未读", row(lv, 0, R.id.simpleadapter_message_list_condition));
		assertEquals("请勿向他人透露短信验证码和支付密码。", row(lv, 0, R.id.simpleadapter_message_list_content));

		// The click passes list position 1 as it stands, header rows included, unlike row(), which
		// adds the header count.
		lv.performItemClick(null, 1, 0);
		final MessageShow show = next(ml, MessageShow.class);
		// The image wait comes before the text checks because imageShown is what opens the latch;
		// until then the server holds the image request.
		waitFor("the image", () -> imageShown(show));
		waitFor("message", () -> text(show, R.id.title2).equals("账户安全提醒"));
		assertEquals("账户安全提醒", ((ControlsView_Title) show.findViewById(R.id.title)).getText());
		assertEquals("2024-05-12 15:20:00", text(show, R.id.time));
		// The ImageSpan occupies one U+FFFC object-replacement character; removing it and trimming
		// leaves only the message body.
		assertEquals("请勿向他人透露短信验证码和支付密码。", text(show, R.id.messageshow_show).replace("\uFFFC", "").trim());
		// unread() asks the server directly, so this shows the read mark was actually sent, the
		// count going from 3 to 2.
		waitFor("read mark", () -> unread() == 2);

		// A pull from the top reloads the rows, after which the opened message reads as read and
		// the next one is still unread.
		pull(ml, R.id.chargestation_list_listview, true);
		waitFor("refreshed rows", () -> row(lv, 0, R.id.simpleadapter_message_list_condition).equals("已读"));
		assertEquals("未读", row(lv, 1, R.id.simpleadapter_message_list_condition));
		// Tapping the tab again must reload the badge to 2 rather than keep the 3 shown earlier.
		final Main3 again = tab3(main);
		waitFor("unread count", () -> text(again, R.id.message_num).equals("2"));
	}

	@Test
	public void returningToMessagesAfterAFailedFirstLoadDoesNotCrash() throws Exception {
		logIn();
		// The servers are stopped so the first load fails; the finally restarts them even if setup
		// or the wait throws, leaving servers for later tests.
		StubServers.stop();
		ActivityController<MessageList> c;
		try {
			c = controller(MessageList.class, new Intent(context(), MessageList.class)).setup();
			// The load's dialog being dismissed marks the end of the failed attempt.
			waitFor("the failed load", () -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			startServers();
		}
		// A full stop-and-return cycle triggers a reload, now with servers answering; the test
		// passes if nothing throws on the way and the dialog goes away again.
		c.pause().stop().restart().start().resume();
		waitFor("the reload", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aTapWhileTheMessagesReloadOpensTheRowShown() throws Exception {
		logIn();
		ActivityController<MessageList> c = controller(MessageList.class, new Intent(context(), MessageList.class)).setup();
		final MessageList ml = c.get();
		final ListView lv = listView(ml, R.id.chargestation_list_listview);
		waitFor("messages", () -> lv.getAdapter() != null);
		// Index 5 of the live seed list is the sixth article; after the reload, row 1 must still
		// open the id that was shown there, not the row that replaced it.
		articles().remove(5); // the server withdraws message 6, shown in row 1
		tapWhileReloading(ml, () -> c.pause().stop().restart().start().resume(), "6");
		// After the first reload, message 5 is the one shown in row 1, so it is the expected id
		// the second time round.
		articles().remove(4); // and then message 5
		tapWhileReloading(ml, () -> {
			pull(ml, R.id.chargestation_list_listview, true);
			return null;
		}, "5");
	}

	/**
	 * Starts a reload whose reply waits until the reload is under way; once the reply is in (and
	 * the reload's steps after it are done) taps row 1, the UI thread not run in between.
	 */
	static void tapWhileReloading(MessageList ml, Callable<?> reload, String id) throws Exception {
		// ml.map is the screen's data that a reload replaces; comparing it by reference detects
		// the new reply.
		Object before = ml.map;
		// The reload is started while holding the store's monitor, so any server handler that
		// locks the same store cannot answer until reload.call has returned.
		synchronized (StubServers.store()) {
			reload.call();
		}
		// Polls every 20 ms for at most ten seconds; the loop ends either way, and the assert
		// below fails if the map was never replaced.
		for (long end = System.currentTimeMillis() + 10000; ml.map == before && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertTrue("a reload", ml.map != before);
		// Leaves 200 ms for the steps after the reply; the test thread only sleeps, so nothing
		// posted to the UI thread runs before the tap.
		Thread.sleep(200);
		listView(ml, R.id.chargestation_list_listview).performItemClick(null, 1, 0);
		// The started intent's "id" extra names the message the tap opened.
		assertEquals(id, shadowOf(ml).getNextStartedActivity().getStringExtra("id"));
	}

	static String row(ListView lv, int i, int id) {
		ListAdapter a = lv.getAdapter();
		// Adding the header count makes i count data rows: with one header, i = 0 reads list
		// position 1.
		return text(a.getView(i + lv.getHeaderViewsCount(), null, lv), id);
	}

	static int unread() {
		// The server's answer for user "1" carries a list whose first entry holds the unread
		// total.
		List<GetNewSystemMessageNumber> l = (List<GetNewSystemMessageNumber>) new Include().GetNewSystemMessageNumber("1").get("list");
		return l.get(0).number;
	}

	static Main3 tab3(Main main) {
		// After the tab tap, the local activity manager returns the Main3 instance registered
		// under "Main3".
		main.findViewById(R.id.view_pick_ll3).performClick();
		return (Main3) main.getLocalActivityManager().getActivity("Main3");
	}

	@Test
	public void chargingHelpShowsTheFirstEntry() throws Exception {
		// The tag has to be in the articles before Help fetches its entry.
		imageInArticles();
		final Help help = tile(main3(), R.id.main3_help, Help.class);
		// Again the image wait is what releases the held reply.
		waitFor("help's image", () -> imageShown(help));
		waitFor("help", () -> text(help, R.id.title2).equals("充电帮助"));
		assertEquals("2024-03-01 08:00:00", text(help, R.id.time));
		assertTrue(text(help, R.id.messageshow_show).contains("1. 扫描充电桩上的二维码。"));
	}

	@Test
	public void aboutUsShowsTheFirstEntry() throws Exception {
		imageInArticles();
		final About about = tile(main3(), R.id.main3_about, About.class);
		waitFor("the image", () -> imageShown(about));
		waitFor("about", () -> text(about, R.id.title2).equals("关于我们"));
		assertEquals("2024-03-01 08:00:00", text(about, R.id.time));
		// As with messages, the image's placeholder character is removed before comparing the
		// text.
		assertEquals("我们在南通地区建设和运营电动汽车充电站，为车主提供快捷的充电服务。", text(about, R.id.messageshow_show).replace("\uFFFC", "").trim());
	}
}
