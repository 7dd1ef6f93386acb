/*
 * Holds the poster row's view-type id, distinct from the other row-type constants.
 */
package com.lanvelor.adapter;

public class PosterViewType {
    public static final int VIEW_TYPE = 1004;
}
