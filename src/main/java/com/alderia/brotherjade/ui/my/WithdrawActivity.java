/*
 * Collects an account, a name and an amount, and submits a withdrawal from the user's balance. The
 * balance arrives as the "usableSum" string extra and is shown in the amount hint. The submit
 * click runs isNotBlank first, then rejects amounts of zero or less, and only then calls withdraw.
 * When the server accepts, withdraw opens WithdrawResultActivity and closes this screen.
 */
package com.alderia.brotherjade.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.xdfc.R;

public class WithdrawActivity extends BaseActivity {
	/**
	 * Balance text from the intent; isNotBlank parses it as a double to cap the amount.
	 */
	String usableSum;
	EditText accountEdt;
	EditText usernameEdt;
	EditText moneyEdt;

	UserModel user;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdraw);
		initTop("余额提现");

		ShareCacheUtils.getInstance(getApplicationContext()).initUser();
		user = App.getCurrentUser();
		usableSum = getIntent().getStringExtra("usableSum");

		accountEdt = (EditText) findViewById(R.id.accountEdt);
		usernameEdt = (EditText) findViewById(R.id.usernameEdt);
		moneyEdt = (EditText) findViewById(R.id.moneyEdt);
		moneyEdt.setHint("当前余额" + usableSum + "元");
		findViewById(R.id.submitLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNotBlank()) {
					String account = accountEdt.getText().toString().trim();
					String username = usernameEdt.getText().toString().trim();
					String money = moneyEdt.getText().toString().trim();
					// isNotBlank has already parsed this amount, so this parse cannot fail. That
					// check only caps the amount at the balance, so a zero or negative amount,
					// such as 0 against a balance of 50, is caught here.
					if (Double.parseDouble(money) <= 0) {
						Toast.makeText(WithdrawActivity.this, "提现金额不能小于0", Toast.LENGTH_LONG).show();
					} else {
						withdraw(username, account, money);
					}
				}
			}
		});
	}

	protected void withdraw(String username, String account, String sum) {
		// The arguments go to UserTask.withdraw in the order user id, name, account, amount, while
		// this method takes them as name, account, amount.
		new UserTask(this).withdraw(user.getId(), username, account, sum, new UICallback() {

			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200 && UICallback.checkRequest(WithdrawActivity.this, response)) {
					Toast.makeText(WithdrawActivity.this, "提交成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(WithdrawActivity.this,WithdrawResultActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});
	}

	/**
	 * Returns true only when all three trimmed fields are non-empty and the amount is a number that
	 * does not exceed usableSum. An amount equal to the balance, e.g. 50 of 50, is allowed. Each
	 * failure shows its own toast.
	 */
	public boolean isNotBlank() {
		String account = accountEdt.getText().toString().trim();
		String username = usernameEdt.getText().toString().trim();
		String money = moneyEdt.getText().toString().trim();
		boolean valid = false;
		if (account.length() == 0 || username.length() == 0 || money.length() == 0) {
			valid=false;
			Toast.makeText(this, "信息不能为空", Toast.LENGTH_LONG).show();
		} else {
			try {
				double mon = Double.parseDouble(money);
				double useable = Double.parseDouble(usableSum);
				// A non-numeric usableSum also throws inside this try and ends in the catch below.
				if (mon > useable) {
					Toast.makeText(this, "提现金额已超过余额", Toast.LENGTH_LONG).show();
					valid = false;
				} else {
					valid = true;
				}
			} catch (NumberFormatException e) {
				// Not a number, e.g. a lone "."
				Toast.makeText(this, "提现金额不能小于0", Toast.LENGTH_LONG).show();
				valid = false;
			}
		}
		return valid;
	}
}
