/*
 * A single static slot, null until some code assigns it, with no synchronization.
 */
package com.alderia.brotherjade.util;

import com.qiyukf.unicorn.api.YSFOptions;

/**
 * 最近一次生成的七鱼客服配置
 */
public class DemoCache {

	public static YSFOptions ysfOptions;
}
