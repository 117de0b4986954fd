/*
 * Checks NativeAdWrapper.fromAd over both ad classes. The wrapper copies the call to action, the
 * title, the social text and the two image addresses, and passes view registration and destroy on
 * to the wrapped ad. fromAd returns null for an ad without images, for an object of another kind
 * and for null.
 */
package unnamed;

import android.view.View;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeAdWrapperTest {
    private static String texts(NativeAdWrapper wrapper) {
        // Joins the five public fields in a fixed order so that one comparison checks every copied
        // value. For DuNativeAd, the short description lands in socialContext and the image URL in
        // coverImageUrl.
        return wrapper.callToAction + "|" + wrapper.title + "|" + wrapper.socialContext + "|" + wrapper.iconUrl + "|" + wrapper.coverImageUrl;
    }

    @Test
    public void wrapsEitherNetworksAdAndPassesItsLifecycleOn() {
        View view = new View(RuntimeEnvironment.getApplication());
        NativeAd facebook = new NativeAd("Title", "Install", "Social", new NativeAd.Image("http://i/icon"), new NativeAd.Image("http://i/cover"));
        NativeAdWrapper wrapper = NativeAdWrapper.fromAd(facebook);
        assertEquals("Install|Title|Social|http://i/icon|http://i/cover", texts(wrapper));
        wrapper.registerViewForInteraction(view);
        // Registering through the wrapper registers the same view object on the wrapped ad, and
        // unregistering clears it.
        assertSame(view, facebook.getRegisteredView());
        wrapper.unregisterView();
        assertNull(facebook.getRegisteredView());
        wrapper.destroy();
        assertTrue(facebook.isDestroyed());

        DuNativeAd du = new DuNativeAd("Du title", "Open", "Short", "http://d/icon", "http://d/image");
        NativeAdWrapper duWrapper = NativeAdWrapper.fromAd(du);
        assertEquals("Open|Du title|Short|http://d/icon|http://d/image", texts(duWrapper));
        duWrapper.registerViewForInteraction(view);
        assertSame(view, du.getRegisteredView());
        duWrapper.destroy();
        assertTrue(du.isDestroyed());
    }

    @Test
    public void noWrapperForAnAdWithoutImagesOrOfAnotherKind() {
        // A NativeAd whose icon and cover are both null gets no wrapper.
        assertNull(NativeAdWrapper.fromAd(new NativeAd("Title", "Install", "Social", null, null)));
        assertNull(NativeAdWrapper.fromAd("not an ad"));
        assertNull(NativeAdWrapper.fromAd(null));
    }
}
