/*
 * Reuses the history screen for favourites. The constructor body runs after the parent's field
 * initializers, so its key and title replace the history defaults before onCreate reads them.
 */
package com.lanvelor.activity;

import app.util.DramaRecords;

import com.lanvelor.R;

/**
 * The favourite dramas, newest first.
 */
public class NewFavoriteActivity extends NewHistoryActivity {
    public NewFavoriteActivity() {
        recordKey = DramaRecords.FAVORITE;
        titleRes = R.string.favorite_title;
    }
}
