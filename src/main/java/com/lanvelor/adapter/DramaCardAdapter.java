/*
 * Feeds a vlayout DelegateAdapter section with up to eight drama cards for one operation tag.
 * getItemCount caps the count and getItemViewType marks position 7 as a "more" tile;
 * onCreateViewHolder and onBindViewHolder then choose the layout and the binding by that type.
 * Drama cards show badges, a localized title, a rating and a poster, and open
 * NewFilmDetailActivity on click. The "more" tile shows up to four posters starting at its own
 * position and opens MoreVodActivity with this section's title and tag id.
 */
package com.lanvelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.FocusHelper;
import app.util.ImageLoader;

import com.lanvelor.R;
import com.lanvelor.activity.MoreVodActivity;
import com.lanvelor.activity.NewFilmDetailActivity;
import com.lanvelor.model.NewDramaInfo;
import com.lanvelor.view.LightingAnimationView;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DramaCardAdapter extends DelegateAdapter.Adapter{

    /**
     * View-type values returned by getItemViewType and compared in onCreateViewHolder.
     */
    public static int TYPE_DRAMA = 2005;
    public static int TYPE_MORE = 2006;

    private List<NewDramaInfo> dramas;
    private LayoutHelper layoutHelper;
    private Context context;
    /**
     * Passed unchanged, together with title, to MoreVodActivity when the "more" tile is clicked.
     */
    private int operationTagId;
    private String title;

    public DramaCardAdapter(Context context, LayoutHelper layoutHelper, String title, int operationTagId, List<NewDramaInfo> data){
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.dramas = data;
        this.operationTagId = operationTagId;
        this.title = title;
        // Stable ids come from getItemId, which returns the position, so an item's id follows its
        // slot rather than its content.
        this.setHasStableIds(true);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper(){
        return layoutHelper;
    }

    @Override
    public int getItemCount(){
        if(dramas == null){
            return 0;
        }

        // Lists shorter than eight are shown in full with no "more" tile, because only position 7
        // gets that type. For example, 5 dramas give 5 cards, while 12 dramas give 7 cards plus
        // the tile at position 7.
        if(dramas.size()<8) {
            Log.e("1111", "getItemCount: dramas.size()=" + dramas.size());
            return dramas.size();
        }
        else
            return 8;

    }

    @Override
    public int getItemViewType(int position){
        // Applies whatever the list size is, but position 7 only exists once getItemCount returns
        // 8.
        if (position == 7) {
            return TYPE_MORE;
        } else {
            return TYPE_DRAMA;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
        // Dispatches on the holder class that onCreateViewHolder built for this position's view
        // type.
        if (holder instanceof DramaViewHolder) {
            final DramaViewHolder dramaHolder = (DramaViewHolder) holder;
            NewDramaInfo drama = dramas.get(position);
            // Set on every bind, replacing the listener of a recycled view; marquee runs only
            // while the title is selected, so both change together.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        dramaHolder.titleView.setSelected(true);
                        dramaHolder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        dramaHolder.lightingView.startLighting();
                    }else{
                        dramaHolder.titleView.setSelected(false);
                        dramaHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    FocusHelper.animateFocus(v, hasFocus);
                }
            });

            // 分辨率
            if(drama.getResolution()==1080) {
                // Only a resolution of exactly 1080 shows the HD badge; any other value hides it.
                dramaHolder.hdBadge.setVisibility(View.VISIBLE);
            }else{
                dramaHolder.hdBadge.setVisibility(View.GONE);
            }

            // 字幕
            if(drama.getMsub()!=0) {
                // Any non-zero msub value counts as having subtitles, and the audio badge below
                // follows the same rule for mtrack.
                dramaHolder.subtitleBadge.setVisibility(View.VISIBLE);
            }else{
                dramaHolder.subtitleBadge.setVisibility(View.GONE);
            }

            // 音频
            if(drama.getMtrack()!=0) {
                dramaHolder.audioBadge.setVisibility(View.VISIBLE);
            }else{
                dramaHolder.audioBadge.setVisibility(View.GONE);
            }

            // 杜比
            if(drama.getDolby()!=0) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are first set
                // to a square of circle_corner_radio_drama per side. Items without Dolby clear the
                // drawable so a recycled card drops the icon.
                Drawable drawable = context
                        .getResources().getDrawable(
                                R.drawable.drawable_channellist_dobly);
                drawable.setBounds(0 , 0,
                        (int) context.getResources().getDimension(R.dimen.circle_corner_radio_drama),
                        (int) context.getResources().getDimension(R.dimen.circle_corner_radio_drama));
                dramaHolder.titleView. setCompoundDrawables(drawable, null, null, null);
            }else
                dramaHolder.titleView. setCompoundDrawables(null, null, null, null);

            // 标题
            String name = drama.getAlbumTitle();
            try {
                // The album title is a JSON array of objects with "locale" and "str" keys,
                // collected into a map, so a later duplicate locale overwrites an earlier one. For
                // example, [{"locale":"en","str":"Heat"}] shows Heat under an English locale. A
                // value containing "[" is parsed again as an array and its first element shown. An
                // empty or absent value for the current language, or malformed JSON at any step,
                // falls back to getName.
                Map<String,String> map = new HashMap<String, String>();
                JSONArray jsonArray = new JSONArray(name);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    map.put(jObject.getString("locale"), jObject.getString("str"));
                }

                String language = Locale.getDefault().getLanguage();

                if (!TextUtils.isEmpty(map.get(language)))
                {
                    if (map.get(language).contains("[")){
                        JSONArray titleArray = new JSONArray(map.get(language));
                        dramaHolder.titleView.setText(titleArray.getString(0));
                    } else {
                        dramaHolder.titleView.setText(map.get(language));
                    }
                } else {
                    dramaHolder.titleView.setText(drama.getName());
                }


            } catch (JSONException e) {
                dramaHolder.titleView.setText(drama.getName());
            }

            // Ratings longer than three characters are cut to their first three, so "8.75" shows
            // "8.7"; an empty or null rating hides the view.
            if(!TextUtils.isEmpty(drama.getRating())){
                if(drama.getRating().length() > 3) {
                    dramaHolder.ratingView.setText(drama.getRating().substring(0, 3));
                }else {
                    dramaHolder.ratingView.setText(drama.getRating());
                }
                dramaHolder.ratingView.setVisibility(View.VISIBLE);
            }else{
                dramaHolder.ratingView.setVisibility(View.GONE);
            }

            // Fanart is cropped to fill with the landscape default image; without fanart the
            // poster path is fitted inside the view with the portrait default.
            if(!TextUtils.isEmpty(drama.getFanartpath())){
                dramaHolder.posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(context,
                        dramaHolder.posterView,
                        drama.getFanartpath(),
                        R.drawable.ic_default);
            }else{
                dramaHolder.posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadImage(context,
                        dramaHolder.posterView,
                        drama.getPosterpath(),
                        R.drawable.ic_default_portrait);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the drama up again at click time from the position captured at bind.
                    NewDramaInfo drama = dramas.get(position);
                    Intent detailIntent = new Intent();
                    detailIntent.setClass(context, NewFilmDetailActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    detailIntent.putExtra("dramaInfo", drama);
                    // The whole drama goes as an extra, which putExtra only accepts for Parcelable
                    // or Serializable types, and the content id is also sent as a String built by
                    // concatenation.
                    detailIntent.putExtra("contentId", "" + drama.getContentId());
                    context.startActivity(detailIntent);
                }
            });
        } else if (holder instanceof MoreViewHolder) {
            final MoreViewHolder moreViewHolder = (MoreViewHolder) holder;

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        moreViewHolder.lightingView.startLighting();
                    }
                    FocusHelper.animateFocus(v, hasFocus);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MoreVodActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("operationTagId", operationTagId);
                    intent.putExtra("cpid", 227);
                    context.startActivity(intent);
                }
            });

            // The tile reuses the fanart of its own item and the next three, for example positions
            // 7 to 10 for a list of 12; slots past the end of the list are not loaded.
            ImageLoader.loadImage(context, moreViewHolder.poster1, dramas.get(position).getFanartpath(), R.drawable.ic_default);
            if(position+1 < dramas.size())
            {
                ImageLoader.loadImage(context, moreViewHolder.poster2, dramas.get(position + 1).getFanartpath(), R.drawable.ic_default);
            }
            if(position+2 < dramas.size())
            {
                ImageLoader.loadImage(context, moreViewHolder.poster3, dramas.get(position + 2).getFanartpath(), R.drawable.ic_default);
            }
            if(position+3 < dramas.size())
            {
                ImageLoader.loadImage(context, moreViewHolder.poster4, dramas.get(position + 3).getFanartpath(), R.drawable.ic_default);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        // Any view type other than TYPE_DRAMA gets the "more" layout.
        if(viewType == TYPE_DRAMA) {
            return new DramaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_new_drama, parent, false));
        }

        return new MoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_more_movie, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the poster, badge, title, rating and lighting views of an item_new_drama card.
     */
    static class DramaViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterView;
        public TextView audioBadge;
        public TextView hdBadge;
        public TextView subtitleBadge;
        public TextView titleView;
        public LightingAnimationView lightingView;
        public TextView ratingView;


        public DramaViewHolder(View itemView){
            super(itemView);
            posterView = itemView.findViewById(R.id.poster_image);
            hdBadge = itemView.findViewById(R.id.hd_badge);
            audioBadge = itemView.findViewById(R.id.audio_badge);
            subtitleBadge = itemView.findViewById(R.id.subtitle_badge);
            titleView = itemView.findViewById(R.id.titleView);
            ratingView = itemView.findViewById(R.id.rating);
            lightingView = itemView.findViewById(R.id.lighting_view);
        }

    }

    /**
     * Caches the lighting view and the four poster slots of an item_more_movie tile.
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder {
        public LightingAnimationView lightingView;
        public ImageView poster1;
        public ImageView poster2;
        public ImageView poster3;
        public ImageView poster4;


        public MoreViewHolder(View itemView){
            super(itemView);
            lightingView = itemView.findViewById(R.id.lighting_view);
            poster1 = itemView.findViewById(R.id.poster1);
            poster2 = itemView.findViewById(R.id.poster2);
            poster3 = itemView.findViewById(R.id.poster3);
            poster4 = itemView.findViewById(R.id.poster4);
        }
    }

}
