/*
 * Holds pkgName, mac, vcode, channelId, startTime and reqTime. Only startTime can be read back
 * through a method; the other values can only be set.
 */
package com.lanvelor.model;

public class PlayInfo {
    private String pkgName;
    private String mac;
    private int vcode;
    private int channelId;
    private long startTime;
    private long reqTime;

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }
}
