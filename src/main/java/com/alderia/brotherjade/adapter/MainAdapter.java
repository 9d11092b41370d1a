/*
 * Turns NewsModel posts into feed rows with text and an expand toggle, time, zan count, comments,
 * action buttons and pictures. getView reads one NewsModel and wires click handlers, most of which
 * first send a user without a login to LoginActivity. Zan and comment actions hand the model, row
 * views and this adapter to DialogUtils. The question button builds a ProductDetail from the post
 * for Constant.consultService, and the buy button calls CommonUtils.productClickEvent. Rows come
 * from the modelList field, so setModelList and addModelList change them.
 */
package com.alderia.brotherjade.adapter;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ProductDetail;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.fragment.MainFragment;
import com.alderia.brotherjade.model.NewsCommentModel;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.ui.my.LoginActivity;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.Constant;
import com.alderia.brotherjade.util.DialogUtils;
import com.alderia.brotherjade.util.ImageUtils;
import com.alderia.xdfc.R;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends ArrayAdapter<NewsModel> {

    private Context context;
    private List<NewsModel> modelList;
    MainFragment mainFragment;

    public MainAdapter(Context context, List<NewsModel> modelList) {
        super(context, 0, modelList);
        this.context = context;
        this.modelList = modelList;
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }

    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public List<NewsModel> getModelList() {
        return modelList;
    }

    public void setModelList(List<NewsModel> modelList) {
        this.modelList = modelList;
        this.notifyDataSetChanged();
    }

    public void addModelList(List<NewsModel> modelList) {
        if (this.modelList == null) {
            this.modelList = new ArrayList<NewsModel>();
        }
        this.modelList.addAll(modelList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public NewsModel getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row view is inflated on every call and convertView is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.item_main, null);

        final TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
        final TextView timeTxt = (TextView) view.findViewById(R.id.timeTxt);
        final TextView expandTxt = (TextView) view.findViewById(R.id.expandTxt);

        final NewsModel news = getItem(position);

        // content must be non-null since its length is read. Posts over 100 characters start cut
        // to their first 99; a 150-character post shows 99 characters until expanded, while one of
        // exactly 100 is shown whole.
        String content = news.getContent();
        if (content.length() > 100) {
            contentTxt.setText(content.substring(0, 99));
            expandTxt.setVisibility(1);
        } else {
            contentTxt.setText(content);
        }
        final String finalContent = content;
        expandTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each row's own button text tells whether that row is expanded.
                if ("全文".equals(expandTxt.getText().toString())) {
                    contentTxt.setText(finalContent);
                    expandTxt.setText("收起");
                } else {
                    contentTxt.setText(finalContent.substring(0, 99));
                    expandTxt.setText("全文");
                }
            }
        });


        timeTxt.setText(news.getAddTime());

        final TextView zanNumTxt = (TextView) view.findViewById(R.id.zanNumTxt);

        List<NewsCommentModel> newsCommentList = news.getNewsCommentList();
        // The combined zan and comment area appears when there is at least one zan or at least one
        // comment; each part inside it is shown separately below.
        if (news.getZanNum() > 0 || (newsCommentList != null && newsCommentList.size() > 0)) {
            View zanCommentLayout = view.findViewById(R.id.zanCommentLayout);
            zanCommentLayout.setVisibility(View.VISIBLE);
        }

        // The zan row and its divider line appear only for a positive zan count, so a post with
        // comments but no zan shows just the comment list.
        if (news.getZanNum() > 0) {
            View zanLayout = view.findViewById(R.id.zanLayout);
            View commentLine = view.findViewById(R.id.commentLine);

            zanLayout.setVisibility(View.VISIBLE);
            commentLine.setVisibility(View.VISIBLE);
            zanNumTxt.setText(news.getZanNum() + "");
        }

        final TextView zanTxt = (TextView) view.findViewById(R.id.zanTxt);
        final TextView commentTxt = (TextView) view.findViewById(R.id.commentTxt);
        final TextView questionTxt = (TextView) view.findViewById(R.id.questionTxt);
        final TextView buyTxt = (TextView) view.findViewById(R.id.buyTxt);

        // setCompoundDrawables draws a drawable only within its bounds, so each icon gets bounds
        // from its minimum size first; the icon chosen reflects isZaned at the moment the row is
        // built.
        boolean isZan = news.isZaned();
        if (isZan) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_zan_v3_p);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            zanTxt.setCompoundDrawables(drawable, null, null, null);

        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_zan_v3_n);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            zanTxt.setCompoundDrawables(drawable, null, null, null);
        }

        zanTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a current user the click opens LoginActivity and returns, so no zan call
                // is made.
                if (App.getCurrentUser() == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }

                // The flag is read again at click time rather than taken from the render-time
                // value, so the click follows whatever the model holds now.
                boolean isZan = news.isZaned();
                if (isZan) {
                    // A zaned post leads to cancelNewsZan, any other to addNewsZan, each given the
                    // row's zan button, count view and this adapter along with the model.
                    DialogUtils.cancelNewsZan(context, zanTxt, news, zanNumTxt, MainAdapter.this);

                } else {

                    DialogUtils.addNewsZan(context, zanTxt, news, zanNumTxt, MainAdapter.this);
                }
            }
        });
        commentTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (App.getCurrentUser() == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }

                // Opens the comment input for this post; replies to a specific comment go through
                // showCommentInputDialog2 further down instead.
                DialogUtils.showCommentInputDialog(context, MainAdapter.this, news);
            }
        });

        questionTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (App.getCurrentUser() == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }

                // A ProductModel is assembled from the post's product fields so
                // Constant.initUserProductInfo and the ProductDetail can be filled; the price goes
                // into the note line and the product number into the description.
                ProductModel product = new ProductModel();
                product.setProductNo(news.getProductNo());
                product.setProductName(news.getProductName());
                product.setId(news.getProductId());
                product.setProductPic(news.getProductPic());
                product.setPrice(news.getPrice());

                Constant.initUserProductInfo(App.getCurrentUser(), product);
                ProductDetail pd = new ProductDetail.Builder()
                        .setTitle(product.getProductName())
                        .setPicture(product.getProductPic())
                        .setNote("商品价格：" + product.getPrice())
                        .setDesc("商品编号：" + product.getProductNo())
                        .setAlwaysSend(true)
                        .create();

                Constant.consultService(context, "https://ssl.service.example:8443", "示例商城", pd);

            }
        });

        // Only canbuy equal to 1 enables the buy button with its active colour, icon and a click
        // that passes the product id and the activity, turned into a string, to
        // CommonUtils.productClickEvent; any other value gets the grey icon and a listener that
        // does nothing.
        if (news.getCanbuy() == 1) {
            buyTxt.setTextColor(context.getResources().getColor(R.color.font_index_foot_p));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_buy_v2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            buyTxt.setCompoundDrawables(drawable, null, null, null);
            buyTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonUtils.productClickEvent(context, news.getProductId(), news.getActivity() + "");
                }
            });

        } else {
            buyTxt.setTextColor(context.getResources().getColor(R.color.bg_ccc));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_buy_v2_c);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            buyTxt.setCompoundDrawables(drawable, null, null, null);
            buyTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The disabled button is hidden but still takes its space in the row.
            buyTxt.setVisibility(View.INVISIBLE);
        }


        // With at least one comment, the container is cleared and then receives one styled
        // TextView per comment, in list order.
        if (newsCommentList != null && newsCommentList.size() > 0) {
            LinearLayout commentLayout = (LinearLayout) view.findViewById(R.id.commentLayout);

            commentLayout.removeAllViews();
            commentLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < newsCommentList.size(); i++) {
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setPadding(0, CommonUtils.dip2px(getContext(), 4), 0, CommonUtils.dip2px(getContext(), 4));
                textView.setLayoutParams(lp);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                textView.setTextColor(getContext().getResources().getColor(R.color.bg_4a));
                textView.setBackgroundResource(R.drawable.bg_comment_s);

                NewsCommentModel newsComment = newsCommentList.get(i);
                String rs = "";
                // The prefix depends on the comment: type "2" shows the fixed shop label replying
                // to the nickname; otherwise an empty commenterName gives "nickname: " and a
                // filled one gives "nickname 回复 commenterName: ", so nickname A with commenterName
                // B yields "A 回复 B: " before the content.
                if ("2".equals(newsComment.getCommentType())) {
                    rs += "<font color='#104b37'>示例商城</font> 回复 <font color='#104b37'>" +
                            newsComment.getNickname() + "</font>: ";
                } else {
                    if (TextUtils.isEmpty(newsComment.getCommenterName())) {
                        rs += "<font color='#104b37'>" +
                                newsComment.getNickname() + "</font>: ";
                    } else {
                        rs += "<font color='#104b37'>" +
                                newsComment.getNickname() + "</font> 回复 ";
                        rs += "<font color='#104b37'>" +
                                newsComment.getCommenterName() + "</font>: ";
                    }
                }

                rs += newsComment.getCommentContent();
                // The assembled string carries font tags around the names, so it goes through
                // Html.fromHtml instead of being set as plain text.
                textView.setText(Html.fromHtml(rs));
                // Each TextView carries its own comment as a tag and the click reads it back from
                // the clicked view, so a reply targets that comment rather than whichever one the
                // loop handled last.
                textView.setTag(newsComment);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This check uses CommonUtils.isLogin, while the buttons above test
                        // App.getCurrentUser for null.
                        if (!CommonUtils.isLogin()) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            return;
                        }

                        NewsCommentModel newsComment = (NewsCommentModel) v.getTag();
                        DialogUtils.showCommentInputDialog2(context, MainAdapter.this, news, newsComment);
                    }
                });
                commentLayout.addView(textView);
            }
        }

        List<String> smallPicList = news.getSmallPicList();
        // Any exception while building the picture area is printed and swallowed, so the row is
        // still returned.
        try {
            ImageUtils.createSmallPic(context, view, smallPicList, news.getPicList());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

}
