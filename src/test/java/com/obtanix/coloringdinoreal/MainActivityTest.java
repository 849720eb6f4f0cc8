/*
 * Starts MainActivity under Robolectric and checks its start screen, the ad switch held by
 * MyApplication, and the remove-ads purchase. Ad initialization is read from the "Ads" log through
 * SelectionActivityTest.adLogs. Ownership of "noads" is set on the activity's bp, either before
 * billing reports in or before the purchase click.
 */
package com.obtanix.coloringdinoreal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the same application object the activity runs in. setShowAds before start() changes
     * what the screen shows, and getShowAds afterwards reveals what the activity set.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private boolean adsInitialized() {
        return SelectionActivityTest.adLogs("initialize") > 0;
    }

    @Test
    public void startShowsItsControlsAndInitializesAds() {
        MainActivity activity = start();

        // A non-null animation shows that one was set on the start button.
        assertNotNull(activity.findViewById(R.id.buttonStart).getAnimation());
        TextView link = activity.findViewById(R.id.privacyPolicyLink);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(activity.getColor(R.color.companyText), link.getLinkTextColors().getDefaultColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonNoads).getVisibility());
        assertTrue(adsInitialized());
    }

    @Test
    public void startWithAdsOffHidesRemoveAds() {
        app.setShowAds(false);
        MainActivity activity = start();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonNoads).getVisibility());
        assertFalse(adsInitialized());
    }

    @Test
    public void unpaidRemoveAdsChangesNothing() {
        MainActivity activity = start();
        // bp owns nothing, so purchase reports onBillingError and ads stay on.
        activity.findViewById(R.id.buttonNoads).performClick();

        assertTrue(app.getShowAds());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonNoads).getVisibility());
    }

    @Test
    public void ownedNoadsFoundAtBillingStartTurnsAdsOff() {
        // The activity is only created here. BillingProcessor posts onBillingInitialized to the
        // main looper, so owning noads before idle() runs that post makes it already owned when
        // billing starts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        controller.get().bp.own("noads");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(app.getShowAds());
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.buttonNoads).getVisibility());
    }

    @Test
    public void noadsPurchaseTurnsAdsOff() {
        MainActivity activity = start();
        // Owned before the click, so purchase calls onProductPurchased at once.
        activity.bp.own("noads");
        activity.findViewById(R.id.buttonNoads).performClick();

        assertFalse(app.getShowAds());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonNoads).getVisibility());
    }

    @Test
    public void startControlOpensThePictureList() {
        MainActivity activity = start();
        activity.findViewById(R.id.buttonStart).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), next.getComponent().getClassName());
    }
}
