/*
 * Has no setters; instances come from JSON parsing, as SubscribeManagerTest builds them with Gson.
 */
package com.lanvelor.model;

/**
 * 一条预约：频道及节目开始时间（"yyyyMMdd HH:mm"），由SubscribeManager以Gson保存。
 */
public class SubscribeInfo {
    private LiveChannelInfo channelInfo;
    private String date;

    public LiveChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public String getDate() {
        return date;
    }
}
