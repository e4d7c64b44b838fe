// Stand-in for the Eyes status-bar helper (flyn.Eyes).
package flyn;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class Eyes {

    /** 设置状态栏颜色（5.0 以上） */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        // Below Lollipop this stub does nothing, while the library also tints the status bar on
        // KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }
}
