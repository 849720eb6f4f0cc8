/*
 * Checks that SelectionActivity loads and shows interstitial ads at the right visits. It also
 * checks that a thumbnail opens ColoringActivity on its picture and that the store button opens a
 * store page. Ad activity is counted from log lines under the "Ads" tag. adLogs is package-visible
 * so MainActivityTest uses it too.
 */
package com.obtanix.coloringdinoreal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {

    /** How many calls of the ad stand-ins, logged under "Ads", begin with kind. */
    static long adLogs(String kind) {
        // Matches by prefix, so "interstitial" alone counts loads and shows together.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith(kind)).count();
    }

    @Test
    public void interstitialShowsOnTheVisitWhereTheCounterReachesThree() {
        ActivityController<SelectionActivity> controller = Robolectric.buildActivity(SelectionActivity.class).setup();
        assertEquals(1, adLogs("interstitial load"));
        assertEquals(0, adLogs("interstitial show"));

        // Leaving and returning makes another visit. Afterwards one show and a second load are
        // expected, and InterstitialAd.show closes at once and calls the listener's onAdClosed.
        controller.pause().stop().restart();

        assertEquals(1, adLogs("interstitial show"));
        assertEquals(2, adLogs("interstitial load"));
    }

    @Test
    public void noInterstitialWithAdsOff() {
        ((MyApplication) RuntimeEnvironment.getApplication()).setShowAds(false);
        ActivityController<SelectionActivity> controller = Robolectric.buildActivity(SelectionActivity.class).setup();
        controller.pause().stop().restart();

        // With ads off, no interstitial object is made and nothing is logged under that prefix.
        assertNull(controller.get().mInterstitialAd);
        assertEquals(0, adLogs("interstitial"));
    }

    @Test
    public void thumbnailOpensItsPictureWithPen9Active() {
        SelectionActivity activity = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        // Thumbnails are found by a tag holding the picture number as text. The click must put
        // that number in picI, and 0 would mean the extra is missing.
        activity.getWindow().getDecorView().findViewWithTag("2").performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("picI", 0));

        // The started intent is fed into a new ColoringActivity to check its title and bitmap size
        // against pic_2. Of pens 0 to 17, only pen 9 may be enlarged, and exactly one banner load
        // must be logged.
        ColoringActivity coloring = Robolectric.buildActivity(ColoringActivity.class, next).setup().get();
        assertEquals(coloring.getString(R.string.pic_2),
                ((TextView) coloring.findViewById(R.id.titleTextView)).getText().toString());
        Bitmap picture = BitmapFactory.decodeResource(coloring.getResources(), R.drawable.pic_2);
        assertEquals(picture.getWidth(), coloring.coloring.getBitmap().getWidth());
        assertEquals(picture.getHeight(), coloring.coloring.getBitmap().getHeight());
        for (int i = 0; i < 18; i++)
            assertEquals(i == 9 ? R.dimen.pen_active_width : R.dimen.pen_width, ColoringActivityTest.penSize(coloring, i));
        assertEquals(1, adLogs("banner load"));
    }

    @Test
    public void storeButtonOpensItsStorePage() {
        SelectionActivity activity = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        // The store button is found by a tag holding the package name and must open that package's
        // market details page.
        activity.getWindow().getDecorView().findViewWithTag(activity.getPackageName()).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), next.getData());
    }
}
