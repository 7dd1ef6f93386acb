/*
 * Holds the grid row's view-type id, distinct from the other row-type constants.
 */
package com.lanvelor.adapter;

public class GridViewType {
    public static final int VIEW_TYPE = 1002;
}
