package alraRa;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen measures for the RN modules.
 */
public class ScreenUtil {

    private final Context context;

    public ScreenUtil(Context context) {
        this.context = context;
    }

    /**
     * Height of the navigation bar: the display's real height less the height apps can use; 0 without one.
     */
    public int getVirtualKeyHeight() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return Math.max(0, real.y - usable.y);
    }
}
