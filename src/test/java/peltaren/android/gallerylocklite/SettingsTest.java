/*
 * Drives the settings screens under Robolectric and checks that each change reaches the code that
 * reads it: passwords, lock type, pattern, security question, zoom, auth-screen look, quick-launch
 * number and the remaining entries. Each test starts with FreshApp.start, opens PreferenceAct or
 * SettingsAct, and uses the helpers to click preferences, fill dialogs and draw patterns.
 * Credential tests then relaunch AuthAct to show that the new credential unlocks and a wrong one
 * does not. The helpers idle the main looper after each action, so posted work has run before the
 * assertions read dialogs, toasts, started intents or stored preferences.
 */
package peltaren.android.gallerylocklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Unlock.next;
import static testsupport.Unlock.press;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import peltaren.android.common.widget.textview.IconEditText;
import peltaren.android.gallerylocklite.act.AuthAct;
import peltaren.android.gallerylocklite.act.AuthViewEditAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.act.PreferenceAct;
import peltaren.android.gallerylocklite.act.SettingsAct;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.receiver.SGDeviceAdminReceiver;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.dialog.AppInfoDialog;
import peltaren.android.gallerylocklite.view.dialog.TranslateJoinDialog;
import peltaren.android.gallerylocklite.view.dialog.UseGuideDialog;
import peltaren.android.gallerylocklite.view.pattern.LockPatternView;
import testsupport.FakeMediaStore;
import testsupport.FreshApp;
import testsupport.Unlock;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit runs this after every test, passed or failed, so Unlock.drop still runs when an
     * assertion stops a test early.
     */
    @After
    public void dropManagers() throws Exception {
        Unlock.drop();
    }

    /**
     * Clicks the preference found by key as a tap would, then idles the main looper so any dialog,
     * toast or activity start it posted is in place before the caller looks. A key that is not on
     * the screen makes findPreference return null, and the click then throws NullPointerException.
     */
    private static void click(PreferenceActivity act, String key) {
        act.findPreference(key).performClick(act.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Callers treat the latest dialog as the one their last click opened. A dialog dismissed since
     * then is still returned, which is why the tests check isShowing to see whether it closed.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the spinner and taps the given row of its list (the row of the selected item is left out). */
    private static void pick(MaterialSpinner spinner, int row) {
        // The ACTION_UP touch at (1, 1) opens the spinner's popup list, and performItemClick then
        // chooses the row, using row as both position and id.
        long now = SystemClock.uptimeMillis();
        spinner.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        spinner.getListView().performItemClick(null, row, row);
    }

    /**
     * Types both password fields and presses the change button. Callers read the outcome from the
     * toast and from whether the dialog is still showing, since a mismatch keeps it open.
     */
    private static void setPasswords(Dialog dialog, String first, String second) {
        ((IconEditText) dialog.findViewById(R.id.etFirstPasswd)).setText(first);
        ((IconEditText) dialog.findViewById(R.id.etSecondPasswd)).setText(second);
        dialog.findViewById(R.id.btnChange).performClick();
    }

    /** Draws a pattern over the dots (row * 3 + column) through their centres. */
    static void draw(LockPatternView pad, String dots, boolean release) {
        // A pad that was never laid out has zero width, so it first gets a 300 by 300 layout.
        // Without it every cell would be 0 wide and every touch would land at the origin.
        if (pad.getWidth() == 0) {
            pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            pad.layout(0, 0, 300, 300);
        }
        // Each dot is touched at the centre of its third of the width. For dot 5, the column is 5
        // % 3 = 2 and the row is 5 / 3 = 1, so with a cell of 100 the touch falls at (250, 150).
        float cell = pad.getWidth() / 3f;
        // The first dot starts the gesture with ACTION_DOWN and the rest extend it with
        // ACTION_MOVE. Only the digit characters 0 to 8 map to dots on the grid.
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '0';
            long now = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
        }
        // Without the release the pattern stays in progress, which the auth-screen look test needs
        // so it can render the pad mid-gesture.
        if (release) {
            long now = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        // Idles the main looper so anything the gesture posted has run before the caller checks
        // the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Key button ids in digit order, so KEYS[d] is the button placed for digit d. The auth-look
     * test searches them for the one showing 0, because shuffled keys no longer match their index.
     */
    private static final int[] KEYS = {R.id.btnPasswdNo0, R.id.btnPasswdNo1, R.id.btnPasswdNo2, R.id.btnPasswdNo3,
            R.id.btnPasswdNo4, R.id.btnPasswdNo5, R.id.btnPasswdNo6, R.id.btnPasswdNo7, R.id.btnPasswdNo8, R.id.btnPasswdNo9};

    /**
     * Opens the EditTextPreference's dialog, replaces its text and confirms with the positive
     * button, so the preference takes the text just as it does from a user entry.
     */
    private static void enter(PreferenceActivity act, String key, String text) {
        click(act, key);
        ((EditTextPreference) act.findPreference(key)).getEditText().setText(text);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first entry in the lock category that carries an Intent, which lets the test
     * reach that entry's screen without naming its key. Returns null when no entry has one.
     */
    private static Preference intentEntry(PreferenceAct settings) {
        PreferenceCategory lock = (PreferenceCategory) settings.findPreference("preferences.category.lock");
        for (int i = 0; i < lock.getPreferenceCount(); i++) {
            if (lock.getPreference(i).getIntent() != null) {
                return lock.getPreference(i);
            }
        }
        return null;
    }

    /**
     * Builds a new AuthAct through create, start and resume, so each unlock check starts on a
     * fresh auth screen after the settings have changed.
     */
    private static AuthAct relaunch() {
        return Robolectric.buildActivity(AuthAct.class).setup().get();
    }

    @Test
    public void numberAndTextPasswordsChangedInTheSettingsUnlockTheNextLaunch() throws Exception {
        Application app = FreshApp.start();
        PreferenceAct settings = Robolectric.buildActivity(PreferenceAct.class).setup().get();

        click(settings, "preferences.change.passwd");
        // Empty fields count as a mismatch: the not-match toast shows and the dialog stays open.
        setPasswords(dialog(), "", "");
        assertEquals(app.getString(R.string.str_app_passwd_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        // The toast is cleared so that the next assertion cannot pass on the toast left over from
        // the empty attempt.
        ShadowToast.reset();
        setPasswords(dialog(), "1357", "1358");
        assertEquals(app.getString(R.string.str_app_passwd_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        setPasswords(dialog(), "1357", "1357");
        assertFalse(dialog().isShowing());
        // A fresh auth screen rejects the old default 0000 and opens MainAct only for the new
        // number.
        AuthAct auth = relaunch();
        press(auth, "0000");
        assertNull(next(auth));
        press(auth, "1357");
        assertEquals(MainAct.class.getName(), next(auth));

        click(settings, "preferences.lock.type");
        Dialog type = dialog();
        // Row 0 of the type list, from which the current number type is left out, selects the text
        // password. The change dialog that follows takes the new text.
        pick(type.findViewById(R.id.spnItem), 0);
        type.findViewById(R.id.btnPositive).performClick();
        setPasswords(dialog(), "letmein", "letmein");
        assertTrue(settings.findPreference("preferences.lock.type").getSummary().toString().contains("Text-Password"));
        auth = relaunch();
        // The text lock shows its text field. Setting the text and idling is enough to open
        // MainAct, with no submit press.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.lyTextPasswd).getVisibility());
        ((EditText) auth.findViewById(R.id.etTextPasswd)).setText("letmein");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainAct.class.getName(), next(auth));
    }

    /**
     * Fails unless the view is shown and its on-screen rectangle lies wholly inside the window's
     * decor view. The message gives the position and size, so it shows which edge overflows.
     */
    private static void assertOnScreen(Activity activity, View view) {
        View screen = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue(view + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= screen.getWidth()
                        && at[1] + view.getHeight() <= screen.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void patternChangedInTheSettingsMustBeConfirmedAndThenUnlocks() throws Exception {
        Application app = FreshApp.start();
        PreferenceAct settings = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        click(settings, "preferences.lock.type");
        Dialog type = dialog();
        // Row 1 of the type list selects the pattern lock, after which the latest dialog is the
        // pattern change dialog.
        pick(type.findViewById(R.id.spnItem), 1);
        type.findViewById(R.id.btnPositive).performClick();

        Dialog change = dialog();
        LockPatternView pad = change.findViewById(R.id.viewPattern);
        TextView message = change.findViewById(R.id.textMessage);
        draw(pad, "01258", true);
        // A second pattern that differs from the first shows the not-match message. The test then
        // draws the same pattern twice more and expects the dialog to be gone.
        draw(pad, "036", true);
        assertEquals(app.getString(R.string.str_app_pattern_passwd_not_match), message.getText().toString());
        draw(pad, "01258", true);
        draw(pad, "01258", true);
        assertFalse(change.isShowing());

        AuthAct auth = relaunch();
        assertEquals(View.GONE, auth.findViewById(R.id.viewAuthNumber).getVisibility());
        LockPatternView lock = auth.findViewById(R.id.lockPattern);
        shadowOf(Looper.getMainLooper()).idle(); // laid out on the portrait phone screen
        // Both the pattern pad and the forgot-password link must fit inside the window on the
        // portrait screen.
        assertOnScreen(auth, lock);
        assertOnScreen(auth, auth.findViewById(R.id.tvForgotPasswd));
        // A wrong pattern starts no activity. The stored pattern opens MainAct.
        draw(lock, "036", true);
        assertNull(next(auth));
        draw(lock, "01258", true);
        assertEquals(MainAct.class.getName(), next(auth));
    }

    @Test
    public void everyKeyTheSettingsScreenLooksUpIsThereWithTheCurrentValues() throws Exception {
        Application app = FreshApp.start();
        PreferenceAct settings = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        // findPreference returns null for any key missing from the inflated screen, so each listed
        // key must exist. The key itself is the failure message.
        for (String key : new String[] {"preferences.category.lock", "preferences.category.etc", "preferences.change.passwd",
                "preferences.lock.view.edit", "preferences.lock.type", "preferences.gallerylock.passwd.qa",
                "preferences.lock.media.scan", "preferences.imageviewer.max.zoom", "preferences.etc.recommend.friend",
                "preferences.etc.usage", "preferences.etc.feedback", "preferences.etc.ads.free", "preferences.etc.other.apps",
                "preferences.etc.translate", "preferences.etc.app.info"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        // On a fresh start the summaries show the default number type and a maximum zoom of x3.
        assertEquals(String.format(app.getString(R.string.preferences_auth_type_summary), "Number-Password"),
                settings.findPreference("preferences.lock.type").getSummary());
        assertEquals(String.format(app.getString(R.string.preferences_image_viewer_max_zoom_summary), "x3"),
                settings.findPreference("preferences.imageviewer.max.zoom").getSummary());
    }

    @Test
    public void securityQuestionRegisteredInTheSettingsResetsTheForgottenPassword() throws Exception {
        Application app = FreshApp.start();
        PreferenceAct settings = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        click(settings, "preferences.gallerylock.passwd.qa");
        Dialog register = dialog();
        // Confirming before a question and answer are given keeps the register dialog open.
        register.findViewById(R.id.btnPositive).performClick();
        assertTrue(register.isShowing());
        pick(register.findViewById(R.id.spnQuestion), 1);
        ((IconEditText) register.findViewById(R.id.etAnswer)).setText("Seoul");
        register.findViewById(R.id.btnPositive).performClick();
        assertFalse(register.isShowing());

        // The stored password is replaced, so the later unlock with 0000 can only succeed through
        // the reset by the security question.
        PreferencesManager.getManager(app).setPasswd("not the default");
        AuthAct auth = relaunch();
        auth.findViewById(R.id.tvForgotPasswd).performClick();
        Dialog confirm = dialog();
        // The same question row and answer as registered close the confirm dialog, after which
        // 0000 unlocks.
        pick(confirm.findViewById(R.id.spnQuestion), 1);
        ((IconEditText) confirm.findViewById(R.id.etAnswer)).setText("Seoul");
        confirm.findViewById(R.id.btnPositive).performClick();
        assertFalse(confirm.isShowing());
        press(auth, "0000");
        assertEquals(MainAct.class.getName(), next(auth));
    }

    @Test
    public void fingerprintCheckboxTurnsTheFingerprintOffAndLeavesWhereTheDeviceHasNone() throws Exception {
        Application app = FreshApp.start();
        // Only create is run at first, so the fingerprint preference is still on the screen while
        // the checkbox is toggled.
        ActivityController<PreferenceAct> controller = Robolectric.buildActivity(PreferenceAct.class).create();
        PreferenceAct settings = controller.get();
        // Fingerprint starts enabled on a fresh start, and each click flips the stored flag.
        assertTrue(PreferencesManager.getManager(app).enableFingerprint());
        click(settings, "preferences.auth.fingerprint");
        assertFalse(PreferencesManager.getManager(app).enableFingerprint());
        click(settings, "preferences.auth.fingerprint");
        assertTrue(PreferencesManager.getManager(app).enableFingerprint());

        // After start and resume the preference is gone from the screen, as the test expects on
        // the emulated device without fingerprint hardware.
        controller.start().resume();
        assertNull(settings.findPreference("preferences.auth.fingerprint"));
    }

    @Test
    public void maximumZoomChosenInTheSettingsIsKeptForTheViewerAfterARestart() throws Exception {
        Application app = FreshApp.start();
        PreferenceAct settings = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        click(settings, "preferences.imageviewer.max.zoom");
        // Item 3 of the zoom list stores a maximum zoom of 5, and the summary then shows x5.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, AppDataManager.getManager().getMaxZoomImageViewer());
        assertEquals(String.format(app.getString(R.string.preferences_image_viewer_max_zoom_summary), "x5"),
                settings.findPreference("preferences.imageviewer.max.zoom").getSummary());

        // The value must still be 5 after FreshApp.start runs again, so it outlives a restart.
        FreshApp.start();
        assertEquals(5, AppDataManager.getManager().getMaxZoomImageViewer());
    }

    @Test
    public void authScreenLookEditedInItsEditorIsSeenOnTheNextUnlock() throws Exception {
        Application app = FreshApp.start();
        // A fake media store is installed so that the picture written below can be registered and
        // then returned through its content URI id.
        FakeMediaStore media = FakeMediaStore.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceAct settings = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        click(settings, "preferences.lock.view.edit");
        AuthViewEditAct edit = Robolectric.buildActivity(AuthViewEditAct.class, shadowOf(settings).getNextStartedActivity())
                .setup().get();
        // The editor's checkboxes for random key order, vibration and hidden pattern path are each
        // clicked once. Both scale bars go to progress 8, which the test later checks as a factor
        // of 1.2, and the pattern type dialog picks item 1.
        edit.findViewById(R.id.cbRandom).performClick();
        edit.findViewById(R.id.cbVibrate).performClick();
        edit.findViewById(R.id.cbHidePatternPath).performClick();
        ((SeekBar) edit.findViewById(R.id.sbButtonScale)).setProgress(8);
        ((SeekBar) edit.findViewById(R.id.sbInputScale)).setProgress(8);
        edit.findViewById(R.id.btnPatternType).performClick();
        ((ListView) dialog().findViewById(R.id.listButtons)).performItemClick(null, 1, 1);

        // The background button starts an ACTION_PICK for a result. The test answers it with a 60
        // by 40 PNG registered in the fake media store.
        edit.findViewById(R.id.btnBackground).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/wall.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        long id = media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture, "image/png", 1);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));

        AuthAct auth = relaunch();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView background = auth.findViewById(R.id.imgBackground);
        // The background holds the picked bitmap, 60 pixels wide. The first key row is the
        // row-height dimension times 1.2, so a 100 px row becomes 120. The digit text is 32sp
        // times 1.2, within half a pixel.
        assertEquals(60, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
        int row = app.getResources().getDimensionPixelSize(R.dimen.main_auth_number_row_height);
        assertEquals((int) (row * 1.2f), auth.findViewById(R.id.layoutNumber1).getLayoutParams().height);
        float digits = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, app.getResources().getDisplayMetrics());
        assertEquals(digits * 1.2f, ((TextView) auth.findViewById(R.id.textPasswd)).getTextSize(), 0.5f);

        LockPatternView pattern = auth.findViewById(R.id.lockPattern);
        // The pattern over dots 0, 1 and 2 is left in progress and rendered to a canvas. The
        // canvas must record 9 * 2 circle paints and no lines, which shows that the path is
        // hidden.
        draw(pattern, "012", false);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        pattern.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(9 * 2, drawn.getCirclePaintHistoryCount());
        assertEquals(0, drawn.getLinePaintHistoryCount());

        // the keys are shuffled: the user taps the key that shows 0
        View zero = null;
        for (int i = 0; i < 10 && zero == null; i++) {
            ImageButton key = auth.findViewById(KEYS[i]);
            // The key is recognised by the resource its drawable was created from, not by its
            // position.
            if (shadowOf(key.getDrawable()).getCreatedFromResId() == R.drawable.ic_keyboard_num_0) {
                zero = key;
            }
        }
        // Four taps on the key showing 0 enter the default code 0000.
        for (int i = 0; i < 4; i++) {
            zero.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A 30 ms vibration was recorded, which shows that the vibrate option took effect.
        assertEquals(30, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(MainAct.class.getName(), next(auth));
    }

    @Test
    public void theIconStaysWhileNoQuickLaunchNumberIsSet() throws Exception {
        Application app = FreshApp.start();
        PreferenceAct settings = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        // The entry carrying an intent opens SettingsAct, whose quick-launch number starts as 789.
        intentEntry(settings).performClick(settings.getPreferenceScreen());
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsAct.class.getName(), open.getComponent().getClassName());
        SettingsAct act = Robolectric.buildActivity(SettingsAct.class, open).setup().get();
        ComponentName launcher = new ComponentName(app, AuthAct.class);
        assertEquals("789", ((EditTextPreference) act.findPreference("preferences.quick.lanunch.number")).getText());

        // With the number cleared, hiding the icon is refused: a toast asks for a number, the box
        // stays unchecked, and the AuthAct launcher component is not disabled.
        enter(act, "preferences.quick.lanunch.number", "");
        click(act, "preferences.app.icon.hide");
        assertEquals(app.getString(R.string.settings_app_icon_hide_need_number), ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBoxPreference) act.findPreference("preferences.app.icon.hide")).isChecked());

        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(launcher));
    }

    @Test
    public void otherSettingsReachTheirReaders() throws Exception {
        Application app = FreshApp.start();
        PreferencesManager prefs = PreferencesManager.getManager(app);
        SettingsAct act = Robolectric.buildActivity(SettingsAct.class).setup().get();
        assertTrue(prefs.isHideLockFolderThumbnail());
        // The hide-thumbnail flag is true on a fresh start, and the click turns it off.
        click(act, "preferences.hide.lock.folder.thumbnail");
        assertFalse(prefs.isHideLockFolderThumbnail());

        click(act, "preferences.slide.delay");
        // Item 2 of the slide delay list reads back as 10.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, prefs.getSlideShowDelay());

        // The device admin entry asks the system to add SGDeviceAdminReceiver as a device admin.
        click(act, "settings.device.admin");
        Intent admin = shadowOf(act).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        assertEquals(new ComponentName(app, SGDeviceAdminReceiver.class),
                admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // A hint typed in the settings is the text that the hint button shows on the next auth
        // screen.
        enter(act, "preferences.gallerylock.passwd.hint", "my cat's name");
        AuthAct auth = relaunch();
        auth.findViewById(R.id.btnPasswdHint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("my cat's name", ((TextView) dialog().findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void etcItemsStartWhatTheyBuild() throws Exception {
        Application app = FreshApp.start();
        PreferenceAct settings = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        click(settings, "preferences.etc.recommend.friend");
        Intent send = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text carries a store link with this package's id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));

        click(settings, "preferences.etc.usage");
        assertTrue(dialog() instanceof UseGuideDialog);
        click(settings, "preferences.etc.app.info");
        assertTrue(dialog() instanceof AppInfoDialog);

        click(settings, "preferences.etc.feedback");
        assertEquals("mailto", shadowOf(settings).getNextStartedActivity().getData().getScheme());
        click(settings, "preferences.etc.other.apps");
        assertEquals("market", shadowOf(settings).getNextStartedActivity().getData().getScheme());

        click(settings, "preferences.etc.translate");
        assertTrue(dialog() instanceof TranslateJoinDialog);
        // The translate dialog's link starts a mail intent that is recorded on the application
        // shadow rather than on the settings activity, so it is read from there.
        dialog().findViewById(R.id.tvTranslateJoin).performClick();
        assertEquals("mailto", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }
}
