/*
 * Drives a fresh start of the app from the passcode screen to the main screen. After the default
 * passcode "0000" is entered on AuthAct, the test expects MainAct to be the next activity, starts
 * it from that intent, and checks that its pager holds six pages and opens on the "Gallery" one.
 * Unlock.drop runs after each test.
 */
package peltaren.android.gallerylocklite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import peltaren.android.gallerylocklite.act.AuthAct;
import peltaren.android.gallerylocklite.act.MainAct;
import testsupport.FreshApp;
import testsupport.Unlock;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void dropTheProgramsSingletons() throws Exception {
        Unlock.drop();
    }

    @Test
    public void launcherTakesTheDefaultPasscodeAndOpensTheSixPages() throws Exception {
        FreshApp.start();
        AuthAct auth = Robolectric.buildActivity(AuthAct.class).setup().get();
        Unlock.press(auth, "0000");

        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        // MainAct is built from the intent AuthAct actually started, so it runs with exactly what
        // AuthAct passed on.
        MainAct main = Robolectric.buildActivity(MainAct.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Gallery", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }
}
