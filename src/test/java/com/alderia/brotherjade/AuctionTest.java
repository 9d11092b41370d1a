/*
 * Robolectric tests that drive the auction screens (list, detail, bid history and my auctions)
 * against the test server from AppTest. They check both what each screen shows and which rows the
 * server holds afterwards. Each test logs in or deliberately stays logged out, starts or builds an
 * activity, waits for its asynchronous load, then taps views and checks toasts, dialogs and server
 * tables. ActivityController lifecycle steps check that lists reload their first page on return
 * and that countdowns stop when a row is rebound or its screen is destroyed. The private helpers
 * at the bottom read adapter items, tap a row by item index and read a TextView's text.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.brotherjade.model.AuctionOrderModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.mall.AuctionDetailActivity;
import com.alderia.brotherjade.ui.mall.AuctionListActivity;
import com.alderia.brotherjade.ui.my.AuctionRecordActivity;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.ui.my.MyAuctionActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Take part in an auction. */
public class AuctionTest extends AppTest {

	@Test
	public void listDetailAndADepositThatIsNotPaidKeepsBiddingShut() {
		logIn();
		AuctionListActivity list = start(AuctionListActivity.class);
		ListView rows = list.findViewById(R.id.contentListView);
		// Four rows are the seeded products whose "activity" is "4"; the next assertion compares
		// them in order, so the list must neither sort nor drop any of them.
		waitUntil(() -> items(rows).size() == 4);
		List<Object> names = items(rows).stream().map(p -> ((ProductModel) p).getProductName()).collect(Collectors.toList());
		assertEquals(server.rows("product").stream().filter(p -> "4".equals(p.get("activity"))).map(p -> p.get("productName")).collect(Collectors.toList()), names);
		// screen() joins visible texts with " | ", so this pins the row's label, its price caption
		// and its price formatted with two decimals.
		assertTrue(screen(list), screen(list).contains("老坑翡翠手镯（拍） | 当前价:  | ￥5200.00"));

		// The item index comes from the adapter items without headers; click() adds the header
		// count back to get the ListView position.
		click(rows, names.indexOf("老坑翡翠手镯（拍）"));
		AuctionDetailActivity detail = follow(AuctionDetailActivity.class);
		TextView button = detail.findViewById(R.id.payCautionMoneyTxt);
		// Waiting on the button label rather than the price means the detail and the user's
		// deposit state have both loaded.
		waitUntil(() -> button.getText().toString().equals("参拍交保证金"));
		assertEquals("￥5200.00", text(detail, R.id.priceTxt));
		assertEquals("正在进行", text(detail, R.id.timeLabelTxt));
		// The list behind keeps its rows' countdowns ticking every millisecond: no time is passed here.
		assertTrue(text(detail, R.id.timeingTxt), text(detail, R.id.timeingTxt).matches("4[0-8]:[0-5]\\d:[0-5]\\d"));

		// With no deposit paid, the button opens the deposit notice dialog, whose text must carry
		// the 500.00 deposit.
		button.performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(texts(notice.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("500.00")));
		// No payment until the agreement is ticked.
		notice.findViewById(R.id.okTxt).performClick();
		assertEquals("请先同意竞拍协议", ShadowToast.getTextOfLatestToast());
		// The untick refusal only toasts and leaves the dialog open, so ticking and tapping again
		// continues in the same dialog.
		assertTrue(notice.isShowing());
		notice.findViewById(R.id.checkRbtn).performClick();
		notice.findViewById(R.id.okTxt).performClick();
		// The payment dialog replaces the notice as the latest dialog; comparing by identity
		// avoids matching the notice itself.
		waitUntil(() -> ShadowDialog.getLatestDialog() != notice);
		ShadowDialog.getLatestDialog().findViewById(R.id.okLayout).performClick();
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// A refused payment still leaves an unpaid alipay payment row, but no deposit row for user
		// 1 on product 6, so the button keeps its deposit label.
		assertTrue(server.rows("payment").stream().anyMatch(p -> "alipay".equals(p.get("way")) && "unpaid".equals(p.get("status"))));
		assertTrue(server.rows("deposit").stream().noneMatch(d -> "1".equals(String.valueOf(d.get("userId"))) && "6".equals(String.valueOf(d.get("productId")))));
		assertEquals("参拍交保证金", button.getText().toString());
	}

	@Test
	public void bidAboveThePriceRaisesItThenHistoryAndMyAuctionsShowIt() {
		logIn();
		// Product 7 is one on which the logged-in user has already paid a deposit, which is why
		// the button offers another bid instead of the deposit.
		ProductModel free = new ProductModel();
		free.setId("7");
		AuctionDetailActivity detail = start(AuctionDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AuctionDetailActivity.class).putExtra("data", free));
		TextView button = detail.findViewById(R.id.payCautionMoneyTxt);
		waitUntil(() -> button.getText().toString().equals("再次出价"));
		assertEquals("￥1000.00", text(detail, R.id.priceTxt));
		EditText price = detail.findViewById(R.id.auctionPriceEdt);
		// A text holding only the currency sign is refused with the same toast as a low number,
		// before anything is sent.
		price.setText("￥");
		button.performClick();
		assertEquals("不能低于当前价", ShadowToast.getTextOfLatestToast());
		// A bid equal to the current 1000 is refused too: it must be strictly higher.
		price.setText("1000");
		button.performClick();
		assertEquals("不能低于当前价", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt reached the server, so the checks run locally.
		assertTrue(server.rows("bid").stream().noneMatch(b -> "7".equals(String.valueOf(b.get("productId")))));

		// another bidder (user 2, from their own phone) goes to 1100 meanwhile: the server refuses 1050 and the screen catches up
		boolean[] outbid = {false};
		new UserTask(detail).addAuctionRecord("2", "102", "7", "1100", new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				outbid[0] = statusCode == 200;
			}
		});
		waitUntil(() -> outbid[0]);
		// 1050 beats the 1000 still shown but not the 1100 on the server, so the server's refusal
		// dialog (the one with tipTxt) is what appears.
		price.setText("1050");
		button.performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tipTxt) != null);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(texts(refused.getWindow().getDecorView()).toString(), texts(refused.getWindow().getDecorView()).contains("出价须高于当前价￥1100.00，请重新出价"));
		// Closing the refusal dialog reloads the detail, which brings the shown price up to 1100.
		refused.findViewById(R.id.okTxt).performClick();
		waitUntil(() -> text(detail, R.id.priceTxt).equals("￥1100.00"));

		// 1200 beats 1100, so the bid is stored as "1200.00" and both the latest-bid slot and the
		// price show it.
		price.setText("1200");
		button.performClick();
		waitUntil(() -> "出价成功".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> text(detail, R.id.auctionPriceTxt1).equals("￥1200.00"));
		assertEquals("￥1200.00", text(detail, R.id.priceTxt));
		assertTrue(server.rows("bid").stream().anyMatch(b -> "7".equals(String.valueOf(b.get("productId")))
				&& "1".equals(String.valueOf(b.get("userId"))) && "1200.00".equals(b.get("auctionPrice"))));

		detail.findViewById(R.id.moreTxt).performClick();
		AuctionRecordActivity record = follow(AuctionRecordActivity.class);
		ListView bids = record.findViewById(R.id.contentListView);
		// Two records: this user's 1200 leading and user 2's 1100 marked out.
		waitUntil(() -> items(bids).size() == 2);
		assertTrue(screen(record), screen(record).contains("领先 | 玉友小林 | ￥1200.00"));
		assertTrue(screen(record), screen(record).contains("出局 | 翠友阿明 | ￥1100.00"));

		MyAuctionActivity mine = start(MyAuctionActivity.class);
		ListView auctions = mine.findViewById(R.id.contentListView);
		waitUntil(() -> items(auctions).size() == 2);
		List<String> ids = items(auctions).stream().map(a -> ((AuctionOrderModel) a).getProductId()).collect(Collectors.toList());
		// The order is checked exactly, product 8 before 7, so a change in ordering on either side
		// fails here.
		assertEquals(List.of("8", "7"), ids);
	}

	@Test
	public void bidHistoryBidsTheTypedAmountAndReloadsItsFirstPageOnReturn() {
		logIn();
		// Eleven bids from 1100.00 to 2100.00 in steps of 100 (i = 11 gives 1000 + 1100) run past
		// a first page of ten.
		for (int i = 1; i <= 11; i++) {
			server.add("bid", "1", "productId", 7, "auctionId", 102, "auctionPrice", (1000 + 100 * i) + ".00");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuctionRecordActivity.class)
				.putExtra("productId", "7").putExtra("acutionId", "102").putExtra("isCautionMoney", 1);
		ActivityController<AuctionRecordActivity> screen = Robolectric.buildActivity(AuctionRecordActivity.class, intent).setup();
		AuctionRecordActivity record = screen.get();
		ListView bids = record.findViewById(R.id.contentListView);
		waitUntil(() -> items(bids).size() == 10);
		loadMore(bids);
		waitUntil(() -> items(bids).size() == 11);
		// After a full stop and restart, the count falls back from 11 to 10, so the return reloads
		// page one in place of the appended list.
		screen.pause().stop().restart().resume();
		waitUntil(() -> items(bids).size() == 10);

		EditText price = record.findViewById(R.id.auctionPriceEdt);
		// The price box starts at the highest of the added bids, 2100.00.
		assertEquals("2100.00", price.getText().toString());
		price.setText("2500");
		record.findViewById(R.id.againAuctionTxt).performClick();
		// The typed 2500 reaches the server as "2500.00" for user 1.
		waitUntil(() -> server.rows("bid").stream().anyMatch(b -> "1".equals(String.valueOf(b.get("userId"))) && "2500.00".equals(b.get("auctionPrice"))));
	}

	@Test
	public void myAuctionsReloadTheirFirstPageOnReturn() {
		logIn();
		// Each pass clones a product and a deposit, and links the new deposit to the new product's
		// id, which server.add returns, so the list runs past one page of ten.
		for (int i = 0; i < 10; i++) {
			server.add("deposit", "3", "productId", server.add("product", "9"));
		}
		ActivityController<MyAuctionActivity> screen = Robolectric.buildActivity(MyAuctionActivity.class).setup();
		ListView auctions = screen.get().findViewById(R.id.contentListView);
		waitUntil(() -> items(auctions).size() == 10);
		loadMore(auctions);
		waitUntil(() -> items(auctions).size() == 11);
		screen.pause().stop().restart().resume();
		waitUntil(() -> items(auctions).size() == 10);
	}

	@Test
	public void aFailedPageComesOnTheNextPullAndAnEndedCountdownReloadsPageOne() {
		// Captured before any row is added, so "now - begun" below approximates the server's clock
		// offset.
		long begun = System.currentTimeMillis() / 1000;// the server's seed times count from about here
		for (int i = 0; i < 6; i++) {
			server.add("product", "7");
		}
		AuctionListActivity list = start(AuctionListActivity.class);
		ListView rows = list.findViewById(R.id.contentListView);
		// Six copies of product 7 plus the four seeded rows fill the first page of ten exactly.
		waitUntil(() -> items(rows).size() == 10);
		// the 11th auction, on page 2: a copy of the coming one (9) that starts in a few seconds
		String soon = String.valueOf(server.add("product", "9", "start", System.currentTimeMillis() / 1000 - begun + 4));
		server.failNext("auctionList");
		loadMore(rows);
		// The failed page only toasts; the second pull must still fetch page 2 and append the
		// eleventh row.
		waitUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		loadMore(rows);
		waitUntil(() -> items(rows).size() == 11);

		// the copy's countdown to its start ends: the list starts again from page 1
		ProductModel coming = (ProductModel) items(rows).stream().filter(p -> soon.equals(((ProductModel) p).getId())).findFirst().get();
		long wait = Long.parseLong(coming.getRemainStartTime());
		// The coming row is fetched so its view, and the countdown on it, exist before time is
		// passed.
		rowOf(rows, p -> p == coming);
		// One second past the remaining start time ensures the countdown has reached zero.
		pass((wait + 1) * 1000);
		waitUntil(() -> items(rows).size() != 11);
		assertEquals(10, items(rows).size());
		// Ten distinct ids show the reload replaced the list rather than appending page one to it.
		assertEquals(10, items(rows).stream().map(p -> ((ProductModel) p).getId()).distinct().count());
	}

	@Test
	public void aTapBeforeTheDetailLoadsAndABidAfterLoggingInOnTheWay() {
		// the detail fails to load: 'more records' has nothing to open yet
		server.failNext("productDetail");
		// The first detail load fails, so the screen never receives the product data that "more
		// records" needs.
		AuctionDetailActivity empty = start(AuctionDetailActivity.class, detailOf("7"));
		waitUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		empty.findViewById(R.id.moreTxt).performClick();
		assertNull(shadowOf(empty).getNextStartedActivity());

		// logged out, the bid button asks for a login; back from it, the bid goes through
		ActivityController<AuctionDetailActivity> screen = Robolectric.buildActivity(AuctionDetailActivity.class, detailOf("7")).setup();
		AuctionDetailActivity detail = screen.get();
		TextView button = detail.findViewById(R.id.payCautionMoneyTxt);
		waitUntil(() -> button.getText().toString().equals("参拍交保证金"));
		button.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		logIn();
		// Pause and resume make the screen reload as the now logged-in user, whose paid deposit on
		// product 7 turns the button into another bid.
		screen.pause().resume();
		waitUntil(() -> button.getText().toString().equals("再次出价"));
		((EditText) detail.findViewById(R.id.auctionPriceEdt)).setText("1100");
		button.performClick();
		waitUntil(() -> "出价成功".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> text(detail, R.id.auctionPriceTxt1).equals("￥1100.00"));

		// leaving the screen stops its countdown
		TextView clock = detail.findViewById(R.id.timeingTxt);
		// The clock text is read only after destroy, so any tick during teardown doesn't count;
		// three seconds later it must be unchanged.
		screen.pause().stop().destroy();
		String left = clock.getText().toString();
		pass(3000);
		assertEquals(left, clock.getText().toString());
	}

	private static Intent detailOf(String id) {
		// Only the id is set: the detail screen loads everything else from the server by that id.
		ProductModel product = new ProductModel();
		product.setId(id);
		return new Intent(RuntimeEnvironment.getApplication(), AuctionDetailActivity.class).putExtra("data", product);
	}

	@Test
	public void aRowBoundAgainAndALeftListStopTheirOldCountdowns() {
		ActivityController<AuctionListActivity> screen = Robolectric.buildActivity(AuctionListActivity.class).setup();
		ListView rows = screen.get().findViewById(R.id.contentListView);
		waitUntil(() -> items(rows).size() == 4);
		// The countdown view of the in-progress row as first bound.
		TextView old = seconds(rows);
		// Tapping defaultTxt reloads the list, so the row is rebound and seconds() returns a new
		// view.
		screen.get().findViewById(R.id.defaultTxt).performClick();
		waitUntil(() -> seconds(rows) != old);
		String was = old.getText().toString();
		// Two seconds is enough for a running countdown to change its seconds text at least once.
		pass(2000);
		assertEquals("the replaced row's countdown stopped", was, old.getText().toString());

		TextView shown = seconds(rows);
		screen.pause().stop().destroy();
		was = shown.getText().toString();
		pass(2000);
		assertEquals("the countdown stopped with the screen", was, shown.getText().toString());
	}

	/** The seconds of the first in-progress auction's row. */
	private static TextView seconds(ListView rows) {
		// Throws if no row holds that product, since the view is read straight off the result.
		return rowOf(rows, p -> "老坑翡翠手镯（拍）".equals(((ProductModel) p).getProductName())).findViewById(R.id.secondTxt);
	}

	/** The rows of a list, without its header and footer views. */
	private static List<Object> items(ListView list) {
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Header and footer entries report a negative id or a null item, so both checks keep
			// only real rows.
			if (list.getAdapter().getItemId(i) >= 0 && list.getAdapter().getItem(i) != null) {
				out.add(list.getAdapter().getItem(i));
			}
		}
		return out;
	}

	/** Taps the row of the item at index (headers skipped), as a user would. */
	private static void click(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		// getView with a null convertView builds a fresh row; the position is passed as the id
		// too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String text(android.app.Activity screen, int id) {
		// Throws if the id is missing on the screen or isn't a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
