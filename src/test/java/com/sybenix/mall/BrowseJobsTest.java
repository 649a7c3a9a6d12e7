/*
 * Robolectric tests drive the browsing screens: the home and category tabs of MainActivity,
 * SearchActivity and GoodsListActivity. They click views and check the Intents each screen starts,
 * read through the activity shadow. Adapters fill from asynchronous replies, so a test polls with
 * TestUtil.waitFor until the data is there. It then calls idle() so layout has run before children
 * are read by position. Search history is stored through SearchHistoryUtil and outlives the
 * SearchActivity that wrote it, so the order of searches within a test decides what later screens
 * show.
 */
package com.sybenix.mall;

import static com.sybenix.mall.TestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mockuai.uikit.component.pulltorefresh.PtrFrameLayout;
import com.mockuai.uikit.component.refresh.PullToRefreshGridView;
import com.mockuai.uikit.component.refresh.PullToRefreshListView;
import com.sybenix.mall.Activity.DetailActivity;
import com.sybenix.mall.Activity.GoodsListActivity;
import com.sybenix.mall.Activity.SearchActivity;
import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.Model.GoodsModel;
import com.sybenix.mall.db.SearchHistoryUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 4-7 (issue 7): home page, categories, search with history, goods list. */
public class BrowseJobsTest extends MallTestBase {

    /**
     * Consumes the next started intent from the shadow and asserts its target class, so a second
     * call checks the start after it. If nothing was started, the intent is null and the call
     * fails with a NullPointerException rather than an assertion message.
     */
    private static Intent next(Activity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void homeShowsItsListsAndOpensGoodsListsAndSearch() throws Exception {
        // The "tag" extra set to HomeFragment.TAG makes MainActivity open on the home tab.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tag", HomeFragment.TAG)).setup();
        MainActivity main = c.get();
        ExpandableListView list = main.findViewById(R.id.list_view);
        // The adapter is set only once the home data reply arrives, so its presence marks the load
        // as done.
        TestUtil.waitFor(() -> list.getExpandableListAdapter() != null);
        // Layout must run before getChildAt, otherwise the list has no children and the header
        // cast fails.
        idle();
        ViewGroup header = (ViewGroup) list.getChildAt(0);
        // The header's first child wraps the banner ViewPager, whose adapter holds three pages.
        assertEquals(3, ((ViewPager) ((ViewGroup) header.getChildAt(0)).getChildAt(0)).getAdapter().getCount());
        assertEquals("箱包", ((TextView) header.findViewById(R.id.nav_four_text)).getText().toString());
        header.findViewById(R.id.nav_two_layout).performClick();
        Intent cate = next(main, GoodsListActivity.class);
        assertEquals("12", cate.getStringExtra("category_id"));
        assertEquals("男装", cate.getStringExtra("title"));
        // The home data gives three groups; group 1 has three brand rows and group 2 has two.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(2));
        list.findViewById(R.id.main3).performClick();
        Intent brand = next(main, GoodsListActivity.class);
        assertEquals("103", brand.getStringExtra("brand_id"));
        // today's second brand: flat position = header 0, group0 1, its row 2, group1 3, children 4..6
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        // getChildAt counts only visible children, so the first visible position is subtracted.
        // Child (1,1) packs to flat position 5, and with nothing scrolled the view is child 5.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 1);
        brand = next(main, GoodsListActivity.class);
        assertEquals("104", brand.getStringExtra("brand_id"));
        assertEquals("山茶", brand.getStringExtra("title"));

        ((PtrFrameLayout) main.findViewById(R.id.refresh_layout)).autoRefresh();
        Object adapter = list.getExpandableListAdapter();
        TestUtil.waitFor(() -> list.getExpandableListAdapter() != adapter);
        // Reloading must not add the header a second time; the count stays at one.
        assertEquals(1, list.getHeaderViewsCount());
        main.findViewById(R.id.home_location).performClick();
        assertEquals("暂时只开放杭州！", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.home_search).performClick();
        next(main, SearchActivity.class);
        c.destroy();
    }

    @Test
    public void categoryTapOpensItsGoodsList() throws Exception {
        // Starts on the home tab, then switches to the category tab by clicking its radio button.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tag", HomeFragment.TAG)).setup();
        MainActivity main = c.get();
        ((RadioButton) main.findViewById(R.id.navigation_category)).performClick();
        // Runs the fragment switch that the tab click posted, so the category list exists before
        // it is looked up.
        idle();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.classify_listview)).getRefreshableView();
        // Six categories come back; waiting on the count also waits for the adapter to be replaced
        // by the reply's.
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 6);
        idle();
        assertEquals("鞋靴", ((TextView) list.getChildAt(3).findViewById(R.id.classify_name)).getText().toString());
        // The click goes to the inner ListView; position 3 maps to category id 13 and its name as
        // the title.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent goods = next(main, GoodsListActivity.class);
        assertEquals("13", goods.getStringExtra("category_id"));
        assertEquals("鞋靴", goods.getStringExtra("title"));
        c.destroy();
        // Feeding the exact intent the tap built checks that its category_id alone makes the list
        // load goods 1005 and 1006.
        GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, goods).setup().get();
        TestUtil.waitFor(() -> ids(((PullToRefreshGridView) a.findViewById(R.id.listView)).getRefreshableView()).equals(Arrays.asList("1005", "1006")));
    }

    /**
     * Builds a fresh SearchActivity and types the word, then fires the keyboard's search action.
     * The screen must finish after any search, blank ones included, and the finishing activity is
     * returned so the caller can read what it started.
     */
    private static SearchActivity search(String word) {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = s.findViewById(R.id.search_edit);
        edit.requestFocus();
        // Robolectric reports the focused view only through this shadow setting
        shadowOf(s).setCurrentFocus(edit);
        // Text is set after focus, so the editor action below runs with the field focused, as it
        // is when typed.
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(s.isFinishing());
        return s;
    }

    @Test
    public void searchKeepsHistoryAndOpensTheKeywordList() throws Exception {
        // The first search opens the goods list with the typed word as its keyword extra.
        assertEquals("T恤", next(search("T恤"), GoodsListActivity.class).getStringExtra("keyword"));
        search("围巾");
        // A new activity shows the history saved by the two searches above.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.listView);
        // Three rows: the two saved words plus the clear footer, which stays as the one row left
        // once history is emptied.
        assertEquals(3, rows.getCount());
        // Newest first, so row 0 is the later word and row 1 is the first search.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals("T恤", next(again, GoodsListActivity.class).getStringExtra("keyword"));
        // Choosing a history row finishes the search screen, as typing a search does.
        assertTrue(again.isFinishing());
    }

    /**
     * Reads ids from the adapter rather than from child views, so it works before layout and
     * counts rows that are not on screen.
     */
    private static List<String> ids(GridView grid) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((GoodsModel) grid.getAdapter().getItem(i)).getGoods_id());
        }
        return ids;
    }

    /**
     * Compares drawables by the resource they were inflated from, since two Drawable objects are
     * not equal by value.
     */
    private static int arrow(GoodsListActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void goodsListSortsAndOpensDetail() throws Exception {
        // Opens brand 102 with a title extra; that title is shown as the title bar's second child.
        GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("brand_id", "102").putExtra("title", "海岸线")).setup().get();
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.listView)).getRefreshableView();
        // opens sorted by popularity, most viewed first, as a later tap on popularity sorts
        TestUtil.waitFor(() -> ids(grid).equals(Arrays.asList("1002", "1006")));
        assertEquals("海岸线", ((TextView) ((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(1)).getText().toString());
        // each step's order differs from the one before, so every wait sees its own reply
        a.findViewById(R.id.rl_price).performClick();
        // The first price tap reverses the opening order, and its up arrow turns red.
        TestUtil.waitFor(() -> ids(grid).equals(Arrays.asList("1006", "1002")));
        assertEquals(R.drawable.up_red, arrow(a, R.id.price_up));
        a.findViewById(R.id.rl_price).performClick();
        // A second price tap flips the direction: the down arrow turns red and the up arrow goes
        // back to grey.
        TestUtil.waitFor(() -> ids(grid).equals(Arrays.asList("1002", "1006")));
        assertEquals(R.drawable.down_red, arrow(a, R.id.price_down));
        assertEquals(R.drawable.up_gray, arrow(a, R.id.price_up));
        a.findViewById(R.id.rl_sales).performClick();
        // Sales sort gives the reverse of the popularity order, so the popularity tap below has a
        // change to wait for.
        TestUtil.waitFor(() -> ids(grid).equals(Arrays.asList("1006", "1002")));
        a.findViewById(R.id.rl_popularity).performClick();
        TestUtil.waitFor(() -> ids(grid).equals(Arrays.asList("1002", "1006")));
        // Lays the grid out so getChildAt(1) returns a view for the tap.
        idle();
        // Cell 1 holds goods 1006, which the detail screen receives as item_uid.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("1006", next(a, DetailActivity.class).getStringExtra("item_uid"));
    }

    @Test
    public void searchMovesARepeatToTheTopClearEmptiesAndBlankJustCloses() throws Exception {
        // Searching a word that is already saved moves it to the top instead of adding a second
        // entry, so three searches leave two entries.
        search("T恤");
        search("围巾");
        search("T恤");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(Arrays.asList("T恤", "围巾"), SearchHistoryUtil.queryValues(s));
        ListView rows = s.findViewById(R.id.listView);
        Button clear = s.findViewById(R.id.search_clear);
        // Clearing removes every saved word, leaving only the footer row, and hides the clear
        // button.
        clear.performClick();
        assertEquals(1, rows.getCount());
        assertEquals(View.GONE, clear.getVisibility());
        // a tap where the hidden button was opens no history row
        idle();
        // The footer is the last laid-out child; the touch lands just inside its top edge, in the
        // middle of the list's width.
        View footer = rows.getChildAt(rows.getChildCount() - 1);
        // A down then up at the same point makes the list treat it as a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rows.getWidth() / 2f, footer.getTop() + 1f, 0));
        }
        // Advances the main looper a second so any delayed click or press handling has run before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SearchHistoryUtil.queryValues(s).isEmpty());
        // Drains every queued start, including those left by the searches above. Robolectric keeps
        // that queue for the whole instrumentation, so the null check below can only see a start
        // made by the blank search.
        while (shadowOf(s).getNextStartedActivity() != null) {
        }
        // A search of only spaces finishes the screen without opening a goods list.
        assertNull(shadowOf(search("  ")).getNextStartedActivity());
        // The blank search also adds nothing to the history.
        assertTrue(SearchHistoryUtil.queryValues(s).isEmpty());
    }

    @Test
    public void goodsListPagesUntilTotalCountAndToastsEmptyResults() throws Exception {
        GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("brand_id", "102")).setup().get();
        PullToRefreshGridView pull = a.findViewById(R.id.listView);
        // Waits for the first full load of both brand-102 goods at the default page size.
        TestUtil.waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 2);
        // pages of one goods, so brand 102's two goods take two pulls
        ReflectionHelpers.setField(a, "count", 1);
        // A price tap reloads from the first page, now with one goods per page.
        a.findViewById(R.id.rl_price).performClick();
        TestUtil.waitFor(() -> ids(pull.getRefreshableView()).equals(Arrays.asList("1006")));
        // refresh(false) loads the next page and appends it, so both goods show in price order.
        pull.refresh(false);
        TestUtil.waitFor(() -> ids(pull.getRefreshableView()).equals(Arrays.asList("1006", "1002")));
        // Past the total count, the toast is checked without waiting. The no-more-goods message
        // therefore comes from a local check, not from a further reply.
        pull.refresh(false);
        assertEquals("暂时没有更多商品了", ShadowToast.getTextOfLatestToast());

        // A keyword matching nothing makes the list toast that there are no goods and show its
        // search title bar.
        GoodsListActivity none = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("keyword", "没有这种东西")).setup().get();
        TestUtil.waitFor(() -> "暂时没有商品哦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, none.findViewById(R.id.good_list_search_title).getVisibility());
    }
}
