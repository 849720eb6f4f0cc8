// Stand-in for the ad SDK's AdMob mediation adapter: only its class names a request's extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
