/*
 * Stand-in for a native ad of the DU ad SDK (not served, and ad services are not rebuilt): it
 * holds the ad's texts and image addresses as given, and records the view registered for clicks.
 */
package com.duapps.ad;

import android.view.View;

public class DuNativeAd {
    private final String title;
    private final String callToAction;
    private final String shortDesc;
    private final String iconUrl;
    private final String imageUrl;
    private View registeredView = null;
    private boolean destroyed = false;

    public DuNativeAd(String title, String callToAction, String shortDesc, String iconUrl, String imageUrl) {
        this.title = title;
        this.callToAction = callToAction;
        this.shortDesc = shortDesc;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() { return title; }
    public String getCallToAction() { return callToAction; }
    public String getShortDesc() { return shortDesc; }
    public String getIconUrl() { return iconUrl; }
    public String getImageUrl() { return imageUrl; }

    public void registerViewForInteraction(View view) { registeredView = view; }
    public void unregisterView() { registeredView = null; }
    public View getRegisteredView() { return registeredView; }
    public void destory() { destroyed = true; }
    public boolean isDestroyed() { return destroyed; }
}
