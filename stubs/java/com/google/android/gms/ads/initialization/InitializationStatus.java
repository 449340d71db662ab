// Stand-in for Google Mobile Ads' InitializationStatus: the type of the initialization listener's argument.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
