/*
 * Drives the wallet screens against the test server and checks server state through server.rows.
 * The first test reads the balance and ledger, then sends two withdrawals the form refuses. It
 * then makes a 120.50 withdrawal and checks the user row, the new money row and the reloaded
 * ledger. The second test makes the wallet load fail, checks that withdrawing is then refused, and
 * checks that returning to the wallet reloads page 1 of the ledger.
 */
package com.alderia.brotherjade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.brotherjade.ui.my.MyWalletActivity;
import com.alderia.brotherjade.ui.my.WithdrawActivity;
import com.alderia.brotherjade.ui.my.WithdrawResultActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The wallet of seed user 1 (balance 500.00, a top-up and a deposit in its ledger) and a withdrawal. */
public class WalletTest extends AppTest {

	@Test
	public void balanceAndLedgerThenAWithdrawalWithinTheBalanceOnly() {
		logIn();
		// setup() runs create, start and resume; the controller is kept so the test can replay
		// leaving for the form and coming back.
		ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).setup();
		MyWalletActivity wallet = controller.get();
		TextView balance = wallet.findViewById(R.id.usableSumTxt);
		ListView ledger = wallet.findViewById(R.id.contentListView);
		waitUntil(() -> balance.getText().toString().equals("￥500.00"));
		assertTrue(screen(wallet), screen(wallet).contains("缴纳保证金 | 2024-05-19 10:50:00 | -500.00 | 支付宝充值 | 2024-04-01 10:00:00 | +500.00"));

		wallet.findViewById(R.id.withdrawTxt).performClick();
		// Pauses and stops the wallet by hand, as leaving for the form would, so the later restart
		// runs its return path.
		controller.pause().stop();
		WithdrawActivity form = follow(WithdrawActivity.class);
		assertEquals("当前余额500.00元", ((EditText) form.findViewById(R.id.moneyEdt)).getHint().toString());
		((EditText) form.findViewById(R.id.accountEdt)).setText("lin@example.com");
		((EditText) form.findViewById(R.id.usernameEdt)).setText("林先生");
		((EditText) form.findViewById(R.id.moneyEdt)).setText("500.01");
		form.findViewById(R.id.submitLayout).performClick();
		// 500.01 is one cent over the 500.00 balance and is refused with a toast.
		assertEquals("提现金额已超过余额", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.moneyEdt)).setText(".");
		form.findViewById(R.id.submitLayout).performClick();
		// A lone dot gets the below-zero toast.
		assertEquals("提现金额不能小于0", ShadowToast.getTextOfLatestToast());
		// Neither refused submit reached the server, so the balance is still 500.00.
		assertEquals("500.00", user().get("balance"));

		((EditText) form.findViewById(R.id.moneyEdt)).setText("120.5");
		form.findViewById(R.id.submitLayout).performClick();
		// The form finishes once the withdrawal succeeds.
		waitUntil(form::isFinishing);
		follow(WithdrawResultActivity.class).findViewById(R.id.myWalletTxt).performClick();
		// 500.00 - 120.50 = 379.50 on the server; "120.5" as typed is stored as 120.50.
		assertEquals("379.50", user().get("balance"));
		// Index 2 because the seed's two money rows come first.
		Map<String, Object> row = server.rows("money").get(2);
		assertEquals("5 120.50 lin@example.com 林先生", row.get("status") + " " + row.get("handleSum") + " " + row.get("account") + " " + row.get("username"));

		controller.restart().resume();
		// The ledger now has three entries; the adapter also holds 2 rows that are not entries, as
		// the counts in the other test show.
		waitUntil(() -> balance.getText().toString().equals("￥379.50") && ledger.getAdapter().getCount() == 3 + 2);
		assertTrue(screen(wallet), screen(wallet).contains("提现申请 | " + row.get("addTime") + " | -120.50 | 缴纳保证金"));
	}

	@Test
	public void withdrawBeforeTheBalanceCameIsRefusedAndReturningReloadsTheFirstPage() {
		logIn();
		// Together with the two seed rows this makes 12 entries, more than the 10 on the first
		// page.
		for (int i = 0; i < 10; i++) {
			server.add("money", "2");
		}
		// Makes the next myWallet call fail, so the wallet has no balance when the withdraw button
		// is pressed.
		server.failNext("myWallet");
		ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).setup();
		controller.get().findViewById(R.id.withdrawTxt).performClick();
		assertEquals("钱包没有余额，不能提现", ShadowToast.getTextOfLatestToast());

		ListView ledger = controller.get().findViewById(R.id.contentListView);
		// Returning loads page 1: 10 entries plus the 2 other rows.
		controller.pause().stop().restart().resume();
		waitUntil(() -> ledger.getAdapter().getCount() == 10 + 2);
		// The next page adds the remaining 2 entries.
		loadMore(ledger);
		waitUntil(() -> ledger.getAdapter().getCount() == 12 + 2);
		// back from the withdrawal form: page 1 again, not page 2 once more
		controller.pause().stop().restart().resume();
		waitUntil(() -> ledger.getAdapter().getCount() == 10 + 2);
	}

	private Map<String, Object> user() {
		return server.rows("users").get(0);
	}
}
