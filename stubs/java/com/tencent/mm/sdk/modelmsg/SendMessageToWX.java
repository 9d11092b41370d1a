// Stand-in for the WeChat SDK's share request (nothing is sent anywhere).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;// 会话
		public static final int WXSceneTimeline = 1;// 朋友圈

		public WXMediaMessage message;
		public int scene;
	}
}
