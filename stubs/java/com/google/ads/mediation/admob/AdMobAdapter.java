// Stand-in for the AdMob mediation adapter class (Google Mobile Ads): only its class is named, as the key of a network extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
