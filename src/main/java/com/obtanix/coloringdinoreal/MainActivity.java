/*
 * Start screen: animates the start button, makes the privacy link clickable, and sets up in-app
 * billing and ads. The billing processor must exist before its callbacks run and before
 * onActivityResult forwards purchase results to it. When billing starts it reloads owned
 * purchases; if "noads" is owned, or is bought through removeAds, the application-wide ads flag is
 * cleared and the no-ads button hidden. Other screens read that flag to decide whether to load
 * ads.
 */
package com.obtanix.coloringdinoreal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler{
    BillingProcessor bp;

    private void initBP(){
        // Google play license
        bp = new BillingProcessor(this, getString(R.string.license_key), this);
    }

    /* initialize ads */
    private void initAds() {
        if (((MyApplication) this.getApplication()).getShowAds()) {
            // The ad SDK is initialized only while ads are on; otherwise there is nothing to
            // remove, so the no-ads button is hidden.
            MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
        } else {
            findViewById(R.id.buttonNoads).setVisibility(View.INVISIBLE);
        }
    }

    private void initLinks() {
        TextView textView = findViewById(R.id.privacyPolicyLink);
        textView.setLinkTextColor(getResources().getColor(R.color.companyText));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.play);
        findViewById(R.id.buttonStart).startAnimation(animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initAnimation();
        initLinks();
        initBP();
        initAds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to the purchase flow; other
        // results go to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Releases the billing connection; the null check covers a destroy before initBP ran.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {}

    @Override
    public void onBillingInitialized() {
        boolean purchaseRestored = bp.loadOwnedPurchasesFromGoogle();
        // Ads are turned off only when the owned purchases loaded and include "noads".
        if (purchaseRestored && bp.isPurchased("noads")) {
            ((MyApplication) this.getApplication()).setShowAds(false);
            findViewById(R.id.buttonNoads).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        if (productId.equals("noads")) {
            ((MyApplication) this.getApplication()).setShowAds(false);
            findViewById(R.id.buttonNoads).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {}

    public void goSelection(View view) {
        Intent selectionIntent = new Intent(this, SelectionActivity.class);
        startActivity(selectionIntent);
    }

    public void removeAds(View view) {
        // Starts the purchase flow; its outcome arrives through onActivityResult and then
        // onProductPurchased.
        bp.purchase(this, "noads");
    }
}
