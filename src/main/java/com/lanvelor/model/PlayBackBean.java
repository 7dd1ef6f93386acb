/*
 * Mutable channel-plus-start-time record that travels in an Intent as a Parcelable: writeToParcel
 * flattens the five fields and CREATOR rebuilds them through the Parcel constructor. The fields
 * mirror LiveChannelInfo's settable ones, plus startTime.
 */
package com.lanvelor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What PlayBackActivity is opened with, in its "playback" extra: a channel and the time to play from.
 */
public class PlayBackBean implements Parcelable {
    private int id;
    private int classifyId;
    private String alias;
    private String epgurl;
    private long startTime;

    public PlayBackBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, int, string, string, long. A field
     * added to only one side shifts every later read.
     */
    protected PlayBackBean(Parcel in) {
        id = in.readInt();
        classifyId = in.readInt();
        alias = in.readString();
        epgurl = in.readString();
        startTime = in.readLong();
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, so it must stay public and
     * static.
     */
    public static final Creator<PlayBackBean> CREATOR = new Creator<PlayBackBean>() {
        @Override
        public PlayBackBean createFromParcel(Parcel in) {
            return new PlayBackBean(in);
        }

        @Override
        public PlayBackBean[] newArray(int size) {
            return new PlayBackBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(classifyId);
        dest.writeString(alias);
        dest.writeString(epgurl);
        dest.writeLong(startTime);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getEpgurl() {
        return epgurl;
    }

    public void setEpgurl(String epgurl) {
        this.epgurl = epgurl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
