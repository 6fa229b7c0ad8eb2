/*
 * Stand-in for the Google Mobile Ads native ad. The stand-in ad has text, one image and no icon,
 * rating, store, price or video.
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

    public String getHeadline() {
        return headline;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    public String getBody() {
        return body;
    }

    public Image getIcon() {
        return null;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public Double getStarRating() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    /**
     * A new controller is made on each call and keeps no callbacks; the library returns the ad's
     * own controller, which reports video content when the ad has it.
     */
    public VideoController getVideoController() {
        return new VideoController();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /** An image asset. */
    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
