/*
 * Robolectric tests of diary features, run against the local ApiServer. They cover feeds, likes,
 * comments, voice notes, writing a diary, groups, follows, and asking again for a next page that
 * failed. Each test starts from TestApi.fresh() and adds rows to the server's JSON tables or reads
 * them through list, byId, find and where. Screens are driven as a user drives them: selecting
 * bottom tabs, tapping rows, answering dialogs and handing activity results back by hand. Gallery
 * picks travel through the app.picks system property, which is cleared after every test. The
 * helpers at the end find tab fragments, rows and views and wrap the idling of the main looper.
 */
package com.velvinex.orangediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stx.xhb.xbanner.XBanner;
import com.velvinex.orangediary.fragment.DiaryFollowFragment;
import com.velvinex.orangediary.fragment.DiaryRecommendFragment;
import com.velvinex.orangediary.fragment.DiaryUserGroupFragment;
import com.velvinex.orangediary.fragment.MyCollectionDiaryFragment;
import com.velvinex.orangediary.fragment.MyGroupsFragment;
import com.velvinex.orangediary.fragment.MyJoinedGroupsFragment;
import com.velvinex.orangediary.fragment.Tab3Fragment;
import com.velvinex.orangediary.fragment.UserDiaryFragment;
import com.velvinex.orangediary.fragment.UserGoodsFragment;
import com.velvinex.orangediary.model.Diary;
import com.velvinex.orangediary.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    /**
     * A test that sets app.picks would otherwise leave it set, and a later test's picker would
     * answer with that test's files.
     */
    @After
    public void pickNothing() {
        System.clearProperty("app.picks");
    }

    @Test
    public void recommendFeedListsTheSeedDiariesAndALikeChangesTheCount() throws Exception {
        // The server answered by fresh() is the one the app calls, so its tables can be checked
        // after each action on screen.
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        Fragment feed = diaryTab(TestApi.open(MainActivity.class), DiaryRecommendFragment.class);
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);

        assertNotNull(TestApi.text(list, "橙子日记：宝妈好物合集"));
        // row() scrolls and loads pages until this title is in the adapter. By the next line every
        // page has been fetched, so the adapter holds one entry per server diary.
        row(list, "雅漾喷雾一周使用记");
        assertEquals(api.list("diaries").size(), ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        View row = row(list, "防晒到底要不要天天涂");
        // Diary 7 starts with 20 likes. One tap makes both the row and the server row show 21, and
        // a second tap takes it back to 20, so the like button toggles.
        assertEquals("20", ((TextView) row.findViewById(R.id.like_text)).getText().toString());
        tap(row.findViewById(R.id.like_btn));
        assertEquals("21", ((TextView) row(list, "防晒到底要不要天天涂").findViewById(R.id.like_text)).getText().toString());
        assertEquals(21, api.byId("diaries", "id", 7).get("like").getAsInt());
        tap(row(list, "防晒到底要不要天天涂").findViewById(R.id.like_btn));
        assertEquals(20, api.byId("diaries", "id", 7).get("like").getAsInt());
    }

    @Test
    public void aVoiceNoteIsTakenFromTheGalleryOnlyOnceThePermissionsAreGranted() throws Exception {
        TestApi.fresh();
        // app.picks names the file the picker answers with.
        System.setProperty("app.picks", picture("voice.wav", "diary_voice.wav")); // two seconds: too short, the screen says
        Activity add = TestApi.open(DiaryAddActivity.class);
        TestApi.click(add.findViewById(R.id.audio_record));
        // Item 1 of the audio dialog takes the gallery path; item 0, used in the writing test,
        // starts the recorder.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        // Every permission asked for is denied. The screen then toasts the missing-permission text
        // and never reads the file, so the duration toast must not appear.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        TestApi.settle();
        assertEquals("缺少权限", TestApi.toast());
        assertFalse(ShadowToast.showedToast("音频时长不能少于10秒"));

        // Once the same permissions are granted, the same choice goes through, and the two-second
        // file is refused by the ten-second minimum.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        TestApi.click(add.findViewById(R.id.audio_record));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestApi.settle();
        assertEquals("音频时长不能少于10秒", TestApi.toast());
    }

    @Test
    public void aNextPageOfCommentsThatFailsIsAskedAgain() throws Exception {
        ApiServer api = TestApi.fresh(); // diary 5 has one comment in the seed: ten more give a page and one
        // The ten copies of comment 4 get ids 101 to 110 and distinct contents; all their other
        // fields are kept from comment 4.
        for (int n = 1; n <= 10; n++) {
            JsonObject comment = api.byId("diary_comments", "id", 4).deepCopy();
            comment.addProperty("id", 100 + n);
            comment.addProperty("content", "评论" + n);
            api.list("diary_comments").add(comment);
        }
        Activity comments = TestApi.open(DiaryCommentListsActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiaryCommentListsActivity.class).putExtra("diary_id", 5));
        ListView list = comments.findViewById(R.id.pull_refresh_list);
        // While this action fails, reaching the list end asks for the next page, and the answer is
        // the network error toast.
        api.failing("Diary/more_diary_comment");
        // getCount() - 2 selects the last comment with the footer just below it, which puts the
        // end of the list in view.
        list.setSelection(list.getCount() - 2); // the last comment, the footer below it
        frame();
        assertEquals(comments.getString(R.string.networkerror), TestApi.toast());
        api.failing(null);
        // Scrolling to the top and back brings the end into view again, now with the action
        // answering. getCount() is read at each call, so the second selection reaches the new end
        // after the page has grown.
        list.setSelection(0);
        frame();
        list.setSelection(list.getCount() - 2);
        frame();
        list.setSelection(list.getCount() - 2);
        frame();
        assertNotNull(TestApi.text(list, "这款面霜我回购三次了。"));
    }

    @Test
    public void aNextPageOfADiaryListThatFailsIsAskedAgain() throws Exception {
        ApiServer api = TestApi.fresh();
        moreDiaries(api);
        Activity lists = TestApi.open(DiaryListsActivity.class);
        // The number is the rows the adapter holds once the failed page has been asked for again
        // and has arrived.
        assertEquals(20, nextPageAfterAFailure(api, "Diary/lists", lists.findViewById(R.id.rv_list)));
    }

    @Test
    public void aNextPageOfTheDiaryFeedsThatFailsIsAskedAgain() throws Exception {
        ApiServer api = TestApi.fresh();
        moreDiaries(api);
        TestApi.signIn("13800000001");
        Activity main = TestApi.open(MainActivity.class);
        RecyclerView recommend = diaryTab(main, DiaryRecommendFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(22, nextPageAfterAFailure(api, "Diary/recommend", recommend)); // its second page came as it opened
        RecyclerView follow = diaryTab(main, DiaryFollowFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(15, nextPageAfterAFailure(api, "Diary/my_fllow_diary", follow));
    }

    @Test
    public void aNextPageOfMyCollectedDiariesThatFailsIsAskedAgain() throws Exception {
        ApiServer api = TestApi.fresh();
        moreDiaries(api);
        TestApi.signIn("13800000001");
        Fragment collected = shown(TestApi.open(MyCollectionActivity.class), MyCollectionDiaryFragment.class);
        // Every diary added by moreDiaries() is also collected by user 1, so this list grows by
        // those ten as well.
        assertEquals(11, nextPageAfterAFailure(api, "User/diary_collection", collected.getView().findViewById(R.id.recyclerView)));
    }

    @Test
    public void aNextPageOfAUsersDiariesThatFailsIsAskedAgain() throws Exception {
        ApiServer api = TestApi.fresh();
        moreDiaries(api);
        Activity user = TestApi.open(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 2));
        assertEquals(15, nextPageAfterAFailure(api, "User/user_diary", shown(user, UserDiaryFragment.class).getView().findViewById(R.id.recyclerView)));
    }

    @Test
    public void leavingTheRecordingScreenWhileItRecordsStopsTheRecordingAndTheRecorderLetsTheScreenGo() throws Exception {
        // The permissions are granted beforehand, so start_record begins recording without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<DiaryAddAudioActivity> screen = Robolectric.buildActivity(DiaryAddAudioActivity.class).setup();
        TestApi.click(screen.get().findViewById(R.id.start_record));
        // Three seconds of looper time let the recording run before leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Home asks before leaving. Its positive button confirms, and the screen finishes while it
        // is still recording; the controller then takes it down to destroy.
        shadowOf(screen.get()).clickMenuItem(android.R.id.home);
        TestApi.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        // The size of the only file expected in the recording folder is read after destroy. It
        // must stay the same over three more looper seconds and 300 ms of real time, which shows
        // that the recorder stopped.
        File recording = new File(Environment.getExternalStorageDirectory(), "Record/com.velvinex.orangediary").listFiles()[0];
        long size = recording.length();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        assertEquals(size, recording.length());
        // Only a weak reference to the destroyed screen is kept. Once the controller and
        // Robolectric's dialog records are dropped, the garbage collector must reclaim it within
        // 20 tries of 50 ms, so nothing left running still holds the activity.
        WeakReference<DiaryAddAudioActivity> left = new WeakReference<>(screen.get());
        screen = null;
        ShadowDialog.reset(); // Robolectric keeps the last dialog, the exit confirmation, and with it the screen
        ShadowAlertDialog.reset();
        // Each round asks for a collection and gives it 50 ms, stopping early once the reference
        // is cleared.
        for (int i = 0; i < 20 && left.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(left.get());
    }

    @Test
    public void topicsShowWhenTheirClassesFailToLoad() throws Exception {
        ApiServer api = TestApi.fresh();
        // The request for the topic classes fails. The screen must still toast the error and list
        // the topics.
        api.failing("Diary/select_topic_class");
        Activity topics = TestApi.open(DiaryAddSelectTopicActivity.class);
        assertEquals(topics.getString(R.string.networkerror), TestApi.toast());
        assertNotNull(TestApi.text(topics, "#敏感肌护理#"));
    }

    @Test
    public void aPausedVoiceNotePlaysOnFromWhereItWasPaused() throws Exception {
        TestApi.fresh();
        AtomicInteger heard = new AtomicInteger();
        // The listener adds up the PCM bytes written to any AudioTrack, which measures how much
        // audio was played.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> heard.addAndGet(data.length));
        Activity detail = TestApi.open(DiaryInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiaryInfoActivity.class).putExtra("diary_id", 1));
        TextView voice = detail.findViewById(R.id.btn_audio);
        TestApi.click(voice);
        // The test waits for playback to start, lets one looper second pass, then waits for 16000
        // bytes: 8000 samples a second × 2 bytes is one second of the note.
        TestApi.idleUntil(() -> heard.get() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestApi.idleUntil(() -> heard.get() >= 16000); // the first of its two seconds (8 kHz, 16 bits)
        // The second click pauses, and the label returns to its play text. The third click
        // resumes, and advancing one second per poll until the label returns means playback
        // reached the end.
        TestApi.click(voice);
        assertEquals("播放语音", voice.getText().toString());
        TestApi.click(voice);
        TestApi.idleUntil(() -> advance() && voice.getText().toString().equals("播放语音"));
        // Two seconds × 16000 bytes = 32000. A restart from zero after the pause would total about
        // 48000, so this count shows that playback resumed where it paused.
        assertEquals(32000, heard.get()); // heard once through
    }

    @Test
    public void detailShowsImagesAndCommentsTakesACommentAndShowsAReplyUnderIt() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        RecyclerView feed = diaryTab(TestApi.open(MainActivity.class), DiaryRecommendFragment.class).getView().findViewById(R.id.recyclerView);
        // Tapping the feed row opens the diary's detail, which follow() then builds.
        tap(row(feed, "雅漾喷雾一周使用记"));
        Activity detail = TestApi.follow();

        assertEquals(2, ((XBanner) detail.findViewById(R.id.xbanner)).getAdapter().getCount());
        assertNotNull(TestApi.text(detail, "喷雾真的好用，我也在用！"));
        int comments = api.list("diary_comments").size();
        TestApi.click(detail.findViewById(R.id.btn_comment));
        // A comment of only spaces sends nothing, and the server's comment count is unchanged.
        answer("   ");
        assertEquals(comments, api.list("diary_comments").size());
        TestApi.click(detail.findViewById(R.id.btn_comment));
        answer("谢谢大家的喜欢");
        frame();
        assertNotNull(TestApi.text(detail, "谢谢大家的喜欢"));

        TestApi.click(detail.findViewById(R.id.btn_more_comment));
        Activity list = TestApi.follow();
        frame();
        View question = TestApi.text(list, "敏感肌能用吗？");
        // Tapping a comment's content box opens a dialog whose first item replies to it. The reply
        // is stored with parent_id 3, the comment answered, and shows with a prefix naming that
        // comment's author.
        TestApi.click(rowOf(question).findViewById(R.id.content_box));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answer("可以用，很温和");
        frame();
        TextView reply = TestApi.text(list, "很温和");
        assertNotNull(reply);
        assertTrue(reply.getText().toString().startsWith("回复 新来的"));
        assertEquals(3, api.find("diary_comments", "content", "可以用，很温和").get("parent_id").getAsInt());
        // The delete button is hidden on another user's comment and shown on the signed-in user's
        // own. After the confirm, that comment leaves both the list and the server.
        assertEquals(View.GONE, rowOf(question).findViewById(R.id.delete_btn).getVisibility());
        TestApi.click(rowOf(TestApi.text(list, "谢谢大家的喜欢")).findViewById(R.id.delete_btn));
        TestApi.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        frame();
        assertNull(TestApi.text(list, "谢谢大家的喜欢"));
        assertNull(api.find("diary_comments", "content", "谢谢大家的喜欢"));
    }

    @Test
    public void writingADiaryWithPickedImagesAVoiceNoteGoodsTopicAndGroupPutsItInMyDiaries() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The two copied pictures, joined by a comma, are what the picker answers with.
        System.setProperty("app.picks", picture("first.png", "diary_a.png") + "," + picture("second.png", "diary_b.png"));
        Activity main = TestApi.open(MainActivity.class);
        // The add button lies in the view of the diary tab, which is the parent fragment of the
        // recommend page.
        diaryTab(main, DiaryRecommendFragment.class).getParentFragment().getView().findViewById(R.id.add_diary).performClick();
        Activity add = TestApi.follow();

        // Submitting with no images is refused with a toast.
        TestApi.click(add.findViewById(R.id.btn_submit));
        assertEquals("请选择需要发布的日记图片", TestApi.toast());
        RecyclerView images = add.findViewById(R.id.images_lists);
        // Tapping the first cell picks both pictures, after which the adapter counts three items.
        TestApi.click(images.getChildAt(0));
        frame();
        assertEquals(3, images.getAdapter().getItemCount());

        TestApi.click(add.findViewById(R.id.audio_record));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The recorder is started for a result, and it is built here by hand from that very
        // intent.
        ShadowActivity.IntentForResult recording = shadowOf(add).getNextStartedActivityForResult();
        Activity audio = Robolectric.buildActivity(DiaryAddAudioActivity.class, recording.intent).setup().get();
        TestApi.click(audio.findViewById(R.id.start_record));
        // Twelve looper seconds of recording pass the ten-second minimum. After playback, the seek
        // bar's max is at least 12.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        TestApi.click(audio.findViewById(R.id.stop_record));
        TestApi.click(audio.findViewById(R.id.play_btn));
        TestApi.idleUntil(() -> advance() && audio.findViewById(R.id.play_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.play_btn).getVisibility());
        assertTrue(((SeekBar) audio.findViewById(R.id.seekBar)).getMax() >= 12);
        shadowOf(audio).clickMenuItem(R.id.action_finish);
        TestApi.settle();
        // Robolectric does not carry results between activities built apart, so the recorder's
        // result code and intent are handed to the adding screen here. The label must then read
        // two digits starting with 1, that is 10 to 19 seconds.
        shadowOf(add).receiveResult(recording.intent, shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());
        assertTrue(((TextView) add.findViewById(R.id.selected_audio)).getText().toString().matches("1\\d″"));

        TestApi.click(add.findViewById(R.id.select_goods));
        Activity goodsPick = pickFor(add);
        EditText search = goodsPick.findViewById(R.id.search);
        search.setText("活泉喷雾");
        // The search is sent as the keyboard's search action, and tapping the match picks goods 1,
        // which is checked on submit as goods_ids [1].
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApi.settle();
        tap(TestApi.text(goodsPick.findViewById(R.id.rv_list), "雅漾舒护活泉喷雾300ml"));
        answerFor(add, goodsPick);

        TestApi.click(add.findViewById(R.id.select_topic));
        Activity topics = pickFor(add);
        RecyclerView topicList = topics.findViewById(R.id.recyclerView);
        // A topic class is chosen first and a topic under it second; the saved topic_id is 5.
        tap(TestApi.text(topicList, "护肤心得"));
        tap(TestApi.text(topicList, "#换季保湿#"));
        answerFor(add, topics);

        TestApi.click(add.findViewById(R.id.xueyuan_btn));
        Activity groups = pickFor(add);
        tap(TestApi.text(groups, "小橙子的护肤课"));
        answerFor(add, groups);

        ((EditText) add.findViewById(R.id.title)).setText("新买的保湿水");
        ((EditText) add.findViewById(R.id.content)).setText("上脸很润，会回购。");
        TestApi.click(add.findViewById(R.id.btn_submit));

        assertTrue(add.isFinishing());
        JsonObject diary = api.find("diaries", "title", "新买的保湿水");
        assertEquals(2, diary.getAsJsonArray("images").size());
        assertTrue(diary.get("audio").getAsString().startsWith(api.baseUrl() + "/upload/"));
        assertEquals("[1]", diary.get("goods_ids").toString());
        assertEquals(5, diary.get("topic_id").getAsInt());
        // The new diary's id must appear as the second link listed for group 3.
        assertEquals(diary.get("id"), api.where("user_group_diaries", "user_group_id", "3").get(1).getAsJsonObject().get("diary_id"));
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(4);
        TestApi.settle();
        TestApi.click(main.findViewById(R.id.btn_1));
        Activity mine = TestApi.follow();
        frame();
        assertNotNull(TestApi.text(mine, "新买的保湿水"));
    }

    @Test
    public void aDiaryLockedInMyDiariesLeavesTheFeedOfOthers() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        Activity main = TestApi.open(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(4);
        TestApi.settle();
        TestApi.click(main.findViewById(R.id.btn_1));
        Activity mine = TestApi.follow();
        frame();
        tap(TestApi.text(mine, "防晒到底要不要天天涂"));
        // Item 4 of a diary's menu in my diaries locks it, and its row then shows the lock mark.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        TestApi.settle();
        frame();
        assertEquals(View.VISIBLE, rowOf(TestApi.text(mine, "防晒到底要不要天天涂")).findViewById(R.id.is_lock).getVisibility());

        // Signed in as another user, the recommend feed lists two fewer diaries than the server
        // holds, and every row shown has is_lock 0.
        TestApi.signIn("13800000002");
        RecyclerView feed = diaryTab(TestApi.open(MainActivity.class), DiaryRecommendFragment.class).getView().findViewById(R.id.recyclerView);
        row(feed, "雅漾喷雾一周使用记");
        List<?> shown = ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData();
        assertEquals(api.list("diaries").size() - 2, shown.size());
        for (Object diary : shown) {
            assertTrue(((Diary) diary).getIs_lock() == 0);
        }
    }

    @Test
    public void aGroupIsCreatedGetsADiaryAndLocksIt() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        // This picture is what the logo picker answers with; the group's stored logo must then
        // point under the server's upload path.
        System.setProperty("app.picks", picture("logo.png", "diary_c.png"));
        Activity main = TestApi.open(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(4);
        TestApi.settle();
        TestApi.click(main.findViewById(R.id.btn_3));
        TestApi.click(TestApi.follow().findViewById(R.id.add_btn));
        Activity edit = TestApi.follow();
        TestApi.click(edit.findViewById(R.id.btn_submit));
        // Submitting without a name is refused with a toast.
        assertEquals("请填写学院名称", TestApi.toast());
        TestApi.click(edit.findViewById(R.id.logo));
        ((EditText) edit.findViewById(R.id.title)).setText("宝妈读书会");
        ((EditText) edit.findViewById(R.id.desc)).setText("一起读育儿书");
        TestApi.click(edit.findViewById(R.id.btn_submit));
        assertTrue(edit.isFinishing());
        JsonObject group = api.find("user_groups", "title", "宝妈读书会");
        assertTrue(group.get("logo").getAsString().startsWith(api.baseUrl() + "/upload/"));

        TestApi.click(main.findViewById(R.id.btn_1));
        Activity mine = TestApi.follow();
        frame();
        tap(TestApi.text(mine, "卸妆水用完脸不紧绷"));
        // Item 3 of my diary's menu adds the diary to a group. The picker lists the group just
        // created, and the toast confirms the addition.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Activity pick = pickFor(mine);
        tap(TestApi.text(pick, "宝妈读书会"));
        answerFor(mine, pick);
        assertEquals("已添加到学院", TestApi.toast());

        TestApi.click(main.findViewById(R.id.btn_3));
        Activity groups = TestApi.follow();
        tap(TestApi.text(groups, "宝妈读书会"));
        // Item 0 of the group's menu opens its management screen. There, item 1 on a diary row
        // locks that diary within the group: the server's link gets is_lock 1 and the row shows
        // the mark.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity manage = TestApi.follow();
        frame();
        View row = TestApi.text(manage, "卸妆水用完脸不紧绷");
        tap(row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestApi.settle();
        frame();
        assertEquals(1, api.where("user_group_diaries", "user_group_id", group.get("id").getAsString()).get(0).getAsJsonObject().get("is_lock").getAsInt());
        assertEquals(View.VISIBLE, rowOf(TestApi.text(manage, "卸妆水用完脸不紧绷")).findViewById(R.id.is_lock).getVisibility());
    }

    @Test
    public void joiningAnotherUsersGroupOpensItsShareGuideAndUnlocksItsDiaries() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        Activity main = TestApi.open(MainActivity.class);
        Fragment groups = diaryTab(main, DiaryUserGroupFragment.class);
        // Joining from a row of the group list opens the group, where its diary still shows the
        // lock mark.
        tap(rowOf(TestApi.text(groups.getView(), "敏感肌护肤学院")).findViewById(R.id.join_btn));
        Activity group = TestApi.follow();
        frame();
        assertEquals(View.VISIBLE, rowOf(TestApi.text(group, "五月护肤指南")).findViewById(R.id.is_lock).getVisibility());

        // The join button on the group screen adds user 1 to group 2's members and shows the share
        // popup. In Robolectric the share target app is not installed, so its share button toasts
        // a failure.
        TestApi.click(group.findViewById(R.id.join_btn));
        assertTrue(api.where("user_group_members", "user_group_id", "2").toString().contains("\"userid\":1"));
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        TestApi.click(guide.getContentView().findViewById(R.id.share_weixin));
        assertEquals("微信分享失败：没有安装应用", TestApi.toast());

        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(4);
        TestApi.settle();
        TestApi.click(main.findViewById(R.id.btn_3));
        Activity mine = TestApi.follow();
        frame();
        tap(TestApi.text(mine, "敏感肌护肤学院"));
        Activity joined = TestApi.follow();
        frame();
        // Opened again from the groups on the profile page, the same diary shows no lock mark.
        assertEquals(View.GONE, rowOf(TestApi.text(joined, "五月护肤指南")).findViewById(R.id.is_lock).getVisibility());
    }

    @Test
    public void followingAUserShowsThemInMyFollowsAndMeInTheirFans() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        RecyclerView feed = diaryTab(TestApi.open(MainActivity.class), DiaryRecommendFragment.class).getView().findViewById(R.id.recyclerView);
        tap(row(feed, "办公室零食清单"));
        // The avatar on another user's diary opens that user's profile, which lists their goods.
        TestApi.click(TestApi.follow().findViewById(R.id.avatar));
        Activity author = TestApi.follow();
        frame();
        assertNotNull(TestApi.text(author, "卡乐比薯条三兄弟"));
        TextView follow = author.findViewById(R.id.btn_action_guanzhu);
        assertEquals("关注", follow.getText().toString());

        // Following flips the label and makes the fan count 1. The fans list then shows the
        // signed-in user, and that user's follows list shows both followed users.
        TestApi.click(follow);
        assertEquals("已关注", follow.getText().toString());
        assertEquals("1", ((TextView) author.findViewById(R.id.text_fensi)).getText().toString());
        TestApi.click(author.findViewById(R.id.btn_fensi));
        Activity fans = TestApi.follow();
        frame();
        tap(TestApi.text(fans, "小橙子"));
        Activity me = TestApi.follow();
        TestApi.click(me.findViewById(R.id.btn_guanzhu));
        Activity follows = TestApi.follow();
        frame();
        assertNotNull(TestApi.text(follows, "新来的"));
        assertNotNull(TestApi.text(follows, "阿柚"));
    }

    @Test
    public void aNextPageOfFansThatFailsIsAskedAgainWhenTheListEndShowsAgain() throws Exception {
        ApiServer api = TestApi.fresh(); // user 2 has two fans in the seed: ten more give a page and two
        // The added users get ids 101 to 110, and each follows user 2.
        for (int n = 1; n <= 10; n++) {
            person(api, 100 + n, "粉丝" + n, 100 + n, 2);
        }
        Activity fans = TestApi.open(UserFansActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserFansActivity.class).putExtra("user_id", 2));
        RecyclerView list = fans.findViewById(R.id.rv_list);
        // The first page holds ten fans; after the retry the list holds all twelve.
        assertEquals(10, list.getAdapter().getItemCount());

        assertEquals(12, nextPageAfterAFailure(api, "User/user_fans", list));
        // Scrolling to the end once more shows one of the added fans.
        TestApi.scrollToEnd(list);
        assertNotNull(TestApi.text(list, "粉丝9"));
    }

    @Test
    public void aNextPageOfFollowsThatFailsIsAskedAgainWhenTheListEndShowsAgain() throws Exception {
        ApiServer api = TestApi.fresh(); // user 2 follows one user in the seed: ten more give a page and one
        for (int n = 1; n <= 10; n++) {
            // Here user 2 follows each of the ten new users.
            person(api, 100 + n, "关注" + n, 2, 100 + n);
        }
        Activity follows = TestApi.open(UserFollowActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserFollowActivity.class).putExtra("user_id", 2));
        assertEquals(11, nextPageAfterAFailure(api, "User/user_follow", follows.findViewById(R.id.rv_list)));
    }

    @Test
    public void myGroupsAskAFailedNextPageAgainAndAFailureAfterLeavingThemIsNoCrash() throws Exception {
        ApiServer api = TestApi.fresh(); // user 1 owns one group and joins none in the seed: eleven more of each give a page and more
        TestApi.signIn("13800000001");
        // Each round adds one copy of group 3 owned by user 1 (id 100+n) and one copy owned by
        // user 2 (id 200+n) with user 1 as a member. That gives 12 owned groups and 11 joined
        // ones.
        for (int n = 1; n <= 11; n++) {
            JsonObject mine = api.byId("user_groups", "id", 3).deepCopy();
            mine.addProperty("id", 100 + n);
            api.list("user_groups").add(mine);
            JsonObject joined = mine.deepCopy();
            joined.addProperty("id", 200 + n);
            joined.addProperty("userid", 2);
            api.list("user_groups").add(joined);
            JsonObject member = new JsonObject();
            member.addProperty("user_group_id", 200 + n);
            member.addProperty("userid", 1);
            api.list("user_group_members").add(member);
        }
        Activity groups = TestApi.open(MyGroupsActivity.class);
        assertEquals(12, nextPageAfterAFailure(api, "Diary/user_group_lists", shown(groups, MyGroupsFragment.class).getView().findViewById(R.id.rv_list)));
        ((TabLayout) groups.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertEquals(11, nextPageAfterAFailure(api, "Diary/my_joined_user_group_lists", shown(groups, MyJoinedGroupsFragment.class).getView().findViewById(R.id.rv_list)));

        api.failing("Diary/user_group_lists");
        // Posting to a MessageQueue needs this monitor, and the main thread holds it reentrantly
        // while the screen is built and taken down. A failure answer from another thread can only
        // be queued once the screen is destroyed, and settle() then delivers it to a screen that
        // no longer exists, which must not crash.
        synchronized (Looper.getMainLooper().getQueue()) { // the user leaves before the list's request fails: its answer waits for that
            Robolectric.buildActivity(MyGroupsActivity.class).setup().pause().stop().destroy();
        }
        TestApi.settle();
    }

    @Test
    public void aNextPageOfAUsersGoodsThatFailsIsAskedAgainWhenTheListEndShowsAgain() throws Exception {
        ApiServer api = TestApi.fresh(); // user 2's diaries name nine goods in the seed: a diary with three more gives a page and two
        // Diary 50 is a copy of diary 2 that names goods 2, 4 and 5.
        JsonObject diary = api.byId("diaries", "id", 2).deepCopy();
        diary.addProperty("id", 50);
        diary.add("goods_ids", new Gson().toJsonTree(new int[]{2, 4, 5}));
        api.list("diaries").add(diary);
        Activity user = TestApi.open(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 2));
        ((TabLayout) user.findViewById(R.id.tablayout)).getTabAt(1).select();
        frame();
        assertEquals(12, nextPageAfterAFailure(api, "User/diary_recomment_goods", shown(user, UserGoodsFragment.class).getView().findViewById(R.id.recyclerView)));
    }

    @Test
    public void aGroupsMenuWaitsForItsDetailAndAPosterThatCannotBeWrittenSaysSo() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGroupInfoActivity.class).putExtra("user_group_id", 2);
        // While the detail request fails, neither menu item acts: nothing is started and no popup
        // shows.
        api.failing("Diary/user_group_detail");
        Activity loading = TestApi.open(UserGroupInfoActivity.class, intent);
        shadowOf(loading).clickMenuItem(R.id.action_xiangqing);
        shadowOf(loading).clickMenuItem(R.id.action_share);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        api.failing(null);

        Activity group = TestApi.open(UserGroupInfoActivity.class, intent);
        // With the detail loaded, its detail item opens the web view.
        shadowOf(group).clickMenuItem(R.id.action_xiangqing);
        assertEquals(WebviewActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile()); // a file where the poster's folder goes: the poster can't be written
        TestApi.click(group.findViewById(R.id.join_btn));
        TestApi.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_download));
        // The test waits until a toast about saving shows, then checks that it is the failure one.
        TestApi.idleUntil(() -> TestApi.toast().contains("保存"));
        assertEquals("保存失败", TestApi.toast());
    }

    /* ---------- helpers: screens, rows and taps as a user makes them ---------- */

    /** Opens the diary tab of the main screen and answers its page of type. */
    private static <T extends Fragment> T diaryTab(Activity main, Class<T> type) throws Exception {
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(2);
        // Tab 2 is the diary tab. Settling and one frame let its child fragments attach before
        // they are searched.
        TestApi.settle();
        frame();
        // The diary tab is found among the activity's fragments, and the page type is then looked
        // up among that tab's child fragments.
        Tab3Fragment tab = null;
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof Tab3Fragment) {
                tab = (Tab3Fragment) f;
            }
        }
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Writes a picture (a copy of a seed image) where the gallery finds it and answers its path. */
    private static String picture(String name, String seedImage) throws Exception {
        // The file goes to the Pictures folder of Robolectric's external storage.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        // The bytes come from /seed/ on the test classpath, and REPLACE_EXISTING lets a name be
        // written again.
        try (InputStream in = DiaryTest.class.getResourceAsStream("/seed/" + seedImage)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getPath();
    }

    /** Opens the screen caller started for a result. */
    private static Activity pickFor(Activity caller) throws Exception {
        // peek leaves the intent recorded, so that answerFor can later take the same one with
        // getNext.
        ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
        return TestApi.open(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent);
    }

    /** Hands the result the picking screen set back to caller, as the system does when it finishes. */
    private static void answerFor(Activity caller, Activity picker) throws Exception {
        assertTrue(picker.isFinishing());
        // The intent taken here pairs the result with the request the caller made.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestApi.settle();
    }

    /** Moves the clock on a second (for what plays or records in time); always true. */
    private static boolean advance() {
        // It returns true so that it can come first in an idleUntil condition, moving the clock
        // one second on every poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return true;
    }

    /** Types text into the dialog on top (an input dialog) and presses its ok button. */
    private static void answer(String text) throws Exception {
        TestApi.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first EditText found depth-first in the dialog's views takes the text.
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(text);
        TestApi.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The first view of type under root. */
    private static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first and pre-order, and root itself counts. The answer is null when
        // nothing under root matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int n = 0; root instanceof ViewGroup && n < ((ViewGroup) root).getChildCount(); n++) {
            T found = find(((ViewGroup) root).getChildAt(n), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Adds ten diaries of user 2 (copies of diary 2, whom user 1 follows), each collected by user 1. */
    private static void moreDiaries(ApiServer api) {
        for (int n = 1; n <= 10; n++) {
            // Ten copies of diary 2 get ids 101 to 110 and numbered titles, and each gets a
            // collection row for user 1.
            JsonObject diary = api.byId("diaries", "id", 2).deepCopy();
            diary.addProperty("id", 100 + n);
            diary.addProperty("title", "更多日记" + n);
            api.list("diaries").add(diary);
            JsonObject collected = new JsonObject();
            collected.addProperty("userid", 1);
            collected.addProperty("diary_id", 100 + n);
            api.list("diary_collections").add(collected);
        }
    }

    /** The fragment of type that screen shows. */
    private static <T extends Fragment> T shown(Activity screen, Class<T> type) {
        // Only the activity's own fragments are searched, not the child fragments of its tabs.
        for (Fragment f : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lets the screen draw a frame (layouts of scrolled lists), then settles. */
    private static void frame() throws Exception {
        // Fifty milliseconds of looper time let a pending layout pass and scroll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TestApi.settle();
    }

    /** The row of list whose data has title, scrolled into view (scrolling down to load more pages until it is there). */
    private static View row(RecyclerView list, String title) throws Exception {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // seen starts at -1, so the first pass always runs. Each pass looks for the title in the
        // data. If it is absent, the list scrolls to its last row, which may load a next page, and
        // the loop repeats only while the data grew. For example, with 10 rows and the title at
        // 13, pass one scrolls to 9 and loads 20 rows, and pass two finds 13, scrolls to it and
        // stops.
        for (int seen = -1, n = 0; seen < adapter.getData().size(); n = 0) {
            seen = adapter.getData().size();
            while (n < seen && !title.equals(((Diary) adapter.getData().get(n)).getTitle())) {
                n++;
            }
            // Adapter positions count the header views, so their number is added to the data
            // index. min keeps the target on the last row while the title is not yet found.
            list.scrollToPosition(Math.min(n, seen - 1) + adapter.getHeaderLayoutCount());
            frame();
            if (n < seen) {
                break;
            }
        }
        // The title's text view is looked for only after the last scroll, since only rows in view
        // exist.
        TextView text = TestApi.text(list, title);
        assertNotNull(title, text);
        return rowOf(text);
    }

    /** The list row (of a RecyclerView or a ListView) that view is in. */
    private static View rowOf(View view) {
        // The walk climbs parents until the parent is a RecyclerView or an AdapterView; the view
        // reached then is the row.
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps target in its list and lets the screen it opens draw. */
    private static void tap(View target) throws Exception {
        TestApi.tap(target);
        frame();
    }

    /** Scrolls list to its end while action loses its connection (the failure is told), then again once it answers; answers the rows then listed. */
    private static int nextPageAfterAFailure(ApiServer api, String action, RecyclerView list) throws Exception {
        // After the failing scroll and the answered one, the latest toast must still be the
        // network error, and the count answered is the number of rows held afterwards.
        TestApi.endAgainAfterAFailure(api, action, list);
        assertEquals(list.getContext().getString(R.string.networkerror), TestApi.toast());
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Adds user id named nickname to the stand-in, and that follower follows followed. */
    private static void person(ApiServer api, int id, String nickname, int follower, int followed) {
        JsonObject user = new JsonObject();
        // Each call adds a user row with the given id and nickname, and one follow row from
        // follower to followed.
        user.addProperty("userid", id);
        user.addProperty("nickname", nickname);
        api.list("users").add(user);
        JsonObject follows = new JsonObject();
        follows.addProperty("userid", follower);
        follows.addProperty("follow_userid", followed);
        api.list("user_follows").add(follows);
    }
}
