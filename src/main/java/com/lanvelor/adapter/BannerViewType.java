/*
 * Holds the banner row's view-type id, distinct from the other row-type constants.
 */
package com.lanvelor.adapter;

public class BannerViewType {
    public static final int VIEW_TYPE = 1001;
}
