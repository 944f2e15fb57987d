/*
 * Checks MainActivity under Robolectric: channel names, deep-link parsing and delivery, the
 * "leaving" and "back" messages sent to its listener, and when a pending launcher alias is
 * applied. Each test starts through launch(), which records every listener message in sent, then
 * drives the controller through leave() and comeBack() and asserts on sent, channel names or alias
 * enabled states. The clock moves two seconds at launch and between some steps of a test.
 */
package net.brinolio.brinolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * LINK is the form the activity accepts as a deep link; OTHER differs only in its host, and
     * the tests expect it to be ignored.
     */
    private static final String LINK = "https://links.example/p/1";
    private static final String OTHER = "https://other.example/p/1";
    /**
     * Listener messages in arrival order; one with null arguments is stored as the method name
     * alone.
     */
    private final List<String> sent = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
        activity = controller.get();
        // The listener is set only after setup, so messages sent during start-up are not recorded.
        activity.listener = (method, arguments, result) -> sent.add(arguments == null ? method : method + " " + arguments);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /**
     * Same order as pressing Home: the user-leaving hint, pause, loss of focus, then stop.
     */
    private void leave() {
        controller.userLeaving().pause().windowFocusChanged(false).stop();
    }

    private void comeBack() {
        controller.restart().resume().windowFocusChanged(true);
    }

    /**
     * If the channel does not exist this throws, so each name check also shows the channel was
     * created.
     */
    private String channelName(String id) {
        return activity.getSystemService(NotificationManager.class).getNotificationChannel(id).getName().toString();
    }

    /**
     * Returns one of PackageManager's COMPONENT_ENABLED_STATE values for the alias's launcher
     * component.
     */
    private int aliasState(String alias) {
        return activity.getPackageManager().getComponentEnabledSetting(activity.getLauncherComponent(alias));
    }

    @Test
    public void startCreatesChannelsNamedFromResources() {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(activity.getString(R.string.ch_messages), channelName("messages"));
        assertEquals(activity.getString(R.string.ch_reviews), channelName("reviews"));
    }

    @Test
    public void channelLanguageFollowsTheArgument() {
        // A null intent gives a plain launch with no deep link.
        launch(null);
        // Arabic and then English under the same ids show that a second call replaces the names
        // already set.
        activity.createNotificationChannels(true);
        assertEquals("الرسائل", channelName("messages"));
        assertEquals("التقييمات", channelName("reviews"));
        activity.createNotificationChannels(false);
        assertEquals("Messages", channelName("messages"));
        assertEquals("Reviews", channelName("reviews"));
    }

    @Test
    public void deepLinkAtLaunch() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        assertEquals(LINK, activity.deepLink);
    }

    @Test
    public void parseDeepLinkRejectsOtherIntents() {
        // A null intent, a non-VIEW action and a VIEW of another host all yield null.
        assertNull(MainActivity.parseDeepLink(null));
        assertNull(MainActivity.parseDeepLink(new Intent(Intent.ACTION_SEND, Uri.parse(LINK))));
        assertNull(MainActivity.parseDeepLink(new Intent(Intent.ACTION_VIEW, Uri.parse(OTHER))));
    }

    @Test
    public void deepLinkWhileRunningReachesTheListener() {
        launch(null);
        // OTHER arrives first and must produce nothing, so sent holds only the message for LINK.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(OTHER)));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        assertEquals(List.of("link " + LINK), sent);
    }

    @Test
    public void oneLeavingPerDepartureAndBackOnReturn() {
        launch(null);
        leave();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        comeBack();
        leave();
        // The expected list is one "leaving" per stop after user leaving and one "back" for the
        // return between them.
        assertEquals(List.of("leaving", "back", "leaving"), sent);
    }

    @Test
    public void noLeavingRightAfterStartingAnActivityOrIntentSender() throws Exception {
        launch(null);
        // Starting another activity just before leaving must suppress "leaving", and the return
        // that follows sends no "back" either.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(OTHER)));
        leave();
        comeBack();
        // The clock moves on so the intent-sender case is checked apart from the earlier start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // FLAG_IMMUTABLE is given because recent Android versions require a mutability flag on
        // every PendingIntent.
        PendingIntent sender = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        activity.startIntentSenderForResult(sender.getIntentSender(), 1, null, 0, 0, 0, null);
        leave();
        assertEquals(List.of(), sent);
    }

    @Test
    public void configurationChangeSendsNothingAndKeepsTheAlias() {
        launch(null);
        activity.pendingAlias = "En";
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // An orientation change must send no message and must leave the pending alias unapplied.
        controller.configurationChange(turned);
        assertEquals(List.of(), sent);
        assertEquals("En", activity.pendingAlias);
    }

    @Test
    public void aliasAppliedOnLeavingStop() {
        launch(null);
        activity.pendingAlias = "Ar_blue";
        // A stop after user leaving applies the alias: Default is disabled, Ar_blue enabled, and
        // the pending value cleared.
        leave();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState("Default"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState("Ar_blue"));
        assertNull(activity.pendingAlias);
    }

    @Test
    public void aliasAppliedOnFinishDisablesTheEnabledOne() {
        launch(null);
        activity.pendingAlias = "En";
        // En is applied on this first leave, so it is the enabled alias when Ar is set.
        leave();
        comeBack();
        activity.pendingAlias = "Ar";
        // Here the alias is applied while finishing, with no user leaving, and the previously
        // enabled En must be disabled along with Default.
        activity.finish();
        controller.pause().stop().destroy();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState("Default"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState("En"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState("Ar"));
    }
}
