/*
 * Launches the app as the launcher would: it starts SplashActivity, follows it to the activity it
 * starts next, closes the notice popup shown there, and prints what the window then shows. It
 * waits for the splash's skip view and advances the main looper's clock six seconds so the
 * splash's timed step runs. Then it builds MainActivity from the captured intent. print walks the
 * decor view tree depth first, adding one space of indent per level, so the output reflects the
 * layout's nesting.
 */
package cn.syrivo.ticketsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.activity.impl.SplashActivity;

/**
 * Starts the app as the launcher would, against the backend stand-in, and prints what the main
 * screen shows. Run with: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Backend stand-in at " + server.url());
        // The same action and category the launcher sends, so the splash takes its normal start
        // path.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        final View skip = splash.findViewById(R.id.activity_splash__skip);
        // The skip view turns visible once the splash has started its countdown.
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        // Six seconds of looper time lets the splash's delayed move to the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The splash's next screen is taken from the intent it started rather than being assumed.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash went on to " + next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        // The notice popup appears only after the main screen's own requests have answered.
        waitUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null
                && shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow notice = shadowOf(main.getApplication()).getLatestPopupWindow();
        System.out.println("Notice popup showed: " + notice.isShowing());
        // Closes the notice the way a user would, through its close view.
        notice.getContentView().findViewById(R.id.ll_close).performClick();
        // Printed to show the window's dim level after the popup closes.
        System.out.println("Window alpha once it is closed: " + main.getWindow().getAttributes().alpha);
        print(main.getWindow().getDecorView(), "");
    }

    /** Prints the visible texts of the view tree. */
    private static void print(View view, String indent) {
        // Skipping a view that is not visible also skips its whole subtree, so hidden children
        // never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text print nothing, but their position in the tree still adds
        // indent to their children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + " ");
            }
        }
    }
}
