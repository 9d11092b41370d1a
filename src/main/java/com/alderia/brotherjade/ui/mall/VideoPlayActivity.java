/*
 * Plays a product video: initUI reads a ProductPicModel from the "data" extra, parses its video
 * URL into a Uri and starts a VideoView that has a MediaController attached for playback controls.
 */
package com.alderia.brotherjade.ui.mall;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.ProductPicModel;
import com.alderia.xdfc.R;

@SuppressLint("NewApi")
public class VideoPlayActivity extends BaseActivity {

	@SuppressLint("NewApi")
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_video_play);

		// The caller must put a ProductPicModel under "data", because its URL is read straight
		// away.
		ProductPicModel productPic = (ProductPicModel) getIntent().getSerializableExtra("data");

		Log.i("luohf", "productPic.getVideoUrl()===" + productPic.getVideoUrl());

		Uri uri = Uri.parse(productPic.getVideoUrl());

		// VideoView是播放视频的控件，可以直接进行使用
		VideoView videoView = (VideoView) findViewById(R.id.videoView);

		// 可以增加一个MediaController控制多媒体播放的控件，在多媒体界面上有进度条等
		videoView.setMediaController(new MediaController(this));
		// Uri.parse()方法，指定播放视频的地址，格式是文件的格式
		videoView.setVideoURI(uri);
		// 视频开始播放
		videoView.start();
		//获得焦点
		videoView.requestFocus();
	}
}
