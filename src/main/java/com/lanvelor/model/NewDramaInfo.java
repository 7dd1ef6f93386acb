package com.lanvelor.model;

import java.io.Serializable;

public class NewDramaInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int resolution;
    private int msub;
    private int mtrack;
    private int dolby;
    private String albumTitle;
    private String name;
    private String rating;
    private String fanartpath;
    private String posterpath;
    private int contentId;

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getMsub() {
        return msub;
    }

    public void setMsub(int msub) {
        this.msub = msub;
    }

    public int getMtrack() {
        return mtrack;
    }

    public void setMtrack(int mtrack) {
        this.mtrack = mtrack;
    }

    public int getDolby() {
        return dolby;
    }

    public void setDolby(int dolby) {
        this.dolby = dolby;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getFanartpath() {
        return fanartpath;
    }

    public void setFanartpath(String fanartpath) {
        this.fanartpath = fanartpath;
    }

    public String getPosterpath() {
        return posterpath;
    }

    public void setPosterpath(String posterpath) {
        this.posterpath = posterpath;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }
}
