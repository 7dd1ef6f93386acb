/*
 * Mutable holder for an ad entry: an int type and its text, each with a getter and a setter.
 */
package com.lanvelor.model;

public class AdInfo {
    private int type;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
