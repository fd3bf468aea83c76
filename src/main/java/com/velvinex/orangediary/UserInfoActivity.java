/*
 * Shows one user's profile page. It reads user_id and user_name from the launching Intent, fetches
 * the profile with NetworkController.get_user_info, and fills the header views from the parsed
 * UserPageInfo. Below the header, a TabLayout bound to a ViewPager shows two fragments, each built
 * for the same user_id. The action button posts user_set_follow and then fetches the profile
 * again, so the button's look always comes from the server's latest answer. tabIndicators must be
 * filled before the pager adapter is attached, because the adapter's count and titles come from
 * it.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.fragment.UserDiaryFragment;
import com.velvinex.orangediary.fragment.UserGoodsFragment;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.UserPageInfo;
import com.velvinex.orangediary.utils.CommonUtils;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Implements OnRefreshListener so that a pull on the swipe layout calls onRefresh, which runs the
 * same fetch as the first load.
 */
public class UserInfoActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Holds the last profile that parsed with a true result. It stays null until the first
     * success, and setData does nothing while it is null. The click lambdas read it when clicked,
     * so they see the latest profile.
     */
    private UserPageInfo mUserPageInfo;
    /**
     * Defaults to 0 when the extra is absent. The same id goes to both network calls and to both
     * tab fragments.
     */
    private int user_id;
    private String user_name;

    private NestedScrollView ScrollView1;
    private ImageView avatar;
    private LinearLayout btn_guanzhu, btn_fensi, btn_huozan;
    private TextView text_guanzhu, text_fensi, text_huozan;
    private TextView btn_action_guanzhu;
    private ImageView tag_sex;
    private TextView tag_address;
    private ImageView tag_user_grade;
    private TextView signature;
    private TabLayout tablayout;
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    public List<String> tabIndicators;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initTopBar("详情");
        user_id = getIntent().getIntExtra("user_id", 0);
        user_name = getIntent().getStringExtra("user_name");
        // Turning a missing name into an empty string lets the equals check below run without a
        // null test.
        if (user_name == null) {
            user_name = "";
        }

        // The fixed title set just above is replaced only when a non-empty name was passed in.
        // setData later replaces it again with the server's user name.
        if (!user_name.equals("")){
            initTopBar(user_name);
        }
        ScrollView1 = (NestedScrollView) findViewById(R.id.ScrollView1);
        avatar = (ImageView) findViewById(R.id.avatar);
        btn_guanzhu = (LinearLayout) findViewById(R.id.btn_guanzhu);
        btn_fensi = (LinearLayout) findViewById(R.id.btn_fensi);
        btn_huozan = (LinearLayout) findViewById(R.id.btn_huozan);
        text_guanzhu = (TextView) findViewById(R.id.text_guanzhu);
        text_fensi = (TextView) findViewById(R.id.text_fensi);
        text_huozan = (TextView) findViewById(R.id.text_huozan);
        btn_action_guanzhu = (TextView) findViewById(R.id.btn_action_guanzhu);
        tag_sex = (ImageView) findViewById(R.id.tag_sex);
        tag_address = (TextView) findViewById(R.id.tag_address);
        tag_user_grade = (ImageView) findViewById(R.id.tag_user_grade);
        signature = (TextView) findViewById(R.id.signature);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);

        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setScrollUpChild(ScrollView1);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // The spinner is turned on in a posted runnable, so it runs later on the main thread's
        // queue instead of during onCreate.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));

        // Calling setRefreshing(true) does not notify the listener, so the first fetch is started
        // by calling onRefresh directly.
        onRefresh();
        initTab();

        // TimerTask implements Runnable. Here it is only handed to postDelayed, which runs it once
        // on the main thread about 1000 ms later and scrolls the view back to the top. It is never
        // scheduled on a Timer.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ScrollView1.smoothScrollTo(0, 0);
            }
        };
        ScrollView1.postDelayed(task, 1000);

    }

    private void initTab() {
        // The null check makes a second call a no-op, so tabs and adapter are built only once.
        if (tabIndicators == null) {
            tabIndicators = new ArrayList<>();
            tabIndicators.add("日记");
            tabIndicators.add("推荐");
            tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tablayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#fc8686"));
            tablayout.setSelectedTabIndicatorColor(Color.parseColor("#fc8686"));
            tablayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            // Both pages are built for the user_id that onCreate has already read.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mSectionsPagerAdapter);
            ViewCompat.setElevation(tablayout, 1);
            // setupWithViewPager builds one tab for each adapter page and takes its text from
            // getPageTitle. For that reason it comes after setAdapter.
            tablayout.setupWithViewPager(mViewPager);
        }
    }

    /**
     * The spinner is stopped on every outcome. Once any response arrives, the swipe gesture is
     * disabled, even when the result is false. After that, further fetches come only from a
     * successful follow request.
     */
    final void getData() {
        NetworkController.get_user_info(this, user_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.error(UserInfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
                // The anonymous TypeToken captures the full generic type, so Gson parses the data
                // field as UserPageInfo rather than as a generic map.
                BaseResponse<UserPageInfo> rr = JsonUtils.fromJson(response, new TypeToken<BaseResponse<UserPageInfo>>() {
                }.getType());
                // On a false result the server's message is shown, and the previously loaded
                // profile and views stay as they were.
                if (rr.isResult()) {
                    mUserPageInfo = rr.getData();
                    setData();
                } else {
                    ToastUtils.error(UserInfoActivity.this, rr.getMessage());
                }
            }
        });
    }

    private void setData() {
        if (mUserPageInfo != null) {

            avatar = (ImageView) findViewById(R.id.avatar);
            btn_guanzhu = (LinearLayout) findViewById(R.id.btn_guanzhu);
            btn_fensi = (LinearLayout) findViewById(R.id.btn_fensi);
            btn_huozan = (LinearLayout) findViewById(R.id.btn_huozan);
            text_guanzhu = (TextView) findViewById(R.id.text_guanzhu);
            text_fensi = (TextView) findViewById(R.id.text_fensi);
            text_huozan = (TextView) findViewById(R.id.text_huozan);
            btn_action_guanzhu = (TextView) findViewById(R.id.btn_action_guanzhu);
            tag_sex = (ImageView) findViewById(R.id.tag_sex);
            tag_address = (TextView) findViewById(R.id.tag_address);
            tag_user_grade = (ImageView) findViewById(R.id.tag_user_grade);
            signature = (TextView) findViewById(R.id.signature);

            // The avatar is drawn with corners rounded to a radius of 40 dp, converted to pixels
            // for this screen.
            RequestOptions options = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(this, 40)));
            GlideApp.with(this).load(mUserPageInfo.getAvatar()).apply(options).into(avatar);

            initTopBar(mUserPageInfo.getUser_name());
            // The preview reads the avatar URL when tapped. Each setData call replaces this
            // listener with one that sees the newest profile.
            avatar.setOnClickListener(v -> ImagePreview.getInstance()
                    .setContext(this)
                    .setImage(mUserPageInfo.getAvatar())
                    .setEnableDragClose(true)
                    .setEnableUpDragClose(true)
                    .start());

            // Formatting with %s turns each value into its text, e.g. a count of 12 becomes "12".
            // If these getters return int, this also avoids the setText(int) overload, which
            // treats its argument as a string resource id.
            text_guanzhu.setText(String.format("%s", mUserPageInfo.getFollow_count()));
            text_fensi.setText(String.format("%s", mUserPageInfo.getFans_count()));
            text_huozan.setText(String.format("%s", mUserPageInfo.getLike_count()));

            // With %s, a null region or signature would be displayed as the text "null".
            tag_address.setText(String.format("%s", mUserPageInfo.getRegion()));
            signature.setText(String.format("%s", mUserPageInfo.getSignature()));

            // The follow flag alone picks the drawable, the text color and one of the two labels.
            if (mUserPageInfo.isIs_follow()) {
                btn_action_guanzhu.setBackgroundResource(R.drawable.btn_user_info_guanzhu_1);
                btn_action_guanzhu.setTextColor(Color.parseColor("#666666"));
                btn_action_guanzhu.setText("已关注");
            } else {
                btn_action_guanzhu.setBackgroundResource(R.drawable.btn_user_info_guanzhu);
                btn_action_guanzhu.setTextColor(Color.parseColor("#FFFFFF"));
                btn_action_guanzhu.setText("关注");
            }
            // The request carries only user_id, not the current follow state. A progress dialog
            // blocks input until either callback dismisses it. On success, getData fetches the
            // profile again, and this block then redraws the button from the new flag.
            btn_action_guanzhu.setOnClickListener(v -> {
                showProgressDialog(getString(R.string.posting));
                NetworkController.user_set_follow(this, user_id, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        ToastUtils.error(UserInfoActivity.this, getString(R.string.networkerror));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissProgressDialog();
                        BaseResponse rr = JsonUtils.fromJson(response, BaseResponse.class);
                        if (rr.isResult()) {
                            getData();
                        } else {
                            ToastUtils.error(UserInfoActivity.this, rr.getMessage());
                        }
                    }
                });
            });

            // The id passed on comes from the loaded profile, not from the Intent. CLEAR_TOP with
            // SINGLE_TOP means that if UserFollowActivity is already in the task, the activities
            // above it are closed and that instance receives the intent instead of a new instance
            // being created.
            btn_guanzhu.setOnClickListener(v -> {
                Intent intent = new Intent(UserInfoActivity.this, UserFollowActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("user_id", mUserPageInfo.getUser_id());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });

            // Works the same way as the handler above, but opens UserFansActivity for the
            // profile's user id.
            btn_fensi.setOnClickListener(v -> {
                Intent intent = new Intent(UserInfoActivity.this, UserFansActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("user_id", mUserPageInfo.getUser_id());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });

            btn_huozan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Declared as an inner class so it can read the activity's user_id and tabIndicators.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment target;
            // Position 0 gets the diary fragment and position 1 the goods fragment. Any other
            // position falls back to the diary fragment. With two titles, only 0 and 1 are
            // requested.
            if (position == 0) {
                target = UserDiaryFragment.newInstance(user_id);
            } else if (position == 1) {
                target = UserGoodsFragment.newInstance(user_id);
            } else {
                target = UserDiaryFragment.newInstance(user_id);
            }

            return target;
        }

        @Override
        public int getCount() {
            // Equals 2 once initTab has filled the list. The adapter is created only after that,
            // so the list is never null here.
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title order matches getItem, so position 0 shows the first label over the diary
            // fragment.
            return tabIndicators.get(position);
        }
    }
}
