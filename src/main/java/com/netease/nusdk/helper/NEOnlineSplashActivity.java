/*
 * Full-screen splash activity that shows a run of drawables one after another, each fading in and
 * out over the same background colour, and then calls onSplashStop. onCreate finds the images by
 * name and builds the view tree, and onResume starts the chain at index 0. At the end of each
 * animation the image layer is hidden and the next index starts. The inAnimation flag is the only
 * guard against two chains running at once.
 */
package com.netease.nusdk.helper;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义闪屏
 */
public abstract class NEOnlineSplashActivity extends Activity {
    private FrameLayout frameLayout;
    private RelativeLayout layout;
    private ImageView imageView;
    /**
     * True while one image's animation is running. It is set before the animation starts and
     * cleared in its end callback.
     */
    private boolean inAnimation = false;
    /**
     * Drawable ids in display order, filled once in onCreate.
     */
    private List<Integer> resources = new ArrayList<Integer>();

    /**
     * splash退出后调用
     */
    public abstract void onSplashStop();

    /**
     * 背景颜色
     */
    public abstract int getBackgroundColor();

    /**
     * Fades in over 500 ms, holds, then fades out from 1500 ms to 2000 ms, so each image is fully
     * visible from 500 to 1500 ms. Passing false lets each fade keep its own interpolator.
     */
    private Animation getAnimation() {
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(0, 1);
        alphaAnimationIn.setInterpolator(new DecelerateInterpolator());
        alphaAnimationIn.setDuration(500);

        AlphaAnimation alphaAnimationOut = new AlphaAnimation(1, 0);
        alphaAnimationOut.setInterpolator(new AccelerateInterpolator());
        alphaAnimationOut.setStartOffset(1500);
        alphaAnimationOut.setDuration(500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimationIn);
        animationSet.addAnimation(alphaAnimationOut);
        return animationSet;
    }

    private void startAnimationFrom(final int index) {
        // Past the last image the sequence ends. If no images were found, the first onResume goes
        // straight to onSplashStop.
        if (resources.size() <= index) {
            onSplashStop();
            return;
        }
        // A call made while an animation is running, such as a repeated onResume, is ignored, and
        // the running chain carries on.
        if (!inAnimation) {
            inAnimation = true;
            imageView.setImageResource(resources.get(index));
            Animation animation = getAnimation();
            animation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding the layer before recursing lets the background colour show between
                    // images and after the last one.
                    layout.setVisibility(View.INVISIBLE);
                    inAnimation = false;
                    startAnimationFrom(index + 1);
                }
            });
            layout.startAnimation(animation);
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is called at the end of
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // get splash resources
        Resources res = getResources();
        String packageName = getPackageName();
        // Ids are probed by name from suffix 0 upward, and the scan stops at the first missing
        // one, where getIdentifier returns 0. For example, images 0, 1 and 3 show only 0 and 1.
        for (int i = 0; ; i++) {
            String resName = "sfonlie_splash_image_" + i;
            int resId = res.getIdentifier(resName, "drawable", packageName);
            if (resId == 0) {
                break;
            }
            resources.add(resId);
        }

        frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(getBackgroundColor());

        // add splash resources
        layout = new RelativeLayout(this);
        layout.setBackgroundColor(getBackgroundColor());
        layout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        imageView = new ImageView(this);
        imageView.setScaleType(ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layout.addView(imageView, parms2);
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        frameLayout.addView(layout, parms);

        setContentView(frameLayout, parms1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAnimationFrom(0);
    }

}
