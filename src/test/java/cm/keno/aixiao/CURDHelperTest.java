/*
 * Checks the favourites and joke store helpers against the local database and the stubbed joke
 * server. Uploads reach the server as maps with a title and content, and a favourite is unique per
 * pair of id and type. A delete reports whether a row went away, and random jokes come from unread
 * rows and get a read time. The app, the stub and idleUntil come from the base class.
 */
package cm.keno.aixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cm.keno.aixiao.helper.CURDHelper;
import cm.keno.aixiao.helper.OrmLiteDbHelper;
import cm.keno.aixiao.model.Jokes;
import cm.keno.aixiao.model.LocalJoke;
import cm.keno.aixiao.model.ReturnReulst;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CURDHelperTest extends AppTestSupport {

    @Test
    public void submitDatasPostsTheJokesToTheJokeServer() throws Exception {
        // The stub may already hold uploads, so the count before the call is the baseline, and the
        // two new uploads sit at before and before + 1.
        int before = stub.uploaded().size();
        CURDHelper.submitDatas(Arrays.asList(new Jokes(0, "t1", "first upload"), new Jokes(1, "t2", "second upload")));
        // The call does not wait for the uploads, so the test waits until both reach the stub.
        idleUntil(() -> stub.uploaded().size() == before + 2);
        Map<?, ?> last = (Map<?, ?>) stub.uploaded().get(before + 1);
        assertEquals("second upload", last.get("content"));
        assertEquals("t2", last.get("title"));
    }

    @Test
    public void aFavouriteIsKeyedByIdAndTypeTogether() {
        ReturnReulst first = CURDHelper.insert(app, new LocalJoke("7", 0, "a"));
        assertTrue(first.isSucceed());
        ReturnReulst again = CURDHelper.insert(app, new LocalJoke("7", 0, "a"));
        // A second insert with the same id and type fails, and its message starts and ends with
        // the already-collected wording.
        assertFalse(again.isSucceed());
        assertTrue(again.getMsg().startsWith("已在") && again.getMsg().endsWith("收藏"));
        // The same id with type 1 is a different key, so this insert succeeds.
        assertTrue(CURDHelper.insert(app, new LocalJoke("7", 1, "a")).isSucceed());

        // Without an update time of its own a duplicate is refused all the same.
        LocalJoke undated = new LocalJoke();
        undated.Id = "7";
        undated.type = 0;
        assertFalse(CURDHelper.insert(app, undated).isSucceed());
        // Only the (7, 0) and (7, 1) rows were stored, and the refused inserts add nothing.
        assertEquals(2, CURDHelper.getJokeList(app, 0, 10).size());
    }

    @Test
    public void deleteReportsWhetherARowWentAway() {
        CURDHelper.insert(app, new LocalJoke("1", 0, "a"));
        // getJoke takes a position, and 0 is the newest saved favourite.
        LocalJoke saved = CURDHelper.getJoke(app, 0);
        assertTrue(CURDHelper.delete(app, saved).isSucceed());
        // Deleting the same row again removes nothing, so it fails with the "delete failed"
        // message.
        ReturnReulst gone = CURDHelper.delete(app, saved);
        assertFalse(gone.isSucceed());
        assertEquals("删除失败", gone.getMsg());
        assertNull(CURDHelper.getJoke(app, 0));
    }

    @Test
    public void randomJokesComeOnlyFromUnreadRowsAndAreMarkedRead() throws Exception {
        OrmLiteDbHelper.getInstance(app).getDao(Jokes.class).create(new Jokes(0, "t", "only"));
        Jokes joke = CURDHelper.getRandomJoke(app, 0);
        assertEquals("only", joke.getContent());
        assertNotNull(joke.getReadTime());
        // With no unread row left, the helper returns a joke whose id is 0 instead of null.
        assertEquals(0, CURDHelper.getRandomJoke(app, 0).get_id());
        // getLastReadJoke looks strictly before the given time. At the exact read time nothing
        // qualifies, and one millisecond later this joke does.
        assertNull(CURDHelper.getLastReadJoke(app, joke.getReadTime()));
        assertEquals(joke.get_id(), CURDHelper.getLastReadJoke(app, new java.util.Date(joke.getReadTime().getTime() + 1)).get_id());
    }
}
