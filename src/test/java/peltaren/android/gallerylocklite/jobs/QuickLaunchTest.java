/*
 * Tests the hidden ways into the auth screen. setUp restarts the application with fresh state and
 * stores "2580" as the quick-launch number. dial replays the outgoing-call broadcast and reads
 * back what the program left as the number to call. The first test shows that the launcher icon is
 * hidden only once PROCESS_OUTGOING_CALLS is granted, and that "#2580" then cancels the call and
 * opens AuthMainAct. The other two tests check that other numbers pass through unchanged and that
 * the 1x1 widget reaches AuthMainAct through WidgetQuickRunAct.
 */
package peltaren.android.gallerylocklite.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.SafeGalleryApplication;
import peltaren.android.gallerylocklite.act.AuthAct;
import peltaren.android.gallerylocklite.act.AuthMainAct;
import peltaren.android.gallerylocklite.act.SettingsAct;
import peltaren.android.gallerylocklite.act.WidgetQuickRunAct;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.SafeGalleryWidget1x1;
import testsupport.FreshApp;

/** The secret dial and the 1x1 widget: both open the auth screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickLaunchTest {
    private SafeGalleryApplication app;

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
        // The number is stored without a leading '#'. Dialling "#2580" opens the auth screen,
        // while dialling plain "2580" comes back unchanged.
        PreferencesManager.getManager(app).setQuickLanunchNumber("2580");
    }

    /** The system's ordered NEW_OUTGOING_CALL broadcast; returns the number left to dial. */
    private String dial(String number) {
        // A one-element array lets the anonymous receiver hand back its result. "unset" stays only
        // if the final receiver never ran, which keeps that case apart from a null result.
        final String[] result = {"unset"};
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        // The receiver passed to sendOrderedBroadcast runs after all other receivers, so
        // getResultData() shows what they left. The initial data is the number itself, so a
        // receiver that leaves it alone lets it through unchanged, and null means the call was
        // cancelled.
        app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        // The broadcast is delivered on the main looper, so it has to be idled before the result
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    /** Taps "hide the icon" in the settings; returns the permission request it made. */
    private ShadowActivity.PermissionsRequest hideTheIcon(SettingsAct settings) {
        settings.findPreference("preferences.app.icon.hide").performClick(settings.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        // This returns the latest request only, so after a second tap it returns the second
        // request, not the first.
        return shadowOf(settings).getLastRequestedPermission();
    }

    @Test
    public void theIconHidesOnceOutgoingCallsMayBeSeenAndThenHashAndTheQuickNumberOpensTheAuthScreen() {
        SettingsAct settings = Robolectric.buildActivity(SettingsAct.class).setup().get();
        ComponentName launcher = new ComponentName(app, AuthAct.class);
        ShadowActivity.PermissionsRequest asked = hideTheIcon(settings);
        assertEquals(Manifest.permission.PROCESS_OUTGOING_CALLS, asked.requestedPermissions[0]);
        // A refusal must leave the launcher component enabled and the hide preference off.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(launcher));
        assertFalse(PreferencesManager.getManager(app).isAppIconHide());

        asked = hideTheIcon(settings);
        // The grant is also recorded on the shadow application, so the program's permission state
        // matches the GRANTED result passed to the callback.
        shadowOf(app).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS);
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // A disabled launcher component is what hides the icon.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(launcher));
        assertTrue(((CheckBoxPreference) settings.findPreference("preferences.app.icon.hide")).isChecked());

        // A null result means the call is cancelled; "#2580" is '#' followed by the stored number.
        assertNull(dial("#2580"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthMainAct.class.getName(), next.getComponent().getClassName());
        // The activity is started from a broadcast rather than an activity, which Android only
        // allows with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void anyOtherNumberIsDialledUnchanged() {
        // The quick number without '#' and an unrelated number both come back as dialled, and no
        // activity starts.
        assertEquals("2580", dial("2580"));
        assertEquals("01012345678", dial("01012345678"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theWidgetsButtonOpensTheAuthScreenThroughWidgetQuickRunAct() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // createWidget inflates the given layout for the provider class, and getViewFor returns
        // that view so its button can be clicked.
        int id = shadowOf(widgets).createWidget(SafeGalleryWidget1x1.class, R.layout.remote_view_widget_1x1);
        shadowOf(widgets).getViewFor(id).findViewById(R.id.imgButton).performClick();

        Intent quickRun = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetQuickRunAct.class.getName(), quickRun.getComponent().getClassName());
        // Only create() runs; within it the activity must already have started AuthMainAct and
        // begun finishing.
        WidgetQuickRunAct act = Robolectric.buildActivity(WidgetQuickRunAct.class, quickRun).create().get();
        assertEquals(AuthMainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
