/*
 * A tab's display name and its cpId, both mutable through plain getters and setters.
 */
package com.lanvelor.model;

public class TabDataBean {
    private String name;
    private int cpId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCpId() {
        return cpId;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }
}
