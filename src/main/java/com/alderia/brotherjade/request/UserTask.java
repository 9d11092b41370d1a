/*
 * Builds one server request per method: each packs its arguments into a loopj RequestParams and
 * passes it, with a fixed endpoint URL and the caller's UICallback, to an inherited sender, mostly
 * asyncHttpRequest. All methods return void, so the server's answer reaches the caller only
 * through the callback. Methods without a Context parameter send with the context stored by the
 * constructor; updateVersion, login, bindMobile and weixinLogin use the one they are given. An
 * exception while building a request is printed and not rethrown, so the caller gets no signal
 * from the method itself. No state is kept between calls.
 */
package com.alderia.brotherjade.request;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.OrderInfo;
import com.alderia.brotherjade.util.ShareCacheUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**登录注册绑定在这*/
public class UserTask extends BaseTask {
	
	
	/**
	 * Stores the context through BaseTask; every method below that has no Context parameter of its
	 * own sends its request with this one.
	 */
	public UserTask(Context context) {
		super(context);
	}
	
	//版本更新
	public void updateVersion(Context context,UICallback callback) {
		// The PackageManager lookup can throw NameNotFoundException; it lands in the catch at the
		// end, so no request is sent and the callback is never handed to the sender.
		try {
			RequestParams params = new RequestParams();
			// The server receives type as the string "1" together with the installed versionCode,
			// an int such as 12 read from this app's own package.
			params.put("type", "1");
			int version = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
			params.put("versionCode", version);
			asyncHttpRequest(context,
					"https://api.server.example:8443/updateApp.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delegates to the inherited uploadFile overload that takes the endpoint URL first; the file
	 * is passed through with no existence or size check here.
	 */
	public void uploadFile(final File avatar, UICallback callback) {
		uploadFile("https://api.server.example:8443/uploadFile.do", avatar, callback);
	}
	
	public void uploadUserShow(final String showId,final String content,final List<File> avatar,final List<String> oriPicList, UICallback callback) {
		// Joins oriPicList into one comma-separated string: ["a.jpg", "b.jpg", "c.jpg"] becomes
		// "a.jpg,b.jpg,c.jpg", and a null or empty list leaves it as the empty string.
		String oriPics = "";
		if(oriPicList != null) {
			for(String oriPic : oriPicList) {
				// The first-entry test checks the accumulated length, not a counter, so leading
				// empty entries are absorbed: ["", "b"] gives "b", while ["a", "", "b"] gives
				// "a,,b".
				if(oriPics.length()==0) {
					oriPics = oriPic;
				}else {
					oriPics += ","+oriPic;
				}
			}
		}
		// Hands the joined string, the new files in avatar and the text to the inherited
		// uploadUserShow overload, which takes the endpoint URL first.
		uploadUserShow("https://api.server.example:8443/uploadUserShow.do", showId, content, avatar, oriPics, callback);
	}
	
	/**
	 * Sends the six fields exactly as given; nothing here checks or trims them, so any format
	 * rules for mobile, idCard or password are left to the caller and the server.
	 */
	public void register(String username, String mobile, String checkCode, String password, String idCard, String idCardPic, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("username", username);
			params.put("mobile", mobile);
			params.put("checkCode", checkCode);
			params.put("password", password);
			params.put("idCard", idCard);
			params.put("idCardPic", idCardPic);
			asyncHttpRequest(context,
					"https://api.server.example:8443/register.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getCheckcode(String phone,int type, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			// type is sent under the key flag, as an int; the values it can take are decided by
			// callers and the server, not here.
			params.put("flag", type);
			asyncHttpRequest(context,
					"https://api.server.example:8443/sms.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void bindSms(String phone,String openId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			// Pairs a mobile number with an openId in one request; unlike bindMobile it carries no
			// userId or checkcode.
			params.put("mobile", phone);
			params.put("openId", openId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/bindSms.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the passed context, not the stored field, for the device id, the cache lookup and the
	 * request itself.
	 */
	public void login(Context context,String mobile, String checkcode,String loginType, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("mobile", mobile);
			params.put("checkcode", checkcode);
			params.put("loginType", loginType);
			
			//附加信息，系统信息
			params.put("clientId", CommonUtils.getDeviceUniqueId(context));
			// registrationId is read from the ShareCacheUtils store under the key
			// "registrationId"; if nothing was saved there yet, the empty string is sent rather
			// than leaving the field out.
			String registrationId = ShareCacheUtils.getInstance(context).getString("registrationId", "");
			Log.i("shit", "registrationId="+registrationId);
			params.put("registrationId", registrationId);
			
			asyncHttpRequest(context,
					"https://api.server.example:8443/login.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void bindMobile(Context context,String userId,String mobile,String openId,String checkcode, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			// Unlike bindSms this also sends userId and checkcode, and it sends through the passed
			// context rather than the stored one.
			params.put("userId", userId);
			params.put("mobile", mobile);
			params.put("openId", openId);
			params.put("checkcode", checkcode);
			asyncHttpRequest(context,
					"https://api.server.example:8443/bindMobile.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends profile fields (sex, nickname, headPic) instead of a checkcode, then adds the same
	 * clientId and registrationId pair as login, using the passed context.
	 */
	public void weixinLogin(Context context,String mobile,String loginType, String sex,String nickname,String headPic, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("mobile", mobile);
			params.put("sex", sex);
			params.put("loginType", loginType);
			params.put("nickname", nickname);
			params.put("headPic", headPic);
			
			//附加信息，系统信息
			params.put("clientId", CommonUtils.getDeviceUniqueId(context));
			String registrationId = ShareCacheUtils.getInstance(context).getString("registrationId", "");
			Log.i("shit", "registrationId="+registrationId);
			params.put("registrationId", registrationId);
			
			asyncHttpRequest(context,
					"https://api.server.example:8443/weixinLogin.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void userInfo(String userId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/userInfo.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void question(String testNo,UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("testNo", testNo);
			asyncHttpRequest(context,
					"https://api.server.example:8443/question.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the new password with the SMS code under checkCode with a capital C, as register does,
	 * while login and bindMobile use checkcode; keep each spelling when editing.
	 */
	public void resetPassword(String mobile, String checkCode, String password, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("mobile", mobile);
			params.put("checkCode", checkCode);
			params.put("password", password);
			asyncHttpRequest(context,
					"https://api.server.example:8443/resetPassword.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateInfo(String userId, String nickname, String mobile, String sex, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("nickname", nickname);
			params.put("mobile", mobile);
			params.put("sex", sex);
			asyncHttpRequest(context,
					"https://api.server.example:8443/updateInfo.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts to myComment.do; pageNo and pageSize go as ints, and which value counts as the first
	 * page is set by the server.
	 */
	public void myCommentList(String userId, int pageNo, int pageSize, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			asyncHttpRequest(context,
					"https://api.server.example:8443/myComment.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteComment(String commentId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("commentId", commentId);
			
			asyncHttpRequest(context,
					"https://api.server.example:8443/deleteComment.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends an empty RequestParams rather than null, so the request is built the same way as the
	 * others, only with no fields.
	 */
	public void brandList(UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			asyncHttpRequest(context,
					"https://api.server.example:8443/brandList.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void questionList(UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			asyncHttpRequest(context,
					"https://api.server.example:8443/questionList.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addSuggest(String userId, String content, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("content", content);
			
			// Along with the text, the feedback carries type "1", this app's versionName read from
			// its own package, and a device string.
			params.put("type", "1");
			// If the package lookup throws, the catch swallows it and the suggestion is not sent
			// at all.
			String versionName = context.getPackageManager()
			.getPackageInfo(context.getPackageName(), 0).versionName;
			params.put("versionName", versionName);
			
			//设备信息
			String deviceInfo = Build.BRAND+","+Build.MODEL+","+Build.VERSION.RELEASE;
			params.put("deviceInfo", deviceInfo);
			
			asyncHttpRequest(context,
					"https://api.server.example:8443/addSuggest.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same userId and content pair as addSuggest, but without version or device details.
	 */
	public void addRequire(String userId, String content, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("content", content);
			asyncHttpRequest(context,
					"https://api.server.example:8443/addRequire.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void myRequire(String userId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/myRequire.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteRequire(String requireId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("requireId", requireId);
			
			asyncHttpRequest(context,
					"https://api.server.example:8443/deleteRequire.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void myCollect(String userId, String activity, int pageNo, int pageSize, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			// activity filters the collection list and is passed through as a string; pageNo and
			// pageSize are ints as in the other paged calls.
			params.put("activity", activity);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			asyncHttpRequest(context,
					"https://api.server.example:8443/myCollect.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cancelCollect(String productId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			// userId comes from App.getCurrentUser() rather than a parameter, so a current user
			// must exist; if getCurrentUser() returns null, the NullPointerException from getId()
			// is caught below and no request goes out.
			params.put("userId", App.getCurrentUser().getId());
			params.put("productId", productId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/cancelCollect.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void newsDetail(String userId, String newsId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("newsId", newsId);
			params.put("userId", userId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/newsDetail.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void userShowDetail(String userId, String showId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("showId", showId);
			params.put("userId", userId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/userShowDetail.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addComment(String newsId, String userId,
			String commenterId, String commentContent, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("newsId", newsId);
			params.put("userId", userId);
			// userId and commenterId are separate fields; the method does not relate them, so the
			// caller decides which user each one names.
			params.put("commenterId", commenterId);
			params.put("commentContent", commentContent);
			asyncHttpRequest(context,
					"https://api.server.example:8443/addComment.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void withdraw(String userId,String username,String account,String sum, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("username", username);
			params.put("account", account);
			// sum is a String and is not parsed or range-checked here; a value like "10.50"
			// reaches the request exactly as the caller passed it.
			params.put("sum", sum);
			asyncHttpRequest(context,
					"https://api.server.example:8443/withdraw.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void myWallet(String userId,String status,String projectId,int pageNo, int pageSize, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			// status and projectId narrow the wallet list and are passed through as strings
			// alongside the usual int paging fields.
			params.put("status", status);
			params.put("projectId", projectId);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			
			asyncHttpRequest(context,
					"https://api.server.example:8443/myWallet.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes pageNo and pageSize before userId, unlike myCommentList and myCollect, so check
	 * argument order when calling; noticeType goes through as a string.
	 */
	public void myNotice(int pageNo,int pageSize, String userId, String noticeType, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("noticeType", noticeType);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			asyncHttpRequest(context,
					"https://api.server.example:8443/myNotice.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same argument order as myNotice, with status in place of noticeType.
	 */
	public void myAuction(int pageNo,int pageSize, String userId, String status, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("status", status);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			asyncHttpRequest(context,
					"https://api.server.example:8443/myAuction.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addNewsZan(String userId, String newsId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("newsId", newsId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/addNewsZan.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirrors addNewsZan with the same two fields, so the endpoint alone decides whether the like
	 * is added or removed.
	 */
	public void cancelNewsZan(String userId, String newsId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("newsId", newsId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/cancelNewsZan.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keyed by showId instead of newsId; otherwise built like addNewsZan.
	 */
	public void userShowZan(String userId, String showId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("showId", showId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/userShowZan.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void orderDetail(String orderId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("orderId", orderId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/orderDetail.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Paging comes first again, then userId, auctionId and productId, all sent together to filter
	 * the record list.
	 */
	public void auctionRecord(int pageNo,int pageSize, String userId,String auctionId,String productId,UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			params.put("userId", userId);
			params.put("auctionId", auctionId);
			params.put("productId", productId);
			
			asyncHttpRequest(context,
					"https://api.server.example:8443/auctionRecord.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts to auction.do; auctionPrice is a String passed through unparsed, so formatting such as
	 * "120.00" is the caller's job.
	 */
	public void addAuctionRecord(String userId,String auctionId,String productId,String auctionPrice,UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("auctionId", auctionId);
			params.put("productId", productId);
			params.put("auctionPrice", auctionPrice);
			asyncHttpRequest(context,
					"https://api.server.example:8443/auction.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void confirmReceive(String orderId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("orderId", orderId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/confirmReceive.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * orderRefund and cancelOrder below send the identical orderId and reason pair and differ only
	 * in endpoint.
	 */
	public void orderRefund(String orderId, String reason,UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("orderId", orderId);
			params.put("reason", reason);
			asyncHttpRequest(context,
					"https://api.server.example:8443/orderRefund.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cancelOrder(String orderId, String reason,UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("orderId", orderId);
			params.put("reason", reason);
			asyncHttpRequest(context,
					"https://api.server.example:8443/cancelOrder.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteOrder(String orderId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("orderId", orderId);
			// Unlike confirmReceive or orderDetail, the current user's id is added from
			// App.getCurrentUser(), and as in cancelCollect a missing current user ends in the
			// catch with nothing sent.
			params.put("userId", App.getCurrentUser().getId());
			asyncHttpRequest(context,
					"https://api.server.example:8443/deleteOrder.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void noticeCount(String userId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/noticeCount.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void noticeReaded(String userId,String noticeType, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			// Uses the same noticeType key as myNotice, so the value a caller lists notices with
			// can be passed back here.
			params.put("noticeType", noticeType);
			asyncHttpRequest(context,
					"https://api.server.example:8443/noticeReaded.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//物流信息
	public void logisticsDetail(String orderNo, UICallback callback) {
		// Keyed by orderNo, not the orderId used by the other order calls, so callers must pass
		// the order number.
		try {
			RequestParams params = new RequestParams();
			params.put("orderNo", orderNo);
			asyncHttpRequest(context,
					"https://api.server.example:8443/logisticsDetail.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void regionList(String parentId, String regionType,
			UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("parentId", parentId);
			params.put("regionType", regionType);
			
			asyncHttpRequest(context,
					"https://api.server.example:8443/regionList.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void keywordList(UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			asyncHttpRequest(context,
					"https://api.server.example:8443/keywordList.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void search(String userId,String keyword, Map<String, String> optionMap,String index,int pageNo,int pageSize,UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("keyword", keyword);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			params.put("index", index);
			
			// optionMap is optional: when null only keyword, paging and index are sent; otherwise
			// each entry becomes its own request field, added after the fixed ones, so
			// {"brand":"7"} sends brand=7.
			if(optionMap!=null) {
				Log.i("luohf", "optionMap.size="+optionMap.size());
				for (Map.Entry<String, String> entry : optionMap.entrySet()) {
					params.put(entry.getKey(), entry.getValue());
				}
			}
			
			
			// The two literals join into the same host and path pattern used by every other call.
			asyncHttpRequest(context, "https://api.server.example:8443"
					+ "/search.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void needKnow(String type, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("type", type);
			asyncHttpRequest(context,
					"https://api.server.example:8443/needKnow.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void payMoney(String userId,String projectId,String money, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("projectId", projectId);
			// money is a String and goes through unparsed, like sum in withdraw.
			params.put("money", money);
			asyncHttpRequest(context,
					"https://api.server.example:8443/payMoney.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**下单*/
	public void order(String userId,String productId,String activity,String activityId,String productNum,String productPrice,
			String realPrice,String totalPrice,String receiver,String mobile,String address,
			String delivery,String message, UICallback callback) {
		// Sends thirteen order fields as strings; prices and quantity are not recomputed here, so
		// with productNum "2" and realPrice "50" the totalPrice sent is whatever the caller
		// passes, such as "100".
		try {
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("productId", productId);
			params.put("activity", activity);
			params.put("activityId", activityId);
			params.put("productNum", productNum);
			params.put("productPrice", productPrice);
			params.put("realPrice", realPrice);
			params.put("totalPrice", totalPrice);
			params.put("receiver", receiver);
			params.put("mobile", mobile);
			params.put("address", address);
			params.put("delivery", delivery);
			params.put("message", message);
			asyncHttpRequest(context,
					"https://api.server.example:8443/order.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateOrder(String userId, String orderId,String receiver,String mobile,String address, String delivery,String message,String status,OrderInfo orderInfo, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId",userId);//用户id
			params.put("orderId", orderId);//订单id
			params.put("receiver", receiver);//收货人
			params.put("mobile", mobile);//收货人联系方式
			params.put("address", address);//收货人地址
			params.put("delivery", delivery);//快递方式
			params.put("message", message);//买家留言
			params.put("status", status);
			
			// orderInfo is optional: when present Gson serialises the whole object into one JSON
			// string under orderInfoJson, and when null that field is left out rather than sent
			// empty.
			if(orderInfo!=null) {
				Gson gson = new Gson();
				String orderInfoJson = gson.toJson(orderInfo);
				params.put("orderInfoJson", orderInfoJson);
			}
			
			asyncHttpRequest(context,
					"https://api.server.example:8443/updateOrder.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//更新订单收件人地址
	public void updateOrderAddress(String userId, String orderId,String receiver,String mobile,String address, UICallback callback) {
		// Sends only the receiver fields of updateOrder, with no delivery, message, status or
		// orderInfoJson.
		try {
			RequestParams params = new RequestParams();
			params.put("userId",userId);//用户id
			params.put("orderId", orderId);//订单id
			params.put("receiver", receiver);//收货人
			params.put("mobile", mobile);//收货人联系方式
			params.put("address", address);//收货人地址
			asyncHttpRequest(context,
					"https://api.server.example:8443/updateOrderAddress.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//获取Token
	public void getToken(String userId,String name,String portraitUri, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("userId",userId);//用户id
			params.put("name", name);
			params.put("portraitUri", portraitUri);
			
			// Goes through asyncHttpRequestRongYun to a separate host instead of the app server,
			// so this request is built by that sender rather than asyncHttpRequest.
			asyncHttpRequestRongYun(context,
					"https://api.cn.ronghub.com/user/getToken.json", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sign(String productId,String type,String orderInfo,String orderId, UICallback callback) {
		try {
			RequestParams params = new RequestParams();
			params.put("orderInfo",orderInfo);
			// orderInfo here is an already-built string sent as is, unlike updateOrder's OrderInfo
			// object; userId comes from App.getCurrentUser(), as in cancelCollect.
			params.put("userId", App.getCurrentUser().getId());
			params.put("productId", productId);
			params.put("type", type);
			params.put("orderId", orderId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/signV2.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**微信签名*/
	public void wxPaySign(String productId,String type,String totalFee,String orderId, UICallback callback) {
		// Same shape as sign but sends totalFee in place of orderInfo to wxPaySign.do; it too
		// needs a current user for userId.
		try {
			RequestParams params = new RequestParams();
			params.put("totalFee",totalFee);
			params.put("userId", App.getCurrentUser().getId());
			params.put("productId", productId);
			params.put("type", type);
			params.put("orderId", orderId);
			asyncHttpRequest(context,
					"https://api.server.example:8443/wxPaySign.do", params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
