// Stand-in for Google Mobile Ads' AdListener: told when an ad request fails, which for this stand-in is always.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
