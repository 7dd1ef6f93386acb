/*
 * Reads the drama passed as the "dramaInfo" extra, fills the title, rating line and poster, then
 * records the drama in the history list. The favourite button toggles the drama in the favourite
 * records by its contentId. After each change the button relabels itself from the records.
 */
package com.lanvelor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DramaRecords;
import app.util.ImageLoader;

import com.lanvelor.R;
import com.lanvelor.model.NewDramaInfo;

/**
 * One drama: name, rating and poster. Opening it records it in the history; the button adds it
 * to or removes it from the favourites.
 */
public class NewFilmDetailActivity extends BaseActivity {
    private NewDramaInfo drama;
    private DramaRecords favorites;
    private Button favoriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_detail);
        // Required: the screen reads it without a null check; DramaListAdapter sends it together
        // with contentId.
        drama = (NewDramaInfo) getIntent().getSerializableExtra("dramaInfo");
        // contentId is only logged; every lookup below uses drama.getContentId().
        logger.debug("detail contentId=" + getIntent().getStringExtra("contentId"));

        ((TextView) findViewById(R.id.titleView)).setText(drama.getName());
        TextView ratingView = findViewById(R.id.rating);
        // An empty or missing rating hides the whole line instead of showing the format string
        // with no value.
        if (TextUtils.isEmpty(drama.getRating())) {
            ratingView.setVisibility(View.GONE);
        } else {
            ratingView.setText(getString(R.string.detail_rating, drama.getRating()));
        }
        ImageLoader.loadImage(context, (ImageView) findViewById(R.id.poster_image), drama.getPosterpath(), R.drawable.ic_default_portrait);

        // Runs in onCreate, so the drama is added each time the screen is created, including when
        // it is recreated.
        new DramaRecords(context, DramaRecords.HISTORY).add(drama);
        favorites = new DramaRecords(context, DramaRecords.FAVORITE);

        favoriteButton = findViewById(R.id.btn_collect);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favorites.contains(drama.getContentId())) {
                    favorites.remove(drama.getContentId());
                } else {
                    favorites.add(drama);
                }
                showFavorite();
            }
        });
        showFavorite();
        // Focus starts on the button, so a D-pad OK press toggles the favourite straight away.
        favoriteButton.requestFocus();
    }

    private void showFavorite() {
        // The label is read back from the records, not from the last toggle, so it always shows
        // what was stored.
        favoriteButton.setText(favorites.contains(drama.getContentId()) ? R.string.favorite_added : R.string.favorite_add);
    }
}
