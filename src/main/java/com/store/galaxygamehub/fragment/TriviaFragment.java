/*
 * Shows one trivia question with shuffled answers and the subscriber's total score, or an
 * empty-state panel when there is no question left to answer. The host activity must implement the
 * nested listener; it is cast in onAttach, handed the "next" view while the layout is built, and
 * passed to the answer adapter. After the view exists, two Data requests run: one fills the score
 * text, the other returns the trivia list. A progress dialog shown before these requests is
 * dismissed once the question image loads or fails, or when the empty state or a detached fragment
 * ends the flow.
 */
package com.store.galaxygamehub.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.AnswerTriviaRecyclerViewAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.AnswerTriviaModel;
import com.store.galaxygamehub.model.SubscriberTAModel;
import com.store.galaxygamehub.model.TriviaModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriviaFragment extends Fragment {

	public static TriviaFragment newInstance() {
		return new TriviaFragment();
	}

	/**
	 * Set in onAttach and cleared in onDetach, so it is non-null only while attached.
	 */
	private OnAnswerTriviaListFragmentInteractionListener mListener;
	private View view;
	private RecyclerView recyclerView;
	private TriviaModel model;
	private TextView totalScore;
	private TextView trivia;
	private ImageView triviaImage;

	public TriviaFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_trivia_list, container,
				false);
		SetupView();
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SetupInitialData();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to a host that does not implement the listener fails at once with a
		// RuntimeException.
		if (context instanceof OnAnswerTriviaListFragmentInteractionListener) {
			mListener = (OnAnswerTriviaListFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnListFragmentInteractionListener");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	private void SetupView() {
		totalScore = (TextView) view.findViewById(R.id.trivia_totalScore);
		trivia = (TextView) view.findViewById(R.id.trivia_description);
		triviaImage = (ImageView) view.findViewById(R.id.trivia_image);
		// onAttach runs before onCreateView, so the host normally receives the trivia_next view
		// here.
		if (mListener != null) {
			mListener.setupFragment(view.findViewById(R.id.trivia_next));
		}
	}

	private void SetupInitialData() {
		// The subscriber ID below is read from LocalData.subscriber, so it must be set by the time
		// this branch finishes.
		if (LocalData.subscriber == null) {
			LocalData.getInstance().getSubscriber();
		}
		Map<String, String> inputParams = new HashMap<>();
		inputParams.put("SubscriberID",
				String.valueOf(LocalData.subscriber.subscriberID));
		MainApplication.getInstance().showProgressDialog(getActivity());
		Data.getInstance().SubscriberScore(inputParams, new Callback() {

			@Override
			public void completedSubscriberScores(int totalScores) {
				totalScore.setText(String.valueOf(totalScores));
			}

		});
		// The same map goes to ListTrivia, so that request carries both SubscriberID and Version.
		inputParams.put("Version", "1.2.7");
		Data.getInstance().ListTrivia(inputParams, new Callback() {

			@Override
			public void completedListTrivia(List<TriviaModel> models) {

				// LifeCycle
				if (isAdded()) {
					model = null;
					SubscriberTAModel taModel = new SubscriberTAModel();
					taModel.SubscriberID = LocalData.subscriber.subscriberID;
					// Keeps the last trivia whose first subscriber entry is missing or differs
					// from this subscriber, as judged by SubscriberTAModel.equals; for A (entry
					// matches), B (no entries), C (other subscriber), model ends as C.
					for (int i = 0; i < models.size(); i++) {
						if (models.get(i).subscriberTAModels.length == 0
								|| !taModel
										.equals(models.get(i).subscriberTAModels[0])) {
							model = models.get(i);
						}
					}
					final Context context = view.getContext();
					recyclerView = (RecyclerView) view
							.findViewById(R.id.trivia_list);
					recyclerView.setHasFixedSize(true);
					recyclerView.setNestedScrollingEnabled(false);
					if (model != null) {
						trivia.setText(model.QContent);
						// Loads the same image a second time so the answers are built only after
						// the bitmap has arrived; on failure the dialog closes and no answers are
						// shown.
						Target target = new Target() {

							@Override
							public void onBitmapLoaded(Bitmap bitmap,
									Picasso.LoadedFrom from) {
								triviaImage.setImageBitmap(bitmap);
								MainApplication.getInstance()
										.dismissProgressDialog();
								recyclerView
										.setLayoutManager(new LinearLayoutManager(
												context));
								// Copies into a new list because a list from Arrays.asList writes
								// through to the array, so shuffling the copy leaves
								// model.answerTriviaModels in its original order.
								List<AnswerTriviaModel> answers = new ArrayList<AnswerTriviaModel>(
										Arrays.asList(model.answerTriviaModels));
								Collections.shuffle(answers);
								recyclerView
										.setAdapter(new AnswerTriviaRecyclerViewAdapter(
												answers, context, totalScore,
												triviaImage,
												model.ClearImage, mListener));

							}

							@Override
							public void onBitmapFailed(Drawable errorDrawable) {
								MainApplication.getInstance()
										.dismissProgressDialog();
							}

							@Override
							public void onPrepareLoad(
									Drawable placeHolderDrawable) {
							}

						};
						// Picasso keeps Target instances only weakly, so the tag holds a strong
						// reference until the load finishes.
						triviaImage.setTag(target);

						int widthsize = (int) MainApplication.getInstance()
								.getScale(270);
						int heightsize = (int) MainApplication.getInstance()
								.getScale(200);

						Picasso.with(context).load(model.BlurImage)
								.resize(widthsize, heightsize)
								.error(R.drawable.default_bola_bg)
								.placeholder(R.drawable.default_bola_bg)
								.into(triviaImage);

						Picasso.with(context).load(model.BlurImage)
								.resize(widthsize, heightsize)
								.error(R.drawable.default_bola_bg)
								.placeholder(R.drawable.default_bola_bg)
								.into(target);
					} else {
						EmptyTrivia();
					}

				} else {
					MainApplication.getInstance().dismissProgressDialog();
				}
			}
		});
	}

	/**
	 * Called only after recyclerView has been looked up in completedListTrivia, so hiding it here
	 * is safe from a null reference.
	 */
	private void EmptyTrivia() {
		MainApplication.getInstance().dismissProgressDialog();
		LinearLayout marksLayout = (LinearLayout) view
				.findViewById(R.id.trivia_mark);
		marksLayout.setVisibility(View.VISIBLE);
		RelativeLayout emptyLayout = (RelativeLayout) view
				.findViewById(R.id.trivia_empty);
		emptyLayout.setVisibility(View.VISIBLE);
		trivia.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
		TextView emptyText = (TextView) view.findViewById(R.id.trivia_text);
		// Chooses the message by hour: before 13 the day text, 13 to 20 the night text, 21 or
		// later the day text again; at 14:00 the night text is shown.
		if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 13) {
			emptyText.setText(getString(R.string.no_trivia_day));
		} else if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 21) {
			emptyText.setText(getString(R.string.no_trivia_night));
		} else if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 21) {
			emptyText.setText(getString(R.string.no_trivia_day));
		}
	}

	/**
	 * Implemented by the host activity; the answer adapter receives it along with the score view.
	 */
	public interface OnAnswerTriviaListFragmentInteractionListener {
		void onAnswerTriviaListFragmentInteraction(
				AnswerTriviaRecyclerViewAdapter.ViewHolder holder,
				AnswerTriviaRecyclerViewAdapter.ViewHolder correctHolder,
				TextView totalScore);

		void setupFragment(View v);
	}

}
