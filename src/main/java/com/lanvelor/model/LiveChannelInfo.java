/*
 * A live channel record: id, classifyId, alias, epgurl, dname and ico. Only the first four have
 * setters, matching the fields PlayBackBean carries; dname and ico are read-only here.
 * EpgBarBackView displays the alias.
 */
package com.lanvelor.model;

public class LiveChannelInfo {
    private int id;
    private int classifyId;
    private String alias;
    private String epgurl;
    private String dname;
    private String ico;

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

    public String getDname() {
        return dname;
    }

    public String getIco() {
        return ico;
    }
}
