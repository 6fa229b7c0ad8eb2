/*
 * Stand-in for the Google Mobile Ads native ad: a() headline, b() images, c() body, d() icon,
 * e() call to action, f() advertiser, g() star rating, h() store, i() price, j() video controller.
 * The stand-in ad has text, one image and no icon, rating, store, price or video.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;
    private final Image image;

    public UnifiedNativeAd(String headline, String body, String callToAction, String advertiser, Drawable image) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.image = new Image(image);
    }

    public String a() {
        return headline;
    }

    public List<Image> b() {
        return Collections.singletonList(image);
    }

    public String c() {
        return body;
    }

    public Image d() {
        return null;
    }

    public String e() {
        return callToAction;
    }

    public String f() {
        return advertiser;
    }

    public Double g() {
        return null;
    }

    public String h() {
        return null;
    }

    public String i() {
        return null;
    }

    public VideoController j() {
        return new VideoController();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /** An image asset: a() is its drawable. */
    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }
}
