/*
 * Runs the my-orders screens against the seeded server: tab lists, the detail's cancel and pay
 * flows, logistics, confirming receipt, refunds and paging. Each test reaches a tab's ListView
 * through tab(), which clicks the tab and takes the fragment the ViewPager adapter holds at that
 * index. items() and row() then read orders and newly built rows from that list's adapter,
 * skipping header and footer views. order() finds a row by id in the server's "order" table. Going
 * back to the list is modelled by pausing and resuming the controller, after which the list is
 * expected to load again.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.brotherjade.model.OrderModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.my.ConfirmShouhuoResultActivity;
import com.alderia.brotherjade.ui.my.LogisticsDetailActivity;
import com.alderia.brotherjade.ui.my.MyOrderActivity;
import com.alderia.brotherjade.ui.my.MyOrderDetailActivity;
import com.alderia.brotherjade.ui.my.OrderRefundActivity;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Manage my orders (seed user 1: order 1 shipped, 2 finished, 3 an auction won and unpaid). */
public class OrdersTest extends AppTest {

	@Test
	public void tabsListByStateDetailCancelsAndTheListDeletesTheCancelledOrder() {
		logIn();
		// A one-element array lets the anonymous callback set a flag that the waiting lambda
		// reads.
		boolean[] placed = {false};
		// Places a fourth order through UserTask before the list opens, so the all tab lists four
		// orders with the new unpaid one first.
		new UserTask(RuntimeEnvironment.getApplication()).order("1", "2", "1", "", "1", "3600.00", "3600.00", "3600.00",
				"林先生", "13800138000", "广东省广州市天河区天河路208号", "快递免邮", "", new UICallback() {
					@Override
					public void callback(int statusCode, String response) {
						placed[0] = statusCode == 200;
					}
				});
		waitUntil(() -> placed[0]);
		ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
		ListView all = tab(controller.get(), 0);
		waitUntil(() -> items(all).size() == 4);
		// Newest first: the placed order, unpaid order 3, finished order 2, then shipped order 1.
		assertEquals(List.of("待付款", "待付款", "已完成", "待收货"), statuses(all));

		String id = items(all).get(0).getId();
		// Positions count header views, so item 0 sits at getHeaderViewsCount().
		all.performItemClick(row(all, 0), all.getHeaderViewsCount(), 0);
		MyOrderDetailActivity detail = follow(MyOrderDetailActivity.class);
		TextView title = detail.findViewById(R.id.pageTitleTxt);
		waitUntil(() -> title.getText().toString().equals("待付款"));
		assertTrue(screen(detail), screen(detail).contains("翡翠观音吊坠"));
		detail.findViewById(R.id.centerTxt).performClick();
		Dialog cancel = ShadowDialog.getLatestDialog();
		cancel.findViewById(R.id.itemLayout3).performClick();
		cancel.findViewById(R.id.okTxt).performClick();
		waitUntil(() -> title.getText().toString().equals("已取消"));
		assertFalse(cancel.isShowing());
		// "12" is the cancelled status the server stores, while the detail title turns to "已取消".
		assertEquals("12", order(id).get("status"));
		// the reason of the row picked was sent, not the default the dialog returns to afterwards
		assertNotEquals(DialogUtils.reason, order(id).get("cancelReason"));

		detail.finish();
		// With the detail finished, pausing and resuming the list makes it load again and show the
		// cancelled order's new status.
		controller.pause().resume();
		waitUntil(() -> statuses(all).get(0).equals("已取消"));
		row(all, 0).findViewById(R.id.deleteTxt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okTxt).performClick();
		waitUntil(() -> items(all).size() == 3);
		assertNull(order(id));
	}

	@Test
	public void shippedOrderTracksAndConfirmsReceiptAndAFinishedOneAsksForARefund() {
		logIn();
		ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
		// Tab 3 lists only shipped orders, here order 1 alone; tab 4 lists finished ones.
		ListView shipped = tab(controller.get(), 3);
		waitUntil(() -> items(shipped).size() == 1);
		assertEquals("1", items(shipped).get(0).getId());

		row(shipped, 0).findViewById(R.id.showLogisticsTxt).performClick();
		LogisticsDetailActivity logistics = follow(LogisticsDetailActivity.class);
		ListView traces = logistics.findViewById(R.id.logisticsDetaillLstView);
		// The adapter stays null until the traces arrive, so it is checked before its count is
		// read.
		waitUntil(() -> traces.getAdapter() != null && traces.getAdapter().getCount() == 3);
		assertTrue(screen(logistics), screen(logistics).contains("承运公司：顺丰速运 | 运单编号：SF1234567890"));
		assertTrue(screen(logistics), screen(logistics).contains("【广州市】快件已到达天河营业点"));

		row(shipped, 0).findViewById(R.id.confirmReceiveTxt).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.okTxt).performClick();
		// The server's status turns to "4" first, and the dialog closes after that, so the two are
		// waited for in that order.
		waitUntil(() -> "4".equals(order("1").get("status")));
		waitUntil(() -> !confirm.isShowing());
		assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
		follow(ConfirmShouhuoResultActivity.class);

		ListView done = tab(controller.get(), 4);
		// Two finished orders now: order 2 from the seed and order 1 just confirmed, with order 2
		// listed first.
		waitUntil(() -> items(done).size() == 2);
		assertEquals("2", items(done).get(0).getId());
		row(done, 0).findViewById(R.id.applyRefundTxt).performClick();
		OrderRefundActivity refund = follow(OrderRefundActivity.class);
		refund.findViewById(R.id.submitTxt).performClick();
		// An empty reason is stopped with a toast before any request, so the status is still
		// unchanged here.
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) refund.findViewById(R.id.reasonEdt)).setText("圈口偏小");
		refund.findViewById(R.id.submitTxt).performClick();
		waitUntil(refund::isFinishing);
		// After the refund request order 2 holds status "10", so the reload below drops it from
		// the finished tab, leaving one.
		assertEquals("10", order("2").get("status"));
		assertEquals("圈口偏小", order("2").get("refundReason"));
		controller.pause().resume();
		waitUntil(() -> items(done).size() == 1);
	}

	@Test
	public void backFromAnOrderOnTheSecondPageEachOrderIsListedOnce() {
		logIn();
		// Ten more orders make thirteen for user 1, more than the ten the first load shows.
		for (int i = 0; i < 10; i++) {
			server.add("order", "2");
		}
		ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
		ListView all = tab(controller.get(), 0);
		waitUntil(() -> items(all).size() == 10);
		loadMore(all);
		waitUntil(() -> items(all).size() > 10);
		int both = items(all).size();
		// Item 11 exists only once the second page has arrived.
		all.performItemClick(row(all, 11), all.getHeaderViewsCount() + 11, 0);
		follow(MyOrderDetailActivity.class);
		controller.pause().resume();
		// A size other than both means the reload has finished. It must then hold only the first
		// page, ten distinct orders, not that page added to both pages.
		waitUntil(() -> items(all).size() != both);
		assertEquals(10, items(all).stream().map(OrderModel::getId).distinct().count());
		assertEquals(10, items(all).size());
	}

	@Test
	public void anAuctionWonWithCentsIsPaidItsExactBalanceByAlipayAndWeChat() {
		logIn();
		// The won auction costs 1000.10 with 200.20 deposit already paid, so each payment must
		// carry 1000.10 − 200.20 = 799.90 exactly.
		String id = String.valueOf(server.add("order", "1", "activity", "4", "status", "1", "realPrice", "1000.10", "totalPrice", "1000.10", "cautionMoney", "200.20"));
		MyOrderDetailActivity detail = start(MyOrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class).putExtra("orderId", id));
		TextView title = detail.findViewById(R.id.pageTitleTxt);
		waitUntil(() -> title.getText().toString().equals("待付款"));
		// Alipay, the sheet's default, then WeChat
		for (int way : new int[] {R.id.itemLayout1, R.id.itemLayout2}) {
			detail.findViewById(R.id.rightTxt).performClick();
			// The sheet may not be up yet, and a progress dialog can be the latest dialog, so
			// payChoice searches the shown dialogs instead of using getLatestDialog.
			waitUntil(() -> payChoice() != null);
			payChoice().findViewById(way).performClick();
			payChoice().findViewById(R.id.okLayout).performClick();
			// One payment row per pass: one after Alipay, two after WeChat.
			waitUntil(() -> server.rows("payment").size() == (way == R.id.itemLayout1 ? 1 : 2));
		}
		// The Alipay row keeps the quoted order string, while the WeChat row keeps a plain
		// totalFee.
		assertTrue(String.valueOf(server.rows("payment").get(0).get("orderInfo")).contains("total_fee=\"799.90\""));
		assertEquals("799.90", server.rows("payment").get(1).get("totalFee"));
	}

	/** The payment sheet that is up (a progress dialog may show over it). */
	private static Dialog payChoice() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.wxRbtn) != null).findFirst().orElse(null);
	}

	private Map<String, Object> order(String id) {
		// Compares through String.valueOf because the server's ids need not be strings.
		return server.rows("order").stream().filter(o -> id.equals(String.valueOf(o.get("id")))).findFirst().orElse(null);
	}

	/** Taps the tab of that index and gives its order list. */
	private static ListView tab(MyOrderActivity orders, int index) {
		((ViewGroup) ((ViewGroup) orders.findViewById(R.id.contentTabs)).getChildAt(0)).getChildAt(index).performClick();
		ViewPager pager = orders.findViewById(R.id.contentViewPager);
		// Asks the adapter for the page at index; its view must already exist, or getView gives
		// null here.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
		return page.getView().findViewById(R.id.contentListView);
	}

	private static List<OrderModel> items(ListView list) {
		// Runs from the header count to the count less the footers, so only order items are cast.
		return IntStream.range(list.getHeaderViewsCount(), list.getAdapter().getCount() - list.getFooterViewsCount())
				.mapToObj(i -> (OrderModel) list.getAdapter().getItem(i)).collect(Collectors.toList());
	}

	/** The row the list's adapter makes for the item at index. */
	private static View row(ListView list, int index) {
		// Builds a new row with no convertView on every call, so clicks act on that row's
		// listeners, not on a view on screen.
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	private static List<String> statuses(ListView list) {
		// Reads each item's status text from a newly built row, in list order.
		return IntStream.range(0, items(list).size())
				.mapToObj(i -> ((TextView) row(list, i).findViewById(R.id.statusTxt)).getText().toString()).collect(Collectors.toList());
	}
}
