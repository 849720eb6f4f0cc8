/*
 * Holds process-wide state: a showAds flag that starts true and is cleared after a no-ads
 * purchase, kept in memory only. Also builds the ad requests used by both ad screens.
 */
package com.obtanix.coloringdinoreal;

import android.app.Application;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class MyApplication extends Application {

    private boolean showAds = true;

    public AdRequest getAdRequest() {
        Bundle extras = new Bundle();
        // Every request asks for general-audience content and is tagged as for users under the age
        // of consent.
        extras.putString("max_ad_content_rating", "G");
        extras.putBoolean("tag_for_under_age_of_consent", true);

        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    public boolean getShowAds() {
        return showAds;
    }

    public void setShowAds(boolean show) {
        this.showAds = show;
    }
}
