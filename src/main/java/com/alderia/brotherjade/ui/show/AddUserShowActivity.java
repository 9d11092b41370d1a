/*
 * Lets the user create a new buyer show, or edit one passed in as the "data" extra, with up to 140
 * characters of text and a set of pictures. Pictures come back through onActivityResult from the
 * gallery or the camera. Each one goes into two lists at once: localPicList for showing tiles and
 * userShowPicList for uploading. The two lists are added to and removed from together at the same
 * index. resetShowPic rebuilds both thumbnail rows from localPicList after each change. Saving
 * splits userShowPicList into local files to upload and http URLs to keep, sends them with the
 * show id through UserTask, and closes the screen on success.
 */
package com.alderia.brotherjade.ui.show;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ImageUtils;
import com.alderia.xdfc.R;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddUserShowActivity extends BaseActivity {
	/**
	 * Non-null only when editing; its text and pictures prefill the screen and its id is sent back
	 * on save.
	 */
	NewsModel userShowModel;
	EditText contentEdt;
	LinearLayout showGroup1Layout, showGroup2Layout;
	ImageView addShowImg;
	TextView saveTxt,wordNumTxt;
	
	/**
	 * Values sent on save: a local file path for a newly picked picture, or the http URL of a
	 * picture the show already had.
	 */
	List<String> userShowPicList = new ArrayList<String>();
	List<String> localPicList = new ArrayList<String>();
	/** File name that the camera was last asked to write, under brotherjade/. */
	String showFileName;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_user_show);
		Serializable obj = getIntent().getSerializableExtra("data");
		if(obj != null){
			userShowModel = (NewsModel)obj;
		}
		contentEdt = (EditText)findViewById(R.id.contentEdt);
		showGroup1Layout = (LinearLayout)findViewById(R.id.showGroup1Layout);
		showGroup2Layout = (LinearLayout)findViewById(R.id.showGroup2Layout);
		addShowImg = (ImageView)findViewById(R.id.addShowImg);
		saveTxt = (TextView)findViewById(R.id.saveTxt);
		wordNumTxt = (TextView)findViewById(R.id.wordNumTxt);
		// A model means edit mode: the text is prefilled and the counter shows how many of the 140
		// characters remain, e.g. a 100-character text shows 40; an over-long text shows 0 and a
		// warning toast.
		if(userShowModel != null){
			initTop("编辑买家秀");
			saveTxt.setText("保存");
			
			contentEdt.setText(userShowModel.getContent());
			if(!TextUtils.isEmpty(userShowModel.getContent())){
				int wordNum = userShowModel.getContent().length();
				int resultNum = 140 - wordNum;
				if(resultNum < 0){
					resultNum = 0;
					Toast.makeText(this, "最多140个字，已超过最大字数限制", Toast.LENGTH_LONG).show();
				}
				wordNumTxt.setText(""+resultNum);
			}
		}else{
			initTop("晒图赢壕礼");
			saveTxt.setText("晒图");
		}
		addShowImg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A fresh file name is made on each tap so that onActivityResult can find the
				// camera shot under that name.
				showFileName = CommonUtils.createUserShowFilename();
				DialogUtils.addUserShowPicDialog(AddUserShowActivity.this, showFileName);
			}
		});
		saveTxt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// At least one picture and 1 to 140 characters of text are needed before anything
				// is sent.
				if(userShowPicList.size() <= 0){
					Toast.makeText(AddUserShowActivity.this, "请选择图片", Toast.LENGTH_LONG).show();
				} else {
					String content = contentEdt.getText().toString();
					if(TextUtils.isEmpty(content)){
						Toast.makeText(AddUserShowActivity.this, "请输入内容", Toast.LENGTH_LONG).show();
						return;
					} else if(content.length() > 140){
						Toast.makeText(AddUserShowActivity.this, "最多140个字，已超过最大字数限制", Toast.LENGTH_LONG).show();
						return;
					}
					List<File> avatars = new ArrayList<File>();
					List<String> oriPicList = new ArrayList<String>();
					for (int i = 0; i < userShowPicList.size(); i++) {
						String pic = userShowPicList.get(i);
						Log.i("AddUserShow", "-- pic ===" + pic);
						// Pictures already on the server stay as URLs; anything else is a local
						// path that has to be uploaded as a file.
						if(!pic.startsWith("http")){
							avatars.add(new File(userShowPicList.get(i)));
						}else{
							oriPicList.add(pic);
						}
					}
					uploadUserShow(content,avatars,oriPicList);
				}
			}
		});
		contentEdt.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The remaining count is clamped at 0, and the warning toast repeats on every edit
				// while the text is past 140 characters.
				String tempContent = contentEdt.getText().toString();
				if(tempContent != null){
					int contentLen = tempContent.length();
					int resultNum = 140 - contentLen;
					if(resultNum < 0){
						resultNum = 0;
						Toast.makeText(AddUserShowActivity.this, "最多140个字，已超过最大字数限制", Toast.LENGTH_LONG).show();
					}
					wordNumTxt.setText(""+resultNum);
				}
			}
		});
		// Runs after the views are found because resetShowPic adds tiles into both row layouts.
		initShowPic(userShowModel);
	}
	
	private void initShowPic(NewsModel userShowModel){
		if(userShowModel != null){
			List<String> tempList = userShowModel.getPicList();
			Log.i("AddUserShow", "tempList="+tempList);
			if(tempList != null){
				for (String temp : tempList) {
					localPicList.add(temp);
					userShowPicList.add(temp);
				}
			}
		}
		resetShowPic();
	}
	private void resetShowPic(){
		showGroup1Layout.removeAllViews();
		showGroup2Layout.removeAllViews();
		// Indexes 0 to 4 go into the first row and the rest into the second, so the sixth picture
		// starts the second row.
		if(localPicList != null && localPicList.size() > 0){
			for (int i = 0; i < localPicList.size(); i++) {
				Log.i("AddUserShow", "localPicList.get(i)="+localPicList.get(i));
				if(i < 5){
					addUserShowPic(showGroup1Layout, localPicList.get(i));					
				}else{
					addUserShowPic(showGroup2Layout, localPicList.get(i));
				}
			}
		}
	}
	private void addUserShowPic(LinearLayout picGroupLayout,final String picUrl){
		int screenWidth = CommonUtils.getScreenWidth(this);
		// Five tiles share the screen width less six 10dp gaps; e.g. with a 1080px screen and
		// dip2px(10) giving 30, picSumWidth is 900, picHeight (int)(900/5.0+1) = 181 and picWidth
		// (int)(181*1.2) = 217.
		int picSumWidth = screenWidth - CommonUtils.dip2px(this, 10)*6;
		final int picHeight = (int)(picSumWidth/5.0 + 1);
		final int picWidth = (int)(picHeight*1.2);
		
		RelativeLayout picLayout = new RelativeLayout(this);
		// The tile is picHeight plus a 10dp gap wide and picWidth tall; the image inside is
		// picHeight by picWidth with a 10dp top and right margin, which leaves room for the delete
		// icon.
		LayoutParams lp = new LayoutParams(picHeight+CommonUtils.dip2px(this, 10), picWidth);
		picLayout.setLayoutParams(lp);
		
		ImageView showImg = new ImageView(this);
		RelativeLayout.LayoutParams showParams = new RelativeLayout.LayoutParams(picHeight, picWidth);
		showParams.setMargins(0, CommonUtils.dip2px(this, 10), CommonUtils.dip2px(this, 10), 0);
		showImg.setLayoutParams(showParams);
		showImg.setScaleType(ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(picUrl, showImg, R.drawable.ic_info);
		
		// The fixed id lets the delete icon align to this image; each tile reuses it, and each
		// RelativeLayout resolves the rules among its own children.
		showImg.setId(R.id.img_user_show);
		ImageView deleteImg = new ImageView(this);
		RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		deleteParams.addRule(RelativeLayout.ALIGN_TOP, showImg.getId());
		deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, showImg.getId());
		// Negative margins pull the icon 6dp past the image's top-right corner, into the space
		// left by the image's own margins.
		deleteParams.setMargins(0, CommonUtils.dip2px(this, -6), CommonUtils.dip2px(this, -6), 0);
		deleteImg.setLayoutParams(deleteParams);
		deleteImg.setImageResource(R.drawable.icon_shanchu);
		deleteImg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Both lists hold a picture at the same index, so the upload goes with its tile.
				int index = localPicList.indexOf(picUrl);
				localPicList.remove(index);
				userShowPicList.remove(index);
				resetShowPic();
			}
		});
		picLayout.addView(showImg);
		picLayout.addView(deleteImg);
		picGroupLayout.addView(picLayout);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("AddUserShow", "---onActivityResult---resultCode="+resultCode
				+", requestCode="+requestCode);
		// Both stay empty unless a picture is found; an empty imgPath ends in the load-failed
		// toast.
		String imgPath = "", localPic = "";
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				//图库
				String temp = data.getData().toString();
				Log.i("AddUserShow", "---onActivityResult---temp="+temp);
				localPic = temp;
				if(temp.startsWith("content://")){
					imgPath = ImageUtils.getPathOfPhotoURI(this, data);
				}else{
					if(temp.startsWith("file:///")){
						temp = temp.substring(7);
					}
					try {
						imgPath = URLDecoder.decode (temp, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode == 11) {
				//拍照
				File tempFile = new File(new File(Environment.getExternalStorageDirectory(),"brotherjade") , showFileName);
				Log.i("AddUserShow", "---onActivityResult---tempFile="+tempFile.getAbsolutePath());
				if(tempFile.exists()){
					imgPath = tempFile.getAbsolutePath();
					// The image loader is given a URI, while the upload list gets the plain path.
					localPic = "file://"+imgPath;
					Log.i("AddUserShow", "---onActivityResult---imgPath="+imgPath);
				}
			}
			if (TextUtils.isEmpty(imgPath)) {
				Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			}else{
				File file=new File(imgPath);
				// A resolved path that does not exist on disk is rejected instead of being added.
				if(!file.exists()){
					Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Added to both lists together so their indexes keep matching.
				localPicList.add(localPic);
				userShowPicList.add(imgPath);
				resetShowPic();
			}
		}
		Log.i("AddUserShow", "---onActivityResult---imgPath="+imgPath);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * An empty showId is sent for a new show, and the model's id when editing; the progress dialog
	 * stays up until the callback.
	 */
	private void uploadUserShow(String content,List<File> avatars,List<String> oriPicList) {
		showProgressDialog();
		Log.i("AddUserShow", "---onActivityResult---avatars="+avatars.size());
		String showId = "";
		if(userShowModel != null){
			showId = userShowModel.getId();
		}
		new UserTask(this).uploadUserShow(showId,content,avatars,oriPicList, new UICallback() {
			@Override
			public void callback(int statusCode, String response) {
				hideProgressDialog();
				// Success needs HTTP 200, a non-empty body that checkRequest accepts, and a JSON
				// code of 200; only then does the screen close. Any other JSON code gives its own
				// failure toast, while an empty body or unparsable JSON falls through to the
				// request-failed toast.
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(response)) {
						if(!UICallback.checkRequest(AddUserShowActivity.this, response)){
							return;
						}
						try {
							JSONObject jsonObj = new JSONObject(response);
							int code = jsonObj.getInt("code");
							if (code == 200) {
								Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
								finish();
							} else {
								Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_LONG).show();
							}
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
