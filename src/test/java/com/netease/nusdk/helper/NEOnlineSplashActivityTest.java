package com.netease.nusdk.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NEOnlineSplashActivityTest {
    public static class GameSplash extends NEOnlineSplashActivity {
        int stops;

        @Override
        public void onSplashStop() {
            stops++;
        }

        @Override
        public int getBackgroundColor() {
            return Color.BLACK;
        }
    }

    private static String shown(ImageView image) {
        return image.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** A game's splash shows sfonlie_splash_image_0, then _1, then calls onSplashStop once. */
    @Test
    public void showsEachImageThenStops() {
        ActivityController<GameSplash> controller = Robolectric.buildActivity(GameSplash.class)
                .create().start().postCreate(null).resume();
        GameSplash splash = controller.get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup layout = (ViewGroup) frame.getChildAt(0);
        ImageView image = (ImageView) layout.getChildAt(0);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("sfonlie_splash_image_0", shown(image));
        assertEquals(0, splash.stops);

        controller.visible();          // drawn: each image's fade in and out runs to its end
        assertEquals("sfonlie_splash_image_1", shown(image));
        assertEquals(View.INVISIBLE, layout.getVisibility());
        assertEquals(1, splash.stops);
    }
}
