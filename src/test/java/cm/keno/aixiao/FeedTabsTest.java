/*
 * Drives three feed tabs of the main screen against the stubbed servers. Each tab lists a first
 * page, appends pages when scrolled to the bottom and keeps its rows on a pull-down refresh of
 * page 1. Tapping a row's buttons saves the joke as a favourite of the tab's own type, or shares
 * it. The helpers read row text, check the favourite at position 0 and check the share chooser,
 * all against the first joke text. The tabs also keep their rows across detach and attach, follow
 * the saved text size, and end a refresh with no network.
 */
package cm.keno.aixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.control.PullToRefreshListView;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.fragment.Tab1Fragment;
import cm.keno.aixiao.fragment.Tab2Fragment;
import cm.keno.aixiao.fragment.Tab3Fragment;
import cm.keno.aixiao.helper.CURDHelper;
import cm.keno.aixiao.model.LocalJoke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The three tabs that page through a joke feed, each from the stub of its server. */
@RunWith(RobolectricTestRunner.class)
public class FeedTabsTest extends AppTestSupport {
    /**
     * The expected first joke on each tab, and every row, favourite and share check compares
     * against it.
     */
    private static final String FIRST = "司机问我去哪，我说回家。他说那你得先告诉我家在哪。";

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(PullToRefreshListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    /**
     * Position 0 is the newest favourite, so this checks the one just collected by its id, type
     * and content.
     */
    private void assertCollected(String id, int type) {
        LocalJoke saved = CURDHelper.getJoke(app, 0);
        assertEquals(id, saved.Id);
        assertEquals(type, saved.type);
        assertEquals(FIRST, saved.getContent());
    }

    private void assertShared(MainActivity activity) {
        // Sharing starts a chooser whose wrapped intent carries the joke text as EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(FIRST, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void qiushiTabListsUnescapedPagesAndCollectsAndShares() throws Exception {
        MainActivity activity = launch();
        final PullToRefreshListView lv = fragment(activity, Tab1Fragment.class).getView().findViewById(R.id.lv_tab1);
        // The adapter is set once the first page arrives, and this tab's first page holds 30 rows.
        idleUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 30);
        assertEquals(FIRST, text(lv, 0, R.id.tv_content_tab1_item));

        scrollToBottom(lv, lv);
        // The next page adds 6 rows, 30 + 6 = 36.
        idleUntil(() -> rows(lv).getCount() == 36);

        // A refresh after the first page adds nothing: the list already holds it.
        pullDown(lv);
        idleUntil(() -> refreshEnded(lv));
        // The count stays at 36 because rows already listed are not added twice.
        assertEquals(36, rows(lv).getCount());

        row(lv, 0).findViewById(R.id.rl_collect_item).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // This tab saves its favourites with type 1 and the server id q1.
        assertCollected("q1", 1);
        row(lv, 0).findViewById(R.id.rl_share_item).performClick();
        assertShared(activity);

        // The pager detaches a page and attaches it again: its new view lists the rows at once.
        Tab1Fragment tab = fragment(activity, Tab1Fragment.class);
        // commitNow runs each transaction at once, so the view is rebuilt before the checks below.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        PullToRefreshListView again = tab.getView().findViewById(R.id.lv_tab1);
        assertNotNull(again.getAdapter());
        assertEquals(36, rows(again).getCount());
    }

    @Test
    public void duanziTabPagesAndFollowsTheTextSize() throws Exception {
        // Saved before launch so the tab reads 24 sp when it builds its rows.
        PreferenceUtils.save(app, Const.APP_TEXT_ZISE, 24f);
        MainActivity activity = launch();
        final PullToRefreshListView lv = fragment(activity, Tab3Fragment.class).getView().findViewById(R.id.lv_tab2);
        // This tab pages by 10, giving 10, 20, 30 and then the last 6 rows for 36.
        idleUntil(() -> rows(lv).getCount() == 10);
        TextView content = row(lv, 0).findViewById(R.id.tv_content_tab1_item);
        assertEquals(FIRST, content.getText().toString());
        // 24 sp converted to pixels for the test display, and the row text must match it to within
        // 0.01.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, app.getResources().getDisplayMetrics());
        assertEquals(px, content.getTextSize(), 0.01f);

        scrollToBottom(lv, lv);
        idleUntil(() -> rows(lv).getCount() == 20);
        // A refresh brings page 1 again, which is listed already.
        pullDown(lv);
        idleUntil(() -> refreshEnded(lv));
        assertEquals(20, rows(lv).getCount());
        scrollToBottom(lv, lv);
        idleUntil(() -> rows(lv).getCount() == 30);
        scrollToBottom(lv, lv);
        idleUntil(() -> rows(lv).getCount() == 36);
        // Past the data the page is empty: the load-more ends and adds nothing.
        scrollToBottom(lv, lv);
        idleUntil(() -> loadMoreEnded(lv));
        assertEquals(36, rows(lv).getCount());
        // With no network a refresh ends all the same.
        refuseRequests();
        pullDown(lv);
        idleUntil(() -> refreshEnded(lv));

        row(lv, 0).findViewById(R.id.rl_collect_item).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // This tab uses type 3 and the server id j1.
        assertCollected("j1", 3);
        row(lv, 0).findViewById(R.id.rl_share_item).performClick();
        // On this tab the share is checked through its toast, which starts with the share prefix.
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("分享---"));
    }

    @Test
    public void jiongwenTabIsTheFourthPageAndPagesTheResultList() throws Exception {
        MainActivity activity = launch();
        final Tab2Fragment tab = fragment(activity, Tab2Fragment.class);
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.vp_main);
        // The class named Tab2Fragment is the pager's item 3, the fourth page.
        assertEquals(tab, ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3));
        final PullToRefreshListView lv = tab.getView().findViewById(R.id.lv_tab2);
        // This tab's first page also holds 30 rows, and the next adds 6 more.
        idleUntil(() -> rows(lv).getCount() == 30);
        assertEquals(FIRST, text(lv, 0, R.id.tv_content_tab1_item));

        scrollToBottom(lv, lv);
        idleUntil(() -> rows(lv).getCount() == 36);
        // Past the data the page is empty: the load-more ends and adds nothing.
        scrollToBottom(lv, lv);
        idleUntil(() -> loadMoreEnded(lv));
        assertEquals(36, rows(lv).getCount());
        // A refresh brings page 1 again, which is listed already.
        pullDown(lv);
        idleUntil(() -> refreshEnded(lv));
        assertEquals(36, rows(lv).getCount());

        row(lv, 0).findViewById(R.id.rl_collect_item).performClick();
        // This tab uses type 2 and the server id d1.
        assertCollected("d1", 2);
        row(lv, 0).findViewById(R.id.rl_share_item).performClick();
        assertShared(activity);

        // With no network the reply is no JSON: a refresh ends all the same.
        refuseRequests();
        pullDown(lv);
        idleUntil(() -> refreshEnded(lv));
    }
}
