/*
 * Shows the signed-in user's profile page, with nickname, avatar, membership label, diary and
 * group counts, wallet balance and per-status order badges, and routes taps to other screens. Each
 * onResume turns on the pull-to-refresh spinner and runs onRefresh. onRefresh first paints from
 * the user cached in OrangeDiaryApplication, then requests fresh user info and badge counts over
 * the network. The user response is written back to the application and the local database, the
 * page is repainted, and the spinner stops. Most taps go through CheckIsLogin, which sends a
 * signed-out user to the login screen instead.
 */
package com.velvinex.orangediary.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.orangediary.EditUserinfoActivity;
import com.velvinex.orangediary.GlideApp;
import com.velvinex.orangediary.LoginActivity;
import com.velvinex.orangediary.MemberCenterShareActivity;
import com.velvinex.orangediary.MyCollectionActivity;
import com.velvinex.orangediary.MyDiaryActivity;
import com.velvinex.orangediary.MyGroupsActivity;
import com.velvinex.orangediary.MyHistoryActivity;
import com.velvinex.orangediary.MyOrdersActivity;
import com.velvinex.orangediary.MyWalletActivity;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.R;
import com.velvinex.orangediary.ShangwuhezuoActivity;
import com.velvinex.orangediary.ShezhiActivity;
import com.velvinex.orangediary.WebviewActivity;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.model.UserBadge;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.Objects;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

import q.rorbin.badgeview.QBadgeView;

/**
 * Implementing the refresh listener means a pull-down gesture calls onRefresh, the same path
 * onResume takes on every return to this page.
 */
public class MyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    private ImageView avatar, setting;
    private TextView username, user_grade, member_grade, riji_count, qianbao_money, group_count, btn_11, btn_12, btn_13, btn_14, btn_15_text, btn_16;
    private RelativeLayout btn_15;
    private LinearLayout btn_1, btn_2, btn_3;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView erweima;
    /**
     * Latest user shown on the page. It is set by refreshdata from the application cache and by
     * getData from the server, and the agent button reads it to choose its page. It stays null
     * until one of those runs with a logged-in user.
     */
    private User mUser;
    /**
     * Last badge counts parsed in getUserBadge; only its five order counts are read.
     */
    private UserBadge mUserBadge;
    private TextView member_center_order_0, member_center_order_1, member_center_order_2, member_center_order_3, member_center_order_4, member_center_order_5;
    /**
     * Badges for order tabs 1 to 5. Each is created the first time its count is positive and
     * reused after that; tab 0 never gets one.
     */
    private QBadgeView QBadgeView1,QBadgeView2,QBadgeView3,QBadgeView4,QBadgeView5;
    /**
     * The NEW marker on the agent button's text, built once in setAction.
     */
    private QBadgeView QBadgeView_new1;
    /**
     * Formats the wallet amount with exactly two decimals, e.g. 3 becomes 3.00 and 12.5 becomes
     * 12.50.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public MyFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with one string argument under the key agrs1; nothing in this class
     * reads it back.
     */
    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "我的");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.activity_my, container, false);

        avatar = (ImageView) view.findViewById(R.id.avatar);
        username = (TextView) view.findViewById(R.id.username);
        user_grade = (TextView) view.findViewById(R.id.user_grade);
        member_grade = (TextView) view.findViewById(R.id.member_grade);
        setting = (ImageView) view.findViewById(R.id.setting);

        member_center_order_0 = (TextView) view.findViewById(R.id.member_center_order_0);
        member_center_order_1 = (TextView) view.findViewById(R.id.member_center_order_1);
        member_center_order_2 = (TextView) view.findViewById(R.id.member_center_order_2);
        member_center_order_3 = (TextView) view.findViewById(R.id.member_center_order_3);
        member_center_order_4 = (TextView) view.findViewById(R.id.member_center_order_4);
        member_center_order_5 = (TextView) view.findViewById(R.id.member_center_order_5);

        btn_1 = (LinearLayout) view.findViewById(R.id.btn_1);
        btn_2 = (LinearLayout) view.findViewById(R.id.btn_2);
        btn_3 = (LinearLayout) view.findViewById(R.id.btn_3);
        btn_11 = (TextView) view.findViewById(R.id.btn_11);
        btn_12 = (TextView) view.findViewById(R.id.btn_12);
        btn_13 = (TextView) view.findViewById(R.id.btn_13);
        btn_14 = (TextView) view.findViewById(R.id.btn_14);
        btn_15 = (RelativeLayout) view.findViewById(R.id.btn_15);
        btn_16 = (TextView) view.findViewById(R.id.btn_16);
        btn_15_text = (TextView) view.findViewById(R.id.btn_15_text);

        riji_count = (TextView) view.findViewById(R.id.riji_count);
        qianbao_money = (TextView) view.findViewById(R.id.qianbao_money);
        group_count = (TextView) view.findViewById(R.id.group_count);
        erweima = (ImageView) view.findViewById(R.id.erweima);

        // Listeners are wired only after every view above has been looked up, since setAction
        // dereferences each of them.
        setAction();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner arrow uses the app's primary color, resolved from resources at view
        // creation.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        return view;
    }

    /**
     * Attaches a click handler to every tappable view and sets up the NEW badge. Most handlers go
     * through CheckIsLogin and then start a screen with a fade transition. Web pages all go to one
     * web view screen, which takes a title, a url and a canshare flag as extras.
     */
    private void setAction(){
        // The grade label opens its web page without a login check.
        user_grade.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", "用户等级");
            intent.putExtra("url", "https://api.journal.example/wap/index/user_grade");
            intent.putExtra("canshare", false);
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        // Tabs 0 to 4 open the same orders screen and differ only in the status extra, 0 through
        // 4. With CLEAR_TOP and SINGLE_TOP, an orders screen already in the task is reused and
        // handed the new status instead of a second one being stacked.
        member_center_order_0.setOnClickListener(view -> {
            // When this returns false, CheckIsLogin has already started the login screen, so the
            // tap does nothing else.
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("status", 0);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        member_center_order_1.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("status", 1);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        member_center_order_2.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("status", 2);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        member_center_order_3.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("status", 3);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        member_center_order_4.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("status", 4);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // The last tab opens a web page rather than the orders screen, so it takes no status
        // extra.
        member_center_order_5.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "退款/售后");
                intent.putExtra("url", "https://api.journal.example/wap/user/my_order_refund");
                intent.putExtra("canshare", false);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Diary, wallet and groups entries each require login; the wallet and groups entries reuse
        // an existing instance through the same flag pair as the orders tabs.
        btn_1.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                startActivity(new Intent(getActivity(), MyDiaryActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        btn_2.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        btn_3.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), MyGroupsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        btn_11.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // History is reachable without logging in, unlike its neighbours.
        btn_12.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MyHistoryActivity.class));
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        btn_13.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                startActivity(new Intent(getActivity(), MemberCenterShareActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        btn_14.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                startActivity(new Intent(getActivity(), ShangwuhezuoActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Picks one of two agent pages from the is_agent_1 flag on mUser. A value of 1 opens the
        // user's agent home page, and any other value opens the join page; both use the same
        // title.
        btn_15.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                if (mUser.getIs_agent_1() == 1) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", "女神代理");
                    intent.putExtra("url", "https://api.journal.example/wap/agent/user_index");
                    intent.putExtra("canshare", false);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", "女神代理");
                    intent.putExtra("url", "https://api.journal.example/wap/agent/join");
                    intent.putExtra("canshare", false);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        btn_16.setOnClickListener(v -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "客服及帮助");
                intent.putExtra("url", "https://api.journal.example/wap/index/service");
                intent.putExtra("canshare", false);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Settings is guarded by login and reuses an existing settings screen in the task.
        setting.setOnClickListener(view -> {
            if (CheckIsLogin()) {
                Intent intent = new Intent(getActivity(), ShezhiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // The QR-code page needs no login check and is the only web page here launched with
        // sharing enabled.
        erweima.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", "邀请闺蜜");
            intent.putExtra("url", "https://api.journal.example/wap/user/myqrcode");
            intent.putExtra("canshare", true);
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        // The field outlives the view, so the null check keeps one badge instance across repeated
        // onCreateView calls; its style and target are reapplied each time.
        if (QBadgeView_new1 == null) {
            QBadgeView_new1 = new QBadgeView(getActivity());
        }
        QBadgeView_new1.setBadgeTextColor(Color.parseColor("#FFFFFF"))
                .setShowShadow(false)
                .setBadgeTextSize(9.0f, true)
                .setBadgeBackgroundColor(Color.parseColor("#f3231e"))
                .setBadgePadding(2.0f,true)
                .bindTarget(btn_15_text)
                .setBadgeText("NEW");
    }

    @Override
    public void onRefresh() {
        // Cached data is painted first so the page isn't blank while the two network requests run.
        // Their callbacks can arrive in either order.
        refreshdata();
        getData();
        getUserBadge();
    }

    private void getUserBadge(){
        // Fetches per-status order counts and shows each as a number badge on the matching order
        // tab.
        NetworkController.user_badge(getActivity(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure, every badge that exists is hidden, so stale counts don't linger.
                if(QBadgeView1 !=null) QBadgeView1.hide(false);
                if(QBadgeView2 !=null) QBadgeView2.hide(false);
                if(QBadgeView3 !=null) QBadgeView3.hide(false);
                if(QBadgeView4 !=null) QBadgeView4.hide(false);
                if(QBadgeView5 !=null) QBadgeView5.hide(false);
            }

            @Override
            public void onResponse(String response, int id) {
                // Badges 1 to 4 are cleared before parsing. Badge 5 is left alone here and changes
                // only through its count check below.
                if(QBadgeView1 !=null) QBadgeView1.hide(true);
                if(QBadgeView2 !=null) QBadgeView2.hide(true);
                if(QBadgeView3 !=null) QBadgeView3.hide(true);
                if(QBadgeView4 !=null) QBadgeView4.hide(true);
                BaseResponse<UserBadge> res = JsonUtils.fromJson(response,
                        new TypeToken<BaseResponse<UserBadge>>() {
                        }.getType());
                // Badges are only touched when the server reports success and the fragment is
                // attached, because creating a badge needs getActivity.
                if(res.isResult()){
                    mUserBadge = res.getData();
                    if(isAdded()) {
                        // Each count maps to the order tab with the same number. A positive count
                        // is shown on that tab's badge, and zero or less hides an existing one.
                        // For counts 2, 0, 0, 0, 1, badges appear on tabs 1 and 5 only.
                        if(mUserBadge.getOrder_count_1()>0){
                            // First positive count for this tab: the badge is created here and
                            // kept for later refreshes.
                            if(QBadgeView1==null)
                                QBadgeView1 = new QBadgeView(getActivity());
                            QBadgeView1.setBadgeTextColor(Color.parseColor("#FFFFFF"))
                                    .setBadgeTextSize(10.0f, true)
                                    .setBadgeBackgroundColor(Color.parseColor("#f3231e"))
                                    .setBadgePadding(1.0f,true)
                                    .bindTarget(member_center_order_1)
                                    .setBadgeNumber(mUserBadge.getOrder_count_1());
                        }else{
                            if(QBadgeView1 !=null) QBadgeView1.hide(false);
                        }

                        if(mUserBadge.getOrder_count_2()>0){
                            if(QBadgeView2==null)
                                QBadgeView2 = new QBadgeView(getActivity());
                            QBadgeView2.setBadgeTextColor(Color.parseColor("#FFFFFF"))
                                    .setBadgeTextSize(10.0f, true)
                                    .setBadgeBackgroundColor(Color.parseColor("#f3231e"))
                                    .setBadgePadding(1.0f,true)
                                    .bindTarget(member_center_order_2)
                                    .setBadgeNumber(mUserBadge.getOrder_count_2());
                        }else{
                            if(QBadgeView2 !=null) QBadgeView2.hide(false);
                        }

                        if(mUserBadge.getOrder_count_3()>0){
                            if(QBadgeView3==null)
                                QBadgeView3 = new QBadgeView(getActivity());
                            QBadgeView3.setBadgeTextColor(Color.parseColor("#FFFFFF"))
                                    .setBadgeTextSize(10.0f, true)
                                    .setBadgeBackgroundColor(Color.parseColor("#f3231e"))
                                    .setBadgePadding(1.0f,true)
                                    .bindTarget(member_center_order_3)
                                    .setBadgeNumber(mUserBadge.getOrder_count_3());
                        }else{
                            if(QBadgeView3 !=null) QBadgeView3.hide(false);
                        }

                        if(mUserBadge.getOrder_count_4()>0){
                            if(QBadgeView4==null)
                                QBadgeView4 = new QBadgeView(getActivity());
                            QBadgeView4.setBadgeTextColor(Color.parseColor("#FFFFFF"))
                                    .setBadgeTextSize(10.0f, true)
                                    .setBadgeBackgroundColor(Color.parseColor("#f3231e"))
                                    .setBadgePadding(1.0f,true)
                                    .bindTarget(member_center_order_4)
                                    .setBadgeNumber(mUserBadge.getOrder_count_4());
                        }else{
                            if(QBadgeView4 !=null) QBadgeView4.hide(false);
                        }

                        if(mUserBadge.getOrder_count_5()>0){
                            if(QBadgeView5==null)
                                QBadgeView5 = new QBadgeView(getActivity());
                            QBadgeView5.setBadgeTextColor(Color.parseColor("#FFFFFF"))
                                    .setBadgeTextSize(10.0f, true)
                                    .setBadgeBackgroundColor(Color.parseColor("#f3231e"))
                                    .setBadgePadding(1.0f,true)
                                    .bindTarget(member_center_order_5)
                                    .setBadgeNumber(mUserBadge.getOrder_count_5());
                        }else{
                            if(QBadgeView5 !=null) QBadgeView5.hide(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the current user from the server. On success it replaces the cached user everywhere
     * and repaints.
     */
    private void getData() {
        NetworkController.GetUserinfo(getActivity(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Stops the spinner on failure; whatever refreshdata painted from the cache stays
                // on screen.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                // The spinner is stopped before parsing, so any outcome of the response ends it.
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<User> res = JsonUtils.fromJson(response,
                        new TypeToken<BaseResponse<User>>() {
                        }.getType());
                // A failed result or a detached fragment leaves the cached user untouched.
                if(res.isResult() && isAdded()){
                    mUser = res.getData();
                    // Updating the application-wide user first means refreshdata, and any other
                    // screen reading it, sees the new values.
                    OrangeDiaryApplication.setUserinfo(mUser);
                    // Writes the fresh user to the row of the local database whose userid matches
                    // the current id, built by appending the numeric id to the where clause. Later
                    // cold starts can then read it back.
                    FinalDb dbUtils = FinalDb.create(getActivity(), "orangediary", true);
                    dbUtils.update(res.getData(), "userid = " + OrangeDiaryApplication.getInstance().getUserid());
                    // Repaints from the just-updated application cache rather than from res
                    // directly.
                    refreshdata();
                }
            }
        });
    }

    /**
     * Paints the profile header and counters from the user cached in OrangeDiaryApplication. It
     * also copies that user into mUser for the agent button.
     */
    private void refreshdata(){
        // For a signed-out user (id 0 or less) nothing is painted or rebound, and the views keep
        // their previous content.
        if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
            mUser = OrangeDiaryApplication.getUserinfo();
            username.setText(OrangeDiaryApplication.getUserinfo().getNickname());
            user_grade.setText(String.format("%s", OrangeDiaryApplication.getUserinfo().getGrade()));
            // A member (is_member of 1) sees their member grade linked to their card page. Anyone
            // else sees a join label linked to the join page. The listener is replaced on every
            // repaint, so it always matches the latest flag.
            if(OrangeDiaryApplication.getUserinfo().getIs_member()==1){
                member_grade.setText(OrangeDiaryApplication.getUserinfo().getMember_grade());
                member_grade.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", "我的会员卡");
                    intent.putExtra("url", "https://api.journal.example/wap/user/my_member_card");
                    intent.putExtra("canshare", false);
                    startActivity(intent);
                });
            }else{
                member_grade.setText("加入会员");
                member_grade.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", "加入会员");
                    intent.putExtra("url", "https://api.journal.example/wap/user/join_member");
                    intent.putExtra("canshare", false);
                    startActivity(intent);
                });
            }


            // Glide needs a live activity, so the avatar is loaded only while the fragment is
            // attached.
            if(isAdded()) {
                // Loads the avatar cropped to a circle, showing the default avatar while loading
                // and if the load fails.
                GlideApp.with(Objects.requireNonNull(getActivity()))
                        .load(OrangeDiaryApplication.getUserinfo().getAvatar())
                        .transform(new CropCircleTransformation())
                        .fitCenter()
                        .circleCrop()
                        .placeholder(R.mipmap.passport_default_avatar)
                        .error(R.mipmap.passport_default_avatar)
                        .into(avatar);
                // No login check is needed here, because this block only runs for a signed-in
                // user.
                avatar.setOnClickListener(v -> startActivity(new Intent(getActivity(), EditUserinfoActivity.class)));
            }

            // Hides the grade label for a signed-in user; a signed-out user never reaches this
            // line, so it stays visible for them.
            user_grade.setVisibility(View.GONE);

            riji_count.setText(String.valueOf(OrangeDiaryApplication.getUserinfo().getDiary()));
            group_count.setText(String.valueOf(OrangeDiaryApplication.getUserinfo().getGroup_count()));
            // The amount is rendered with the currency sign and two decimals, e.g. an amount of
            // 12.5 shows as ¥12.50.
            qianbao_money.setText(String.format("¥%s", decimalFormat.format(OrangeDiaryApplication.getUserinfo().getAmount())));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting delays setRefreshing until the layout's next pass, so the spinner shows even on
        // the first resume. The refresh itself starts right away on the next line.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        // The analytics session starts here and ends in onPause, so each visible period of the
        // page is counted once.
        if(isAdded()) MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        if(isAdded()) MobclickAgent.onPause(getActivity());
    }

    /**
     * Returns true when the application holds a positive user id. Otherwise it starts the login
     * screen and returns false, and callers skip their own navigation.
     */
    public boolean CheckIsLogin() {
        if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
            return true;
        } else {
            // The login screen starts without the fade transition the other entries use.
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        return false;
    }
}
