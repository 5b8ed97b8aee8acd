package peltaren.android.gallerylocklite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import peltaren.android.gallerylocklite.act.AuthAct;
import peltaren.android.gallerylocklite.act.MainAct;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherTakesTheDefaultPasscodeAndOpensTheSixPages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuthAct auth = Robolectric.buildActivity(AuthAct.class).setup().get();

        for (int i = 0; i < 4; i++) {
            auth.findViewById(R.id.btnPasswdNo0).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        MainAct main = Robolectric.buildActivity(MainAct.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Gallery", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }
}
