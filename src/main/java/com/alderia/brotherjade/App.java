/*
 * Starts the app's process-wide services when the process is created, before any activity runs:
 * push (JPush), WeChat registration, the image loader, the cached user, and the Unicorn
 * customer-service SDK. It also holds shared static state: the current user, notice counts and the
 * WeChat API handle. `ysfOptions` builds the Unicorn options and keeps its notification config in
 * a field. That lets `setServiceEntranceActivity`, which `BaseActivity` calls for every screen,
 * later change the activity the notification opens. The Unicorn app key is read from
 * `ShareCacheUtils`, and the built-in key is used when the stored one is empty.
 */
package com.alderia.brotherjade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alderia.brotherjade.model.NoticeCountModel;
import com.alderia.brotherjade.model.UserModel;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.brotherjade.util.DemoCache;
import com.alderia.brotherjade.util.ShareCacheUtils;
import com.alderia.brotherjade.util.Utils;
import com.alderia.xdfc.R;

public class App extends Application {

    /**
     * Set only by `ysfOptions` during `onCreate`; while it is null, `setServiceEntranceActivity`
     * does nothing.
     */
    private StatusBarNotificationConfig mStatusBarNotificationConfig;

    /**
     * Null until `regToWx` runs in `onCreate`, so callers must not use it earlier.
     */
    public static IWXAPI WX_API;// 微信api

    /**
     * Registration is called on the instance just created, so the two steps must stay in this
     * order.
     */
    private void regToWx(Context context) {
        WX_API = WXAPIFactory
                .createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

        /* 将应用的appId注册到微信 */
        WX_API.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Static, so it lasts only as long as the process and is not saved by this class.
     */
    private static UserModel user;

    public static UserModel getCurrentUser() {
        return user;
    }

    public static void setUser(UserModel user) {
        App.user = user;
    }

    private static NoticeCountModel noticeCount;

    public static NoticeCountModel getNoticeCount() {
        return noticeCount;
    }

    public static void setNoticeCount(NoticeCountModel noticeCount) {
        App.noticeCount = noticeCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Push is set up first so it is ready before the other SDKs start.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        Log.i("shit", "init--------------->");

        regToWx(getApplicationContext());

        ImageLoader.getInstance().init(this, "brotherjade/photo/");

        ShareCacheUtils.getInstance(getApplicationContext()).initUser();

        String appKey = ShareCacheUtils.getInstance(this).getString("appKey", "YOUR_QIYU_APP_KEY");
        Log.d("shit", "second appKey=" + appKey);

        if (TextUtils.isEmpty(appKey)) {//防止取到AppKey为空的情况，使用默认AppKey
            appKey = "YOUR_QIYU_APP_KEY";
        }
        Log.i("shit", "main--appKey=" + appKey);
        // A failed init is only logged; startup continues either way, and the app runs without the
        // customer-service SDK.
        boolean initialized = Unicorn.init(this, appKey, ysfOptions(),
                new UILImageLoader());
        if (!initialized) {
            Log.i("shit", "main---init qiyu sdk error!");
        } else {
            Log.i("shit", "main---init qiyu sdk ok!");
        }

    }

    /**
     * Points the customer-service status-bar notification at `clazz`. It takes effect only after
     * `ysfOptions` has run, and any exception is printed and swallowed so a screen can still open.
     */
    public void setServiceEntranceActivity(Class<? extends Activity> clazz) {
        try {
            if (mStatusBarNotificationConfig != null) {
                mStatusBarNotificationConfig.notificationEntrance = clazz;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The same options object is stored in the field and in `DemoCache.ysfOptions`, so a change
     * through either one is seen by the SDK. The notification entrance starts as `MainActivity`
     * until `setServiceEntranceActivity` replaces it.
     */
    private YSFOptions ysfOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        mStatusBarNotificationConfig = options.statusBarNotificationConfig;
        options.statusBarNotificationConfig.notificationSmallIconId = R.drawable.ic_status_bar_notifier;
        Utils.setServiceEntranceActivity(options.statusBarNotificationConfig, MainActivity.class);
        options.savePowerConfig = new SavePowerConfig();
        DemoCache.ysfOptions = options;
        return options;
    }

    /**
     * 是否是主进程
     */
    public static boolean inMainProcess(Context context) {
        // True only when the process name equals the package name; for example a process named
        // "pkg:push" gives false, and a null name also gives false.
        String packageName = context.getPackageName();
        String processName = Utils.getProcessName(context);
        return packageName.equals(processName);
    }

}
