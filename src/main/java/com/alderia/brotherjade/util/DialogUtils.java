/*
 * Builds the app's dialogs and popup windows as static helpers, and wires each button to a network
 * request, a Handler message or a share request. Comment and zan dialogs send through UserTask or
 * ProductTask with a UICallback. On success they update the NewsModel or comment list the caller
 * passed in, then refresh the caller's adapter. Pickers hand results back by side effects: the
 * static fields reason and delivery, Constant.DISTRICT, a caller's TextView, or a Message whose
 * what value (1, 8, 9, 20, 25 or 200) the caller's Handler must recognize. Confirm dialogs pass
 * ids to listener classes that perform the request. Most builders cast their Context to Activity,
 * and the QQ and Weibo helpers cast it to BaseActivity, so callers must supply such a context.
 */
package com.alderia.brotherjade.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.BaseActivity;
import com.alderia.brotherjade.adapter.AddressAdapter;
import com.alderia.brotherjade.adapter.CommentReplyNoticeAdapter;
import com.alderia.brotherjade.adapter.MainAdapter;
import com.alderia.brotherjade.adapter.MyCollectAdapter;
import com.alderia.brotherjade.adapter.MyCommentAdapter;
import com.alderia.brotherjade.adapter.MyOrderAdapter;
import com.alderia.brotherjade.adapter.MyUserShowAdapter;
import com.alderia.brotherjade.adapter.RegionAdapter;
import com.alderia.brotherjade.adapter.ReplyCommentAdapter;
import com.alderia.brotherjade.adapter.RequireAdapter;
import com.alderia.brotherjade.adapter.SelectAdapter;
import com.alderia.brotherjade.adapter.UserShowAdapter;
import com.alderia.brotherjade.model.CollectModel;
import com.alderia.brotherjade.model.IndexAdModel;
import com.alderia.brotherjade.model.InfoModel;
import com.alderia.brotherjade.model.NewsCommentModel;
import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.model.NewsZanModel;
import com.alderia.brotherjade.model.OrderModel;
import com.alderia.brotherjade.model.ProductModel;
import com.alderia.brotherjade.model.ProductOptionModel;
import com.alderia.brotherjade.model.RegionModel;
import com.alderia.brotherjade.request.ProductTask;
import com.alderia.brotherjade.request.UICallback;
import com.alderia.brotherjade.request.UserTask;
import com.alderia.brotherjade.ui.my.EditAddressActivity;
import com.alderia.xdfc.R;
import com.alderia.xdfc.wxapi.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * @describe Shared helper for the app's dialogs and popups
 */
@SuppressLint("CutPasteId")
public class DialogUtils {

    /**
     * Cancel reason currently picked in cancelOrderDialog. It starts equal to the first row's
     * text, and each of the four row listeners overwrites it. It is static and nothing in this
     * class resets it when a new cancel dialog opens, so the value last picked carries into the
     * next dialog. CancelOrderClickListener is built without a reason argument, so this field is
     * the only place the choice is held.
     */
    public static String reason = "\u6211\u4e0d\u60f3\u4e70\u4e86";

    /**
     * Delivery option picked in deliveryDialog. Its initial value is the first option's text,
     * which is also the value the ok button resets it to after use. deliveryDialog overwrites it
     * from the order when one is given and on each row click. The ok handler copies it into the
     * caller's TextView. A cancelled dialog leaves the last clicked value in place for the next
     * opening.
     */
    public static String delivery = "\u5feb\u9012\u514d\u90ae";

    /**
     * Region list behind the regionDialog list view. Each regionDialog call replaces it with a new
     * empty list before the request is sent. The response callback appends to whatever list this
     * field holds when the callback runs, and hands that list to a new RegionAdapter.
     */
    public static List<RegionModel> modelList;

    /***
     * @describe Like / comment popup for a feed item
     */
    public static void showCommentPopWidown(final Context context, final MainAdapter adapter, View commentImg, final NewsModel news, final TextView zanNumText) {
        // Inflated with a null parent, so the XML root's own size is not applied; the popup's size
        // comes from the PopupWindow constructor below instead.
        View commentInputView = LayoutInflater.from(context).inflate(R.layout.popwindow_zan_comment, null);
        TextView zanTxt = (TextView) commentInputView.findViewById(R.id.zanTxt);

        // The zan flag is read once, here. Both the label text and the click branch use this
        // snapshot, so after a zan or a cancel the popup has to be opened again before it reflects
        // the new state held in the model.
        boolean isZan = news.isZaned();
        if (isZan) {
            zanTxt.setText("\u53d6\u6d88");
        } else {
            zanTxt.setText("\u8d5e");
        }

        // 150dp wide and wrapping its height; the last argument makes the popup focusable, so it
        // takes touch and key focus while shown.
        final PopupWindow popWidow = new PopupWindow(commentInputView, CommonUtils.dip2px(context, 150), LayoutParams.WRAP_CONTENT, true);
        int[] location = new int[2];
        // Fills location with the clicked view's top-left corner in screen pixels; showAtLocation
        // below works in those absolute coordinates because NO_GRAVITY is used.
        commentImg.getLocationOnScreen(location);
        // place the popup to the left of the clicked view
        popWidow.setBackgroundDrawable(new BitmapDrawable());
        // anim_style supplies the show and hide animation. The empty BitmapDrawable set just
        // before this matters more: on older platform releases a PopupWindow without a background
        // does not receive outside touches, and the outside-touchable setting below could then not
        // close it.
        popWidow.setAnimationStyle(R.style.anim_style);

        // The x offset puts the popup's right edge 10dp left of the clicked view, and y raises it
        // 10dp. Example at density 2: the popup is 300px wide and the view sits at (600, 800), so
        // x = 600 - 300 - 20 = 280 and y = 800 - 20 = 780. getWidth() is usable before layout
        // because the width was fixed in the constructor.
        popWidow.showAtLocation(commentImg, Gravity.NO_GRAVITY, location[0] - popWidow.getWidth() - CommonUtils.dip2px(context, 10),
                location[1] - CommonUtils.dip2px(context, 10));
        popWidow.setFocusable(true);
        popWidow.setOutsideTouchable(true);
        // update() pushes the focusable and outside-touchable flags to the window that
        // showAtLocation has already created; flags set after showing do not reach that window
        // without it.
        popWidow.update();
        commentInputView.findViewById(R.id.zanLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Picks the request from the snapshot taken when the popup opened, so a zan'd item
                // calls cancelNewsZan and an unzan'd one calls addNewsZan. Both feed overloads
                // update the model, the count text and the adapter when the server replies.
                if (isZan) {
                    cancelNewsZan(context, zanTxt, news, zanNumText, adapter);
                } else {
                    addNewsZan(context, zanTxt, news, zanNumText, adapter);
                }
                if (popWidow != null) {
                    popWidow.dismiss();
                }
            }
        });
        commentInputView.findViewById(R.id.commentLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the comment input for the same news item with the same adapter, so
                // addComment can show progress on the adapter's fragment and refresh the feed
                // rows.
                DialogUtils.showCommentInputDialog(context, adapter, news);
                if (popWidow != null) {
                    popWidow.dismiss();
                }
            }
        });
    }

    /***
     * @describe Like / comment popup on the comment detail page
     */
    public static void showCommentPopWidown(final Context context, View commentImg, final NewsModel news, final ReplyCommentAdapter adapter,
                                            final TextView zanNumTxt, final List<NewsCommentModel> modelList, final LinearLayout zanLayout) {
        // Same popup as the feed version, but for the comment detail page. The zan state comes
        // from the int getZan(), and updates go to a counter TextView and the zanLayout row rather
        // than to an adapter.
        View commentInputView = LayoutInflater.from(context).inflate(R.layout.popwindow_zan_comment, null);
        final PopupWindow popWidow = new PopupWindow(commentInputView, CommonUtils.dip2px(context, 150), LayoutParams.WRAP_CONTENT, true);
        int[] location = new int[2];
        commentImg.getLocationOnScreen(location);
        // place the popup to the left of the clicked view
        popWidow.setBackgroundDrawable(new BitmapDrawable());
        popWidow.setAnimationStyle(R.style.anim_style);
        popWidow.showAtLocation(commentImg, Gravity.NO_GRAVITY, location[0] - popWidow.getWidth() - CommonUtils.dip2px(context, 10),
                location[1] - CommonUtils.dip2px(context, 10));
        popWidow.setFocusable(true);
        popWidow.setOutsideTouchable(true);
        popWidow.update();

        final TextView zanTxt = (TextView) commentInputView.findViewById(R.id.zanTxt);
        // Codes: 1 means already zan'd, so the label switches and a click cancels; 2 means not
        // zan'd. Any other value keeps the layout's own label and makes the zan click do nothing
        // beyond closing the popup. The detail overloads of addNewsZan and cancelNewsZan write 1
        // and 2 back, which keeps the next popup in step.
        final int isZan = news.getZan();
        if (isZan == 1) {
            zanTxt.setText("\u53d6\u6d88");
        } else if (isZan == 2) {
            zanTxt.setText("\u8d5e");
        }
        commentInputView.findViewById(R.id.zanLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isZan == 1) {
                    // Passes the counter and zanLayout so the cancel callback can decrement the
                    // visible number and hide the row once it reaches zero.
                    cancelNewsZan(context, zanNumTxt, news, zanLayout);
                } else if (isZan == 2) {
                    addNewsZan(context, zanNumTxt, news, zanLayout);
                }
                if (popWidow != null) {
                    popWidow.dismiss();
                }
            }
        });
        commentInputView.findViewById(R.id.commentLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the input that appends the new comment to modelList, the list behind the
                // detail page's ReplyCommentAdapter.
                DialogUtils.showCommentInputDialog(context, news, adapter, modelList);
                if (popWidow != null) {
                    popWidow.dismiss();
                }
            }
        });
    }

    /***
     * @describe Comment input dialog for a feed item
     */
    public static void showCommentInputDialog(final Context context, final MainAdapter adapter, final NewsModel news) {
        // Input dialog pattern shared by the comment and reply inputs below: a themed Dialog
        // holding the comment layout at full screen width, anchored bottom-left, and dismissible
        // by back or by a touch outside.
        final Dialog dialog = new Dialog(context, R.style.custom_input_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_input, null);

        // The cast means callers must pass an Activity context; any other Context throws
        // ClassCastException here. The width is in pixels.
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = CommonUtils.dip2px(context, 150);

        // The minimum width makes the input bar span the screen even though the inflated view
        // carries no layout parameters of its own.
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);

        // getAttributes() returns the window's own parameter object. The gravity set on it takes
        // effect because show() adds the window afterwards using that same object.
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final EditText commentEdt = (EditText) view.findViewById(R.id.commentEdt);

        view.findViewById(R.id.commentSendTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Trimming makes input of only spaces or newlines count as empty: a toast is
                // shown, nothing is sent and the dialog stays open.
                String commentContent = commentEdt.getText().toString().trim();
                if (commentContent.length() == 0) {
                    Toast.makeText(context, "\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog is passed on so addComment can close it once the reply carries
                    // code 200; on other codes it stays open with the typed text still in it.
                    addComment(context, news, commentContent, dialog, adapter);
                }
            }
        });
    }

    /***
     * @describe Comment input dialog for a user show post
     */
    public static void userShowCommentInputDialog(final Context context, final UserShowAdapter adapter, final NewsModel news) {
        // Same input dialog as showCommentInputDialog, for a user show post listed in a
        // UserShowAdapter.
        final Dialog dialog = new Dialog(context, R.style.custom_input_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_input, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = CommonUtils.dip2px(context, 150);

        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);

        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();

        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final EditText commentEdt = (EditText) view.findViewById(R.id.commentEdt);

        view.findViewById(R.id.commentSendTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String commentContent = commentEdt.getText().toString().trim();
                if (commentContent.length() == 0) {
                    Toast.makeText(context, "\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                } else {
                    // The adapter's static type selects the UserShowAdapter overload, which sends
                    // through ProductTask and uses that adapter's own progress dialog.
                    addUserShowComment(context, news, commentContent, dialog, adapter);
                }
            }
        });
    }

    /***
     * @describe Comment input dialog for one of my user show posts
     */
    public static void userShowCommentInputDialog(final Context context, final MyUserShowAdapter adapter, final NewsModel news) {
        // Same input dialog for posts listed in a MyUserShowAdapter.
        final Dialog dialog = new Dialog(context, R.style.custom_input_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_input, null);
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = CommonUtils.dip2px(context, 150);

        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);

        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final EditText commentEdt = (EditText) view.findViewById(R.id.commentEdt);

        view.findViewById(R.id.commentSendTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String commentContent = commentEdt.getText().toString().trim();
                if (commentContent.length() == 0) {
                    Toast.makeText(context, "\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                } else {
                    // Resolves to the MyUserShowAdapter overload of addUserShowComment.
                    addUserShowComment(context, news, commentContent, dialog, adapter);
                }
            }
        });
    }

    /***
     * @describe Comment input dialog on the comment detail page
     */
    public static void showCommentInputDialog(final Context context, final NewsModel news, final ReplyCommentAdapter adapter, final List<NewsCommentModel> modelList) {

        // Input dialog for the comment detail page. The new comment is added to modelList rather
        // than to the NewsModel, so modelList must be the list the adapter displays.
        final Dialog dialog = new Dialog(context, R.style.custom_input_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_input, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = CommonUtils.dip2px(context, 150);

        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final EditText commentEdt = (EditText) view.findViewById(R.id.commentEdt);

        view.findViewById(R.id.commentSendTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String commentContent = commentEdt.getText().toString().trim();
                if (commentContent.length() == 0) {
                    Toast.makeText(context, "\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                } else {
                    // The list and the adapter go together: addComment appends to modelList first
                    // and then notifies the adapter.
                    addComment(context, news, modelList, commentContent, dialog, adapter);
                }
            }
        });
    }

    /***
     * @describe User show comment input dialog on the comment detail page
     */
    public static void userShowCommentInputDialog(final Context context, final NewsModel news, final ReplyCommentAdapter adapter, final List<NewsCommentModel> modelList) {

        // User show version of the detail-page input; the send goes through ProductTask rather
        // than UserTask.
        final Dialog dialog = new Dialog(context, R.style.custom_input_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_input, null);
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = CommonUtils.dip2px(context, 150);

        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);

        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final EditText commentEdt = (EditText) view.findViewById(R.id.commentEdt);
        view.findViewById(R.id.commentSendTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String commentContent = commentEdt.getText().toString().trim();
                if (commentContent.length() == 0) {
                    Toast.makeText(context, "\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                } else {
                    // Picks the list-based overload of addUserShowComment, which also stores the
                    // current user's mobile on the local entry.
                    addUserShowComment(context, news, modelList, commentContent, dialog, adapter);
                }
            }
        });
    }

    /***
     * @describe Reply input dialog for a feed comment
     */
    public static void showCommentInputDialog2(final Context context, final MainAdapter adapter, final NewsModel news, final NewsCommentModel newsComment) {
        // Reply input for a comment under a feed item; the reply is sent with the answered
        // comment's author as its target.
        final Dialog dialog = new Dialog(context, R.style.custom_input_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_input, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = CommonUtils.dip2px(context, 150);

        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);

        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final EditText commentEdt = (EditText) view.findViewById(R.id.commentEdt);

        view.findViewById(R.id.commentSendTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String commentContent = commentEdt.getText().toString().trim();
                if (commentContent.length() == 0) {
                    Toast.makeText(context, "\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                } else {
                    // addComment2 takes the target id and the news id from newsComment, and adds
                    // the local reply to news.
                    addComment2(context, news, newsComment, commentContent, dialog, adapter);
                }
            }
        });
    }

    /***
     * @describe Reply input dialog for a user show comment
     */
    public static void showCommentInputDialog3(final Context context, final NewsModel news, final NewsCommentModel newsComment,
                                               final ArrayAdapter adapter, final List<NewsCommentModel> modelList) {
        // Reply dialog for a user show comment. It accepts any ArrayAdapter, as long as modelList
        // is the list that adapter shows.
        final Dialog dialog = new Dialog(context, R.style.custom_input_dialog);
        // Same input layout and window setup as the other comment inputs; only the send action
        // differs.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_input, null);
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = CommonUtils.dip2px(context, 150);
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final EditText commentEdt = (EditText) view.findViewById(R.id.commentEdt);
        view.findViewById(R.id.commentSendTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String commentContent = commentEdt.getText().toString().trim();
                if (commentContent.length() == 0) {
                    Toast.makeText(context, "\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                } else {
                    // addComment3 appends the reply to modelList and refreshes the adapter passed
                    // in.
                    addComment3(context, news, newsComment, commentContent, dialog, adapter, modelList);
                }
            }
        });
    }

    /***
     * @describe Change avatar: take a photo or pick one from the album
     */
    public static void showModifyHeadDialog(final Context context) {
        // Bottom sheet for choosing a new head picture; each choice starts a picker on the
        // Activity and then closes the sheet.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_modify_head, null);
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tickPicTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Camera path: the photo file is named head.jpg inside the brotherjade directory
                // argument. It passes 11 while the album path passes 10; keep the two numbers
                // distinct and matching whatever reads them in the Activity.
                ImageUtils.tackPick((Activity) context, "brotherjade", "head.jpg", 11);
                dialog.dismiss();
            }
        });

        // pick from the album
        view.findViewById(R.id.selectPicTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Album path, passing 10 where the camera path passes 11.
                ImageUtils.selectAlbum((Activity) context, 10);
                dialog.dismiss();
            }
        });
    }

    /***
     * @describe Save a cached image to external storage
     */
    public static void showSaveImageDialog(final Context context, final String imgUrl) {
        // Bottom sheet offering to save an image the image loader already holds in its disc cache;
        // nothing is downloaded here.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_image, null);
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.saveCurImageTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Looks the URL up in the ImageLoader disc cache. The result is null when the
                // image was never cached, and then no copy is attempted.
                File file = DiscCacheUtil.findInCache(imgUrl, ImageLoader.getInstance().getDiscCache());
                Log.i("dialog_trace", "file=" + file);
                // Destination directory below the external storage root, built from a fixed path
                // string.
                File dirFile = new File(Environment.getExternalStorageDirectory(), "brotherjade/\u5144\u5f1f\u7fe1\u7fe0/");
                // A random UUID name means saving the same picture twice writes two files, and a
                // new save never overwrites an earlier one.
                File outFile = new File(dirFile, UUID.randomUUID().toString() + ".jpg");
                // The && short-circuits, so copyfile runs only when a cached file exists; a
                // missing cache entry leaves flag false and leads to the failure toast.
                boolean flag = file != null && CommonUtils.copyfile(file, outFile, false);
                // The toast and media scan depend only on copyfile's result (a picture not in the
                // cache fails). The dialog closes either way.
                if (flag) {
                    Toast.makeText(context, "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_LONG).show();

                    // let the media scanner pick up the new file
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The scan broadcast carries the new file's URI so the media store indexes it
                    // and gallery apps can list it.
                    Uri uri = Uri.fromFile(outFile);
                    intent.setData(uri);
                    context.sendBroadcast(intent);

                } else {
                    Toast.makeText(context, "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_LONG).show();
                }

                dialog.dismiss();
            }
        });
    }

    /***
     * @describe Pick a picture for a new user show post
     */
    public static void addUserShowPicDialog(final Context context, final String fileName) {
        // Same sheet and layout as showModifyHeadDialog, but the camera file name comes from the
        // caller, so each new post picture can go to its own file.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_modify_head, null);
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();

        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tickPicTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The caller's fileName inside the same brotherjade directory; the numbers match
                // the head dialog's, 11 for camera and 10 for album.
                ImageUtils.tackPick((Activity) context, "brotherjade", fileName, 11);
                dialog.dismiss();
            }
        });

        // pick from the album
        view.findViewById(R.id.selectPicTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ImageUtils.selectAlbum((Activity) context, 10);
                dialog.dismiss();
            }
        });
    }

    /***
     * @describe Popup ad dialog
     */
    public static void showPopAdDialog(final Context context, final IndexAdModel indexAd) {
        // Centered ad dialog. The layout depends on whether the ad has a picture, and tapping the
        // image runs the ad's click action before closing.
        Log.i("dialog_trace", "showPopAdDialog=" + indexAd);
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        View view = null;
        // An empty or null picture URL picks the text layout; any other value picks the image
        // layout. Both layouts must contain adImg, titleTxt, contentTxt and cancelLayout, because
        // the lookups below run for either one and a missing id yields a null view.
        if (TextUtils.isEmpty(indexAd.getProductPic())) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_pop_ad, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_pop_ad_img, null);
        }
        ImageView adImg = (ImageView) view.findViewById(R.id.adImg);
        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);

        titleTxt.setText(indexAd.getTitle());
        contentTxt.setText(indexAd.getContent());

        ImageLoader.getInstance().displayImage(indexAd.getProductPic(), adImg, R.drawable.default_image);
        adImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommonUtils.adClickEvent decides what the ad opens; the dialog is closed after
                // that call.
                CommonUtils.adClickEvent(context, indexAd);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // setContentView must come before setParams81: a view inflated with a null parent has no
        // layout parameters until the dialog's window adds it, so view.getLayoutParams() would
        // return null before this line.
        dialog.setContentView(view);
        // Sizes the ad to 80% of the screen width and 60% of the height below the status bar,
        // editing the parameter object in place before show() lays the view out.
        setParams81(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        view.findViewById(R.id.cancelLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /***
     * @describe Dialog width 90% of the screen, height wraps content
     */
    public static void setParams(Context context, ViewGroup.LayoutParams lay) {
        // Edits lay in place, so lay must belong to a view that is already attached; the dialogs
        // here arrange that by calling this after setContentView. Width example: widthPixels 1080
        // gives (int)(1080 * 0.9) = 972. The height wraps the content.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = ((Activity) context).getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lay.height = LayoutParams.WRAP_CONTENT;
        lay.width = (int) (dm.widthPixels * 0.9);
    }

    /***
     * @describe Dialog width 80% of the screen, height wraps content
     */
    public static void setParams8(Context context, ViewGroup.LayoutParams lay) {
        // Same as setParams with an 80% width: 1080 pixels gives 864, and because the cast
        // truncates, 1081 pixels (864.8) also gives 864.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = ((Activity) context).getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lay.height = LayoutParams.WRAP_CONTENT;
        lay.width = (int) (dm.widthPixels * 0.8);
    }

    /***
     * @describe Dialog width 80% of the screen, height 60% of the area below the status bar
     */
    public static void setParams81(Context context, ViewGroup.LayoutParams lay) {
        // The height uses the screen height minus rect.top, the top of the window's visible frame,
        // where content starts below the status bar. Example: heightPixels 1920 and rect.top 72
        // give (1920 - 72) * 0.6 = 1108.8, cast to 1108; a 1080 width gives 864.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = ((Activity) context).getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lay.height = (int) ((dm.heightPixels - rect.top) * 0.6);
        lay.width = (int) (dm.widthPixels * 0.8);
    }

    /***
     * @describe Cancel a like on a feed item
     */
    public static void cancelNewsZan(final Context context, final TextView zanTxt, final NewsModel news, final TextView zanNumText, final MainAdapter adapter) {
        // A logged-in user is required; App.getCurrentUser() supplies the id for the request.
        String userId = App.getCurrentUser().getId();
        // Result chain used by the request callbacks in this class: HTTP status 200, then a
        // non-empty body, then UICallback.checkRequest, then the JSON code. The server's msg is
        // toasted for any code, but the model, the count text and the adapter change only on code
        // 200. Other HTTP statuses end silently; an empty body shows the failure toast.
        new UserTask(context).cancelNewsZan(userId, news.getId(), new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                Toast.makeText(context, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                if (code == 200) {
                                    news.setZaned(false);
                                    // zanNum is read twice: as an int for the model, where a
                                    // missing key gives 0, and as text for the label on the next
                                    // line, where a missing key gives an empty string.
                                    news.setZanNum(jsonObj.optInt("zanNum"));
                                    zanNumText.setText(jsonObj.optString("zanNum"));
                                    // The adapter may be null, for callers that only need the
                                    // model and the count TextView updated.
                                    if(adapter!=null){
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                // A malformed reply throws from the JSONObject constructor or
                                // getInt and is logged here; nothing on screen changes.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "\u53d6\u6d88\u70b9\u8d5e\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * @describe Toggle the like on a user show post; the server reply decides the new state
     */
    public static void userShowZan(final Context context, final TextView zanTxt, final NewsModel news, final TextView zanNumText, final UserShowAdapter adapter) {
        // A single endpoint toggles the zan, and the reply's zan field gives the state after the
        // toggle, so the client never decides it locally. zan 1 means zan'd; any other number
        // means not zan'd.
        String userId = App.getCurrentUser().getId();
        new UserTask(context).userShowZan(userId, news.getId(), new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                Toast.makeText(context, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                if (code == 200) {
                                    // getInt throws when zan is missing, which lands in the catch
                                    // before the model or the icon changes.
                                    int zan = jsonObj.getInt("zan");
                                    if (zan == 1) {
                                        news.setZaned(true);
                                    } else {
                                        news.setZaned(false);
                                    }
                                    boolean isZan = news.isZaned();
                                    if (isZan) {
                                        // On zanTxt the state is shown only by the icon; the two
                                        // states use different drawable resources.
                                        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_zan_v3_p);
                                        // setCompoundDrawables draws with the drawable's own
                                        // bounds, so they are set to its minimum size first; with
                                        // empty bounds nothing would appear.
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        zanTxt.setCompoundDrawables(drawable, null, null, null);
                                    } else {
                                        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_zan_v3_n);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        zanTxt.setCompoundDrawables(drawable, null, null, null);
                                    }
                                    // Integer.valueOf throws on a missing or non-numeric zanNum.
                                    // The catch then skips the label and adapter update, although
                                    // the flag and the icon above have already changed.
                                    news.setZanNum(Integer.valueOf(jsonObj.optString("zanNum")));
                                    zanNumText.setText(jsonObj.optString("zanNum"));
                                    if(adapter!=null){
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "\u53d6\u6d88\u70b9\u8d5e\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * @describe Like a feed item
     */
    public static void addNewsZan(final Context context, final TextView zanTxt, final NewsModel news, final TextView zanNumText, final MainAdapter adapter) {
        // Feed version of zan: on code 200 the model flag becomes true and the count takes the
        // server's zanNum.
        String newsId = news.getId();
        String userId = App.getCurrentUser().getId();
        new UserTask(context).addNewsZan(userId, newsId, new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                Toast.makeText(context, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                if (code == 200) {
                                    // The model's flag and count change here. The rows the adapter
                                    // rebuilds read both; the popup label is rebuilt from the flag
                                    // the next time showCommentPopWidown opens.
                                    news.setZaned(true);
                                    news.setZanNum(jsonObj.optInt("zanNum"));
                                    zanNumText.setText(jsonObj.optString("zanNum"));
                                    if(adapter!=null){
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "\u70b9\u8d5e\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * @describe Like from the comment detail page
     */
    public static void addNewsZan(final Context context, final TextView zanNumTxt, final NewsModel news, final LinearLayout zanLayout) {
        // The current count is read from the TextView before the request, and the callback adds
        // one to that snapshot instead of taking a server value. Example: the label shows 5 and
        // the server answers code 200, so the label becomes 6 and zanLayout is shown.
        final String newsId = news.getId();
        final String zanNum = zanNumTxt.getText().toString().trim();
        final String userId = App.getCurrentUser().getId();
        new UserTask(context).addNewsZan(userId, newsId, new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                Toast.makeText(context, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                if (code == 200) {
                                    // A local NewsZanModel for the current user is added to news
                                    // so its zan list gains an entry without reloading; the string
                                    // 1 mirrors the int code used for the zan'd state.
                                    NewsZanModel newsZan = new NewsZanModel();
                                    newsZan.setNickname(App.getCurrentUser().getNickname());
                                    newsZan.setZan("1");
                                    newsZan.setUserId(userId);
                                    news.addNewsZan(newsZan);
                                    // parseInt throws on empty or non-numeric label text. The zan
                                    // entry above has then already been added, but the count, the
                                    // row and news.setZan are skipped.
                                    int num = Integer.parseInt(zanNum);
                                    num++;
                                    zanNumTxt.setText(num + "");
                                    // The zan row is revealed once the count is positive, which
                                    // covers the case where it was hidden at zero.
                                    if (num > 0) {
                                        zanLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Writes code 1 so the next detail popup offers cancel.
                                    news.setZan(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "\u70b9\u8d5e\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * @describe Cancel a like from the comment detail page
     */
    public static void cancelNewsZan(final Context context, final TextView zanNumTxt, final NewsModel news, final LinearLayout zanLayout) {
        // Cancel counterpart: it decrements the label's own number and never goes below zero.
        // Examples: 1 becomes 0 and the row is hidden; 0 stays 0 and the row is hidden; 4 becomes
        // 3 and the row stays visible.
        final String zanNum = zanNumTxt.getText().toString().trim();
        final String userId = App.getCurrentUser().getId();
        new UserTask(context).cancelNewsZan(userId, news.getId(), new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                Toast.makeText(context, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                if (code == 200) {
                                    int num = Integer.parseInt(zanNum);
                                    if (num > 0) {
                                        num--;
                                        zanNumTxt.setText(num + "");
                                    }
                                    if (num == 0) {
                                        zanLayout.setVisibility(View.GONE);
                                    }
                                    // Writes code 2 so the next detail popup offers zan again.
                                    news.setZan(2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "\u53d6\u6d88\u70b9\u8d5e\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * @describe Add a comment to a feed item
     */
    public static void addComment(final Context context, final NewsModel news, final String commentContent, final Dialog dialog, final MainAdapter adapter) {
        // The progress dialog belongs to the fragment behind MainAdapter. It is shown before the
        // request and hidden first in the callback, whatever the status, so a reply never leaves
        // it on screen.
        adapter.getMainFragment().showProgressDialog();
        String newsId = news.getId();
        String userId = App.getCurrentUser().getId();
        // -1 fills the target slot for a comment on the item itself; addComment2 puts the answered
        // comment's author id in the same position.
        new UserTask(context).addComment(newsId, userId, "-1", commentContent, new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                adapter.getMainFragment().hideProgressDialog();
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                Toast.makeText(context, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                // A local NewsCommentModel with the user's nickname and the typed
                                // text is attached to news, so the row shows the comment without
                                // reloading the feed. Type 1 is the value the reply code treats as
                                // a user comment.
                                NewsCommentModel newsComment = new NewsCommentModel();
                                newsComment.setNickname(App.getCurrentUser().getNickname());
                                newsComment.setCommentContent(commentContent);
                                newsComment.setCommentType("1");
                                news.addNewsComment(newsComment);
                                adapter.notifyDataSetChanged();
                                if (code == 200) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "\u8bc4\u8bba\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * @describe Add a comment to a user show post
     */
    public static void addUserShowComment(final Context context, final NewsModel news, final String commentContent, final Dialog dialog, final UserShowAdapter adapter) {
        // Same flow as addComment, but sent through ProductTask and with the progress dialog owned
        // by the UserShowAdapter.
        adapter.showProgressDialog();
        String newsId = news.getId();
        String userId = App.getCurrentUser().getId();
        new ProductTask(context).addUserShowComment(newsId, userId, "-1", commentContent, new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                adapter.hideProgressDialog();
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                Toast.makeText(context, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                NewsCommentModel newsComment = new NewsCommentModel();
                                newsComment.setNickname(App.getCurrentUser().getNickname());
                                newsComment.setCommentContent(commentContent);
                                newsComment.setCommentType("1");
                                news.addNewsComment(newsComment);
                                adapter.notifyDataSetChanged();
                                if (code == 200) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "\u8bc4\u8bba\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * @describe Add a comment to one of my user show posts
     */
    public static void addUserShowComment(final Context context, final NewsModel news, final String commentContent, final Dialog dialog, final MyUserShowAdapter adapter) {
        // Same as the UserShowAdapter overload, with MyUserShowAdapter supplying the progress
        // dialog and the refresh.
        adapter.showProgressDialog();
        String newsId = news.getId();
        String userId = App.getCurrentUser().getId();
        new ProductTask(context).addUserShowComment(newsId, userId, "-1", commentContent, new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                adapter.hideProgressDialog();
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                Toast.makeText(context, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                NewsCommentModel newsComment = new NewsCommentModel();
                                newsComment.setNickname(App.getCurrentUser().getNickname());
                                newsComment.setCommentContent(commentContent);
                                newsComment.setCommentType("1");
                                news.addNewsComment(newsComment);
                                adapter.notifyDataSetChanged();
                                if (code == 200) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "\u8bc4\u8bba\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * @describe Add a comment on the comment detail page
     */
    public static void addComment(final Context context, final NewsModel news, final List<NewsCommentModel> modelList, final String commentContent, final Dialog dialog, final ReplyCommentAdapter adapter) {
        // Detail-page comment with no progress dialog. The local entry also carries the head
        // picture and a timestamp from Tools.date2String, since detail rows show them, and it goes
        // into modelList rather than into news.
        String newsId = news.getId();
        String userId = App.getCurrentUser().getId();
        new UserTask(context).addComment(newsId, userId, "-1", commentContent, new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                NewsCommentModel newsCommentModel = new NewsCommentModel();
                                newsCommentModel.setNickname(App.getCurrentUser().getNickname());
                                newsCommentModel.setHeadPic(App.getCurrentUser().getHeadPic());
                                newsCommentModel.setCommentContent(commentContent);
                                newsCommentModel.setCommentType("1");
                                newsCommentModel.setAddTime(Tools.date2String());
                                // Appending to modelList has to come before notifyDataSetChanged
                                // for the new row to appear.
                                modelList.add(newsCommentModel);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(context, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                if (code == 200) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "\u8bc4\u8bba\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * @describe Add a user show comment on the comment detail page
     */
    public static void addUserShowComment(final Context context, final NewsModel news, final List<NewsCommentModel> modelList, final String commentContent, final Dialog dialog, final ReplyCommentAdapter adapter) {
        // User show counterpart of the list-based addComment: the request goes through
        // ProductTask, and the local entry also stores the current user's mobile.
        String newsId = news.getId();
        String userId = App.getCurrentUser().getId();
        new ProductTask(context).addUserShowComment(newsId, userId, "-1", commentContent, new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                NewsCommentModel newsCommentModel = new NewsCommentModel();
                                newsCommentModel.setNickname(App.getCurrentUser().getNickname());
                                newsCommentModel.setHeadPic(App.getCurrentUser().getHeadPic());
                                newsCommentModel.setMobile(App.getCurrentUser().getMobile());
                                newsCommentModel.setCommentContent(commentContent);
                                newsCommentModel.setCommentType("1");
                                newsCommentModel.setAddTime(Tools.date2String());
                                modelList.add(newsCommentModel);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(context, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                if (code == 200) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "\u8bc4\u8bba\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * @describe Reply to a feed comment
     */
    public static void addComment2(final Context context, final NewsModel news, final NewsCommentModel newsComment, final String commentContent, final Dialog dialog, final MainAdapter adapter) {
        adapter.getMainFragment().showProgressDialog();
        // Here the news id comes from the answered comment, whereas addComment3 takes it from the
        // NewsModel.
        String newsId = newsComment.getNewsId();
        String userId = App.getCurrentUser().getId();
        // Starts as the answered comment's user id; this is what the request sends in the slot
        // where top-level comments send -1.
        String commenterId = newsComment.getUserId();
        // replies to an admin comment go to the admin id
        if ("2".equals(newsComment.getCommentType())) {
            commenterId = newsComment.getAdminId();
        }
        // Sent through UserTask like a top-level comment; only the target id differs.
        new UserTask(context).addComment(newsId, userId, commenterId, commentContent, new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                adapter.getMainFragment().hideProgressDialog();
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                Toast.makeText(context, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                NewsCommentModel newsComment2 = new NewsCommentModel();
                                newsComment2.setNickname(App.getCurrentUser().getNickname());
                                // A type 1 comment names its author as the one replied to; any
                                // other type leaves the name empty.
                                if (newsComment.getCommentType().equals("1")) {
                                    newsComment2.setCommenterName(newsComment.getNickname());
                                } else {
                                    newsComment2.setCommenterName("");
                                }
                                newsComment2.setHeadPic(App.getCurrentUser().getHeadPic());
                                newsComment2.setCommentContent(commentContent);
                                newsComment2.setCommentType("1");
                                news.addNewsComment(newsComment2);
                                adapter.notifyDataSetChanged();
                                if (code == 200) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "\u8bc4\u8bba\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * @describe Reply to a user show comment
     */
    public static void addComment3(final Context context, final NewsModel news, final NewsCommentModel newsComment, final String commentContent, final Dialog dialog,
                                   final ArrayAdapter adapter, final List<NewsCommentModel> modelList) {
        // Reply to a user show comment, sent through ProductTask. The news id comes from news, and
        // the target id starts as the answered comment's user id.
        String newsId = news.getId();
        String userId = App.getCurrentUser().getId();
        String commenterId = newsComment.getUserId();
        // replies to an admin comment go to the admin id
        if ("2".equals(newsComment.getCommentType())) {
            commenterId = newsComment.getAdminId();
        }
        Log.d("shit", "commenterId="+commenterId);
        new ProductTask(context).addUserShowComment(newsId, userId, commenterId, commentContent, new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int code = jsonObj.getInt("code");
                                Toast.makeText(context, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
                                NewsCommentModel newsComment2 = new NewsCommentModel();
                                newsComment2.setNickname(App.getCurrentUser().getNickname());
                                if (newsComment.getCommentType().equals("1")) {
                                    newsComment2.setCommenterName(newsComment.getNickname());
                                } else {
                                    newsComment2.setCommenterName("");
                                }
                                newsComment2.setCommentContent(commentContent);
                                newsComment2.setHeadPic(App.getCurrentUser().getHeadPic());
                                newsComment2.setCommentType("1");
                                // Appending to the caller's list and notifying the caller's
                                // adapter is why modelList must be the list backing that adapter.
                                modelList.add(newsComment2);
                                adapter.notifyDataSetChanged();
                                if (code == 200) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, "\u8bc4\u8bba\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * @describe Cancel an order with a chosen reason
     */
    public static void cancelOrderDialog(final Context context, final String orderId, final Handler handler, final MyOrderAdapter myOrderAdapter) {
        // Centered cancel dialog, 90% wide, with four reason rows. Each row writes the static
        // reason and shows only its own check image; ok hands the order id, the dialog, the
        // handler and the adapter to CancelOrderClickListener.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_order, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        // Called after setContentView, when the view has layout parameters to edit.
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // The listener gets no reason argument; the choice reaches it only through the static
        // reason field that the row listeners below set.
        view.findViewById(R.id.okTxt).setOnClickListener(new CancelOrderClickListener(context, orderId, dialog, handler, myOrderAdapter));
        view.findViewById(R.id.itemLayout1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Resets to the first reason text, the same value the field starts with.
                reason = "\u6211\u4e0d\u60f3\u4e70\u4e86";
                view.findViewById(R.id.itemImg1).setVisibility(1);
                view.findViewById(R.id.itemImg2).setVisibility(View.GONE);
                view.findViewById(R.id.itemImg3).setVisibility(View.GONE);
                view.findViewById(R.id.itemImg4).setVisibility(View.GONE);
            }
        });

        view.findViewById(R.id.itemLayout2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                view.findViewById(R.id.itemImg1).setVisibility(View.GONE);
                view.findViewById(R.id.itemImg2).setVisibility(1);
                view.findViewById(R.id.itemImg3).setVisibility(View.GONE);
                view.findViewById(R.id.itemImg4).setVisibility(View.GONE);
                reason = "\u4fe1\u606f\u586b\u5199\u9519\u8bef\u91cd\u65b0\u62cd";
            }
        });

        view.findViewById(R.id.itemLayout3).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                reason = "\u5356\u5bb6\u7f3a\u8d27";
                view.findViewById(R.id.itemImg1).setVisibility(View.GONE);
                view.findViewById(R.id.itemImg2).setVisibility(View.GONE);
                view.findViewById(R.id.itemImg3).setVisibility(1);
                view.findViewById(R.id.itemImg4).setVisibility(View.GONE);
            }
        });

        view.findViewById(R.id.itemLayout4).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                reason = "\u5176\u4ed6\u539f\u56e0";
                view.findViewById(R.id.itemImg1).setVisibility(View.GONE);
                view.findViewById(R.id.itemImg2).setVisibility(View.GONE);
                view.findViewById(R.id.itemImg3).setVisibility(View.GONE);
                view.findViewById(R.id.itemImg4).setVisibility(1);
            }
        });
    }

    /***
     * @describe Confirm receipt of an order
     */
    public static void confirmShouhuoDialog(final Context context, final String orderId, final Handler handler) {
        // Confirm-receipt dialog. ConfirmReceiveClickListener sends the request; on success it closes,
        // sends what=2 to the handler when there is one and opens the result screen.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        // dialog_confirm_shouhuo serves as a generic confirm layout: the delete, exit and address
        // dialogs replace its tipTxt text, while this dialog keeps the layout's own text.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_shouhuo, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.okTxt).setOnClickListener(new ConfirmReceiveClickListener(context, orderId, dialog, handler));
    }

    /***
     * @describe Delete a shipping address
     */
    public static void deleteAddressDialog(final Context context, final AddressAdapter addressAdapter, final String addressId) {
        // Centered confirm dialog for deleting an address; DeleteAddressClickListener receives the
        // address id, the adapter and the dialog.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_shouhuo, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Only the prompt text differs from the other confirm dialogs built on this layout.
        TextView tipTxt = (TextView) view.findViewById(R.id.tipTxt);
        tipTxt.setText("\u786e\u5b9a\u5220\u9664\u8be5\u5730\u5740\u5417\uff1f");
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.okTxt).setOnClickListener(new DeleteAddressClickListener(context, addressId, addressAdapter, dialog));
    }

    /***
     * @describe Delete an order
     */
    public static void deleteOrderDialog(final Context context, final MyOrderAdapter myOrderAdapter, final String orderId, final Handler handler) {
        // Delete-order confirmation; unlike the address version it also passes the Handler to
        // DeleteOrderClickListener.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_shouhuo, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tipTxt = (TextView) view.findViewById(R.id.tipTxt);
        tipTxt.setText("\u786e\u5b9a\u5220\u9664\u8be5\u8ba2\u5355\u5417\uff1f");
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.okTxt).setOnClickListener(new DeleteOrderClickListener(context, orderId, myOrderAdapter, handler, dialog));
    }

    /***
     * @describe Delete one of my comments
     */
    public static void deleteCommentDialog(final Context context, final MyCommentAdapter myCommentAdapter, final String commentId) {
        // Delete-comment confirmation. On success the row leaves MyCommentAdapter and the dialog closes.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);

        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_shouhuo, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tipTxt = (TextView) view.findViewById(R.id.tipTxt);
        tipTxt.setText("\u786e\u5b9a\u5220\u9664\u8be5\u8bc4\u8bba\u5417\uff1f");
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.okTxt).setOnClickListener(new DeleteCommentClickListener(context, commentId, myCommentAdapter, dialog));
    }

    /***
     * @describe Remove one of my favorites
     */
    public static void cancelCollectDialog(final Context context, final MyCollectAdapter myCollectAdapter, final CollectModel collectModel) {
        // Removes a favorite. CancelCollectClickListener sends the product id and drops the row by the
        // collect record's id.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_shouhuo, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tipTxt = (TextView) view.findViewById(R.id.tipTxt);
        tipTxt.setText("\u786e\u5b9a\u53d6\u6d88\u6536\u85cf\u5417\uff1f");
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.okTxt).setOnClickListener(new CancelCollectClickListener(context, collectModel, myCollectAdapter, dialog));
    }

    /**
     * Confirmation for deleting a require entry. DeleteRequireClickListener receives the id, the
     * RequireAdapter and the dialog; cancel only closes.
     */
    public static void deleteRequire(final Context context, final RequireAdapter requireAdapter, final String requireId) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_shouhuo, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tipTxt = (TextView) view.findViewById(R.id.tipTxt);
        tipTxt.setText("\u786e\u5b9a\u5220\u9664\u8be5\u9700\u6c42\u5417\uff1f");
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.okTxt).setOnClickListener(new DeleteRequireClickListener(context, requireId, requireAdapter, dialog));
    }

    /***
     * @describe Delete a reply notice
     */
    public static void deleteCommentReply(final Context context, final CommentReplyNoticeAdapter commentReplyNoticeAdapter, final String commentId) {
        // Deletes a reply notice by id and drops it from the notice adapter on success.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_shouhuo, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tipTxt = (TextView) view.findViewById(R.id.tipTxt);
        tipTxt.setText("\u786e\u5b9a\u5220\u9664\u8be5\u56de\u590d\u5417\uff1f");
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.okTxt).setOnClickListener(new DeleteReplyCommentClickListener(context, commentId, commentReplyNoticeAdapter, dialog));
    }

    /***
     * @describe Delivery method picker
     */
    public static void deliveryDialog(final Context context, OrderModel orderModel, final TextView deliveryTxt) {
        // Two-option picker. With an order, the option matching its delivery text is pre-checked
        // and stored in the static delivery field; without one, the field keeps its current value
        // and the check images show as the layout defines them.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_delivery, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        if (orderModel != null) {
            // Any delivery text other than the first option's counts as the second option.
            // getDelivery() must be non-null, since equals is called on it.
            if (orderModel.getDelivery().equals("\u5feb\u9012\u514d\u90ae")) {
                DialogUtils.delivery = "\u5feb\u9012\u514d\u90ae";
                view.findViewById(R.id.itemImg1).setVisibility(1);
                view.findViewById(R.id.itemImg2).setVisibility(View.GONE);
            } else {
                DialogUtils.delivery = "\u5230\u5e97\u81ea\u53d6";
                view.findViewById(R.id.itemImg1).setVisibility(View.GONE);
                view.findViewById(R.id.itemImg2).setVisibility(1);

            }
        }
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.okTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ok copies the static value into the caller's TextView, then resets the field to
                // the first option, so a later dialog opened without an order starts from it.
                // Cancel skips this reset.
                deliveryTxt.setText(delivery);
                Toast.makeText(context, DialogUtils.delivery, Toast.LENGTH_LONG).show();
                dialog.dismiss();
                DialogUtils.delivery = "\u5feb\u9012\u514d\u90ae";
            }
        });

        view.findViewById(R.id.itemLayout1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.delivery = "\u5feb\u9012\u514d\u90ae";
                view.findViewById(R.id.itemImg1).setVisibility(1);
                view.findViewById(R.id.itemImg2).setVisibility(View.GONE);
            }
        });

        view.findViewById(R.id.itemLayout2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.delivery = "\u5230\u5e97\u81ea\u53d6";
                view.findViewById(R.id.itemImg1).setVisibility(View.GONE);
                view.findViewById(R.id.itemImg2).setVisibility(1);
            }
        });
    }

    /***
     * @describe District picker
     */
    public static void regionDialog(final Context context, final String parentId, final Handler handler) {
        // District picker: loads the child regions of parentId, and on a tap stores the region
        // name in Constant.DISTRICT and sends what=1 to the handler.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_region, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final ListView regionLstView = (ListView) view.findViewById(R.id.regionLstView);
        modelList = new ArrayList<RegionModel>();

        // The list view stays empty until this reply arrives. The adapter is set only after the
        // whole array parses, so a parse error leaves the list empty.
        new UserTask(context).regionList(parentId, "3", new UICallback() {
            @Override
            public void callback(int statusCode, String response) {
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        if (UICallback.checkRequest(context, response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Each element of region becomes a RegionModel; missing fields
                                // become empty strings through optString.
                                JSONArray jsonObj = jsonObject.getJSONArray("region");
                                int len = jsonObj.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject zoneObj = (JSONObject) jsonObj.get(i);
                                    RegionModel region = new RegionModel();
                                    region.setId(zoneObj.optString("id"));
                                    region.setParentId(zoneObj.optString("parentId"));
                                    region.setUpdateTime(zoneObj.optString("updateTime"));
                                    region.setRegionName(zoneObj.optString("regionName"));
                                    modelList.add(region);
                                }
                                regionLstView.setAdapter(new RegionAdapter(context, modelList));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // The click listener is set before any adapter exists, and it reads the item from
        // whichever adapter is attached when the tap happens.
        regionLstView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RegionModel model = (RegionModel) parent.getAdapter().getItem(position);
                if (model != null) {
                    // Only the district is written here; REGION, PROVINCE and CITY are logged with
                    // whatever earlier steps stored in them.
                    Constant.DISTRICT = model.getRegionName();
                    Log.i("shit", "-->" + Constant.REGION);
                    Log.i("shit", "-->" + Constant.PROVINCE);
                    Log.i("shit", "-->" + Constant.CITY);
                    Log.i("shit", "-->" + Constant.DISTRICT);

                    dialog.dismiss();
                    // what=1 tells the caller the district has been set; handler must not be null.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /***
     * @describe Share a product
     */
    public static void shareDialog(final Context context, final ProductModel product) {
        // Share sheet for a product with four targets; each target starts its share and then
        // closes the sheet.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // weixin

        view.findViewById(R.id.wechatLayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 2 is not 1, so shareWeixin picks the session scene; friendLayout passes 1 for
                // the timeline scene.
                DialogUtils.shareWeixin(context, 2, product);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.friendLayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.shareWeixin(context, 1, product);
                dialog.dismiss();
            }
        });

        // qq
        view.findViewById(R.id.qqLayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.shareQQ(context, product);
                dialog.dismiss();
            }
        });

        // weibo
        view.findViewById(R.id.weiboLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.shareWeibo(context, product);
                dialog.dismiss();
            }
        });
    }

    /***
     * @describe Share an info article
     */
    public static void shareInfoDialog(final Context context, final InfoModel product) {
        // Same sheet for an InfoModel; the InfoModel overloads it reaches use one fixed
        // description text instead of choosing by activity.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // weixin
        view.findViewById(R.id.wechatLayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogUtils.shareWeixin(context, 2, product);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.friendLayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogUtils.shareWeixin(context, 1, product);

                dialog.dismiss();
            }
        });

        // qq
        view.findViewById(R.id.qqLayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.shareQQ(context, product);
                dialog.dismiss();
            }
        });

        // weibo
        view.findViewById(R.id.weiboLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.shareWeibo(context, product);
                dialog.dismiss();
            }
        });
    }

    /***
     * @describe Product filter panel
     */
    public static void selectDialog(final Context context, List<ProductOptionModel> optionList, final Handler handler) {
        // Filter panel on the right edge. Five lists collect the picked values per category; ok
        // joins each list with CommonUtils.listToString and sends the resulting map as msg.obj
        // with what=200.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog3);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_gridview, null);
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // Minimum width 80% and minimum height the full screen height; setParams below also
        // assigns an explicit 90% width to the view's parameters.
        view.setMinimumWidth((int) (screenWidth * 0.8));
        view.setMinimumHeight(screenHeight);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        // RIGHT gravity places the panel against the right edge of the screen.
        localLayoutParams.gravity = Gravity.RIGHT;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView cancelTxt = (TextView) view.findViewById(R.id.cancelTxt);
        cancelTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // Filled only when ok is pressed, with the keys styleId, colorId, sizeId, placeId and
        // price.
        final Map<String, String> optionMap = new HashMap<String, String>();
        TextView okTxt = (TextView) view.findViewById(R.id.okTxt);
        final EditText minEdt = (EditText) view.findViewById(R.id.minEdt);
        final EditText maxEdt = (EditText) view.findViewById(R.id.maxEdt);

        // One accumulator per category. Each starts empty on every opening and holds the values of
        // the options picked during this opening.
        final List<String> styleList = new ArrayList<String>();
        final List<String> colorList = new ArrayList<String>();
        final List<String> sizeList = new ArrayList<String>();
        final List<String> placeList = new ArrayList<String>();
        final List<String> priceList = new ArrayList<String>();

        final GridView styleGridView = (GridView) view.findViewById(R.id.styleGridView);
        final GridView colorGridView = (GridView) view.findViewById(R.id.colorGridView);
        final GridView sizeGridView = (GridView) view.findViewById(R.id.sizeGridView);
        final GridView placeGridView = (GridView) view.findViewById(R.id.placeGridView);
        final GridView priceGridView = (GridView) view.findViewById(R.id.priceGridView);

        final View priceDetailLayout = view.findViewById(R.id.priceDetailLayout);

        okTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismissing first does not stop the rest of the handler; the map is still built
                // and the message is still sent.
                dialog.dismiss();
                String min = minEdt.getText().toString().trim();
                String max = maxEdt.getText().toString().trim();
                // A typed range is added only when both ends are filled. Example: 100 and 500
                // append the string 100-500 to priceList next to any price values picked in the
                // grid; the two ends are not compared.
                if (min != null && min.length() > 0 && max != null && max.length() > 0) {
                    priceList.add(min + "-" + max);
                }

                optionMap.put("styleId", CommonUtils.listToString(styleList));

                optionMap.put("colorId", CommonUtils.listToString(colorList));

                optionMap.put("sizeId", CommonUtils.listToString(sizeList));

                optionMap.put("placeId", CommonUtils.listToString(placeList));

                optionMap.put("price", CommonUtils.listToString(priceList));

                // obtainMessage reuses a pooled Message bound to this handler. The receiver sees
                // what=200 and must cast obj back to Map<String, String>.
                Message msg = handler.obtainMessage();
                msg.what = 200;
                msg.obj = optionMap;
                handler.sendMessage(msg);
            }
        });

        priceGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                ProductOptionModel option = (ProductOptionModel) parent.getAdapter().getItem(position);
                // Toggle rule shared by the five grids: the list is updated from the flag before
                // the flag flips. Example for price: an unpicked option adds its value and becomes
                // picked; a second tap removes the value and unpicks it. The contains checks keep
                // each value in the list at most once.
                if (!option.isSelected()) {
                    if (!priceList.contains(option.getOptionValue())) {
                        priceList.add(option.getOptionValue());
                    }
                } else {
                    if (priceList.contains(option.getOptionValue())) {
                        priceList.remove(option.getOptionValue());
                    }
                }
                // Flipping after the list update keeps the two in step; notifyDataSetChanged lets
                // SelectAdapter redraw the picked look. The cast holds because each grid is given
                // a SelectAdapter below.
                option.setSelected(!option.isSelected());
                ((SelectAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });

        placeGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Place, style, color and size store the option id as text, whereas price stores
                // the option value.
                ProductOptionModel option = (ProductOptionModel) parent.getAdapter().getItem(position);
                if (!option.isSelected()) {
                    // Converting the id with + "" makes the entries Strings, so contains and
                    // remove compare by equals against the same text.
                    if (!placeList.contains(option.getId() + "")) {
                        placeList.add(option.getId() + "");
                    }
                } else {
                    if (placeList.contains(option.getId() + "")) {
                        placeList.remove(option.getId() + "");
                    }
                }
                option.setSelected(!option.isSelected());
                ((SelectAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });

        styleGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                ProductOptionModel option = (ProductOptionModel) parent.getAdapter().getItem(position);
                if (!option.isSelected()) {
                    if (!styleList.contains(option.getId() + "")) {
                        styleList.add(option.getId() + "");
                        Log.i("dialog_trace", "styleList.add=" + option.getId());
                    }
                } else {
                    if (styleList.contains(option.getId() + "")) {
                        styleList.remove(option.getId() + "");
                        Log.i("dialog_trace", "styleList.remove=" + option.getId());
                    }
                }
                option.setSelected(!option.isSelected());
                ((SelectAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });

        colorGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                ProductOptionModel option = (ProductOptionModel) parent.getAdapter().getItem(position);
                if (!option.isSelected()) {
                    if (!colorList.contains(option.getId() + "")) {
                        colorList.add(option.getId() + "");
                    }
                } else {
                    if (colorList.contains(option.getId() + "")) {
                        colorList.remove(option.getId() + "");
                    }
                }
                option.setSelected(!option.isSelected());
                ((SelectAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });

        sizeGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                ProductOptionModel option = (ProductOptionModel) parent.getAdapter().getItem(position);
                if (!option.isSelected()) {
                    if (!sizeList.contains(option.getId() + "")) {
                        sizeList.add(option.getId() + "");
                    }
                } else {
                    if (sizeList.contains(option.getId() + "")) {
                        sizeList.remove(option.getId() + "");
                    }
                }
                option.setSelected(!option.isSelected());
                ((SelectAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });

        // option types: 1 style, 2 color, 3 place, 4 size, 5 price
        styleGridView.setAdapter(new SelectAdapter(context, getProductOptionByType(optionList, 1)));
        // getProductOptionByType returns the caller's own option objects, not copies, so picked
        // flags set by taps stay on the caller's models after the panel closes, while the five
        // lists start empty at the next opening.
        colorGridView.setAdapter(new SelectAdapter(context, getProductOptionByType(optionList, 2)));
        placeGridView.setAdapter(new SelectAdapter(context, getProductOptionByType(optionList, 3)));
        sizeGridView.setAdapter(new SelectAdapter(context, getProductOptionByType(optionList, 4)));
        priceGridView.setAdapter(new SelectAdapter(context, getProductOptionByType(optionList, 5)));

        final ImageView styleImg = (ImageView) view.findViewById(R.id.styleImg);
        final ImageView colorImg = (ImageView) view.findViewById(R.id.colorImg);
        final ImageView placeImg = (ImageView) view.findViewById(R.id.placeImg);
        final ImageView sizeImg = (ImageView) view.findViewById(R.id.sizeImg);
        final ImageView priceImg = (ImageView) view.findViewById(R.id.priceImg);

        RelativeLayout styleLayout = (RelativeLayout) view.findViewById(R.id.styleLayout);
        styleLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A header tap collapses or expands its section, and the arrow image follows the
                // grid's visibility.
                if (styleGridView.getVisibility() == View.GONE) {
                    styleGridView.setVisibility(View.VISIBLE);
                    styleImg.setImageResource(R.drawable.icon_shaixuan_down);
                } else {
                    styleGridView.setVisibility(View.GONE);
                    styleImg.setImageResource(R.drawable.icon_shaixuan_up);
                }
            }
        });

        RelativeLayout colorLayout = (RelativeLayout) view.findViewById(R.id.colorLayout);
        colorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (colorGridView.getVisibility() == View.GONE) {
                    colorGridView.setVisibility(View.VISIBLE);
                    colorImg.setImageResource(R.drawable.icon_shaixuan_down);
                } else {
                    colorGridView.setVisibility(View.GONE);
                    colorImg.setImageResource(R.drawable.icon_shaixuan_up);
                }
            }
        });

        RelativeLayout placeLayout = (RelativeLayout) view.findViewById(R.id.placeLayout);
        placeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (placeGridView.getVisibility() == View.GONE) {
                    placeGridView.setVisibility(View.VISIBLE);
                    placeImg.setImageResource(R.drawable.icon_shaixuan_down);
                } else {
                    placeGridView.setVisibility(View.GONE);
                    placeImg.setImageResource(R.drawable.icon_shaixuan_up);
                }
            }
        });

        RelativeLayout sizeLayout = (RelativeLayout) view.findViewById(R.id.sizeLayout);
        sizeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (sizeGridView.getVisibility() == View.GONE) {
                    sizeGridView.setVisibility(View.VISIBLE);
                    sizeImg.setImageResource(R.drawable.icon_shaixuan_down);
                } else {
                    sizeGridView.setVisibility(View.GONE);
                    sizeImg.setImageResource(R.drawable.icon_shaixuan_up);
                }
            }
        });

        RelativeLayout priceTLayout = (RelativeLayout) view.findViewById(R.id.priceTLayout);
        priceTLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The price header toggles priceDetailLayout as a whole rather than only the price
                // grid.
                if (priceDetailLayout.getVisibility() == View.GONE) {
                    priceDetailLayout.setVisibility(View.VISIBLE);
                    priceImg.setImageResource(R.drawable.icon_shaixuan_down);
                } else {
                    priceDetailLayout.setVisibility(View.GONE);
                    priceImg.setImageResource(R.drawable.icon_shaixuan_up);
                }
            }
        });
    }

    /**
     * Filters by getOptionType() and keeps the input order. A null optionList gives null;
     * otherwise the result is a new list, empty when no option has the type. Example: types [1, 2,
     * 1, 5] with type 1 give the first and third options.
     */
    private static List<ProductOptionModel> getProductOptionByType(final List<ProductOptionModel> optionList, int type) {
        List<ProductOptionModel> resultList = null;
        if (optionList != null) {
            resultList = new ArrayList<ProductOptionModel>();
            for (int i = 0; i < optionList.size(); i++) {
                ProductOptionModel option = optionList.get(i);
                int optionType = option.getOptionType();
                if (optionType == type) {
                    resultList.add(option);
                }
            }
            return resultList;
        } else {
            return resultList;
        }
    }

    /***
     * @describe Notice before paying the auction deposit
     */
    public static void payCautionDialog(final Context context, final Handler handler, final String cautionMoney) {
        // Deposit notice before an auction. ok, with the agreement ticked, sends what=20 to the
        // handler and closes.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_pay, null);
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        TextView itemTxt1 = (TextView) view.findViewById(R.id.itemTxt1);
        TextView itemTxt2 = (TextView) view.findViewById(R.id.itemTxt2);
        TextView itemTxt3 = (TextView) view.findViewById(R.id.itemTxt3);
        TextView agreeTxt = (TextView) view.findViewById(R.id.agreeTxt);

        // The title places cautionMoney, exactly as the caller passed it, between two fixed text
        // fragments; it is neither formatted nor checked.
        String title = "\u60a8\u9700\u652f\u4ed8" + cautionMoney + "\u5143\u4f5c\u4e3a\u4fdd\u8bc1\u91d1\u53c2\u62cd";
        String item1 = "1.\u7ade\u62cd\u4e0d\u6210\u529f\uff0c\u4fdd\u8bc1\u91d1\u5c06\u57283\u4e2a\u5de5\u4f5c\u65e5\u5185\u539f\u8def\u9000\u56de\uff1b";
        String item2 = "2.\u62cd\u6210\u529f\u540e\uff0c\u970072\u5c0f\u65f6\u5185\u652f\u4ed8\u8d27\u6b3e\uff0c\u5426\u5219\u5c06\u6263\u9664\u4fdd\u8bc1\u91d1\uff1b";
        String item3 = "\u4e3a\u4e86\u4fdd\u8bc1\u62cd\u54c1\u987a\u5229\u9001\u8fbe\uff0c\u8bf7\u5148\u786e\u4fdd\u6211\u7684\u4e2a\u4eba\u8d44\u6599\u91cc\u586b\u5199\u7684\u6536\u8d27\u5730\u5740\u548c\u624b\u673a\u53f7\u51c6\u786e\u65e0\u8bef\u3002";
        String argree = "\u6211\u540c\u610f <font color='#104b37'>\u300a\u5144\u5f1f\u7fe1\u7fe0\u7ade\u62cd\u534f\u8bae\u300b</font> \u5e76\u5230\u652f\u4ed8\u5b9d\u652f\u4ed8\u3002";

        titleTxt.setText(title);
        // Html.fromHtml renders the font tag, so the agreement's name shows in the given color
        // inside the sentence.
        agreeTxt.setText(Html.fromHtml(argree));
        itemTxt1.setText(item1);
        itemTxt2.setText(item2);
        itemTxt3.setText(item3);

        agreeTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        final RadioButton checkRbtn = (RadioButton) view.findViewById(R.id.checkRbtn);

        // Swaps the 22dp icon to match the state: icon_null when checked, icon_null_n when not.
        // Calling setChecked with the state the button already has does not fire this listener
        // again, so there is no loop.
        checkRbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    checkRbtn.setChecked(true);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_null);
                    drawable.setBounds(0, 0, CommonUtils.dip2px(context, 22), CommonUtils.dip2px(context, 22));
                    checkRbtn.setCompoundDrawables(drawable, null, null, null);
                }
                if (!isChecked) {
                    checkRbtn.setChecked(false);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_null_n);
                    drawable.setBounds(0, 0, CommonUtils.dip2px(context, 22), CommonUtils.dip2px(context, 22));
                    checkRbtn.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.okTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Nothing is paid until the agreement is ticked.
                if (!checkRbtn.isChecked()) {
                    Toast.makeText(context, "\u8bf7\u5148\u540c\u610f\u7ade\u62cd\u534f\u8bae", Toast.LENGTH_LONG).show();
                    return;
                }
                Message message = new Message();
                // what=20 is sent only from ok with the agreement ticked. Back, outside touch and
                // cancel all close the dialog without a message.
                message.what = 20;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });
    }

    /***
     * @describe Log out
     */
    public static void exitDialog(final Context context, final View exitLayout, final TextView usernameTxt) {
        // Logout confirmation. ok clears the stored user through ShareCacheUtils, then resets the
        // caller's name label and hides exitLayout.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_shouhuo, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tipTxt = (TextView) view.findViewById(R.id.tipTxt);
        tipTxt.setText("\u786e\u5b9a\u9000\u51fa\u767b\u5f55\u5417\uff1f");
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.okTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareCacheUtils.getInstance(context).clearUser();
                usernameTxt.setText("\u672a\u767b\u5f55");
                exitLayout.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
    }

    /***
     * @describe Prompt to add a shipping address
     */
    public static void addressDialog(final Context context) {
        // Prompt for a missing shipping address; ok opens EditAddressActivity with the current
        // user's id as the userId extra, so App.getCurrentUser() must not be null by then.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_shouhuo, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tipTxt = (TextView) view.findViewById(R.id.tipTxt);
        tipTxt.setText("\u60a8\u8fd8\u672a\u8bbe\u7f6e\u6536\u8d27\u5730\u5740\uff0c\u8bf7\u524d\u5f80\u6dfb\u52a0\u6536\u8d27\u5730\u5740\u3002");
        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.okTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, EditAddressActivity.class);
                intent.putExtra("userId", App.getCurrentUser().getId());
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /***
     * @describe Share a product to WeChat; flag 1 = moments, otherwise chat
     */
    public static void shareWeixin(Context context, int flag, ProductModel product) {
        // Builds a webpage message for WeChat from the product: its share URL, its name as the
        // title, and one of two fixed descriptions chosen by whether getActivity() equals 2.
        // App.WX_API must be set up before this runs.
        Log.i("dialog_trace", "getProductName=" + product.getProductName() + ", getShareUrl=" + product.getShareUrl());
        WXWebpageObject webpage = new WXWebpageObject();

        webpage.webpageUrl = product.getShareUrl();

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = product.getProductName();
        if ("2".equals(product.getActivity())) {
            msg.description = "\u7206\u6b3e\u9650\u65f6\u62a2\uff0c\u60ca\u559c\u4e0d\u65ad\uff0c\u6bcf\u5929\u4e0b\u534815\u70b9\u51c6\u65f6\u5f00\u79d2";
        } else {
            msg.description = "\u652f\u6301\u4e09\u5929\u65e0\u7406\u7531\u9000\u6362\u8d27\uff0c\u5e26A\u8d27\u9274\u5b9a\u8bc1\u4e66\uff0c\u652f\u6301\u7ec8\u751f\u590d\u68c0";
        }

        // The logo1 resource is decoded on each share and converted to bytes for the thumbnail by
        // Util.bmpToByteArray.
        Bitmap thump = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo1);
        msg.thumbData = Util.bmpToByteArray(thump, true);// thumbnail

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is webpage followed by the current millisecond count, which gives
        // each request its own id.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // flag 1 selects the timeline scene; every other value, including the 2 passed by the
        // share sheet, selects a chat session.
        if(flag == 1) {
        	req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else {
        	req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        App.WX_API.sendReq(req);
    }

    /***
     * @describe Share an info article to WeChat; flag 1 = moments, otherwise chat
     */
    public static void shareWeixin(Context context, int flag, InfoModel product) {
        // InfoModel version: the title comes from getTitle() and the description is a single fixed
        // text; everything else matches the product overload.
        Log.i("dialog_trace", "getProductName=" + product.getTitle() + ", getShareUrl=" + product.getShareUrl());
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = product.getShareUrl();

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = product.getTitle();
        msg.description = "\u652f\u6301\u4e09\u5929\u65e0\u7406\u7531\u9000\u6362\u8d27\uff0c\u5e26A\u8d27\u9274\u5b9a\u8bc1\u4e66\uff0c\u652f\u6301\u7ec8\u751f\u590d\u68c0";
        Bitmap thump = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo1);
        msg.thumbData = Util.bmpToByteArray(thump, true);// thumbnail
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if(flag == 1) {
        	req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else {
        	req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        App.WX_API.sendReq(req);

    }

    private static String buildTransaction(final String type) {
        // Example: type webpage at millisecond count 123456 gives webpage123456; a null type gives
        // the bare count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /***
     * @describe Share a product to QQ
     */
    private static void shareQQ(Context context, ProductModel product) {
        // QQ share: a Tencent instance is created on every call from the application context. The
        // context must be a BaseActivity, because shareToQQ receives it cast; no result listener
        // is passed.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        Bundle params = new Bundle();
        String title = product.getProductName();
        String subTitle;
        if ("2".equals(product.getActivity())) {
            subTitle = "\u7206\u6b3e\u9650\u65f6\u62a2\uff0c\u60ca\u559c\u4e0d\u65ad\uff0c\u6bcf\u5929\u4e0b\u534815\u70b9\u51c6\u65f6\u5f00\u79d2";
        } else {
            subTitle = "\u652f\u6301\u4e09\u5929\u65e0\u7406\u7531\u9000\u6362\u8d27\uff0c\u5e26A\u8d27\u9274\u5b9a\u8bc1\u4e66\uff0c\u652f\u6301\u7ec8\u751f\u590d\u68c0";
        }
        // Titles longer than 30 characters are cut to the first 30, so a 45-character name keeps
        // characters 0 to 29; shorter and null titles pass unchanged.
        if (title != null && title.length() > 30) {
            title = title.substring(0, 30);
        }
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", subTitle);
        params.putString("targetUrl", product.getShareUrl());
        mTencent.shareToQQ((BaseActivity) context, params, null);
    }

    /***
     * @describe Share an info article to QQ
     */
    private static void shareQQ(Context context, InfoModel product) {
        // InfoModel version with the fixed description and the same 30-character title limit.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        Bundle params = new Bundle();
        String title = product.getTitle();
        String subTitle = "\u652f\u6301\u4e09\u5929\u65e0\u7406\u7531\u9000\u6362\u8d27\uff0c\u5e26A\u8d27\u9274\u5b9a\u8bc1\u4e66\uff0c\u652f\u6301\u7ec8\u751f\u590d\u68c0";
        if (title != null && title.length() > 30) {
            title = title.substring(0, 30);
        }
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", subTitle);
        params.putString("targetUrl", product.getShareUrl());
        mTencent.shareToQQ((BaseActivity) context, params, null);
    }

    /***
     * @describe Share a product to Weibo
     */
    private static void shareWeibo(final Context context, final ProductModel product) {
        // Weibo share: registerApp() runs before sendRequest on every call. The webpage object
        // gets a GUID identify, the logo1 thumbnail, the share URL and the product name as default
        // text, and the transaction id is the current millisecond count.
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = product.getProductName();
        if ("2".equals(product.getActivity())) {
            mediaObject.description = "\u7206\u6b3e\u9650\u65f6\u62a2\uff0c\u60ca\u559c\u4e0d\u65ad\uff0c\u6bcf\u5929\u4e0b\u534815\u70b9\u51c6\u65f6\u5f00\u79d2";
        } else {
            mediaObject.description = "\u652f\u6301\u4e09\u5929\u65e0\u7406\u7531\u9000\u6362\u8d27\uff0c\u5e26A\u8d27\u9274\u5b9a\u8bc1\u4e66\uff0c\u652f\u6301\u7ec8\u751f\u590d\u68c0";
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo1);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = product.getShareUrl();
        mediaObject.defaultText = product.getProductName();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest((BaseActivity) context, request);
    }

    /***
     * @describe Share an info article to Weibo
     */
    private static void shareWeibo(final Context context, final InfoModel product) {

        // InfoModel version; the title and the default text both come from getTitle().
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = product.getTitle();
        mediaObject.description = "\u652f\u6301\u4e09\u5929\u65e0\u7406\u7531\u9000\u6362\u8d27\uff0c\u5e26A\u8d27\u9274\u5b9a\u8bc1\u4e66\uff0c\u652f\u6301\u7ec8\u751f\u590d\u68c0";
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo1);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = product.getShareUrl();
        mediaObject.defaultText = product.getTitle();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest((BaseActivity) context, request);
    }

    /***
     * @describe Auction notice with a single confirm button
     */
    public static void auctionDialog(final Context context, final Handler handler, final String tip) {
        // Single-button notice: cancel and its divider are hidden, and ok, relabelled, sends
        // what=25 before closing. Back and outside touches close it without sending a message.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_shouhuo, null);

        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;

        // hide the cancel button and its divider
        view.findViewById(R.id.cancelTxt).setVisibility(View.GONE);
        view.findViewById(R.id.diaLine).setVisibility(View.GONE);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tipTxt = (TextView) view.findViewById(R.id.tipTxt);
        tipTxt.setText(tip);

        ((TextView) view.findViewById(R.id.okTxt)).setText("\u77e5\u9053\u4e86");

        view.findViewById(R.id.cancelTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.okTxt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Message message = new Message();
                message.what = 25;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });
    }

    /***
     * @describe Choose payment method (Alipay or WeChat Pay)
     */
    public static void choosePayDialog(final Context context, final Handler handler) {

        // Payment choice with two radio buttons kept exclusive by hand. Each row and each button
        // runs the same code: check this button with icon_null, and uncheck the other with
        // icon_null_n, both drawn at 20dp.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.setContentView(view);
        setParams(context, view.getLayoutParams());
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final RadioButton aliRbtn = (RadioButton) view.findViewById(R.id.aliRbtn);
        final RadioButton wxRbtn = (RadioButton) view.findViewById(R.id.wxRbtn);

        // Initial state: aliRbtn is checked, so pressing ok without any tap takes the what=8
        // branch.
        aliRbtn.setChecked(true);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_null);
        drawable.setBounds(0, 0, CommonUtils.dip2px(context, 20), CommonUtils.dip2px(context, 20));
        aliRbtn.setCompoundDrawables(drawable, null, null, null);

        view.findViewById(R.id.itemLayout1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                aliRbtn.setChecked(true);
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_null);
                drawable.setBounds(0, 0, CommonUtils.dip2px(context, 20), CommonUtils.dip2px(context, 20));
                aliRbtn.setCompoundDrawables(drawable, null, null, null);

                wxRbtn.setChecked(false);
                Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_null_n);
                drawable2.setBounds(0, 0, CommonUtils.dip2px(context, 20), CommonUtils.dip2px(context, 20));
                wxRbtn.setCompoundDrawables(drawable2, null, null, null);

            }
        });
        view.findViewById(R.id.itemLayout2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wxRbtn.setChecked(true);
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_null);
                drawable.setBounds(0, 0, CommonUtils.dip2px(context, 20), CommonUtils.dip2px(context, 20));
                wxRbtn.setCompoundDrawables(drawable, null, null, null);

                aliRbtn.setChecked(false);
                Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_null_n);
                drawable2.setBounds(0, 0, CommonUtils.dip2px(context, 20), CommonUtils.dip2px(context, 20));
                aliRbtn.setCompoundDrawables(drawable2, null, null, null);
            }
        });

        // The buttons get their own click listeners as well as the rows, so a tap on a button sets
        // the pair exactly as a tap on its row does.
        view.findViewById(R.id.aliRbtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                aliRbtn.setChecked(true);
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_null);
                drawable.setBounds(0, 0, CommonUtils.dip2px(context, 20), CommonUtils.dip2px(context, 20));
                aliRbtn.setCompoundDrawables(drawable, null, null, null);

                wxRbtn.setChecked(false);
                Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_null_n);
                drawable2.setBounds(0, 0, CommonUtils.dip2px(context, 20), CommonUtils.dip2px(context, 20));
                wxRbtn.setCompoundDrawables(drawable2, null, null, null);

            }
        });

        view.findViewById(R.id.wxRbtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wxRbtn.setChecked(true);
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_null);
                drawable.setBounds(0, 0, CommonUtils.dip2px(context, 20), CommonUtils.dip2px(context, 20));
                wxRbtn.setCompoundDrawables(drawable, null, null, null);

                aliRbtn.setChecked(false);
                Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_null_n);
                drawable2.setBounds(0, 0, CommonUtils.dip2px(context, 20), CommonUtils.dip2px(context, 20));
                aliRbtn.setCompoundDrawables(drawable2, null, null, null);
            }
        });

        view.findViewById(R.id.okLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked wxRbtn sends what=9; otherwise what=8 is sent. Both branches close the
                // dialog after sending, and back or outside touches send nothing.
                if (wxRbtn.isChecked()) {
                    Log.i("shit", "\u8c03\u8d77\u5fae\u4fe1\u652f\u4ed8");
                    Message message = new Message();
                    message.what = 9;
                    handler.sendMessage(message);
                    dialog.dismiss();
                } else {
                    Log.i("shit", "\u8c03\u8d77\u652f\u4ed8\u5b9d\u652f\u4ed8");
                    Message message = new Message();
                    message.what = 8;
                    handler.sendMessage(message);
                    dialog.dismiss();
                }
            }
        });
    }
}
