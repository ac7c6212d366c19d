/*
 * Drives the favourites screen over the local store. With nothing saved it shows its empty view
 * once the all-loaded toast appears. With 25 favourites it lists the newest 20 first, shares a row
 * through a chooser and deletes a row from both the list and the store. It then loads the next
 * page from where the shown rows end.
 */
package cm.keno.aixiao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cm.keno.aixiao.control.LoadMoreListView;
import cm.keno.aixiao.helper.CURDHelper;
import cm.keno.aixiao.model.LocalJoke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionListActivityTest extends AppTestSupport {

    @Test
    public void showsTheEmptyViewWhenNothingIsSaved() throws Exception {
        CollectionListActivity activity = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        // Loading ends with the "all data loaded" toast, and waiting for it makes sure the empty
        // view has been decided.
        idleUntil(() -> "已加载所有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_empty_collection).getVisibility());
    }

    @Test
    public void pagesFavouritesNewestFirstAndDeletesAndShares() throws Exception {
        for (int i = 1; i <= 25; i++) {
            CURDHelper.insert(app, new LocalJoke(String.valueOf(i), 0, "favourite " + i));
            // The pause gives each favourite its own save time, so newest-first order is well
            // defined, with favourite 25 the newest.
            Thread.sleep(2);
        }
        CollectionListActivity activity = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        final LoadMoreListView lv = activity.findViewById(R.id.lv_loadmore_collection);
        // The first page holds 20 rows.
        idleUntil(() -> rows(lv).getCount() == 20);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_empty_collection).getVisibility());
        assertEquals("favourite 25", ((TextView) row(lv, 0).findViewById(R.id.tv_content_collection_item)).getText().toString());

        row(lv, 0).findViewById(R.id.ll_share_collection_item).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("favourite 25", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        row(lv, 0).findViewById(R.id.ll_delete_collection_item).performClick();
        // After the delete, 19 rows are shown and 24 are stored.
        assertEquals(19, rows(lv).getCount());
        assertEquals("favourite 24", ((LocalJoke) rows(lv).getItem(0)).getContent());
        assertEquals(24, CURDHelper.getJokeList(app, 0, 100).size());
        assertEquals("favourite 24", CURDHelper.getJoke(app, 0).getContent());

        // The next page goes on right after the rows shown: none is skipped.
        scrollToBottom(lv, lv);
        idleUntil(() -> rows(lv).getCount() >= 23);
        scrollToBottom(lv, lv);
        idleUntil(() -> "已加载所有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(24, rows(lv).getCount());
        // Newest first after the delete runs from 24 down to 1, so position 19 is 24 - 19 = 5. A
        // second page starting at offset 20 would have skipped favourite 5.
        assertEquals("favourite 5", ((LocalJoke) rows(lv).getItem(19)).getContent());
    }
}
