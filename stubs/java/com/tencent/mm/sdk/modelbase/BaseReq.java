// Stand-in for the WeChat SDK's base request (no WeChat app here).
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;
}
