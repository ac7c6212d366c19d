/*
 * Checks the launch screen. On the first run it imports jokes and stores the first-login time and
 * default brightness and text size, then opens the main screen and finishes. Once a first-login
 * time is saved, it opens main at once and imports nothing.
 */
package cm.keno.aixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.helper.CURDHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavLoadingActivityTest extends AppTestSupport {

    @Test
    public void firstRunImportsTheJokesAndOpensMain() throws Exception {
        ActivityController<NavLoadingActivity> controller = Robolectric.buildActivity(NavLoadingActivity.class).setup();
        final NavLoadingActivity activity = controller.get();
        final Intent[] next = new Intent[1];
        // The array slot lets the lambda keep the started intent, and the test waits because main
        // starts only after the import.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The first-run import leaves 26 jokes in the store.
        assertEquals(26, CURDHelper.getJokesCount(activity));
        assertTrue(PreferenceUtils.getLong(activity, Const.IS_FIRST_LOGIN_TIME) > 0);
        // The defaults written on the first run are brightness 60 and text size 18.
        assertEquals(60f, PreferenceUtils.getFloat(activity, Const.APP_BRIGHTNESS), 0f);
        assertEquals(18f, PreferenceUtils.getFloat(activity, Const.APP_TEXT_ZISE), 0f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchesOpenMainAtOnceWithoutImporting() {
        PreferenceUtils.save(app, Const.IS_FIRST_LOGIN_TIME, 1234L);
        NavLoadingActivity activity = Robolectric.buildActivity(NavLoadingActivity.class).setup().get();
        // No waiting is needed here, because main is already started during setup.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(0, CURDHelper.getJokesCount(activity));
    }
}
