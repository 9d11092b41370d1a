/*
 * Shows the customer-service page with its own title bar and requests a network location while the
 * page is open. The location manager reports to AMapLocationListen every 5000 ms or 10 m. The
 * first fix whose error code is 0 stores longitude, latitude and an address string, then stops
 * further updates. onDestroy stops them as well if no fix arrived.
 */
package com.alderia.brotherjade.ui.my;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.alderia.xdfc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class ConversationActivity extends FragmentActivity {

	TextView pageTitleTxt;
	ImageView pageBackImg;

	/**
	 * Shared by onCreate, the listener and onDestroy, so destroy can run twice: once after a fix
	 * and once when the page closes.
	 */
	private LocationManagerProxy mLocationManagerProxy;
	double longitude;
	double latitude;
	String city;
	/**
	 * Created in onCreate before location data is requested, because the request registers this
	 * listener.
	 */
	AMapLocationListen mAMapLocationListen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);

		mAMapLocationListen = new AMapLocationListen();

		// 创建定位对象
		mLocationManagerProxy = LocationManagerProxy
				.getInstance(getApplicationContext());
		// 关闭GPS定位
		mLocationManagerProxy.setGpsEnable(false);
		// 设置定位参数
		mLocationManagerProxy.requestLocationData(
				"lbs", 5 * 1000, 10,
				mAMapLocationListen);

		pageTitleTxt = (TextView) findViewById(R.id.pageTitleTxt);
		// This screen extends FragmentActivity rather than BaseActivity, so it sets its title text
		// and back button directly.
		pageTitleTxt.setText("兄弟客服");
		pageBackImg = (ImageView) findViewById(R.id.pageBackImg);
		pageBackImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates and lets go of the listener, if no fix has done so already.
		mLocationManagerProxy.destroy();
	}

	/**
	 * Of its five callbacks, only the AMapLocation overload of onLocationChanged does any work.
	 */
	private class AMapLocationListen implements AMapLocationListener {

		@Override
		public void onLocationChanged(Location arg0) {
			
		}

		@Override
		public void onProviderDisabled(String arg0) {
			
		}

		@Override
		public void onProviderEnabled(String arg0) {
			
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
			
		}

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// A null fix or a non-zero error code is ignored, and updates keep coming.
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				// The formatted time is used only in the debug log line.
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = new Date(amapLocation.getTime());
				Log.d("shit", "/n" + amapLocation.getCity() + " "
						+ amapLocation.getDistrict() + "\n\n城市编码: "
						+ amapLocation.getCityCode() + "\n\n区域编码: "
						+ amapLocation.getAdCode() + "\n\n经纬度坐标:\n经度: "
						+ amapLocation.getLongitude() + "  纬度: "
						+ amapLocation.getLatitude() + "\n\n精度: "
						+ String.valueOf(amapLocation.getAccuracy())
						+ "\n\n定位方式: " + amapLocation.getProvider()
						+ "\n\n定位时间: " + df.format(date) + "\n\n位置描述:\n"
						+ amapLocation.getAddress());
				ConversationActivity.this.longitude = amapLocation
						.getLongitude();
				ConversationActivity.this.latitude = amapLocation.getLatitude();
				// city receives getAddress(), the full address description, not getCity().
				ConversationActivity.this.city = amapLocation.getAddress();
				// Stops updates after the first good fix, so later fixes never overwrite the
				// stored values.
				mLocationManagerProxy.destroy();
			}
		}

	}

}
