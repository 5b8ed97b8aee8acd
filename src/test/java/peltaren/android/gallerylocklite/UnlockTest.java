/*
 * Exercises the auth screen: the number passcode and its hint, the lockout after five wrong
 * entries, resetting a forgotten password through the security answer, the storage permission
 * answer, and the return to the passcode after the screen turns off. Each test starts with
 * FreshApp.start. Unlock.press taps digits, and Unlock.next reads which activity the screen went
 * on to, or null when none was started.
 */
package peltaren.android.gallerylocklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Unlock.next;
import static testsupport.Unlock.press;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import peltaren.android.common.security.MessageDigest;
import peltaren.android.common.widget.textview.IconEditText;
import peltaren.android.gallerylocklite.act.AuthAct;
import peltaren.android.gallerylocklite.act.AuthMainAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import testsupport.FreshApp;
import testsupport.Unlock;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    /**
     * JUnit runs this after every test, passed or failed, so Unlock.drop still runs when an
     * assertion stops a test early.
     */
    @After
    public void dropManagers() throws Exception {
        Unlock.drop();
    }

    @Test
    public void numberPasscodeUnlocksAfterAWrongOneAndTheHintShowsTheStoredHint() throws Exception {
        Application app = FreshApp.start();
        AuthAct auth = Robolectric.buildActivity(AuthAct.class).setup().get();

        auth.findViewById(R.id.btnPasswdHint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg);
        // On a fresh start the hint dialog shows the default hint string.
        assertEquals(app.getString(R.string.preferences_passwd_hint_defaultValue), hint.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        press(auth, "1234");
        assertNull(next(auth));
        // A wrong code starts nothing and clears the entered digits.
        assertEquals("", ((TextView) auth.findViewById(R.id.textPasswd)).getText().toString());
        press(auth, "0000");
        assertEquals(MainAct.class.getName(), next(auth));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void theFifthWrongEntryLeavesWithTheFailLimitToast() throws Exception {
        Application app = FreshApp.start();
        AuthAct auth = Robolectric.buildActivity(AuthAct.class).setup().get();
        // Four wrong entries leave the screen open. The fifth finishes it without starting MainAct
        // and shows the limit toast.
        for (int i = 0; i < 4; i++) {
            press(auth, "9999");
        }
        assertFalse(auth.isFinishing());
        press(auth, "9999");
        assertTrue(auth.isFinishing());
        assertNull(next(auth));
        // The limit message appears in a popup window with its own layout, so its text is read
        // from the tvToastMsg view rather than through ShadowToast.
        TextView toast = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvToastMsg);
        assertEquals(app.getString(R.string.str_toast_auth_fail_limit_over), toast.getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetToTheDefaultOnlyWithTheRegisteredAnswer() throws Exception {
        Application app = FreshApp.start();
        PreferencesManager prefs = PreferencesManager.getManager(app);
        MessageDigest md5 = new MessageDigest(MessageDigest.MD5);
        // The setup registers question 0 with the digest of Rex as its answer, sets the password
        // to the digest of secret, and stores the text type, so 0000 cannot unlock before a reset.
        prefs.setPasswordQuestion(0);
        prefs.setPasswordAnswer(md5.digestAsHex("Rex", "UTF-8"));
        prefs.setPasswd(md5.digestAsHex("secret", "UTF-8"));
        prefs.setAuthPasswdDigit(6);
        prefs.setAuthType(AppConstants.AUTH_TYPE.TEXT_PASSWORD);
        AuthAct auth = Robolectric.buildActivity(AuthAct.class).setup().get();

        auth.findViewById(R.id.tvForgotPasswd).performClick();
        Dialog qna = ShadowDialog.getLatestDialog();
        ((IconEditText) qna.findViewById(R.id.etAnswer)).setText("Max");
        qna.findViewById(R.id.btnPositive).performClick();
        assertTrue(qna.isShowing());
        assertEquals(app.getString(R.string.str_toast_failed_pwd_reset), ShadowToast.getTextOfLatestToast());
        assertEquals(md5.digestAsHex("secret", "UTF-8"), prefs.getPasswd());

        ((IconEditText) qna.findViewById(R.id.etAnswer)).setText("Rex");
        // The right answer closes the dialog and brings back the number pad, and 0000 then
        // unlocks.
        qna.findViewById(R.id.btnPositive).performClick();
        assertFalse(qna.isShowing());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.viewAuthNumber).getVisibility());
        press(auth, "0000");
        assertEquals(MainAct.class.getName(), next(auth));
    }

    @Test
    public void storagePermissionGrantedLoadsTheMediaAndRefusedClosesTheScreen() throws Exception {
        Application app = FreshApp.start();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(storage); // not yet allowed

        AuthAct refused = Robolectric.buildActivity(AuthAct.class).setup().get();
        assertEquals(storage[0], shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        // The denied answer finishes the screen.
        refused.onRequestPermissionsResult(5904, storage,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());

        AuthAct granted = Robolectric.buildActivity(AuthAct.class).setup().get();
        // Broadcasts sent during setup are cleared, so the first one left is the one sent after
        // the grant.
        shadowOf(app).clearBroadcastIntents();
        granted.onRequestPermissionsResult(5904, storage,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(granted.isFinishing());
        assertEquals(IntentConstants.ACTION_VIEW_DATA_CHANGED, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void screenOffEndsTheSessionAndTheNextEntryAsksForThePasscode() throws Exception {
        Application app = FreshApp.start();
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();

        // Turning the screen off starts AuthMainAct with FLAG_ACTIVITY_CLEAR_TASK set. Entering
        // 0000 there leads back to MainAct.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthMainAct.class.getName(), auth.getComponent().getClassName());
        assertTrue((auth.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        AuthMainAct again = Robolectric.buildActivity(AuthMainAct.class, auth).setup().get();
        press(again, "0000");
        assertEquals(MainAct.class.getName(), next(again));
    }
}
