/*
 * Lists videos matching a search keyword, showing the first as a large featured thumbnail and the
 * rest in a grid. newInstance stores a column count of 2 and the keyword as arguments, which
 * onCreate reads back. The view is inflated and the request starts in onCreateView; the callback
 * fills either the featured item and grid or an empty-state panel. Tapping the featured image
 * opens its URL with an ACTION_VIEW intent, and onActivityResult reports standalone YouTube player
 * start-up errors for request code 1.
 */
package com.store.galaxygamehub.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.VideoRecyclerViewAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.model.VideoModel;
import com.thefinestartist.ytpa.enums.Quality;
import com.thefinestartist.ytpa.utils.YouTubeThumbnail;
import com.thefinestartist.ytpa.utils.YouTubeUrlParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFragment extends Fragment implements View.OnClickListener {

	private static final String ARG_COLUMN_COUNT = "column-count";
	private static final String ARG_SEARCH_KEYWORD = "search-keyword";
	/**
	 * Defaults used when the fragment is created without arguments: two columns and an empty
	 * keyword.
	 */
	private int mColumnCount = 2;
	private String searchKeyword = "";
	private static final int REQ_START_STANDALONE_PLAYER = 1;

	private OnVideoFragmentInteractionListener mListener;
	private VideoModel model;
	private View view;
	private ImageView video;

	public static VideoFragment newInstance(String searchKeyword) {
		VideoFragment fragment = new VideoFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, 2);
		args.putString(ARG_SEARCH_KEYWORD, searchKeyword);
		fragment.setArguments(args);
		return fragment;
	}

	public VideoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
			searchKeyword = getArguments().getString(ARG_SEARCH_KEYWORD);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before SetupInitialData so the asynchronous callback can look up child views
		// from it.
		view = inflater.inflate(R.layout.fragment_video_list, container, false);
		SetupInitialData();
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Like the trivia screen, the host must implement the listener or attaching throws.
		if (context instanceof OnVideoFragmentInteractionListener) {
			mListener = (OnVideoFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnListFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	private void SetupInitialData() {
		MainApplication.getInstance().showProgressDialog(getActivity());
		Map<String, String> inputParams = new HashMap<>();
		// The keyword is sent as the VideoTitle filter; with no arguments it is the empty default.
		inputParams.put("VideoTitle", searchKeyword);
		Data.getInstance().ListVideos(inputParams, new Callback() {

			@Override
			public void completedListVideos(List<VideoModel> models) {
				// The dialog is dismissed before branching, so it closes for both the filled and
				// the empty result.
				MainApplication.getInstance().dismissProgressDialog();
				final Context context = view.getContext();
				if (models.size() > 0) {
					model = models.get(0);
					TextView videoTitle = (TextView) view
							.findViewById(R.id.video_main_title);
					videoTitle.setText(model.VideoTitle);
					video = (ImageView) view.findViewById(R.id.video_main_image);
					// The click listener is set only when a first video exists, so onClick always
					// finds model assigned.
					video.setOnClickListener(VideoFragment.this);

					// The thumbnail URL is derived from the ID parsed out of VideoURL, at medium
					// quality, and resized to a square from getScale(250).
					String videoID = YouTubeUrlParser.getVideoId(model.VideoURL);
					int size= (int) MainApplication.getInstance().getScale(250);
					Picasso.with(context)
							.load(YouTubeThumbnail.getUrlFromVideoId(videoID,
									Quality.MEDIUM)).resize(size,size)
							.error(R.drawable.default_bola_bg)
							.placeholder(R.drawable.default_bola_bg).into(video);

					final RecyclerView recyclerView = (RecyclerView) view
							.findViewById(R.id.videolist);
					recyclerView
							.setLayoutManager(new GridLayoutManager(context,
									mColumnCount));
					// The grid gets every video after the featured one; with a single result,
					// subList(1, 1) is empty and the grid shows nothing.
					recyclerView.setAdapter(new VideoRecyclerViewAdapter(models
							.subList(1, models.size()), mListener, context));
				} else {
					RelativeLayout mainLayout = (RelativeLayout) view
							.findViewById(R.id.video_main_layout);
					mainLayout.setVisibility(View.GONE);
					RelativeLayout emptyLayout = (RelativeLayout) view
							.findViewById(R.id.video_emptyvideo);
					emptyLayout.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Hands the raw video URL to any activity that can view it rather than playing it in this
		// app.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.VideoURL));
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only unsuccessful returns from the standalone player request are handled; every other
		// result is ignored.
		if (requestCode == REQ_START_STANDALONE_PLAYER
				&& resultCode != Activity.RESULT_OK) {
			YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
			// A recoverable failure gets the player library's own error dialog; any other failure
			// is shown as a long toast with the reason.
			if (errorReason.isUserRecoverableError()) {
				errorReason.getErrorDialog(getActivity(), 0).show();
			} else {
				String errorMessage = String.format("There was an error initializing the YouTubePlayer (%1$s)", errorReason.toString());
				Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Implemented by the host activity and passed to the grid adapter, which supplies the chosen
	 * VideoModel.
	 */
	public interface OnVideoFragmentInteractionListener {
		void onVideoFragmentInteractionListener(VideoModel model);
	}

}
