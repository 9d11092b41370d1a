// Stand-in for the Qiyu customer-service SDK's power-saving settings (none are set).
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
