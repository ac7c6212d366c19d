/*
 * Starts the app under Robolectric from its splash activity, waits until the splash starts the
 * next activity, and opens MainActivity with that intent. It then prints the four tab labels and,
 * for each list-backed tab, the number of rows and the text of up to three of them. Each wait runs
 * the main looper and gives up after ten seconds, and a tab whose list never fills is reported
 * without stopping the rest.
 */
package cm.keno.aixiao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cm.keno.aixiao.fragment.Tab1Fragment;
import cm.keno.aixiao.fragment.Tab2Fragment;
import cm.keno.aixiao.fragment.Tab3Fragment;
import cm.keno.aixiao.fragment.TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher in its host, Robolectric, and prints what the screen shows. Not
 * part of the test run; README names the command. The feeds come from stubs/: a StubServer started
 * here, or the one given by -Dstub.port=PORT.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTestSupport {

    @Test
    public void launch() throws Exception {
        // setup() takes the activity through create, start and resume, so the first-run import
        // begins here.
        NavLoadingActivity splash = Robolectric.buildActivity(NavLoadingActivity.class).setup().get();
        System.out.println("NavLoadingActivity: " + ((TextView) splash.findViewById(R.id.tv_info_loading_nav)).getText()
                + " (first run: importing the bundled jokes)");
        // A one-element array, so the lambda can store the intent it finds.
        final Intent[] next = new Intent[1];
        // Idles the main looper until the splash has started an activity; fails with
        // AssertionError after ten seconds.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        System.out.println("imported " + ((TextView) splash.findViewById(R.id.tv_num_loading_nav)).getText()
                + ", opening " + next[0].getComponent().getShortClassName());

        // Built from the splash's intent so MainActivity gets whatever extras the splash passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        StringBuilder tabs = new StringBuilder();
        for (int id : new int[] { R.id.tv_tab1_main, R.id.tv_tab2_main, R.id.tv_tab3_main, R.id.tv_tab4_main }) {
            tabs.append(" [").append(((TextView) main.findViewById(id)).getText()).append("]");
        }
        System.out.println("MainActivity tabs:" + tabs);
        // Each list is found in the view of the fragment of the given class.
        print("节操", main, fragment(main, TabFragment.class).getView().findViewById(R.id.lv_tab0));
        print("糗事", main, fragment(main, Tab1Fragment.class).getView().findViewById(R.id.lv_tab1));
        print("段子", main, fragment(main, Tab3Fragment.class).getView().findViewById(R.id.lv_tab2));
        print("囧闻", main, fragment(main, Tab2Fragment.class).getView().findViewById(R.id.lv_tab2));
    }

    private static void print(String tab, MainActivity main, final ListView lv) throws Exception {
        // An empty or missing list only prints a notice, so one tab without data does not stop the
        // following tabs.
        try {
            // rows() leaves out the header and footer, so refresh and load-more views do not count
            // as rows.
            idleUntil(() -> lv.getAdapter() != null && rows(lv).getCount() > 0);
        } catch (AssertionError e) {
            System.out.println(tab + ": no rows (is the stub server running?)");
            return;
        }
        System.out.println(tab + ": " + rows(lv).getCount() + " rows");
        for (int i = 0; i < Math.min(3, rows(lv).getCount()); i++) {
            // row() binds a fresh view for the position; the content view is looked up under one
            // item layout's id and then the other's.
            TextView content = row(lv, i).findViewById(R.id.tv_content_tab0_item);
            if (content == null) {
                content = row(lv, i).findViewById(R.id.tv_content_tab1_item);
            }
            System.out.println("  " + content.getText());
        }
    }
}
