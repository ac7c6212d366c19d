/*
 * Drives the shake screen over five stored jokes. A shake or the next button shows a random unread
 * joke under a progress dialog, marks it read and plays two sounds. The previous button or a right
 * swipe shows the joke read before, a left swipe loads another unread one, and collect saves the
 * shown joke as a type 0 favourite. Setup gives the device an accelerometer and a media decoder,
 * and readCount tracks progress by counting rows that carry a read time. Edge cases cover an empty
 * table, a previous with no earlier joke, and a table where every joke is read.
 */
package cm.keno.aixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import cm.keno.aixiao.helper.CURDHelper;
import cm.keno.aixiao.helper.OrmLiteDbHelper;
import cm.keno.aixiao.model.Jokes;
import cm.keno.aixiao.model.LocalJoke;
import cm.keno.aixiao.view.MyProgressDialog;

import com.j256.ormlite.dao.Dao;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest extends AppTestSupport {
    /**
     * DAO for the jokes table, filled in setup and read by readCount.
     */
    private Dao<Jokes, Integer> dao;

    @Before
    public void device() throws Exception {
        // What the device gives: an accelerometer and a decoder for the raw sounds.
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Every sound reports a 100 ms duration, so its players can finish and be released.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        dao = OrmLiteDbHelper.getInstance(app).getDao(Jokes.class);
        // Five unread jokes, "joke 1" to "joke 5".
        for (int i = 1; i <= 5; i++) {
            dao.create(new Jokes(0, "t" + i, "joke " + i));
        }
    }

    private void shake() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // An x reading of 25, well above gravity alone, which the screen treats as a shake.
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] { 25f, 0f, 9.8f }).build();
        shadowOf(sm).sendSensorEventToListeners(event);
    }

    private long readCount() throws Exception {
        // A row counts as read once its readTime is set.
        return dao.queryBuilder().where().isNotNull("readTime").countOf();
    }

    @Test
    public void shakeShowsARandomUnreadJokeThenNextAndPreviousAndCollect() throws Exception {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps the shadow of every player the screen creates, so both sounds can be checked
        // afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        final TextView content = activity.findViewById(R.id.tv_content_shake);
        final String hint = content.getText().toString();

        // Before any joke is loaded, collect only shows a hint toast.
        activity.findViewById(R.id.tv_collection_shake).performClick();
        assertEquals("请先摇一摇,或左右滑动加载出段子", ShadowToast.getTextOfLatestToast());

        shake();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The joke arrives asynchronously, so the test waits until the hint text is replaced.
        idleUntil(() -> !content.getText().toString().equals(hint));
        final String first = content.getText().toString();
        assertTrue(first.startsWith("joke "));
        assertEquals(1, readCount());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // Both sounds have played, and their players are released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The shake created two players, and each reached END, its released state.
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }

        activity.findViewById(R.id.iv_next_shake).performClick();
        idleUntil(() -> !content.getText().toString().equals(first));
        final String second = content.getText().toString();
        assertEquals(2, readCount());

        // A swipe right shows the joke read before this one.
        android.view.View scroll = activity.findViewById(R.id.scrollview_shake);
        // A drag of 200 px to the right.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 250, 110, 0));
        idleUntil(() -> content.getText().toString().equals(first));

        // A swipe left loads another unread one.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 110, 0));
        // A new unread joke makes three read rows.
        idleUntil(() -> readCount() == 3);
        idleUntil(() -> !content.getText().toString().equals(first) && !content.getText().toString().equals(second));

        activity.findViewById(R.id.tv_collection_shake).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        LocalJoke saved = CURDHelper.getJoke(app, 0);
        assertEquals(content.getText().toString(), saved.getContent());
        assertEquals(0, saved.type);
        // The saved id is the shown joke's own, not 0.
        assertNotEquals("0", saved.Id);
    }

    @Test
    public void aShakeWithNoJokeStoredEndsAndTheNextIsTaken() throws Exception {
        // Empties the jokes table, so the shake finds nothing to show.
        dao.deleteBuilder().delete();
        Robolectric.buildActivity(ShakeActivity.class).setup();
        shake();
        final android.app.Dialog first = ShadowDialog.getLatestDialog();
        idleUntil(() -> !first.isShowing());
        shake();
        final android.app.Dialog second = ShadowDialog.getLatestDialog();
        // A new dialog shows, so the empty first shake did not block the next one.
        assertTrue(second != first && second.isShowing());
        idleUntil(() -> !second.isShowing());
    }

    @Test
    public void previousWithNothingReadBeforeFallsBackToARandomJoke() throws Exception {
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        final TextView content = activity.findViewById(R.id.tv_content_shake);
        final String hint = content.getText().toString();
        // With nothing read yet, previous falls back to a random unread joke and marks it read.
        activity.findViewById(R.id.iv_last_shake).performClick();
        idleUntil(() -> !content.getText().toString().equals(hint));
        final String first = content.getText().toString();
        assertEquals(1, readCount());

        // Nothing was read before the only read joke: again a random unread one comes.
        activity.findViewById(R.id.iv_last_shake).performClick();
        idleUntil(() -> readCount() == 2);
        idleUntil(() -> !content.getText().toString().equals(first));
    }

    @Test
    public void aShakeWithEveryJokeReadShowsTheLastReadOne() throws Exception {
        for (Jokes joke : dao.queryForAll()) {
            // Read times grow with the generated id, so the row with the largest id has the latest
            // read time.
            joke.setReadTime(new Date(joke.get_id() * 1000L));
            dao.update(joke);
        }
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        shake();
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        idleUntil(() -> !dialog.isShowing());
        // With no unread row left, the shake shows the last read joke, "joke 5".
        assertEquals("joke 5", ((TextView) activity.findViewById(R.id.tv_content_shake)).getText().toString());
    }
}
