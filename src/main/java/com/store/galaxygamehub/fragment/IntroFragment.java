/*
 * One page of an intro slider. Each instance shows an icon, a caption and a background image that
 * spins without end. newInstance stores the page index, and onCreateView picks the icon and
 * caption for pages 0, 1 and 2 and starts a zoom animation on the icon. The public startAnimation
 * replays that zoom once the view exists.
 */
package com.store.galaxygamehub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.store.galaxygamehub.R;

public class IntroFragment extends Fragment {

    public static final IntroFragment newInstance(int page) {
        IntroFragment f = new IntroFragment();
        // The page index is also passed as the Bundle's initial capacity; onCreateView reads the
        // value stored under INTRO_PAGE.
        Bundle bundle = new Bundle(page);
        bundle.putInt(INTRO_PAGE, page);
        f.setArguments(bundle);
        return f;
    }

    private static final String INTRO_PAGE = "intro_page";

    private View layoutIntro;
    private ImageView imageIcon;


    private TextView textViewDesc;
    private TextView textViewDesc2;

    /**
     * Both animZoomin and imageView are set only in onCreateView, so startAnimation needs the view
     * to have been created first.
     */
    public Animation animZoomin = null;
    ImageView imageView = null;


    public void startAnimation() {
        // Resets the previous animation, then loads a fresh one from the same resource and starts
        // it on the icon.
        animZoomin.reset();
        animZoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in2);
        imageView.startAnimation(animZoomin);
        animZoomin.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments must have been set, as newInstance does; a missing key reads as page 0.
        int page = getArguments().getInt(INTRO_PAGE);

        View view = inflater.inflate(R.layout.fragment_intro, container, false);

        layoutIntro = view.findViewById(R.id.layout_intro);
        imageIcon = (ImageView) view.findViewById(R.id.imageview_icon);


        textViewDesc = (TextView) view.findViewById(R.id.textview_intro_desc);
        textViewDesc2 = (TextView) view.findViewById(R.id.textview_intro_desc2);

        imageView = (ImageView) view.findViewById(R.id.imageview_icon);
        animZoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in2);
        imageView.startAnimation(animZoomin);

        // Rotates from 0 to 360 degrees about the view's centre, one turn every 3500 ms. The
        // linear interpolator keeps the speed even, and the infinite repeat never stops it.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(3500);


        // Keep the background image spinning
        final ImageView splash = (ImageView) view.findViewById(R.id.imageview_bg);
        splash.startAnimation(anim);


        // Any page other than 0, 1 or 2 keeps the layout's own image and texts.
        if (page == 0) {
            imageView.setImageResource(R.drawable.first_splash);
            textViewDesc.setText("");
            textViewDesc2.setText("Menangi Hadiah Menarik\nDengan Mudah");

        } else if (page == 1) {
            imageView.setImageResource(R.drawable.second_splash);
            textViewDesc.setText("");
            textViewDesc2.setText("Ganjaran Token\nSetiap Hari");

        } else if (page == 2) {
            imageView.setImageResource(R.drawable.third_splash);
            textViewDesc.setText("");
            textViewDesc2.setText("Like or Follow Social Media\nInikan Bola Untuk\nMendapatkan Hint");

        }


        return view;
    }
}
