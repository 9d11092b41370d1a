/*
 * Renders a feed of user posts, where each row shows an avatar, nickname, time, text that can be
 * folded, small pictures, a like count and one line per comment. Likes, new comments and replies
 * to a comment are handed to DialogUtils together with this adapter. Each of these actions first
 * sends a signed-out user to the login screen: likes and comments check App.getCurrentUser, and
 * replies check CommonUtils.isLogin. The adapter also owns one ProgressDialog that callers show
 * and hide. setModelList replaces the list contents and addModelList extends them, and both notify
 * the view.
 */
package com.alderia.brotherjade.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.model.NewsCommentModel;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ImageUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

public class UserShowAdapter extends ArrayAdapter<NewsModel> {
	private Context context;
	private List<NewsModel> modelList;
	/**
	 * Created once per adapter and reused. showProgressDialog skips show while the dialog is
	 * visible, whereas hideProgressDialog dismisses whenever the dialog exists.
	 */
	ProgressDialog progressDialog;
	
	public UserShowAdapter(Context context, List<NewsModel> modelList) {
		super(context, 0, modelList);
		this.context = context;
		this.modelList = modelList;
		
		// Building a dialog here means the context passed in must be able to show windows, such as
		// an Activity.
		progressDialog = new ProgressDialog(context);  
		progressDialog.setMessage("加载中，请稍候...");
	}
	public List<NewsModel> getModelList() {
		return modelList;
	}

	public void setModelList(List<NewsModel> modelList) {
		this.modelList = modelList;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Creates an ArrayList if none exists; otherwise it appends to the caller's list object in
	 * place.
	 */
	public void addModelList(List<NewsModel> modelList){
		if(this.modelList == null){
			this.modelList = new ArrayList<NewsModel>();
		}
		this.modelList.addAll(modelList);
		this.notifyDataSetChanged();
	}

	public void showProgressDialog(){
		if(progressDialog != null && !progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	
	public void hideProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
	@Override
	public int getCount() {
		return ((this.modelList == null) ? 0 : this.modelList.size());
	}
	
	@Override
	public NewsModel getItem(int position) {
		return this.modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row instead of reusing convertView, so the expand state and
		// comment views start over whenever a row is redrawn.
		View view = LayoutInflater.from(context).inflate(R.layout.item_main, null);
		ImageView userHeadImg = (ImageView)view.findViewById(R.id.userHeadImg);
		TextView usernameTxt = (TextView)view.findViewById(R.id.usernameTxt);
		final TextView contentTxt = (TextView)view.findViewById(R.id.contentTxt);
		TextView timeTxt = (TextView)view.findViewById(R.id.timeTxt);
		final TextView expandTxt = (TextView)view.findViewById(R.id.expandTxt);
		
		View questionTxtView = view.findViewById(R.id.questionTxt);
		// The question and buy controls of item_main are made INVISIBLE rather than GONE, so they
		// still keep their space in the row.
		questionTxtView.setVisibility(View.INVISIBLE);
		View buyTxtView = view.findViewById(R.id.buyTxt);
		buyTxtView.setVisibility(View.INVISIBLE);
		
		final NewsModel news = getItem(position);
		final String content = news.getContent();
		// A null content throws here. Text longer than 100 characters is cut to its first 99 and
		// the expand link is shown: 150 characters display 99 with the link, while exactly 100
		// display in full.
		if(content.length() > 100){
			contentTxt.setText(content.substring(0, 99));
			expandTxt.setVisibility(View.VISIBLE);
		}else{
			contentTxt.setText(content);
		}
		
		// Toggles by the link's current text. While it reads 全文 (full text), the whole content is
		// shown and the link switches to 收起 (collapse); any other text cuts the content back to 99
		// characters.
		expandTxt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if("全文".equals(expandTxt.getText())){
					contentTxt.setText(content);
					expandTxt.setText("收起");
				}else{
					contentTxt.setText(content.substring(0, 99));
					expandTxt.setText("全文");
				}
			}
		});
		
		timeTxt.setText(news.getAddTime());
		ImageLoader.getInstance().displayImage(news.getHeadPic(), userHeadImg, R.drawable.logo_pic);
		
        usernameTxt.setText(news.getNickname());
        
        final TextView zanNumTxt = (TextView)view.findViewById(R.id.zanNumTxt);
        
        final List<NewsCommentModel> newsCommentList = news.getNewsCommentList();
		
        // The like/comment block appears when there is at least one like or one comment; the likes
        // row and the comment list are turned on separately below.
        if(news.getZanNum() > 0 || (newsCommentList != null && newsCommentList.size() > 0)){//展示赞或评论
            View zanCommentLayout = view.findViewById(R.id.zanCommentLayout);
            zanCommentLayout.setVisibility(View.VISIBLE);
        }
        
        if(news.getZanNum() > 0){//展示赞
            View zanLayout = view.findViewById(R.id.zanLayout);
     	    View commentLine = view.findViewById(R.id.commentLine);
     	    zanLayout.setVisibility(View.VISIBLE);
     	    commentLine.setVisibility(View.VISIBLE);
     	    zanNumTxt.setText(news.getZanNum() + "");
        }
		
        final TextView zanTxt = (TextView)view.findViewById(R.id.zanTxt);
        final TextView commentTxt = (TextView)view.findViewById(R.id.commentTxt);
        
        // The like icon shows the filled variant when the post is marked as liked by the user and
        // the plain one otherwise.
        boolean isZan = news.isZaned();
        if(isZan){
        	Drawable drawable = context.getResources().getDrawable(R.drawable.ic_zan_v3_p);
    	    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
    	    zanTxt.setCompoundDrawables(drawable, null, null, null);
        }else{
	        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_zan_v3_n);    
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
	        zanTxt.setCompoundDrawables(drawable, null, null, null);
        }
	    
        // Signed-out users are sent to login. Signed-in users trigger DialogUtils, which receives
        // the like text view, the post, the count view and this adapter.
        zanTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(App.getCurrentUser() == null){
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}else{
					DialogUtils.userShowZan(context, zanTxt, news, zanNumTxt, UserShowAdapter.this);
				}
			}
		});
        
        commentTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(App.getCurrentUser() == null){
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}else{
					DialogUtils.userShowCommentInputDialog(context, UserShowAdapter.this, news);
				}
			}
		});
        
        // One TextView is built per comment, in list order. removeAllViews first clears any
        // children the layout already holds.
        if(newsCommentList != null && newsCommentList.size() > 0){
            LinearLayout commentLayout = (LinearLayout)view.findViewById(R.id.commentLayout);
            commentLayout.removeAllViews();
            commentLayout.setVisibility(View.VISIBLE);
            
            for(int i= 0; i < newsCommentList.size(); i++){
		        TextView textView = new TextView(getContext());
		        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		        textView.setPadding(0, CommonUtils.dip2px(getContext(), 4), 0, CommonUtils.dip2px(getContext(), 4));
		        textView.setLayoutParams(lp);
		        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		        textView.setTextColor(getContext().getResources().getColor(R.color.bg_4a));
		        textView.setBackgroundResource(R.drawable.bg_comment_s);
		        
		        NewsCommentModel newsComment = newsCommentList.get(i);
		        String rs = "";
                // A merchant reply (type "2") shows the shop's fixed name replying to the
                // commenter's nickname. Other comments show the nickname alone, or "nickname 回复
                // commenterName" when a replied-to name is set. The prefix and content are then
                // rendered through Html.fromHtml for the colored names.
                if("2".equals(newsComment.getCommentType())){//2: 商家回复
                	rs += "<font color='#104b37'>青玉坊</font> 回复 <font color='#104b37'>" + newsComment.getNickname() + "</font>: ";
                }else{
					if(TextUtils.isEmpty(newsComment.getCommenterName())){
						rs += "<font color='#104b37'>" + newsComment.getNickname() + "</font>: ";
					}else{
						rs += "<font color='#104b37'>" + newsComment.getNickname() + "</font> 回复 " + "<font color='#104b37'>" + newsComment.getCommenterName() + "</font>: ";
					}
				}
		        textView.setText(Html.fromHtml(rs + newsComment.getCommentContent()));
		        
		        // The comment is stored as the view's tag, and the click handler reads it back
		        // from the clicked view. That handler then passes the comment, the post and the
		        // whole comment list to the reply dialog.
		        textView.setTag(newsComment);
		        textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!CommonUtils.isLogin()){
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}else{
							NewsCommentModel newsComment = (NewsCommentModel)v.getTag();
							DialogUtils.showCommentInputDialog3(context, news, newsComment, UserShowAdapter.this, newsCommentList);
						}
					}
				});
		        commentLayout.addView(textView);
            }
        }
  		
        List<String> smallPicList = news.getSmallPicList();
        // An exception while building the small picture thumbnails is printed and swallowed, so
        // the row is still returned without them.
        try {
        	ImageUtils.createSmallPic(context, view, smallPicList, news.getPicList());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
