/*
 * Binds NewsModel items into rows of fragment_news_item. onCreateViewHolder inflates a row, and
 * its ViewHolder looks up the picture, title and date views once. onBindViewHolder fills those
 * views from mValues and sets the tap handler. The adapter works on its own copy of the list, and
 * only UpdateItems changes that copy: it merges a fetched page by NewsID and then redraws every
 * row.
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
import com.store.galaxygamehub.fragment.NewsFragment;
import com.store.galaxygamehub.model.NewsModel;
import com.store.galaxygamehub.util.Utilities;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * News rows: picture, title and publish date. A tap hands the row's item to the host through
 * NewsFragment's listener.
 */
public class NewsRecyclerViewAdapter extends RecyclerView.Adapter<NewsRecyclerViewAdapter.ViewHolder> {

    private final List<NewsModel> mValues;
    private final NewsFragment.OnNewsFragmentInteractionListener mListener;
    private final Context mContext;

    public NewsRecyclerViewAdapter(List<NewsModel> items, NewsFragment.OnNewsFragmentInteractionListener listener, Context context) {
        // The list is copied, so UpdateItems grows the adapter's own list and never the caller's,
        // and later changes to the caller's list don't show here.
        mValues = new ArrayList<>(items);
        mListener = listener;
        mContext = context;
    }

    /**
     * Takes in a page of news: an item already listed (same NewsID) is replaced in place, so a
     * reload of the same page refreshes it; any other item is added at the end.
     */
    public void UpdateItems(List<NewsModel> items) {
        // Each incoming item is found by a linear search over the current rows. Example: rows with
        // IDs 5 and 7 and a page with 7 and 9 give 5, the new 7, then 9. If a page holds the same
        // ID twice, the second copy replaces the first, which was just added. The cost grows with
        // rows times page size.
        for (NewsModel item : items) {
            int index = -1;
            for (int i = 0; i < mValues.size(); i++) {
                if (mValues.get(i).NewsID == item.NewsID) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                mValues.set(index, item);
            } else {
                mValues.add(item);
            }
        }
        // Redraws every row, even when the page was empty and nothing changed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_news_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mTitle.setText(holder.mItem.NewsTitle);
        try {
            // The stored text is parsed with viewDateTimeFormat and shown again in viewDateFormat.
            // If parsing fails, the raw PublishDate text is shown, so the date is never left
            // blank.
            holder.mDate.setText(Utilities.viewDateFormat.format(Utilities.viewDateTimeFormat.parse(holder.mItem.PublishDate)));
        } catch (ParseException e) {
            holder.mDate.setText(holder.mItem.PublishDate);
        }

        // Both sides of the square come from getScale(80). centerCrop fills that square and crops
        // the longer side. The same default drawable shows while the picture loads and when
        // loading fails.
        int size = (int) MainApplication.getInstance().getScale(80);
        Picasso.with(mContext)
                .load(holder.mItem.NewsPicture)
                .resize(size, size)
                .centerCrop()
                .error(R.drawable.default_bola_bg)
                .placeholder(R.drawable.default_bola_bg)
                .into(holder.mImage);

        // The handler reads holder.mItem at tap time, so a reused holder reports the item it shows
        // now. With a null listener, taps are ignored.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onNewsFragmentInteractionListener(holder.mItem);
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
        public final TextView mDate;
        /**
         * Reassigned on every bind, because RecyclerView reuses holders for other positions.
         */
        public NewsModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImage = (ImageView) view.findViewById(R.id.news_item_image);
            mTitle = (TextView) view.findViewById(R.id.news_item_title);
            mDate = (TextView) view.findViewById(R.id.news_item_date);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitle.getText() + "'";
        }
    }
}
