/*
 * Holds two view-type ids, one for plain items and one for a "more" cell, distinct from each other
 * and from the row-type ids.
 */
package com.lanvelor.adapter;

public class ItemViewType {
    public static final int TYPE_ITEM = 3001;
    public static final int TYPE_MORE = 3002;
}
