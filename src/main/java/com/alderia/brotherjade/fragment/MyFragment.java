/*
 * Builds the "my" tab: a login area with name and avatar, a header with notice and search buttons,
 * and rows that open the user's orders, comments, shows, requirements, collections, wallet and
 * auctions. init writes the login state into the name text, the exit row and the avatar. It runs
 * once from initUI and again from every onResume, so a login or logout made on another screen
 * shows when the user returns. Most rows are gated by App.getCurrentUser(): with no user they open
 * the login screen and show a toast, otherwise they open their own screen. onResume also passes
 * the notice image to CommonUtils.noticeCount.
 */
package com.alderia.brotherjade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.ui.SearchActivity;
import com.alderia.brotherjade.ui.my.AboutUsActivity;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.ui.my.MyAuctionActivity;
import com.alderia.brotherjade.ui.my.MyCollectNewActivity;
import com.alderia.brotherjade.ui.my.MyCommentActivity;
import com.alderia.brotherjade.ui.my.MyNoticeActivity;
import com.alderia.brotherjade.ui.my.MyOrderActivity;
import com.alderia.brotherjade.ui.my.MyWalletActivity;
import com.alderia.brotherjade.ui.my.PersonInfoActivity;
import com.alderia.brotherjade.ui.my.UserRequireActivity;
import com.alderia.brotherjade.ui.show.MyUserShowActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.xdfc.R;

public class MyFragment extends BaseFragment {

	/**
	 * Kept as a field because onResume hands it to CommonUtils.noticeCount on each return to this
	 * tab.
	 */
	ImageView pageNoticeImg;
	ImageView pageSearchImg;

	ImageView headImg;
	TextView usernameTxt;
	/**
	 * Its visibility follows the login state, set by init. It is also passed, with usernameTxt, to
	 * DialogUtils.exitDialog.
	 */
	View exitLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		return setContentView(R.layout.fragment_my, inflater, container);
	}

	@Override
	public void initUI() {
		pageTitleTxt = (TextView) findViewById(R.id.pageTitleTxt);
		pageTitleTxt.setText("我的");

		pageNoticeImg = (ImageView) findViewById(R.id.pageNoticeImg);

		headImg = (ImageView) findViewById(R.id.headImg);

		exitLayout = findViewById(R.id.exitLayout);
		usernameTxt = (TextView) findViewById(R.id.usernameTxt);

		// init writes to usernameTxt, exitLayout and headImg, so it must run after all three are
		// found above.
		init();


		findViewById(R.id.loginLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike the other gated rows, this one shows no toast: a logged-out tap goes
				// straight to login, and a logged-in tap opens PersonInfoActivity.
				if(App.getCurrentUser() == null){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
					startActivity(intent);
				}
			}
		});

		pageNoticeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MyNoticeActivity.class);
				startActivity(intent);
			}
		});

		pageSearchImg = (ImageView) findViewById(R.id.pageSearchImg);
		pageSearchImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every check in this screen reads App.getCurrentUser() at click time, not a cached copy.
				if (App.getCurrentUser() == null) {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					startActivity(intent);
				}
			}
		});

		findViewById(R.id.aboutUsLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AboutUsActivity.class);
				startActivity(intent);
			}
		});


		// The rows from here on share one gate: with no user they start LoginActivity and then
		// show a long toast, otherwise they start their own screen.
		findViewById(R.id.myOrderLayout).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(App.getCurrentUser() == null){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(getActivity(), MyOrderActivity.class);
					startActivity(intent);
				}
			}
		});

		findViewById(R.id.myCommentLayout).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(App.getCurrentUser() == null){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(getActivity(), MyCommentActivity.class);
					// This line only runs in the logged-in branch, so getId is read from the same
					// user the check just found.
					intent.putExtra("userId", App.getCurrentUser().getId());
					startActivity(intent);
				}
			}
		});

		// This row and myUserShowLayout below both open MyUserShowActivity behind the same gate.
		findViewById(R.id.userShowLayout).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(App.getCurrentUser() == null){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(getActivity(), MyUserShowActivity.class);
					startActivity(intent);
				}
			}
		});

		findViewById(R.id.myUserShowLayout).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(App.getCurrentUser() == null){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(getActivity(), MyUserShowActivity.class);
					startActivity(intent);
				}
			}
		});


		findViewById(R.id.myRequireLayout).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(App.getCurrentUser() == null){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(getActivity(), UserRequireActivity.class);
					startActivity(intent);
				}
			}
		});

		findViewById(R.id.myCollectLayout).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.getCurrentUser() == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(getActivity(), MyCollectNewActivity.class);
					startActivity(intent);
				}
			}
		});

		// The lookup returns the same view as the exitLayout field. With no user the tap does
		// nothing, and init also hides this row in that state.
		findViewById(R.id.exitLayout).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.getCurrentUser() != null) {
					DialogUtils.exitDialog(getActivity(), exitLayout, usernameTxt);
				}
			}
		});

		findViewById(R.id.myWalletLayout).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(App.getCurrentUser() == null){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(getActivity(), MyWalletActivity.class);
					startActivity(intent);
				}
			}
		});

		findViewById(R.id.myAuctionLayout).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(App.getCurrentUser() == null){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(getActivity(), MyAuctionActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Shows the nickname, or the mobile number when the nickname is empty. TextUtils.isEmpty
	 * treats null like "", so a user with no nickname set shows the mobile. A logged-in user also
	 * makes the exit row visible and loads the avatar, with img_head passed as the image resource.
	 * With no user, the name shows the fixed logged-out text and the exit row is GONE.
	 */
	private void init() {
		if (App.getCurrentUser() != null) {
			Log.i("MyFragment", "App.getUser().getMobile()===" + App.getCurrentUser().getMobile());
			String name = TextUtils.isEmpty(App.getCurrentUser().getNickname()) ? App.getCurrentUser().getMobile() : App.getCurrentUser().getNickname();
			usernameTxt.setText(name);
			exitLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(App.getCurrentUser().getHeadPic(), headImg, R.drawable.img_head);
		} else {
			usernameTxt.setText("未登录");
			exitLayout.setVisibility(View.GONE);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// init runs again on every resume, so the name, avatar and exit row match whatever user
		// App holds now.
		init();
		CommonUtils.noticeCount(getContext(), pageNoticeImg);
	}

}
