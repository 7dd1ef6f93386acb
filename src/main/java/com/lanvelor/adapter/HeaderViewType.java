/*
 * Holds the header row's view-type id, distinct from the other row-type constants.
 */
package com.lanvelor.adapter;

public class HeaderViewType {
    public static final int VIEW_TYPE = 1003;
}
