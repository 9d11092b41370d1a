package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Job 7: take part in an auction. */
public class AuctionTest extends AppTest {

	@Test
	public void listDetailAndADepositThatIsNotPaidKeepsBiddingShut() {
		logIn();
		AuctionListActivity list = start(AuctionListActivity.class);
		ListView rows = list.findViewById(R.id.contentListView);
		waitUntil(() -> items(rows).size() == 4);
		List<Object> names = items(rows).stream().map(p -> ((ProductModel) p).getProductName()).collect(Collectors.toList());
		assertEquals(server.rows("product").stream().filter(p -> "4".equals(p.get("activity"))).map(p -> p.get("productName")).collect(Collectors.toList()), names);
		assertTrue(screen(list), screen(list).contains("老坑翡翠手镯（拍） | 当前价:  | ￥5200.00"));

		click(rows, names.indexOf("老坑翡翠手镯（拍）"));
		AuctionDetailActivity detail = follow(AuctionDetailActivity.class);
		TextView button = detail.findViewById(R.id.payCautionMoneyTxt);
		waitUntil(() -> button.getText().toString().equals("参拍交保证金"));
		assertEquals("￥5200.00", text(detail, R.id.priceTxt));
		assertEquals("正在进行", text(detail, R.id.timeLabelTxt));
		// The list behind keeps its rows' countdowns ticking every millisecond: no time is passed here.
		assertTrue(text(detail, R.id.timeingTxt), text(detail, R.id.timeingTxt).matches("4[0-7]:[0-5]\\d:[0-5]\\d"));

		button.performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(texts(notice.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("500.00")));
		// No payment until the agreement is ticked.
		notice.findViewById(R.id.okTxt).performClick();
		assertEquals("请先同意竞拍协议", ShadowToast.getTextOfLatestToast());
		assertTrue(notice.isShowing());
		notice.findViewById(R.id.checkRbtn).performClick();
		notice.findViewById(R.id.okTxt).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != notice);
		ShadowDialog.getLatestDialog().findViewById(R.id.okLayout).performClick();
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.rows("payment").stream().anyMatch(p -> "alipay".equals(p.get("way")) && "unpaid".equals(p.get("status"))));
		assertTrue(server.rows("deposit").stream().noneMatch(d -> "1".equals(String.valueOf(d.get("userId"))) && "6".equals(String.valueOf(d.get("productId")))));
		assertEquals("参拍交保证金", button.getText().toString());
	}

	@Test
	public void bidAboveThePriceRaisesItThenHistoryAndMyAuctionsShowIt() {
		logIn();
		ProductModel free = new ProductModel();
		free.setId("7");
		AuctionDetailActivity detail = start(AuctionDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AuctionDetailActivity.class).putExtra("data", free));
		TextView button = detail.findViewById(R.id.payCautionMoneyTxt);
		waitUntil(() -> button.getText().toString().equals("再次出价"));
		assertEquals("￥1000.00", text(detail, R.id.priceTxt));
		EditText price = detail.findViewById(R.id.auctionPriceEdt);
		price.setText("1000");
		button.performClick();
		assertEquals("不能低于当前价", ShadowToast.getTextOfLatestToast());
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
		price.setText("1050");
		button.performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tipTxt) != null);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(texts(refused.getWindow().getDecorView()).toString(), texts(refused.getWindow().getDecorView()).contains("出价须高于当前价￥1100.00，请重新出价"));
		refused.findViewById(R.id.okTxt).performClick();
		waitUntil(() -> text(detail, R.id.priceTxt).equals("￥1100.00"));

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
		waitUntil(() -> items(bids).size() == 2);
		assertTrue(screen(record), screen(record).contains("领先 | 玉友小林 | ￥1200.00"));
		assertTrue(screen(record), screen(record).contains("出局 | 翠友阿明 | ￥1100.00"));

		MyAuctionActivity mine = start(MyAuctionActivity.class);
		ListView auctions = mine.findViewById(R.id.contentListView);
		waitUntil(() -> items(auctions).size() == 2);
		List<String> ids = items(auctions).stream().map(a -> ((AuctionOrderModel) a).getProductId()).collect(Collectors.toList());
		assertEquals(List.of("8", "7"), ids);
	}

	@Test
	public void aRowBoundAgainAndALeftListStopTheirOldCountdowns() {
		ActivityController<AuctionListActivity> screen = Robolectric.buildActivity(AuctionListActivity.class).setup();
		ListView rows = screen.get().findViewById(R.id.contentListView);
		waitUntil(() -> items(rows).size() == 4);
		TextView old = seconds(rows);
		screen.get().findViewById(R.id.defaultTxt).performClick();
		waitUntil(() -> seconds(rows) != old);
		String was = old.getText().toString();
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
		return rowOf(rows, p -> "老坑翡翠手镯（拍）".equals(((ProductModel) p).getProductName())).findViewById(R.id.secondTxt);
	}

	/** The rows of a list, without its header and footer views. */
	private static List<Object> items(ListView list) {
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemId(i) >= 0 && list.getAdapter().getItem(i) != null) {
				out.add(list.getAdapter().getItem(i));
			}
		}
		return out;
	}

	/** Taps the row of the item at index (headers skipped), as a user would. */
	private static void click(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
