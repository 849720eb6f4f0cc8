/*
 * Picture selection screen: each picture's tag holds its index, sent to ColoringActivity as
 * "picI". While ads are on, an interstitial is loaded at creation and reloaded after each close,
 * and onStart shows it on every third start once loaded. goMarket opens the store page for the app
 * id in a button's tag.
 */
package com.obtanix.coloringdinoreal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SelectionActivity extends AppCompatActivity {
    InterstitialAd mInterstitialAd;
    /**
     * onStart increments first, so the first start gives 2 and returning from a picture gives 3,
     * which shows the ad; later ones show at 6, 9 and so on.
     */
    private int showAdCounter = 1;
    private int showAdFreq = 3;

    /* initialize ads */
    private void initAds() {
        if (((MyApplication) this.getApplication()).getShowAds()) {
            // Create the interstitial.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Re-load the ad so it's ready for a next show
                    requestNewInterstitial();
                }
            });

            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = ((MyApplication) this.getApplication()).getAdRequest();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        initAds();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (((MyApplication) this.getApplication()).getShowAds()) {
            showAdCounter++;
            // A count that is due but finds no loaded ad is skipped, not carried to the next
            // start.
            if (((showAdCounter % showAdFreq) == 0) && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    public void goColoring(View view) {
        ImageView imageView = (ImageView) view;

        Intent coloringIntent = new Intent(this, ColoringActivity.class);
        // The tag must be an integer string, or parseInt throws.
        coloringIntent.putExtra("picI", Integer.parseInt( imageView.getTag().toString() ) );
        startActivity(coloringIntent);
    }

    public void goMarket(View view) {
        ImageButton imageButton = (ImageButton) view;

        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://details?id=" + imageButton.getTag().toString()));
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No store app: the same page opens on the store's web site.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + imageButton.getTag().toString())));
        }
    }
}
