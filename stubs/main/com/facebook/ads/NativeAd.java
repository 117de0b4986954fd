/*
 * Stand-in for a native ad of the Facebook Audience Network SDK (not served, and ad services are
 * not rebuilt): it holds the ad's texts and images as given, and records the view registered for
 * clicks.
 */
package com.facebook.ads;

import android.view.View;

public class NativeAd {
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String title;
    private final String callToAction;
    private final String socialContext;
    private final Image icon;
    private final Image coverImage;
    private View registeredView = null;
    private boolean destroyed = false;

    public NativeAd(String title, String callToAction, String socialContext, Image icon, Image coverImage) {
        this.title = title;
        this.callToAction = callToAction;
        this.socialContext = socialContext;
        this.icon = icon;
        this.coverImage = coverImage;
    }

    public String getAdTitle() { return title; }
    public String getAdCallToAction() { return callToAction; }
    public String getAdSocialContext() { return socialContext; }
    public Image getAdIcon() { return icon; }
    public Image getAdCoverImage() { return coverImage; }

    public void registerViewForInteraction(View view) { registeredView = view; }
    public void unregisterView() { registeredView = null; }
    public View getRegisteredView() { return registeredView; }
    public void destroy() { destroyed = true; }
    public boolean isDestroyed() { return destroyed; }
}
