/*
 * Checks the browsing side of the app under Robolectric: home, categories, brands, countries,
 * topics, search and the limited-time list, each reached as a user would tap through it, against
 * the data of the server from TestApi.fresh(). Several tests compare what a list's adapter holds
 * with the server rows that should match, through ids, sortedIds and seedIds. Others make an
 * endpoint fail or answer late, to check that paging asks again when the list end shows again and
 * that a page arriving after a new sort is not added. The helpers select the main screen's bottom
 * tab, run a search through the editor action and click a list row as a tap would.
 */
package com.velvinex.orangediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.stx.xhb.xbanner.XBanner;
import com.velvinex.orangediary.model.Goods;
import com.velvinex.orangediary.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * The banner count must equal the index banners on the server. Recommendations start at 10,
     * and scrolling the NestedScrollView to its end loads 10 more. The first topic opens a screen
     * titled with that topic that lists goods 28, 26, 12, 8, 6 and 1 in that order, and its share
     * menu ends in a not-installed toast.
     */
    @Test
    public void homeShowsTheSeedLoadsMoreRecommendationsAndATopicOpensItsGoods() throws Exception {
        ApiServer api = TestApi.fresh();
        View home = tab(home(), 0);

        assertEquals(api.where("banners", "place", "index").size(), ((XBanner) home.findViewById(R.id.xbanner)).getAdapter().getCount());
        assertNotNull(TestApi.text(home, "珂润润浸保湿面膜4片"));
        assertNotNull(TestApi.text(home.findViewById(R.id.xianshi_goods_lists), "雅漾修护保湿霜50ml"));
        assertNotNull(TestApi.text(home.findViewById(R.id.xianshi_goods_lists), "128.00"));
        assertNotNull(TestApi.text(home.findViewById(R.id.xianshi_pintuan_lists), "花王妙而舒拉拉裤L44片"));
        RecyclerView recommended = home.findViewById(R.id.tuijian_goods_lists);
        assertEquals(10, recommended.getAdapter().getItemCount());
        NestedScrollView scroll = home.findViewById(R.id.ScrollView1);
        // The greatest scroll offset is the content's height minus the scroll view's own height,
        // which puts the list end on screen.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        TestApi.settle();
        assertEquals(20, recommended.getAdapter().getItemCount());

        TestApi.click(((ListView) home.findViewById(R.id.topic_lists)).getChildAt(0).findViewById(R.id.thumb));
        Activity topic = TestApi.follow();
        assertEquals("夏日护肤专场", topic.getTitle().toString());
        assertEquals(Arrays.asList(28, 26, 12, 8, 6, 1), ids(topic.findViewById(R.id.rv_list)));

        shadowOf(topic).clickMenuItem(R.id.action_share);
        // The share menu shows a window rather than a dialog, so it is taken as the last view
        // added to the window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(topic.getWindowManager())).getViews();
        TestApi.click(TestApi.text(windows.get(windows.size() - 1), "朋友圈"));
        assertTrue(TestApi.toast(), TestApi.toast().contains("没有安装"));
    }

    /**
     * Goods 2's limit_end is moved into the past and home is refreshed; the limited list then
     * drops 雅漾修护保湿霜50ml and shows another running deal. A failed load-more is then asked again by
     * leaving the end and reaching it once more, which gives 20 rows.
     */
    @Test
    public void aPullShowsTheDealsOfNowAndAFailedPageOfRecommendationsIsAskedAgain() throws Exception {
        ApiServer api = TestApi.fresh();
        MainActivity main = home();
        View home = tab(main, 0);
        api.byId("goods", "goods_id", 2).addProperty("limit_end", "2020-01-01 00:00:00"); // its deal has ended
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.fm_content)).onRefresh(); // as a pull does (its spinner's animation doesn't run here)
        TestApi.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the recommendations come a second later
        assertNull(TestApi.text(home.findViewById(R.id.xianshi_goods_lists), "雅漾修护保湿霜50ml"));
        assertNotNull(TestApi.text(home.findViewById(R.id.xianshi_goods_lists), "澳佳宝维生素C咀嚼片"));

        NestedScrollView scroll = home.findViewById(R.id.ScrollView1);
        api.failing("Index/loadmore");
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        TestApi.settle();
        api.failing(null);
        // Scrolling back to the top first makes the next scroll a new arrival at the end.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        TestApi.settle();
        assertEquals(20, ((RecyclerView) home.findViewById(R.id.tuijian_goods_lists)).getAdapter().getItemCount());
    }

    /**
     * Topic 1 gets 12 goods, so its first page holds 10. A failed next page shows the network
     * error. With the topic removed, the retry is refused with a message and adds nothing; with
     * the topic back, the retry brings the list to 12.
     */
    @Test
    public void aTopicsNextPageThatFailsOrIsRefusedIsAskedAgainWhenTheListEndShowsAgain() throws Exception {
        ApiServer api = TestApi.fresh(); // topic 1 holds six goods in the seed: six more give it a second page
        JsonObject topic = api.byId("goods_topics", "id", 1);
        for (int id : new int[]{2, 3, 4, 5, 7, 9}) {
            topic.getAsJsonArray("goods_ids").add(id);
        }
        Activity list = TestApi.open(TopicGoodsListsActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicGoodsListsActivity.class).putExtra("topic_id", 1));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertEquals(10, ids(rows).size());

        api.failing("index/topic_goods_lists");
        TestApi.scrollToEnd(rows);
        assertEquals(list.getString(R.string.networkerror), TestApi.toast());
        api.failing(null);
        api.list("goods_topics").remove(topic); // taken down meanwhile: its next page is refused
        TestApi.endAgain(rows);
        assertEquals("专题不存在", TestApi.toast());
        api.list("goods_topics").add(topic);
        TestApi.endAgain(rows);
        assertEquals(12, ids(rows).size());
    }

    /**
     * The first section's sub-category grid opens 面部护肤, category 11. The first page holds 10, and
     * scrolling to the last row loads the rest, which must be exactly category 11's goods. Sorting
     * by price reloads from page one: 10 rows in ascending order, the cheapest at 89.0.
     */
    @Test
    public void aCategoryOpensExactlyItsGoodsAndScrollingLoadsTheNextPage() throws Exception {
        ApiServer api = TestApi.fresh();
        View browse = tab(home(), 1);

        ListView sections = browse.findViewById(R.id.second_cate);
        clickItem(sections.getChildAt(0).findViewById(R.id.subcates), "面部护肤");
        Activity list = TestApi.follow();

        assertEquals("面部护肤", list.getTitle().toString());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertEquals(10, ids(rows).size());
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        TestApi.settle();
        assertEquals(seedIds(api, "category_id", "11"), sortedIds(rows));

        rows.scrollToPosition(0);
        TestApi.settle();
        TestApi.click(list.findViewById(R.id.order_1));
        List<Float> prices = new ArrayList<>();
        for (Object goods : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            prices.add(((Goods) goods).getPrice());
        }
        assertEquals(10, prices.size());
        List<Float> ascending = new ArrayList<>(prices);
        // sort(null) uses natural order, so the two lists match only if the prices were already
        // ascending.
        ascending.sort(null);
        assertEquals(ascending, prices);
        assertEquals(89.0f, prices.get(0), 0);
    }

    /**
     * The same category is opened directly; the next page is asked again by endAgain after one
     * failure, and the full set must match category 11.
     */
    @Test
    public void aCategorysNextPageThatFailsIsAskedAgainWhenTheListEndShowsAgain() throws Exception {
        ApiServer api = TestApi.fresh();
        Activity list = TestApi.open(GoodsListsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsListsActivity.class).putExtra("cate_id", 11));
        RecyclerView rows = list.findViewById(R.id.rv_list);

        api.failing("Goods/goods_list");
        TestApi.scrollToEnd(rows);
        assertEquals(list.getString(R.string.networkerror), TestApi.toast());
        api.failing(null);
        TestApi.endAgain(rows);
        assertEquals(seedIds(api, "category_id", "11"), sortedIds(rows));
    }

    /**
     * api.late holds the next page back: its Future is done once the request has arrived and
     * yields a Runnable that sends the answer. The price sort is made while the page is held, and
     * the page is released only after the first row shows 89.0. The list must then stay at the 10
     * rows of the sorted first page.
     */
    @Test
    public void aNextPageThatAnswersAfterANewSortIsNotAddedToTheSortedList() throws Exception {
        ApiServer api = TestApi.fresh();
        Activity list = TestApi.open(GoodsListsHActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsListsHActivity.class).putExtra("cate_id", 11));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        View byPrice = list.findViewById(R.id.order_1);
        Future<Runnable> nextPage = api.late("Goods/goods_list");
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        TestApi.idleUntil(nextPage::isDone);
        rows.scrollToPosition(0);
        byPrice.performClick(); // by price, while the next page is on its way
        TestApi.idleUntil(() -> ((Goods) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(0)).getPrice() == 89.0f);
        nextPage.get().run();
        TestApi.settle();
        assertEquals(10, ids(rows).size());
    }

    /**
     * Two copies of goods 29 make 11 matches, and the second page is asked again after a failure.
     * A refresh is then started, and the first row is tapped before the refresh answers; the
     * started intent must carry the id that row showed before the refresh.
     */
    @Test
    public void searchResultsAskAFailedNextPageAgainAndATapWhileRefreshingOpensTheTappedGoods() throws Exception {
        ApiServer api = TestApi.fresh(); // nine goods match 珂润 in the seed: two copies give a second page
        for (int id = 101; id <= 102; id++) {
            JsonObject copy = api.byId("goods", "goods_id", 29).deepCopy();
            copy.addProperty("goods_id", id);
            api.list("goods").add(copy);
        }
        Activity results = TestApi.open(SearchResultsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class).putExtra("keyword", "珂润"));
        RecyclerView rows = results.findViewById(R.id.recyclerView);
        api.failing("Goods/goods_list");
        TestApi.scrollToEnd(rows);
        api.failing(null);
        TestApi.endAgain(rows);
        assertEquals(Arrays.asList(3, 4, 5, 7, 10, 11, 25, 27, 29, 101, 102), sortedIds(rows));

        rows.scrollToPosition(0);
        TestApi.settle();
        int first = ids(rows).get(0);
        ((SwipeRefreshLayout.OnRefreshListener) ((AppCompatActivity) results).getSupportFragmentManager().getFragments().get(0)).onRefresh(); // as a pull does
        TestApi.tap(rows.getChildAt(0)); // before the refresh answers
        assertEquals(first, shadowOf(results.getApplication()).getNextStartedActivity().getIntExtra("goods_id", 0));
    }

    /**
     * Browse tab 1 lists brands and tab 2 countries. Brand 1's screen must hold exactly brand 1's
     * goods. 日本 opens country 1, whose list is scrolled to its last row first so that any next
     * page is loaded before the comparison.
     */
    @Test
    public void aBrandAndACountryOpenExactlyTheirGoods() throws Exception {
        ApiServer api = TestApi.fresh();
        View browse = tab(home(), 1);
        TabLayout tabs = browse.findViewById(R.id.tablayout);

        TestApi.click(tabs.getTabAt(1).view);
        clickItem(browse.findViewById(R.id.listView), "Avene雅漾");
        Activity brand = TestApi.follow();
        assertEquals("Avene雅漾", brand.getTitle().toString());
        assertEquals(seedIds(api, "brand_id", "1"), sortedIds(brand.findViewById(R.id.rv_list)));

        TestApi.click(tabs.getTabAt(2).view);
        RecyclerView countries = browse.findViewById(R.id.recycler_view);
        TestApi.tap(TestApi.text(countries, "日本"));
        Activity country = TestApi.follow();
        RecyclerView rows = country.findViewById(R.id.rv_list);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        TestApi.settle();
        assertEquals(seedIds(api, "country_id", "1"), sortedIds(rows));
    }

    /**
     * A blank word starts nothing. 珂润 finds nine goods, and on the diary tab it finds only the
     * matching diaries; the hot word 奶粉 finds goods 13, 14 and 22. A word with no match shows the
     * empty view and hides the list.
     */
    @Test
    public void searchListsTheMatchingGoodsAndDiariesAndAWordWithNoMatchShowsTheEmptyView() throws Exception {
        TestApi.fresh();
        View home = tab(home(), 0);
        TestApi.click(home.findViewById(R.id.search_bar));
        Activity search = TestApi.follow();
        assertNotNull(TestApi.text(search.findViewById(R.id.hot_lists), "雅漾"));

        EditText word = search.findViewById(R.id.search);
        // getNextStartedActivity removes each intent it returns, so this empty loop clears earlier
        // starts, and the check after the blank search sees only what that search started.
        while (shadowOf(search.getApplication()).getNextStartedActivity() != null) {
            // what the main screen started before (its permission request)
        }
        search(word, "  ");
        assertNull(shadowOf(search.getApplication()).getNextStartedActivity());
        search(word, "珂润");
        Activity results = TestApi.follow();
        assertEquals(Arrays.asList(3, 4, 5, 7, 10, 11, 25, 27, 29), sortedIds(results.findViewById(R.id.recyclerView)));
        ViewPager tabs = results.findViewById(R.id.container);
        tabs.setCurrentItem(1);
        TestApi.settle();
        View diaries = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 1)).getView();
        assertNotNull(TestApi.text(diaries, "敏感肌的保湿面霜"));
        assertNull(TestApi.text(diaries, "雅漾喷雾一周使用记"));
        clickItem(search.findViewById(R.id.hot_lists), "奶粉");
        assertEquals(Arrays.asList(13, 14, 22), sortedIds(TestApi.follow().findViewById(R.id.recyclerView)));

        search(word, "榴莲");
        View goods = ((AppCompatActivity) TestApi.follow()).getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, goods.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, goods.findViewById(R.id.recyclerView).getVisibility());
    }

    /**
     * Diary 2 is copied ten times with ids 101 to 110, so 11 diaries match. The first page holds
     * 10, and the next page, asked again after a failure, brings the 11th.
     */
    @Test
    public void aNextPageOfFoundDiariesThatFailsIsAskedAgain() throws Exception {
        ApiServer api = TestApi.fresh(); // one seed diary speaks of 奶粉: ten more give a page and one
        for (int n = 1; n <= 10; n++) {
            JsonObject diary = api.byId("diaries", "id", 2).deepCopy();
            diary.addProperty("id", 100 + n);
            api.list("diaries").add(diary);
        }
        Activity results = TestApi.open(SearchResultsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                .putExtra("keyword", "奶粉").putExtra("fromtag", "diary"));
        RecyclerView list = ((AppCompatActivity) results).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        TestApi.endAgainAfterAFailure(api, "Diary/lists", list);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /**
     * The limited-time list holds the running deals in the order 2, 7, 10, 20, 14, 16, 19. Its
     * share menu opens an AlertDialog, and item 0 ends in a not-installed toast.
     */
    @Test
    public void theLimitedTimeListHoldsTheRunningDealsAndSharingSaysWeChatIsMissing() throws Exception {
        TestApi.fresh();
        View home = tab(home(), 0);
        TestApi.click(home.findViewById(R.id.xianshi_goods_more));
        Activity deals = TestApi.follow();

        assertEquals(Arrays.asList(2, 7, 10, 20, 14, 16, 19), ids(deals.findViewById(R.id.rv_list)));
        assertNotNull(TestApi.text(deals, "59.0"));
        shadowOf(deals).clickMenuItem(R.id.action_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestApi.settle();
        assertTrue(TestApi.toast(), TestApi.toast().contains("没有安装"));
    }

    /** Signs in as user 1 and opens the main screen, its recommended goods shown (they come a second later). */
    private static MainActivity home() throws Exception {
        TestApi.signIn("13800000001");
        MainActivity main = TestApi.open(MainActivity.class);
        // idleFor moves the main looper's clock on by a second, which runs the delayed load of the
        // recommendations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** Selects bottom tab i of the main screen and returns its fragment's view. */
    private static View tab(MainActivity main, int i) throws Exception {
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(i);
        TestApi.settle();
        // fm_content holds the selected tab's fragment once settle has run the switch.
        return main.getSupportFragmentManager().findFragmentById(R.id.fm_content).getView();
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH fires the field's editor-action listener as the
     * keyboard's search key would, and settle then lets the search answer.
     */
    private static void search(EditText field, String word) throws Exception {
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApi.settle();
    }

    /** Clicks the row of list that shows text, as a tap on it does. */
    private static void clickItem(AdapterView<?> list, String text) throws Exception {
        View row = TestApi.text(list, text);
        // Climbs to the direct child of list, because getPositionForView works on the list's own
        // children.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        TestApi.settle();
    }


    /** The goods ids a list shows, in its order. */
    private static List<Integer> ids(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (Object goods : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((Goods) goods).getGoods_id());
        }
        return ids;
    }

    /**
     * Sorted ascending so the list can be compared with seedIds whatever the screen's order;
     * seedIds keeps the order where returns, so those comparisons hold only if that order is
     * ascending too.
     */
    private static List<Integer> sortedIds(RecyclerView list) {
        List<Integer> ids = ids(list);
        ids.sort(null);
        return ids;
    }

    /** The ids of the seed's goods whose key is value. */
    private static List<Integer> seedIds(ApiServer api, String key, String value) {
        // The value is passed as a string, as in the other where calls; one id is collected for
        // each matching goods row.
        List<Integer> ids = new ArrayList<>();
        for (JsonElement goods : api.where("goods", key, value)) {
            ids.add(goods.getAsJsonObject().get("goods_id").getAsInt());
        }
        return ids;
    }
}
