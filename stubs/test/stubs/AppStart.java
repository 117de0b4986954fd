/*
 * The start: opens the launcher screen as Android would, under Robolectric as the host, with the
 * stand-ins of StandIns. With -Dkeyword=..., it types the keyword into the search box and
 * searches. It prints the texts on the screen and saves a picture of it to target/screen.png.
 * Run it with: mvn -q test -Dtest=AppStart -Dkeyword=love
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.videoDownloadSimple.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StandIns.install();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        String keyword = System.getProperty("keyword", "");
        if (!keyword.isEmpty()) {
            StandIns.search(activity, keyword);
        }
        StandIns.settle(() -> false, 3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("---- screen texts ----");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- picture saved to target/screen.png ----");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println(text);
            } else if (hint != null) {
                System.out.println("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
