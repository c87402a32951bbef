/*
 * Binds VideoModel items into fragment_video_item cells, using the caller's list without a copy.
 * The model stores no picture. On each bind, YouTubeUrlParser pulls the video id from VideoURL and
 * YouTubeThumbnail turns that id into a medium-quality thumbnail URL, which Picasso then loads. A
 * tap hands the cell's video to the listener.
 */
package com.store.galaxygamehub.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.fragment.VideoFragment;
import com.store.galaxygamehub.model.VideoModel;
import com.thefinestartist.ytpa.enums.Quality;
import com.thefinestartist.ytpa.utils.YouTubeThumbnail;
import com.thefinestartist.ytpa.utils.YouTubeUrlParser;

import java.util.List;

/**
 * Grid cells of videos: the YouTube thumbnail and the title. A tap hands the cell's video to the
 * host through VideoFragment's listener.
 */
public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoRecyclerViewAdapter.ViewHolder> {

    private final List<VideoModel> mValues;
    private final VideoFragment.OnVideoFragmentInteractionListener mListener;
    private final Context mContext;

    public VideoRecyclerViewAdapter(List<VideoModel> items, VideoFragment.OnVideoFragmentInteractionListener listener, Context context) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mTitle.setText(holder.mItem.VideoTitle);

        // Both sides of the square come from getScale(120). Unlike the news rows, there is no
        // centerCrop here, so Picasso scales the whole thumbnail to size × size. The default
        // drawable shows while it loads and when loading fails.
        int size = (int) MainApplication.getInstance().getScale(120);
        Picasso.with(mContext)
                .load(YouTubeThumbnail.getUrlFromVideoId(YouTubeUrlParser.getVideoId(holder.mItem.VideoURL), Quality.MEDIUM))
                .resize(size, size)
                .error(R.drawable.default_bola_bg)
                .placeholder(R.drawable.default_bola_bg)
                .into(holder.mImage);

        // The handler reads holder.mItem at tap time, so a reused cell reports the video it shows
        // now. With a null listener, taps are ignored.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onVideoFragmentInteractionListener(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImage;
        public final TextView mTitle;
        /**
         * Replaced on every bind, because cells are reused.
         */
        public VideoModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImage = (ImageView) view.findViewById(R.id.video_item_image);
            mTitle = (TextView) view.findViewById(R.id.video_item_title);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitle.getText() + "'";
        }
    }
}
