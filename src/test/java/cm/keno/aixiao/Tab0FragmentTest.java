/*
 * Drives Tab0Fragment against the stub server's paged Mahua feed and checks three things: the rows
 * listed, the rows stored in the database, and the saved newest and oldest page numbers. The first
 * test walks down from the newest page to page 1, then reopens the screen to page through the
 * stored rows. The second seeds an earlier visit and checks that a pull-down's newer rows are not
 * listed twice.
 */
package cm.keno.aixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.control.PullToRefreshListView;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.fragment.Tab0Fragment;
import cm.keno.aixiao.helper.OrmLiteDbHelper;
import cm.keno.aixiao.model.Mahua;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Tab0FragmentTest extends AppTestSupport {

    /**
     * Adds the fragment with commitNow, so its view exists before the list is looked up.
     */
    private PullToRefreshListView host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Tab0Fragment fragment = new Tab0Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.lv_tab0);
    }

    /**
     * Counts the Mahua rows in the app's database; each downloaded page adds to it.
     */
    private long stored() throws Exception {
        return OrmLiteDbHelper.getInstance(app).getDao(Mahua.class).countOf();
    }

    @Test
    public void downloadsTheNewestPageThenFurtherPagesAndKeepsThePageRange() throws Exception {
        final PullToRefreshListView lv = host();
        // The stub has four pages of ten; the newest, page 4, holds six.
        idleUntil(() -> rows(lv).getCount() == 6);
        assertEquals("m31", ((Mahua) rows(lv).getItem(0)).getId());
        assertEquals(6, stored());
        assertEquals(4, PreferenceUtils.getInt(app, Const.MAX_PAGE_MAHUA));
        assertEquals(4, PreferenceUtils.getInt(app, Const.MIN_PAGE_MAHUA));

        // The stored rows are all shown, so load-more fetches the page below.
        scrollToBottom(lv, lv);
        // Six rows plus page 3's ten gives 16, and the oldest page saved drops to 3.
        idleUntil(() -> rows(lv).getCount() == 16);
        assertEquals(3, PreferenceUtils.getInt(app, Const.MIN_PAGE_MAHUA));

        pullDown(lv);
        // This pull-down also brings in an older page: page 2's ten rows raise the count to 26 and
        // the oldest page to 2, and all 26 are in the database.
        idleUntil(() -> rows(lv).getCount() == 26);
        assertEquals(2, PreferenceUtils.getInt(app, Const.MIN_PAGE_MAHUA));
        assertEquals(26, stored());

        scrollToBottom(lv, lv);
        idleUntil(() -> rows(lv).getCount() == 36);
        assertEquals(1, PreferenceUtils.getInt(app, Const.MIN_PAGE_MAHUA));
        // Below page 1 there is nothing more.
        scrollToBottom(lv, lv);
        idleUntil(() -> loadMoreEnded(lv));
        // A load-more below page 1 adds no rows and leaves the newest page at 4.
        assertEquals(36, rows(lv).getCount());
        assertEquals(4, PreferenceUtils.getInt(app, Const.MAX_PAGE_MAHUA));

        // A new screen pages through the stored items locally, 20 at a time.
        final PullToRefreshListView again = host();
        idleUntil(() -> rows(again).getCount() == 20);
        scrollToBottom(again, again);
        // The first 20 of the 36 stored rows come first and load-more adds the other 16, while the
        // stored count stays 36.
        idleUntil(() -> rows(again).getCount() == 36);
        assertEquals(36, stored());
    }

    @Test
    public void rowsOfANewerPageFromAPullDownAreNotListedAgainByLoadMore() throws Exception {
        // An earlier visit, when page 3 was the newest, stored its rows and the range 3..3.
        for (int id = 30; id > 20; id--) {
            // Ids m30 down to m21 stand for page 3's ten rows.
            OrmLiteDbHelper.getInstance(app).getDao(Mahua.class).create(new Mahua("m" + id, "title", "joke " + id));
        }
        PreferenceUtils.save(app, Const.MAX_PAGE_MAHUA, 3);
        PreferenceUtils.save(app, Const.MIN_PAGE_MAHUA, 3);
        final PullToRefreshListView lv = host();
        idleUntil(() -> rows(lv).getCount() == 10);

        pullDown(lv);
        // The pull-down puts page 4's six rows on top (10 + 6 = 16), and the newest page saved
        // becomes 4.
        idleUntil(() -> rows(lv).getCount() == 16);
        assertEquals(4, PreferenceUtils.getInt(app, Const.MAX_PAGE_MAHUA));

        scrollToBottom(lv, lv);
        // Load-more then adds older rows; every id must appear once in the whole list, so page 4's
        // rows must not come back.
        idleUntil(() -> rows(lv).getCount() > 16);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < rows(lv).getCount(); i++) {
            assertTrue("listed twice", ids.add(((Mahua) rows(lv).getItem(i)).getId()));
        }
    }
}
