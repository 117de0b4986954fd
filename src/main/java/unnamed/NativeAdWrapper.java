/*
 * Holds one native ad of either the NativeAd or the DuNativeAd type behind a single type, copying
 * its display texts and image URLs into public fields. The lifecycle methods check the runtime
 * type of nativeAd and call the matching SDK method; a null ad or any other type does nothing.
 * Every method catches Throwable, so SDK errors are printed rather than thrown. The factories
 * return null when copying any field fails.
 */
package unnamed;

import android.view.View;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

public class NativeAdWrapper {
    /**
     * Typed Object so that an ad of either type fits; the factories set it last, only after every
     * other field was read.
     */
    public Object nativeAd;
    public String callToAction;
    public String title;
    /**
     * For a DuNativeAd, this field holds the ad's short description.
     */
    public String socialContext;
    public String iconUrl;
    public String coverImageUrl;

    public void destroy() {
        try {
            if (this.nativeAd != null) {
                if (this.nativeAd instanceof NativeAd) {
                    ((NativeAd) this.nativeAd).destroy();
                } else if (this.nativeAd instanceof DuNativeAd) {
                    ((DuNativeAd) this.nativeAd).destory();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void unregisterView() {
        try {
            if (this.nativeAd != null) {
                if (this.nativeAd instanceof NativeAd) {
                    ((NativeAd) this.nativeAd).unregisterView();
                } else if (this.nativeAd instanceof DuNativeAd) {
                    ((DuNativeAd) this.nativeAd).unregisterView();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * A null view is ignored rather than passed on to the SDK.
     */
    public void registerViewForInteraction(View view) {
        try {
            if (this.nativeAd != null && view != null) {
                if (this.nativeAd instanceof NativeAd) {
                    ((NativeAd) this.nativeAd).registerViewForInteraction(view);
                } else if (this.nativeAd instanceof DuNativeAd) {
                    ((DuNativeAd) this.nativeAd).registerViewForInteraction(view);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static NativeAdWrapper fromNativeAd(NativeAd nativeAd) {
        NativeAdWrapper wrapper = null;

        try {
            wrapper = new NativeAdWrapper();
            wrapper.callToAction = nativeAd.getAdCallToAction();
            wrapper.title = nativeAd.getAdTitle();
            wrapper.socialContext = nativeAd.getAdSocialContext();
            // A null icon or cover image throws here, so such an ad yields a null wrapper rather
            // than a partial one.
            wrapper.iconUrl = nativeAd.getAdIcon().getUrl();
            wrapper.coverImageUrl = nativeAd.getAdCoverImage().getUrl();
            wrapper.nativeAd = nativeAd;
        } catch (Throwable e) {
            e.printStackTrace();
            wrapper = null;
        }

        return wrapper;
    }

    public static NativeAdWrapper fromDuNativeAd(DuNativeAd duNativeAd) {
        NativeAdWrapper wrapper = null;

        try {
            wrapper = new NativeAdWrapper();
            wrapper.callToAction = duNativeAd.getCallToAction();
            wrapper.title = duNativeAd.getTitle();
            wrapper.socialContext = duNativeAd.getShortDesc();
            wrapper.iconUrl = duNativeAd.getIconUrl();
            wrapper.coverImageUrl = duNativeAd.getImageUrl();
            wrapper.nativeAd = duNativeAd;
        } catch (Throwable e) {
            e.printStackTrace();
            wrapper = null;
        }

        return wrapper;
    }

    /**
     * Returns null for a null ad, for any other type, and whenever the typed factory fails.
     */
    public static NativeAdWrapper fromAd(Object ad) {
        NativeAdWrapper wrapper = null;

        try {
            if (ad instanceof NativeAd) {
                wrapper = fromNativeAd((NativeAd) ad);
            } else if (ad instanceof DuNativeAd) {
                wrapper = fromDuNativeAd((DuNativeAd) ad);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return wrapper;
    }
}
