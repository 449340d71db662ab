// Stand-in for Google Mobile Ads' LoadAdError: the failure every load of the no-fill stand-in reports.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
