/*
 * Persists the app's settings, the signed-in user, notice timestamps and per-key search histories
 * in one private SharedPreferences file named after the package. The file handle is a static field
 * set by the first getInstance call, so every instance reads and writes the same store, and
 * getInstance must run before any other method. User and notice models are written as Gson JSON
 * and read back field by field into App's static holders. Search histories are stored as one
 * string joined with a fixed separator, newest entry first.
 */
package com.alderia.brotherjade.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.model.NoticeCountModel;
import com.alderia.brotherjade.model.UserModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCacheUtils {
	/**
	 * Shared by all instances and assigned only once, from the first Context passed to
	 * getInstance; every method throws NullPointerException if it is still null.
	 */
	private static SharedPreferences sp;
	/**
	 * Passed to String.split as a regex, but it has no special characters, so it matches the
	 * literal three-character sequence.
	 */
	private static final String KEY_SEARCH_SPLIT = ",#;";
	private ShareCacheUtils() {
	}

	public static ShareCacheUtils getInstance(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		}
		return new ShareCacheUtils();
	}

	/**
	 * Writes an empty string rather than removing the key, which still makes initUser's isEmpty
	 * check skip restoring a user.
	 */
	public void clearUser() {
		sp.edit().putString("user", "").commit();
		App.setUser(null);
	}

	/**
	 * Every write in this class uses commit, so it saves synchronously on the calling thread
	 * before returning.
	 */
	public void saveUser(UserModel user) {
		try {
			Gson gson = new Gson();
			String userJson = gson.toJson(user);
			sp.edit().putString("user", userJson).commit();
			App.setUser(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads back only the listed keys; optString returns an empty string for any key missing from
	 * the JSON, so a partial record still yields a UserModel.
	 */
	public void initUser() {
		try {
			String userJsonStr = sp.getString("user", null);
			if (!TextUtils.isEmpty(userJsonStr)) {
				JSONObject userJson = new JSONObject(userJsonStr);
				if (userJson != null) {
					UserModel user = new UserModel();
					user.setId(userJson.optString("id"));
					user.setAddTime(userJson.optString("addTime"));
					user.setHeadPic(userJson.optString("headPic"));
					user.setLoginType(userJson.optString("loginType"));
					user.setMobile(userJson.optString("mobile"));
					user.setNickname(userJson.optString("nickname"));
					user.setOpenId(userJson.optString("openId"));
					user.setSex(userJson.optString("sex"));
					user.setToken(userJson.optString("token"));
					user.setLoginSign(userJson.optString("loginSign"));
					App.setUser(user);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void putString(String key,String value){
		sp.edit().putString(key, value).commit();
	}
	
	public String getString(String key,String defValue){
		return sp.getString(key, defValue);
	}
	
	public boolean isNightModel() {
		return sp.getBoolean("isNightModel", false);
	}
	
	public void setNightModel(boolean isNight) {
		sp.edit().putBoolean("isNightModel", isNight).commit();
	}
	
	public boolean isShowGuide(){
		return sp.getBoolean("isShowGuide", true);
	}
	
	public void setShowGuide(boolean isShowGuide){
		sp.edit().putBoolean("isShowGuide", isShowGuide).commit();
	}
	
	public boolean isFirstShowSubtitle(){
		return sp.getBoolean("isFirstShowSubtitle", true);
	}
	
	public void setFirstShowSubtitle(boolean firstShowSubtitle){
		sp.edit().putBoolean("isFirstShowSubtitle", firstShowSubtitle).commit();
	}	
	
	public boolean isQQLogin(){
		return sp.getBoolean("isQQLogin", false);
	}
	
	public void setQQLogin(boolean isLogin){
		sp.edit().putBoolean("isQQLogin", isLogin).commit();
	}
	
	public int getTimeOff(){
		return sp.getInt("timeOff", 0);
	}
	
	public void setTimeOff(int timeOff){
		sp.edit().putInt("timeOff", timeOff).commit();
	}	
	 
	public boolean isWifiLimit(){
		return sp.getBoolean("isWifiLimit", false);
	}
	
	public void setWifiLimit(boolean isWifiLimit){
		sp.edit().putBoolean("isWifiLimit", isWifiLimit).commit();
	}
	
	/**
	 * Each honor has its own key, "honor" plus its name; it counts as new until setNewHonor stores
	 * false for it.
	 */
	public boolean isNewHonor(String honorName){
		return sp.getBoolean("honor"+honorName, true);
	}
	
	/**
	 * Returns commit's result, which is true when the false flag was written to storage.
	 */
	public boolean setNewHonor(String honorName){
		return sp.edit().putBoolean("honor"+honorName, false).commit();
	}

	public void setPhone(String phone) {
		sp.edit().putString("phone", phone).commit();
	}
	
	public String getPhone(){
		return sp.getString("phone", "");
	}

	public void setTingBeiType(String tingBeiType) {
		sp.edit().putString("tingBeiType", tingBeiType).commit();
	}
	
	public String getTingBeiType(){
		// Defaults to "ting" when no value has been stored.
		return sp.getString("tingBeiType", "ting");
	}	

	public void setFlashImg(String flashImgUrl) {
		sp.edit().putString("FlashImg", flashImgUrl).commit();
	}
	
	public String getFlashImg(){
		return sp.getString("FlashImg", "");
	}
	
	public void setSnsOpenId(String snsOpenId){
		sp.edit().putString("snsOpenId", snsOpenId).commit();
	}

	public String getSnsOpenId(){
		return sp.getString("snsOpenId", "");
	}
	
	public void setSnsLogin(String snsLogin){
		sp.edit().putString("snsLogin", snsLogin).commit();
	}

	public String getSnsLogin(){
		return sp.getString("snsLogin", "");
	}	
	
	public void setPassword(String password){
		sp.edit().putString("password", password).commit();
	}

	public String getPassword(){
		return sp.getString("password", "");
	}
	
	public void setPlayTime(long playtime){
		sp.edit().putLong("playtime", playtime).commit();
	}

	public long getPlayTime(){
		return sp.getLong("playtime", 0);
	}	
	
	public void setSubjectList(String subjectList){
		sp.edit().putString("SubjectList", subjectList).commit();
	}

	public String getSubjectList(){
		return sp.getString("SubjectList", "");
	}
	
	/**
	 * Example with "a,#;b,#;c" stored: adding "c" swaps it with the first entry, giving
	 * "c,#;b,#;a"; adding "d" gives "d,#;a,#;b,#;c"; adding "a,#;b,#;c" itself changes nothing.
	 */
	public void setSearchHistory(String key,String content){
		String oldContent = getSearchHistory(key);
		Log.i("appdebug", "--set--oldContent=="+oldContent);
		if (TextUtils.isEmpty(oldContent)) {
			sp.edit().putString("setSearchHistory"+key, content).commit();
		} else if(!oldContent.equals(content)
		){
			// Entries already stored are matched whole; a new item that contains the separator
			// would be split apart on the next read.
			String[] oldArray=oldContent.split(KEY_SEARCH_SPLIT);
			if(oldArray != null){
				// Arrays.asList gives a fixed-size list backed by the array; set is allowed on it,
				// and it is all the swap below needs.
				List<String> tempList = Arrays.asList(oldArray);
				if(tempList != null && tempList.contains(content)){
					int index =tempList.indexOf(content);
					// This is a swap, not a shift: the old first entry takes the found item's
					// place, and the others keep their order.
					tempList.set(index, tempList.get(0));
					tempList.set(0, content);
					StringBuffer sb = new StringBuffer();
					for(int i=0;i<tempList.size();i++) {
						sb.append(tempList.get(i));
						if(i!=tempList.size()-1){
							sb.append(KEY_SEARCH_SPLIT);
						}
					}
					sp.edit().putString("setSearchHistory"+key, sb.toString()).commit();
					return;
				}
			}
			// Ten or more entries: the new item is put in front and the text after the last
			// separator is cut off, so a list of ten stays at ten.
			if(oldArray!=null&& oldArray.length>=10){
				// 记录已满：新内容放在最前，去掉最后一条
				oldContent=content+KEY_SEARCH_SPLIT+oldContent;
				int indexOfLast=oldContent.lastIndexOf(KEY_SEARCH_SPLIT);
				oldContent=oldContent.substring(0,indexOfLast);
				sp.edit().putString("setSearchHistory"+key, oldContent).commit();
			}else{
				sp.edit().putString("setSearchHistory"+key, content+KEY_SEARCH_SPLIT+oldContent).commit();
			}
			}
	}
	
	public void clearSearchHistory(String key) {
		sp.edit().putString("setSearchHistory"+key, "").commit();
	}
	
	public String getSearchHistory(String key){
		return sp.getString("setSearchHistory"+key, "");
	}
	
	/**
	 * Returns null, not an empty list, when nothing is stored for the key, so callers must check
	 * for null.
	 */
	public List<String> getSearchHistoryList(String key) {
		String oldContent = getSearchHistory(key);
		Log.i("appdebug", "--get--oldContent==" + oldContent);
		List<String> list = null;
		if (!TextUtils.isEmpty(oldContent)) {
			String[] oldArray = oldContent.split(KEY_SEARCH_SPLIT);
			// split drops trailing empty strings, so content made only of separators gives an
			// empty array and is returned whole as a single entry.
			if (oldArray != null && oldArray.length > 0) {
				list = Arrays.asList(oldArray);
			} else {
				list = new ArrayList<String>();
				list.add(oldContent);
			}
		}
		return list;
	}	
	
	/**
	 * Writing an empty string makes initNoticeCount skip restoring, just as clearUser does for the
	 * user.
	 */
	public void clearNoticeCount(){
		sp.edit().putString("noticeCountModel", "").commit();
		App.setNoticeCount(null);
	}	
	
	public void saveNoticeCount(NoticeCountModel noticeCount) {
		try {
			Gson gson = new Gson();
			String noticeCountJson = gson.toJson(noticeCount);
			Log.i("shit", "noticeCountJson==" + noticeCountJson);
			sp.edit().putString("noticeCountModel", noticeCountJson).commit();
			App.setNoticeCount(noticeCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores only the four last-time fields; missing keys become empty strings through
	 * optString.
	 */
	public void initNoticeCount() {
		try {
			String noticeCountJsonStr = sp.getString("noticeCountModel", null);
			if (!TextUtils.isEmpty(noticeCountJsonStr)) {
				JSONObject noticeCountJson = new JSONObject(noticeCountJsonStr);
				if (noticeCountJson != null) {
					NoticeCountModel noticeCount = new NoticeCountModel();
					noticeCount.setKillLastTime(noticeCountJson.optString("killLastTime"));
					noticeCount.setAuctionLastTime(noticeCountJson.optString("auctionLastTime"));
					noticeCount.setCommentLastTime(noticeCountJson.optString("commentLastTime"));
					noticeCount.setProductLastTime(noticeCountJson.optString("productLastTime"));
					App.setNoticeCount(noticeCount);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
}
