/*
 * Read-only record of one drama item: the int fields resolution, msub, mtrack and dolby, plus
 * albumTitle, name, rating, fanartpath, posterpath and contentId. Being Serializable, an instance
 * can be put whole into a Bundle.
 */
package com.lanvelor.model;

import java.io.Serializable;

public class NewDramaInfo implements Serializable {
    /**
     * Fixed so that serialized instances still read back after compatible field changes.
     */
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

    public int getMsub() {
        return msub;
    }

    public int getMtrack() {
        return mtrack;
    }

    public int getDolby() {
        return dolby;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public String getFanartpath() {
        return fanartpath;
    }

    public String getPosterpath() {
        return posterpath;
    }

    public int getContentId() {
        return contentId;
    }
}
