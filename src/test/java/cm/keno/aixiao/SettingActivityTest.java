/*
 * Checks the settings screen. Its two seek bars start from the saved brightness and text size,
 * write new values back to preferences and apply them to the sample text and the window. The shake
 * screen opened afterwards reads the same values. A second test checks that the test screen has a
 * SlideMenu as the first child of its content view.
 */
package cm.keno.aixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.control.SlideMenu;
import cm.keno.aixiao.control.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestSupport {

    /**
     * Converts sp to pixels with the test display metrics, since TextView reports its text size in
     * pixels.
     */
    private float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
    }

    @Test
    public void seekBarsApplyAndSaveAndOtherScreensReadThemBack() {
        PreferenceUtils.save(app, Const.APP_BRIGHTNESS, 60f);
        PreferenceUtils.save(app, Const.APP_TEXT_ZISE, 18f);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SeekBar brightness = activity.findViewById(R.id.seekbar_brightness_settting);
        SeekBar textSize = activity.findViewById(R.id.seekbar_textsize_setting);
        TextView sample = activity.findViewById(R.id.tv_content_setting);
        // A saved brightness of 60 shows as progress 29, and a text size of 18 as progress 40.
        assertEquals(29, brightness.getProgress());
        assertEquals(40, textSize.getProgress());

        // Progress 72 gives text size 24, which is both saved and applied to the sample text.
        textSize.setProgress(72);
        assertEquals(24f, PreferenceUtils.getFloat(app, Const.APP_TEXT_ZISE), 0f);
        assertEquals(sp(24), sample.getTextSize(), 0.01f);
        // Progress 100 gives brightness 201, which is saved and applied as 201 / 255, about 0.788.
        brightness.setProgress(100);
        assertEquals(201f, PreferenceUtils.getFloat(app, Const.APP_BRIGHTNESS), 0f);
        assertEquals(201f / 255, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // A screen opened later reads both saved values from preferences.
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        assertEquals(sp(24), ((TextView) shake.findViewById(R.id.tv_content_shake)).getTextSize(), 0.01f);
        assertEquals(201f / 255, shake.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void testScreenIsASlideMenuBuiltInCode() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof SlideMenu);
    }
}
