/*
 * Drives the screens for activity rewards, the activity and ranking web pages, referral results
 * and areas with open tasks, all against rows that setUp adds through standIn and tearDown undoes.
 * setUp logs in user 10971 and records one answer of theirs. It also adds a referral that links
 * 10971 to user 10972, plus one answer by 10972, so the referral and area screens have one
 * referred worker to show. Web pages are checked only by the last URL their WebView loaded. Lists
 * are checked by waiting for an exact row count and then reading text from given rows.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.module.account.StandIn.rowView;
import static com.selvalia.taskmobile.module.account.StandIn.rows;
import static com.selvalia.taskmobile.module.account.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selvalia.taskmobile.AppTestRunner;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.TestSupport;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.module.task.MyPPZActivityTaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Activity rewards and the activity and ranking pages, referral results, tasks left unanswered by area. */
@RunWith(AppTestRunner.class)
public class ActivitiesAndReferralsTest {

    /**
     * Shared by setUp and tearDown: the rows setUp adds go through it, and tearDown calls its undo
     * after every test.
     */
    private final StandIn standIn = new StandIn();
    /**
     * Kept so the reward row's participation time can be compared with the answer_time held on
     * this same row.
     */
    private JsonObject mine;

    @Before
    public void setUp() throws Exception {
        // Permissions and the login come before any screen is built; uid 10971 then appears in
        // every page URL the tests expect.
        TestSupport.grantAll();
        TestSupport.loggedIn("10971", "13800000971");
        // task 2001 is in activity 7001 (2.00 an answer); this answer takes its last open place
        mine = standIn.sheet("97101", "10971", "2001", "", "1", 24 * 60);
        // The referral names 10971 as referrer and 10972 as the referred user, created 30 * 24 *
        // 60 = 43200 minutes (30 days) ago.
        JsonObject referral = new JsonObject();
        referral.addProperty("uid", "10971");
        referral.addProperty("refUid", "10972");
        referral.addProperty("phone", "13900000972");
        referral.addProperty("address", "北京市东城区");
        referral.addProperty("createtime", StandIn.ago(30 * 24 * 60));
        standIn.row("referrals", referral);
        // The referred user's only answer, two days old; the single detail row and the 0.80
        // commission on the referral screens are expected to come from it.
        standIn.sheet("97201", "10972", "2002", "", "1", 2 * 24 * 60);
    }

    @After
    public void tearDown() {
        standIn.undo();
    }

    /**
     * Reads the URL the shadow WebView last loaded, so a page screen is checked without fetching
     * anything; the cast assumes the layout's webview1 is a WebView.
     */
    private static String loaded(android.app.Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview1)).getLastLoadedUrl();
    }

    @Test
    public void activityRewardsListedAndTheActivityAndRankingPagesOpened() throws Exception {
        PPZActivityLogsActivity rewards = Robolectric.buildActivity(PPZActivityLogsActivity.class).setup().get();
        ListView list = rewards.findViewById(R.id.mListView);
        // The list fills after the screen is built, so the test waits for exactly one row (the
        // answer in activity 7001) before reading it.
        TestSupport.await(() -> rows(list) == 1);
        assertEquals("¥2.00", text(rowView(list, 0), R.id.tv_taskmoney_hege));
        assertEquals("活动名称:王府井陈列冲刺", text(rowView(list, 0), R.id.tv_address_hege));
        assertEquals("参与时间:" + mine.get("answer_time").getAsString(), text(rowView(list, 0), R.id.tv_answertime_hege));

        // The location must be set before MyPPZActivityActivity is built, because it is read into
        // the URL; 东城区 in UTF-8 percent-encoding gives the %E4%B8%9C%E5%9F%8E%E5%8C%BA shown.
        com.selvalia.taskmobile.entity.UserInfo.getUniqueInstance().setMyLocationDesc("东城区");
        assertEquals(AppConstants.myActivePageUrl + "?address=%E4%B8%9C%E5%9F%8E%E5%8C%BA&uId=10971", loaded(Robolectric.buildActivity(MyPPZActivityActivity.class).setup().get()));
        assertEquals(AppConstants.rankPageUrl + "?uid=10971", loaded(Robolectric.buildActivity(LonghubangActivity.class).setup().get()));
        // The activity page needs the activeTaskId extra; 7001 is the activity of setUp's answer,
        // and the URL carries it together with the uid.
        Intent activity = new Intent(TestSupport.app(), MyPPZActivityTaskActivity.class).putExtra("activeTaskId", "7001");
        assertEquals(AppConstants.activePageUrl + "?activeTaskId=7001&uId=10971", loaded(Robolectric.buildActivity(MyPPZActivityTaskActivity.class, activity).setup().get()));
    }

    @Test
    public void referralsListedWithTheCommissionTheirWorkPaid() throws Exception {
        RecommendResultActivity referrals = Robolectric.buildActivity(RecommendResultActivity.class).setup().get();
        ListView list = referrals.findViewById(R.id.lv_recommendresult);
        // Waits for the adapter rather than a row count, because the header totals and the row are
        // both read straight from the adapter's views.
        TestSupport.await(() -> list.getAdapter() != null);
        // Header totals: a commission of 0.80 and a count of 1, matching the single referral from
        // setUp.
        assertEquals("0.80", text(referrals.getWindow().getDecorView(), R.id.tv_yongjin2));
        assertEquals("1", text(referrals.getWindow().getDecorView(), R.id.tv_tuijianren2));
        assertEquals("¥0.80", text(list.getAdapter().getView(0, null, list), R.id.tv_tuijianren_reward));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The click's intent is captured so the detail screen can be built with the referred uid
        // it carries.
        Intent detail = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals("10972", detail.getStringExtra("uId"));
        RecommendResultDetailActivity rewards = Robolectric.buildActivity(RecommendResultDetailActivity.class, detail).setup().get();
        ListView rows = rewards.findViewById(R.id.mListView);
        // One row, from the single answer 10972 made in setUp.
        TestSupport.await(() -> rows(rows) == 1);
        assertEquals("¥0.80", text(rowView(rows, 0), R.id.tv_tuijianrenjine_reward));
        assertEquals("商品价格采集", text(rowView(rows, 0), R.id.tv_tuijianrenjine_xiangmu));
    }

    @Test
    public void tasksWithOpenPlacesListedByArea() throws Exception {
        WeiDanActivity areas = Robolectric.buildActivity(WeiDanActivity.class).setup().get();
        ListView list = areas.findViewById(R.id.mListView);
        TestSupport.await(() -> rows(list) == 1);
        assertEquals("东城区", text(rowView(list, 0), R.id.tv_area_weidan));
        // task 2001 has no place left; task 2002 and the bag's two sub-tasks have
        assertEquals("共3个", text(rowView(list, 0), R.id.tv_areaCount_weidan));

        // The started intent carries the area as city, and the detail screen is built from that
        // intent, so it lists the same area's tasks.
        list.performItemClick(rowView(list, 0), 1, 1);
        Intent detail = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals("东城区", detail.getStringExtra("city"));
        WeiDanDetailNewActivity tasks = Robolectric.buildActivity(WeiDanDetailNewActivity.class, detail).setup().get();
        ListView rows = tasks.findViewById(R.id.mListView);
        // Three rows, the same count as the area row's label: task 2002 and the bag's two
        // sub-tasks.
        TestSupport.await(() -> rows(rows) == 3);
        assertEquals("商品价格采集", text(rowView(rows, 0), R.id.tv_tasktitle_weidan));
        // Each open task shows its referral fee; 0.80 is also the commission the referral screens
        // report.
        assertEquals("推荐费:0.80", text(rowView(rows, 0), R.id.tv_tuijianfei_weidan));
    }
}
