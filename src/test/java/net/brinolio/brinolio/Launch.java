/*
 * Drives MainActivity under Robolectric from two system properties: "link" chooses the launch
 * intent, and "steps" is a comma-separated script of lifecycle and state changes run in order,
 * each after two simulated seconds. Every message the activity sends to its listener is printed as
 * a line, followed by the notification channels and each launcher alias's enabled state, so the
 * output reads as a trace of the run.
 */
package net.brinolio.brinolio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** The start (see README): plays the host and the engine around MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() {
        // An absent or empty "link" launches as the home screen would; any other value is parsed
        // as a URI and opened with ACTION_VIEW.
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() runs create, start and resume, and focus is then given so the activity begins as
        // a visible window.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
        MainActivity activity = controller.get();
        System.out.println("deepLink " + activity.deepLink);
        // A message with null arguments prints as the bare method name, such as "leaving";
        // otherwise the arguments follow the name after a space.
        activity.listener = (method, arguments, result) ->
                System.out.println(arguments == null ? method : method + " " + arguments);
        // Tracks whether the activity is in the foreground, so a repeated "leave" or "return" is
        // ignored instead of stopping a stopped activity.
        boolean shown = true;
        // An empty "steps" splits into one empty string, which matches no branch, so only the
        // clock moves.
        for (String step : System.getProperty("steps", "").split(",")) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            // With no '=' in the step, indexOf returns -1 and value is the whole step; for
            // "alias=Ar_blue" it is "Ar_blue".
            String value = step.substring(step.indexOf('=') + 1);
            if (step.equals("leave") && shown) {
                controller.userLeaving().pause().windowFocusChanged(false).stop();
                shown = false;
            } else if (step.equals("return") && !shown) {
                controller.restart().resume().windowFocusChanged(true);
                shown = true;
            } else if (step.startsWith("link=")) {
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
            } else if (step.startsWith("alias=")) {
                activity.pendingAlias = value;
            } else if (step.startsWith("lang=")) {
                // Only "ar" selects Arabic names; any other code rebuilds the channels with the
                // other names.
                activity.createNotificationChannels(value.equals("ar"));
            } else if (step.equals("finish")) {
                // finish() comes first so the teardown runs as a finishing activity; pause and
                // stop are skipped if "leave" already stopped it, and the loop ends because the
                // activity is gone.
                activity.finish();
                if (shown) {
                    controller.pause().windowFocusChanged(false).stop();
                }
                controller.destroy();
                break;
            }
        }
        for (NotificationChannel channel : activity.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("channel " + channel.getId() + " " + channel.getName());
        }
        // Prints each alias with PackageManager's integer enabled state for its launcher
        // component.
        for (String alias : activity.aliases) {
            System.out.println("alias " + alias + " " + activity.getPackageManager()
                    .getComponentEnabledSetting(activity.getLauncherComponent(alias)));
        }
    }
}
