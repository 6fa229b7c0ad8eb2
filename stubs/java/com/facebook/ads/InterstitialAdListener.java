/* Stand-in for the Facebook Audience Network interstitial listener; c(Ad) is "loaded". */
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void b(Ad ad);

    void onError(Ad ad, AdError adError);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
