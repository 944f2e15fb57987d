/*
 * Hosts the app's screen and tracks its lifecycle so that a MethodBridge listener learns when the
 * user leaves, comes back or opens a deep link. Focus loss, pause and the user-leave hint all
 * route through notifyLeaving. That method sends one leaving signal per departure and ignores any
 * that come within 1.5 s of this activity starting another activity or intent sender, whose
 * overrides stamp lastTransitionTime. A queued launcher alias in pendingAlias is switched only
 * after the activity stops while leaving or finishing, never during a configuration change.
 */
package net.brinolio.brinolio;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import unnamed.HostActivity;
import unnamed.MethodBridge;

public final class MainActivity extends HostActivity {

    public static final int UNSET = 0;

    public boolean resumed;
    public boolean leaving;
    /**
     * Elapsed-realtime milliseconds of the last activity or intent-sender start, compared in
     * notifyLeaving.
     */
    public long lastTransitionTime;
    public String deepLink;
    /**
     * Alias to switch to at the next qualifying stop or finish; cleared once applied.
     */
    public String pendingAlias;
    public MethodBridge listener;
    /**
     * Every launcher alias name, built once in the constructor; applyLauncherAlias walks it to
     * turn off all but the chosen one.
     */
    public final ArrayList<String> aliases;

    public MainActivity() {
        // One launcher alias per language variant and colour; "green" aliases carry no colour suffix.
        this.aliases = new ArrayList<>();
        for (String color : LauncherColors.names) {
            List<String> variants = ArraysKt.asList(new String[]{"Default", "En", "Ar"});
            ArrayList<String> colorAliases = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(variants, 10));
            for (String variant : variants) {
                // For example, a colour named blue yields Default_blue, En_blue and Ar_blue.
                colorAliases.add(Intrinsics.areEqual(color, "green") ? variant : variant + "_" + color);
            }
            CollectionsKt.addAll(this.aliases, colorAliases);
        }
    }

    /**
     * Returns the whole data URI as a string only for a VIEW intent whose host is links.example; a
     * null intent, another action or another host gives null.
     */
    public static String parseDeepLink(Intent intent) {
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, Intent.ACTION_VIEW)) {
            Uri data = intent.getData();
            if (Intrinsics.areEqual(data != null ? data.getHost() : null, "links.example"))
                return String.valueOf(intent.getData());
        }
        return null;
    }

    public final ComponentName getLauncherComponent(String alias) {
        // The alias is appended with no separator, so En_blue names the component
        // <package>.LauncherEn_blue.
        return new ComponentName(this, getPackageName() + ".Launcher" + alias);
    }

    public final void applyLauncherAlias() {
        String target = this.pendingAlias;
        if (target == null) {
            return;
        }
        // Cleared before switching, so the call from onDestroy after onStop does nothing.
        this.pendingAlias = null;
        PackageManager pm = getPackageManager();
        for (String alias : this.aliases) {
            if (Intrinsics.areEqual(alias, target)) continue;
            int state = pm.getComponentEnabledSetting(getLauncherComponent(alias));
            // Disables (2) every other alias that is explicitly enabled (1), and also Default
            // while it is still in its manifest default state (0); flag 1 keeps the app process
            // from being killed.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || (Intrinsics.areEqual(alias, "Default") && state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)) {
                pm.setComponentEnabledSetting(getLauncherComponent(alias),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
        pm.setComponentEnabledSetting(getLauncherComponent(target),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public final void createNotificationChannels(Boolean isAr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager == null) return;
            Pair<String, String> names;
            // Null uses the app's resource strings; TRUE and FALSE force Arabic or English channel
            // names.
            if (Intrinsics.areEqual(isAr, Boolean.TRUE)) {
                names = new Pair<>("الرسائل", "التقييمات");
            } else if (Intrinsics.areEqual(isAr, Boolean.FALSE)) {
                names = new Pair<>("Messages", "Reviews");
            } else {
                if (isAr != null) {
                    throw new NoWhenBranchMatchedException();
                }
                names = new Pair<>(getString(R.string.ch_messages), getString(R.string.ch_reviews));
            }
            ChannelFactory.prepare();
            // The first element of the pair names the messages channel, the second the reviews
            // channel.
            manager.createNotificationChannel(ChannelFactory.messagesChannel(names.getFirst()));
            ChannelFactory.prepare();
            manager.createNotificationChannel(ChannelFactory.reviewsChannel(names.getSecond()));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Parsed before super.onCreate, so deepLink is already set while the superclass creates
        // the activity.
        this.deepLink = parseDeepLink(getIntent());
        super.onCreate(savedInstanceState);
        createNotificationChannels(null);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this one rather than the
        // launch intent.
        setIntent(intent);
        String link = parseDeepLink(intent);
        if (link != null) {
            MethodBridge l = this.listener;
            if (l != null) {
                l.invoke("link", link, null);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            notifyLeaving();
        } else if (this.leaving && this.resumed) {
            this.leaving = false;
            MethodBridge l = this.listener;
            if (l != null) {
                l.invoke("back", null, null);
            }
        }
    }

    @Override
    public final void onPause() {
        this.resumed = false;
        // Rotation and other configuration changes pause the activity without the user leaving.
        if (!isChangingConfigurations()) {
            notifyLeaving();
        }
        super.onPause();
    }

    @Override
    public final void startActivity(Intent intent) {
        lastTransitionTime = SystemClock.elapsedRealtime();
        super.startActivity(intent);
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        lastTransitionTime = SystemClock.elapsedRealtime();
        super.startActivityForResult(intent, requestCode, bundle);
    }

    @Override
    public final void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle bundle) throws IntentSender.SendIntentException {
        lastTransitionTime = SystemClock.elapsedRealtime();
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, bundle);
    }


    @Override
    public final void startActivity(Intent intent, Bundle bundle) {
        lastTransitionTime = SystemClock.elapsedRealtime();
        super.startActivity(intent, bundle);
    }


    @Override
    public final void onStop() {
        super.onStop();
        // The alias switch waits until the activity is out of view, and it is skipped for
        // configuration-change restarts.
        if (this.leaving || isFinishing()) {
            if (isChangingConfigurations()) {
                return;
            }
            applyLauncherAlias();
        }
    }

    @Override
    public final void onDestroy() {
        // Covers finishing paths where onStop did not apply the alias; a repeat call is a no-op
        // once pendingAlias is null.
        if (isFinishing()) {
            applyLauncherAlias();
        }
        super.onDestroy();
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        notifyLeaving();
    }

    // Ignores leaving signals caused by an activity or intent sender started by this app shortly before.
    public final void notifyLeaving() {
        // The early return keeps focus loss, pause and the leave hint from sending leaving twice
        // for one departure.
        if (leaving) return;
        // Example: starting an activity at 10000 ms and pausing at 10800 ms gives 800, so nothing
        // is sent; pausing at 12000 ms gives 2000, which sends leaving.
        if (SystemClock.elapsedRealtime() - lastTransitionTime > 1500L) {
            leaving = true;
            MethodBridge l = listener;
            if (l != null) l.invoke("leaving", null, null);
        }
    }

}
