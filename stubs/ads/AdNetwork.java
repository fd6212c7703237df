// Stand-in for the ad network (none is named or served here): no network; a plain placeholder
// banner, and a full-screen ad that is only counted when shown.
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdNetwork {

    public static int fullScreenShown;
    private static boolean fullScreenLoaded;

    public static View banner(Context context) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        return banner;
    }

    public static void loadFullScreen() {
        fullScreenLoaded = true;
    }

    public static void showFullScreen() {
        if (fullScreenLoaded) {
            fullScreenLoaded = false;
            fullScreenShown++;
        }
    }
}
