/*
 * Checks TabFragment inside MainActivity as it pages jokes already stored in the local database,
 * 20 at a time and newest first. One test loads the older rows, collects and shares a row, and
 * saves the list position when the activity is destroyed. The other opens at a saved offset and
 * loads the rows above it by pull-down until none are left.
 */
package cm.keno.aixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.control.PullToRefreshListView;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.fragment.TabFragment;
import cm.keno.aixiao.helper.CURDHelper;
import cm.keno.aixiao.helper.OrmLiteDbHelper;
import cm.keno.aixiao.model.Jokes;
import cm.keno.aixiao.model.LocalJoke;

import com.j256.ormlite.dao.Dao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentTest extends AppTestSupport {

    /**
     * Stores count jokes titled joke 1 to joke count in that order, so the last one inserted is
     * the newest.
     */
    private void insertJokes(int count) throws Exception {
        Dao<Jokes, Integer> dao = OrmLiteDbHelper.getInstance(app).getDao(Jokes.class);
        for (int i = 1; i <= count; i++) {
            dao.create(new Jokes(0, "joke " + i, "content " + i));
        }
    }

    private static String title(PullToRefreshListView lv, int position) {
        return ((Jokes) rows(lv).getItem(position)).getTitle();
    }

    @Test
    public void pagesLocalJokesNewestFirstAndCollectsAndShares() throws Exception {
        insertJokes(30);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        final PullToRefreshListView lv = fragment(activity, TabFragment.class).getView().findViewById(R.id.lv_tab0);
        // Of 30 jokes the first page holds 20: joke 30 down to joke 11, since 30 - 19 = 11.
        idleUntil(() -> rows(lv).getCount() == 20);
        assertEquals("joke 30", title(lv, 0));
        assertEquals("joke 11", title(lv, 19));

        scrollToBottom(lv, lv);
        // Load-more adds the last ten, ending at joke 1.
        idleUntil(() -> rows(lv).getCount() == 30);
        assertEquals("joke 1", title(lv, 29));

        // row binds a view for position 0, so this click acts on joke 30.
        row(lv, 0).findViewById(R.id.rl_collect_item_tab0).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        List<LocalJoke> saved = CURDHelper.getJokeList(activity, 0, 20);
        assertEquals(1, saved.size());
        // The collected copy keeps the joke's id as text, along with its content.
        assertEquals("30", saved.get(0).Id);
        assertEquals(0, saved.get(0).type);
        assertEquals("content 30", saved.get(0).getContent());

        row(lv, 0).findViewById(R.id.rl_share_item_tab0).performClick();
        // Sharing starts a chooser that wraps a send intent, with the joke's content as its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content 30", share.getStringExtra(Intent.EXTRA_TEXT));

        controller.pause().stop().destroy();
        // Destroying the activity saves the list's first visible position under OFFSET_TAB.
        assertEquals(lv.getFirstVisiblePosition(), PreferenceUtils.getInt(app, Const.OFFSET_TAB));
    }

    @Test
    public void opensAtTheSavedOffsetAndPullDownLoadsTheRowsAbove() throws Exception {
        insertJokes(50);
        PreferenceUtils.save(app, Const.OFFSET_TAB, 25);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PullToRefreshListView lv = fragment(activity, TabFragment.class).getView().findViewById(R.id.lv_tab0);
        idleUntil(() -> rows(lv).getCount() == 20);
        // With offset 25 the first page starts at joke 25.
        assertEquals("joke 25", title(lv, 0));

        pullDown(lv);
        idleUntil(() -> rows(lv).getCount() == 40);
        // The pull-down loads 20 rows above, so 25 + 20 = 45 is the new top and 40 rows are listed
        // in all.
        assertEquals("joke 45", title(lv, 0));

        // Only five rows remain above: the page shrinks to them.
        pullDown(lv);
        idleUntil(() -> rows(lv).getCount() == 45);
        assertEquals("joke 50", title(lv, 0));

        pullDown(lv);
        idleUntil(() -> "开启加载网络数据".equals(ShadowToast.getTextOfLatestToast()));
        // With no rows above, the last pull-down only shows the toast: the count stays 45 and the
        // saved offset is unchanged.
        assertEquals(45, rows(lv).getCount());
        assertTrue(PreferenceUtils.getInt(app, Const.OFFSET_TAB) == 25);
    }
}
