/*
 * Builds a TV home screen: a horizontal tab row over a ViewPager whose pages are a home fragment,
 * one category fragment per middle tab and a final "more" fragment, plus shortcut buttons, an ad
 * text line and a banner. Focusing a tab posts a Handler message that switches the pager page, and
 * D-pad keys move focus between the tab row, the shortcut buttons and the page content through
 * KeyEventListener callbacks. A once-a-minute Timer reads limits from SharedPrefs, counts usage
 * per session and per day, shows a prompt activity and sets locked, then clears it after the rest
 * time. onCreate also starts six LocalHttpServer instances on a background thread, and the back
 * key opens an exit dialog that signs out and kills the process on confirm.
 */
package com.lanvelor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.util.AccountManager;
import app.util.AdManager;
import app.util.SharedPrefs;

import app.core.fragment.CategoryFragment;
import app.core.fragment.HomeFragment;
import app.core.fragment.MoreFragment;
import app.core.fragment.PageFragment;
import app.core.listener.KeyEventListener;

import com.lanvelor.R;
import com.lanvelor.adapter.BannerViewType;
import com.lanvelor.adapter.DramaCardAdapter;
import com.lanvelor.adapter.GridViewType;
import com.lanvelor.adapter.HeaderViewType;
import com.lanvelor.adapter.ItemViewType;
import com.lanvelor.adapter.PosterViewType;
import com.lanvelor.adapter.TabAdapter;
import com.lanvelor.adapter.TabPagerAdapter;
import com.lanvelor.application.MyApplication;
import com.lanvelor.dialog.ExitConfirmDialog;
import com.lanvelor.model.AdInfo;
import com.lanvelor.model.FinishEvent;
import com.lanvelor.model.TabDataBean;
import com.lanvelor.model.UnLockEvent;
import com.lanvelor.service.LocalHttpServer;
import com.lanvelor.view.TvRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewVodHomeActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, TabAdapter.TabSelectionListener, View.OnKeyListener {

    /**
     * One page per tab; a page index equals the tab position in tabList and pageFragments.
     */
    private ViewPager contentPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Indexed by the focused tab position in onTabFocusChange, so entry i is the icon shown for
     * tab i.
     */
    private int[] tabIcons = {R.mipmap.cat_20, R.mipmap.cat_21, R.mipmap.cat_22, R.mipmap.cat_23, R.mipmap.cat_24, R.mipmap.cat_25, R.mipmap.cat_26, R.mipmap.cat_1, R.mipmap.cat_2, R.mipmap.cat_3, R.mipmap.cat_4_1, R.mipmap.cat_5};
    private TextView adTextView;
    private LinearLayout tabBarLayout;
    private ImageView tabIconView;
    private LinearLayout searchLayout;
    private LinearLayout contactLayout;
    private LinearLayout verifyLayout;
    private LinearLayout favoriteLayout;
    private LinearLayout historyLayout;
    /**
     * The order of this list fixes the tab positions: position 0 is the home page, the last is the
     * "more" page, and every position between is a category page. initPages builds its fragments
     * in the same order.
     */
    private List<TabDataBean> tabList;
    private List<PageFragment> pageFragments;
    private TabAdapter tabAdapter;
    /**
     * The last index passed to setCurrentTab; onKey uses it to send focus from a shortcut button
     * back to the tab of the page on screen.
     */
    private int currentTab;
    /**
     * While true, setCurrentTab and onTabFocusChange return at once, so tab focus no longer
     * changes the page. The shown code only initialises it to false.
     */
    private boolean pageSwitchBlocked = false;
    /**
     * Created in onCreate; carries message 9000 with the tab index in arg1 from onTabFocusChange
     * to setCurrentTab.
     */
    private Handler pageHandler;
    private SharedPrefs sharedPrefs;

    /**
     * Created and started by startLocalServers; stopped by logoutAndExit and onDestroy.
     */
    private LocalHttpServer portServer5000, portServer5001, portServer5002, portServer5003, portServer5004, portServer5005;

    private ImageView bannerImage;

    private ExitConfirmDialog exitDialog;

    /**
     * Created on the first call to getRecycledViewPool and returned to every later caller.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    private TvRecyclerView tabRecyclerView;

    /**
     * Requires bindViews to have run, because initTabRecycler and initPages use tabRecyclerView
     * and contentPager. Each cpId is later passed as "cpid" to a CategoryFragment or to
     * NewCategoryActivity.
     */
    private void initTabs() {
        tabList = new ArrayList<>();
        TabDataBean tabDataBean = new TabDataBean();
        tabDataBean.setName(getString(R.string.home));
        tabDataBean.setCpId(205);
        tabList.add(tabDataBean);

        tabDataBean = new TabDataBean();
        tabDataBean.setName(getString(R.string.telenovelas));
        tabDataBean.setCpId(209);
        tabList.add(tabDataBean);

        tabDataBean = new TabDataBean();
        tabDataBean.setName(getString(R.string.movies));
        tabDataBean.setCpId(206);
        tabList.add(tabDataBean);

        tabDataBean = new TabDataBean();
        tabDataBean.setName(getString(R.string.tv_series));
        tabDataBean.setCpId(207);
        tabList.add(tabDataBean);

        tabDataBean = new TabDataBean();
        tabDataBean.setName(getString(R.string.variety_shows));
        tabDataBean.setCpId(212);
        tabList.add(tabDataBean);

        tabDataBean = new TabDataBean();
        tabDataBean.setName(getString(R.string.animation));
        tabDataBean.setCpId(210);
        tabList.add(tabDataBean);

        tabDataBean = new TabDataBean();
        tabDataBean.setName(getString(R.string.educations));
        tabDataBean.setCpId(211);
        tabList.add(tabDataBean);

        tabDataBean = new TabDataBean();
        tabDataBean.setName(getString(R.string.documentary));
        tabDataBean.setCpId(208);
        tabList.add(tabDataBean);

        tabDataBean = new TabDataBean();
        tabDataBean.setName(getString(R.string.more));
        tabDataBean.setCpId(1);
        tabList.add(tabDataBean);

        // The tab adapter and the pages are both built from tabList, so they must come after the
        // list is complete.
        initTabRecycler();
        initPages();
    }

    /**
     * Shows the text of the first AdInfo whose type is 1. With a null or empty list, or with no
     * type-1 entry, the view is left as it was.
     */
    private void refreshAdText() {
        List<AdInfo> adInfoList = AdManager.getInstance().getAdInfoList();
        if (adInfoList == null || adInfoList.size() <= 0) {
            return;
        }
        for (int i = 0; i < adInfoList.size(); i++) {
            if (adInfoList.get(i).getType() == 1) {
                if (adTextView != null) {
                    adTextView.setVisibility(View.VISIBLE);
                    // The concatenation turns the text into a String, so a null text shows as
                    // "null".
                    adTextView.setText("" + adInfoList.get(i).getText());
                }
                break;
            }
        }
    }

    private Timer lockTimer;
    private TimerTask lockTimerTask;
    /**
     * Set to true by showLimitPrompt and to false by unlockLimit, both on the UI thread. The timer
     * thread reads it to choose between the counting branch and the rest branch.
     */
    private boolean locked;
    /**
     * Minutes counted in the current session. It is seeded by onCreate and reset to 0 after a
     * prompt or an unlock.
     */
    private int runningMinutes;

    /**
     * Ticks every minute, with the first tick at once. runningMinutes counts ticks, so with
     * kids_running_time 30 the prompt appears on the 31st tick, about 30 minutes in. It is reset
     * after each prompt and after each unlock.
     */
    private void startLockTimer() {
        // Timer runs the task on its own thread, which is why showLimitPrompt and unlockLimit post
        // their UI work with runOnUiThread.
        lockTimer = new Timer();

        lockTimerTask = new TimerTask() {
            @Override
            public void run() {
                logger.debug("lockTimeTask---------------------");

                // A lock_state of 0, the default, makes every tick return without counting
                // anything.
                boolean lockState=sharedPrefs.getInt("lock_state",0)!=0;

                if(!lockState){//wei kai qi
                    return;
                }

                // The daily limit defaults to 90. The used-time value is stored as
                // "month_day_minutes" with a zero-based Calendar.MONTH; for example, "4_12_37"
                // means 37 minutes on 12 May.
                int kidsDayUseTime=sharedPrefs.getInt("kids_day_use_time",90);
                String dayUsedTime=sharedPrefs.getString("kids_day_used_time");

                // While locked, the daily cap is checked first. If today's stored total is already
                // above the daily limit, the tick returns, so the rest time never unlocks for the
                // rest of that day.
                if (locked) {
                    if(kidsDayUseTime>0){
                        String today = Calendar.getInstance().get(Calendar.MONTH) + "_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        if(!TextUtils.isEmpty(dayUsedTime)){
                            // The stored value must have three underscore-separated parts whose
                            // last part is an integer, or the indexing or parseInt throws.
                            String[] usedParts = dayUsedTime.split("_");
                            String usedDay = usedParts[0] + "_" + usedParts[1];
                            if (usedDay.equals(today) && Integer.parseInt(usedParts[2]) > kidsDayUseTime) {
                                return;
                            }
                        }
                    }
                    long lockTime = sharedPrefs.getLong("lock_time");
                    // Whole minutes since the prompt; the integer division floors. With the
                    // default rest of 5, a lock set at 10:00:00 unlocks on the first tick after
                    // 10:06:00, because 6 > 5.
                    long restedMinutes = (System.currentTimeMillis() - lockTime) / (1000 * 60);
                    if (restedMinutes > sharedPrefs.getInt("kids_rest_time", 5)) {
                        unlockLimit();
                        runningMinutes=0;
                    }
                } else {
                    runningMinutes++;
                    logger.debug("startLockTime useTime="+runningMinutes);

                    int kidsRunningTime=sharedPrefs.getInt("kids_running_time",30);

                    // A running limit of 0 or less turns off the session limit. The return keeps
                    // the prompt tick from also adding to the daily total.
                    if(kidsRunningTime>0 && runningMinutes>kidsRunningTime){
                        showLimitPrompt();
                        runningMinutes=0;
                        return;
                    }

                    logger.debug("kids_day_use_time="+kidsDayUseTime);
                    logger.debug("kids_day_used_time="+dayUsedTime);

                    // A daily limit of 0 or less turns off the daily count, and nothing is
                    // written.
                    if(kidsDayUseTime>0){
                        String today = Calendar.getInstance().get(Calendar.MONTH) + "_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        int usedTime=0;
                        if(!TextUtils.isEmpty(dayUsedTime)){
                            String[] usedParts = dayUsedTime.split("_");
                            String usedDay = usedParts[0] + "_" + usedParts[1];
                            // If the stored day is today, the stored total grows by one per tick;
                            // for example, "4_12_37" becomes "4_12_38". On a new day, or when
                            // nothing is stored, the total restarts from runningMinutes; for
                            // example, a stored "4_11_90" with runningMinutes 3 becomes "4_12_3".
                            if (usedDay.equals(today)) {
                                usedTime=Integer.parseInt(usedParts[2])+1;
                            }else{
                                usedTime=runningMinutes;
                            }
                        }else{
                            usedTime=runningMinutes;
                        }

                        sharedPrefs.putString("kids_day_used_time",today+"_"+usedTime);

                        logger.debug("useedTime="+usedTime);
                        logger.debug("kids_day_use_time="+kidsDayUseTime);

                        // With the default limit of 90, the prompt appears on the tick that writes
                        // 91. Later ticks do nothing more until the prompt sets locked.
                        if(usedTime>kidsDayUseTime){
                            showLimitPrompt();
                        }
                    }
                }
            }
        };

        // Delay 0 and a period of 60 000 ms, so the first tick runs at once and then once a
        // minute.
        lockTimer.schedule(lockTimerTask, 0, 1000 * 60);
    }

    /**
     * The servers are constructed on the calling thread and started one after another on a single
     * new thread. An exception from any start skips the starts after it; the exception is printed
     * and the thread ends.
     */
    private void startLocalServers() {
        portServer5000 = new LocalHttpServer(5000);
        portServer5001 = new LocalHttpServer(5001);
        portServer5002 = new LocalHttpServer(5002);
        portServer5003 = new LocalHttpServer(5003);
        portServer5004 = new LocalHttpServer(5004);
        portServer5005 = new LocalHttpServer(5005);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (portServer5000 != null) {
                        portServer5000.start();
                    }
                    if (portServer5001 != null) {
                        portServer5001.start();
                    }
                    if (portServer5002 != null) {
                        portServer5002.start();
                    }
                    if (portServer5003 != null) {
                        portServer5003.start();
                    }
                    if (portServer5004 != null) {
                        portServer5004.start();
                    }
                    if (portServer5005 != null) {
                        portServer5005.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Update the content pager to display the selected page
     */
    private void setCurrentTab(boolean fromUser, int index) {
        // fromUser is not read here. Passing false to setCurrentItem switches the page without the
        // scroll animation.
        if (pageSwitchBlocked) {
            return;
        }
        currentTab = index;
        contentPager.setCurrentItem(currentTab, false);
    }

    /**
     * Each fragment gets a KeyEventListener whose onInterceptKey moves focus up to that fragment's
     * own tab in tabRecyclerView and consumes the key. This is the path from page content back to
     * the tab row.
     */
    private void initPages() {
        pageFragments = new ArrayList<>();
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setKeyEventListener(new KeyEventListener() {
            @Override
            public void onItemSelected(int tabIndex) {

            }

            @Override
            public boolean onUnhandledKey(KeyEvent event) {
                return false;
            }

            @Override
            public boolean onInterceptKey(KeyEvent event) {

                // findViewByPosition returns null when the tab at that position has no laid-out
                // view.
                if(tabRecyclerView.getLayoutManager().findViewByPosition(0)!=null){
                    tabRecyclerView.getLayoutManager().findViewByPosition(0).requestFocus();
                    // 向上
                }
                return true;
            }
        });
        pageFragments.add(homeFragment);
        // Runs from 1 to size-2, so with the nine tabs from initTabs it creates seven
        // CategoryFragments, for positions 1 through 7.
        for (int i = 1; i < tabList.size() - 1; i++) {
            CategoryFragment categoryFragment = new CategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("cpid", tabList.get(i).getCpId());
            categoryFragment.setArguments(bundle);
            // A final copy so each listener refocuses the tab at its own position, not the last
            // value of i.
            final int index=i;
            categoryFragment.setKeyEventListener(new KeyEventListener() {
                @Override
                public void onItemSelected(int tabIndex) {

                }

                @Override
                public boolean onUnhandledKey(KeyEvent event) {
                    return false;
                }

                @Override
                public boolean onInterceptKey(KeyEvent event) {
                    tabRecyclerView.getLayoutManager().findViewByPosition(index).requestFocus();
                    // 向上
                    return true;
                }
            });
            pageFragments.add(categoryFragment);
        }
        MoreFragment moreFragment = new MoreFragment();
        moreFragment.setKeyEventListener(new KeyEventListener() {
            @Override
            public void onItemSelected(int tabIndex) {

            }

            @Override
            public boolean onUnhandledKey(KeyEvent event) {
                return false;
            }

            @Override
            public boolean onInterceptKey(KeyEvent event) {

                tabRecyclerView.getLayoutManager().findViewByPosition(tabList.size() - 1).requestFocus();
                // 向上
                return true;
            }
        });
        pageFragments.add(moreFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(pageFragments);
        // A limit equal to the page count keeps every page attached, so switching tabs does not
        // destroy and rebuild distant fragments.
        contentPager.setOffscreenPageLimit(pageFragments.size());
        contentPager.setCurrentItem(0);
    }

    /**
     * D-pad down on the tab row is intercepted and focus is handed to the selected page's content.
     * The fragment is cast by position: 0 is HomeFragment, the last position is MoreFragment, and
     * any other is CategoryFragment.
     */
    private void initTabRecycler() {
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        tabRecyclerView.setOnInterceptListener(new KeyEventListener() {
            @Override
            public void onItemSelected(int tabIndex) {

            }

            @Override
            public boolean onUnhandledKey(KeyEvent event) {
                return false;
            }

            @Override
            public boolean onInterceptKey(KeyEvent event) {


                    // 拦截点击下键
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

                        if (tabAdapter.getSelectedPosition() == 0) {
                            ((HomeFragment)(pageFragments.get(tabAdapter.getSelectedPosition()))).focusContent();
                       }
                       else if (tabAdapter.getSelectedPosition() == tabList.size() - 1) {
                           ((MoreFragment) (pageFragments.get(tabAdapter.getSelectedPosition()))).focusContent();
                        } else {
                            // While the category page is still loading, the key is consumed and
                            // focus stays on the tab row.
                            if(((CategoryFragment) (pageFragments.get(tabAdapter.getSelectedPosition()))).isLoading()){
                                return true;
                            }

                            ((CategoryFragment) (pageFragments.get(tabAdapter.getSelectedPosition()))).focusContent();
                        }
                        // Rebinds every tab view after focus has moved down into the page.
                        tabAdapter.notifyDataSetChanged();

                        return true;
                    }
                    return false;
            }
        });
        tabAdapter = new TabAdapter(tabList, this);
        tabRecyclerView.setAdapter(tabAdapter);

        // The listener waits for a layout pass that gives the row a nonzero size. It then removes
        // itself so it runs once, and gives initial focus to the first child, the home tab.
        tabRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int width = tabRecyclerView.getWidth();
                int height = tabRecyclerView.getHeight();

                // 确保宽度和高度有效（通常大于0）
                if (width > 0 && height > 0) {
                    // 移除监听器以避免多次触发
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // removeGlobalOnLayoutListener is the older name, used on platforms before
                        // Jelly Bean.
                        tabRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        tabRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    tabRecyclerView.getChildAt(0).requestFocus();
                 }
            }
        });

    }

    /**
     * Must run before initTabs and before onResume, which use tabRecyclerView, contentPager and
     * lockIcon found here. All five shortcut buttons share this activity as click and key
     * listener.
     */
    private void bindViews() {
        adTextView = findViewById(R.id.ad_text_view);
        tabBarLayout = findViewById(R.id.layout_tabbar);
        bannerImage = findViewById(R.id.iv_banner);
        tabRecyclerView = findViewById(R.id.recyclerCategory);
        tabIconView = findViewById(R.id.iv_tab_icon);
        lockIcon = findViewById(R.id.iv_lock);

        searchLayout = findViewById(R.id.layout_search);
        favoriteLayout = findViewById(R.id.btn_favorite);
        historyLayout = findViewById(R.id.btn_history);
        contactLayout = findViewById(R.id.btn_contact);
        verifyLayout = findViewById(R.id.layout_verify);
        LinearLayout tabTitleLayout = findViewById(2131362197);

        contentPager = findViewById(R.id.pager_content);

        historyLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        verifyLayout.setOnClickListener(this);

        historyLayout.setOnKeyListener(this);
        favoriteLayout.setOnKeyListener(this);
        searchLayout.setOnKeyListener(this);
        contactLayout.setOnKeyListener(this);
        verifyLayout.setOnKeyListener(this);

        bannerImage.setImageResource(R.mipmap.bg_banner);
        // Changing the height in place on the LayoutParams takes effect on the next layout pass.
        bannerImage.getLayoutParams().height = (int) getResources().getDimension(R.dimen.banner_height);
    }

    /**
     * Runs on every dismissal of exitDialog and acts only when the dialog reports it was
     * confirmed. The order is: analytics sign-off, stored login cleared, session logout, the six
     * servers stopped, FinishEvent posted, and finally the process killed.
     */
    private void logoutAndExit(final DialogInterface dialog) {

        if (exitDialog.isConfirmed()) {
            MobclickAgent.onProfileSignOff();
            AccountManager.getInstance().clearLogin();
            MyApplication.getInstance().getSession().logout();
            if (portServer5000 != null) {
                portServer5000.stop();
            }
            if (portServer5001 != null) {
                portServer5001.stop();
            }
            if (portServer5002 != null) {
                portServer5002.stop();
            }
            if (portServer5003 != null) {
                portServer5003.stop();
            }
            if (portServer5004 != null) {
                portServer5004.stop();
            }
            if (portServer5005 != null) {
                portServer5005.stop();
            }
            EventBus.getDefault().post(new FinishEvent());

            android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
            System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
        }
    }

    /**
     * Only VISIBLE and GONE are handled; any other value does nothing. The tab row's current
     * visibility serves as the state, so a repeated call returns early. The pager's top margin is
     * restored when the bar is shown and set to 0 when it is hidden, so the pager fills the freed
     * space. The cast needs the pager's parent to be a RelativeLayout.
     */
    public void setTabBarVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (tabRecyclerView.getVisibility() == View.VISIBLE)
                return;
            tabRecyclerView.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.VISIBLE);
            tabBarLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentPager.getLayoutParams();
            params.topMargin = (int) getResources().getDimension(R.dimen.home_top_margin);
            contentPager.setLayoutParams(params);

        } else if (visibility == View.GONE) {
            if (tabRecyclerView.getVisibility() == View.GONE)
                return;

            tabRecyclerView.setVisibility(View.GONE);
            bannerImage.setVisibility(View.GONE);
            tabBarLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentPager.getLayoutParams();
            params.topMargin = 0;
            contentPager.setLayoutParams(params);
        }
    }


    /**
     * Called from the timer thread and from onCreate, so the work is posted to the UI thread. The
     * lock_time written here is the start of the rest period that the timer and onCreate measure
     * against.
     */
    public void showLimitPrompt() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 在主线程执行操作
                locked = true;
                SharedPrefs sharedPrefs = new SharedPrefs(context);
                sharedPrefs.putLong("lock_time", System.currentTimeMillis());
                Intent intent = new Intent(context, RegionLimitPromptActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Sticky, so an AdInfo posted before registration is still delivered. The event's own content
     * is ignored, and the text is re-read from AdManager.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdInfo adInfo) {
        logger.info("refreshAd");
        refreshAdText();
    }

    /**
     * Builds a new dialog on each call. Its confirmed path matches logoutAndExit except that it
     * does not stop the servers.
     */
    @Override
    public void onBackPressed() {
        ExitConfirmDialog exitDialog=new ExitConfirmDialog(this);
        exitDialog.setOnDismissListener(dialog -> {
            if (exitDialog.isConfirmed()) {
                MobclickAgent.onProfileSignOff();
                AccountManager.getInstance().clearLogin();
                MyApplication.getInstance().getSession().logout();
                EventBus.getDefault().post(new FinishEvent());

                android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
            }
        });
        exitDialog.show();
    }

    /**
     * Dispatches on the clicked view's id. Any view not listed here forwards the click to the
     * fragment of the page on screen.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_history) {
            startActivity(new Intent(getApplicationContext(), NewHistoryActivity.class));
        } else if (view.getId() == R.id.btn_favorite) {
            startActivity(new Intent(getApplicationContext(), NewFavoriteActivity.class));
        } else if (view.getId() == R.id.layout_search) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), NewSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "title");
            startActivity(intent);
        } else if (view.getId() == R.id.btn_contact) {
            startActivity(new Intent(getApplicationContext(), ContactUsActivity.class));
        } else if (view.getId() == R.id.layout_verify) {
            startActivity(new Intent(getApplicationContext(), VerifyIdentityActivity.class));
        } else if (view.getId() == R.id.banner_container) {
            startActivity(new Intent(this, FullScreenPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            pageFragments.get(contentPager.getCurrentItem()).handleClick();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_home);
        bindViews();
        // After initTabs, sharedPrefs is assigned before startLockTimer, because the timer task
        // reads it on its first tick, which runs at once.
        initTabs();

        sharedPrefs=new SharedPrefs(context);
        long lockTime=sharedPrefs.getLong("lock_time");

        logger.debug("lock_time="+lockTime);
        logger.debug("System.currentTimeMillis()="+System.currentTimeMillis());
        logger.debug("System.currentTimeMillis()-lock_time="+(System.currentTimeMillis()-lockTime));
        logger.debug("(sharedPreferencesUtils.getIntData(KIDS_REST_TIME)*60*1000)="+(sharedPrefs.getInt("kids_rest_time",5)*60*1000));

        // A saved lock_time still inside the rest period re-shows the prompt. With a rest of 5 and
        // 2 elapsed minutes, runningMinutes becomes 3. showLimitPrompt then writes the current
        // time as lock_time, so the rest period starts again from now.
        if(lockTime!=0){
            long elapsedMinutes=(System.currentTimeMillis()-lockTime)/(1000*60);
            logger.debug("elapsedMinutes="+elapsedMinutes);
            logger.debug("sharedPreferencesUtils.getIntData(KIDS_REST_TIME,5)="+sharedPrefs.getInt("kids_rest_time",5));

            if(elapsedMinutes<sharedPrefs.getInt("kids_rest_time",5)){
                runningMinutes=(int)(sharedPrefs.getInt("kids_rest_time",5)-elapsedMinutes);
                showLimitPrompt();
            }
        }

        startLockTimer();

        // A Handler built without a Looper uses the calling thread's looper, here the main thread.
        // It makes the pager visible again, since onTabFocusChange may have hidden it, and then
        // switches the page.
        pageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                contentPager.setVisibility(View.VISIBLE);
                setCurrentTab(false, msg.arg1);
            }
        };


        startLocalServers();

        refreshAdText();
    }


    private ImageView lockIcon;

    @Override
    protected void onResume() {
        super.onResume();
        // The icon is re-read on every resume. Only a stored value of exactly 1 shows the locked
        // icon.
        boolean lockState=sharedPrefs.getInt("lock_state",0)==1;
        if(lockState){
            lockIcon.setImageResource(R.mipmap.ic_right_lock_black);
        }else{
            lockIcon.setImageResource(R.mipmap.ic_right_unlock_black);
        }
    }

    /**
     * The timer and the servers started in onCreate end with this screen, so a new one can start
     * its own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        lockTimer.cancel();
        portServer5000.stop();
        portServer5001.stop();
        portServer5002.stop();
        portServer5003.stop();
        portServer5004.stop();
        portServer5005.stop();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * Each focus change removes any pending message 9000 before posting a new one, so when focus
     * moves quickly across tabs 2, 3 and 4, only tab 4's page is shown. A category page not yet
     * loaded hides the pager and switches after 1000 ms; any other page switches on the next
     * message loop pass.
     */
    @Override
    public void onTabFocusChange(boolean hasFocus, int tabIndex, TabDataBean tabData) {
        if (pageSwitchBlocked)
            return;
        if (hasFocus) {
            tabIconView.setImageResource(tabIcons[tabIndex]);
            pageHandler.removeMessages(9000);
            Message msg = Message.obtain();
            msg.what = 9000;
            msg.arg1 = tabIndex;
            if(tabIndex>0 && tabIndex<tabList.size()-1){
                CategoryFragment categoryFragment=((CategoryFragment)pageFragments.get(tabIndex));
                if(!categoryFragment.loaded){
                    contentPager.setVisibility(View.GONE);
                    pageHandler.sendMessageDelayed(msg, 1000);
                    return;
                }
            }
            pageHandler.sendMessageDelayed(msg, 0);
        } else {
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Position 0 opens the full-screen player and sets HomeFragment.playerOpened; the last
     * position does nothing. Any other tab opens NewCategoryActivity with that tab's cpId.
     */
    @Override
    public void onTabClick(int position, TabDataBean tabDataBean) {
        if (position == 0) {
            startActivity(new Intent(context, FullScreenPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            ((HomeFragment) (pageFragments.get(0))).playerOpened = true;
            return;
        }
        if (position == tabAdapter.getItemCount() - 1) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), NewCategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cpid", tabList.get(position).getCpId());
        startActivity(intent);
    }

    /**
     * Handles only key-down events from the shortcut buttons, and key-up events pass through. Down
     * from any button, or left from search, returns focus to the tab of the page on screen. Right
     * on the contact button is consumed, so focus cannot move past it.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                switch (view.getId()){
                    case R.id.btn_favorite:
                    case R.id.btn_history:
                    case R.id.layout_search:
                    case R.id.btn_contact:
                    case R.id.layout_verify:
                        logger.debug("onKey  tabIndex="+currentTab);
                        logger.debug("onKey  tabIndex="+tabRecyclerView.getLayoutManager().getChildCount());
                        logger.debug("onKey  tabIndex="+tabRecyclerView.getLayoutManager().getItemCount());

                        tabRecyclerView.getLayoutManager().findViewByPosition(currentTab).requestFocus();
                        return true;
                    default:
                        return false;
                }


            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if(view.getId()==R.id.layout_search){
                    tabRecyclerView.getLayoutManager().findViewByPosition(currentTab).requestFocus();

                    return true;
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if(view.getId()==R.id.btn_contact)
                    return true;
            }
        }

        return false;
    }


    /**
     * The dialog is created once, and its dismiss listener routes to logoutAndExit. Back toggles
     * it between shown and hidden. Dialog.hide keeps the instance and is not a dismissal, so
     * hiding never triggers the exit path. Returning true skips the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (exitDialog == null) {
                    exitDialog = new ExitConfirmDialog(this);
                    exitDialog.setOnDismissListener(dialog -> {
                        logoutAndExit(dialog);
                    });
                }

                if (exitDialog.isShowing()) {
                    exitDialog.hide();
                } else {
                    exitDialog.show();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears locked on the UI thread and posts UnLockEvent. The timer task that calls this resets
     * runningMinutes itself.
     */
    public void unlockLimit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                locked = false;
                EventBus.getDefault().post(new UnLockEvent());
            }
        });
    }

    /**
     * The first call creates one pool and sets a cap on held views for each listed view type.
     * Later calls return the same pool, so lists that use it can reuse view holders between each
     * other.
     */
    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        if (null == recycledViewPool) {
            recycledViewPool = new RecyclerView.RecycledViewPool();

            recycledViewPool.setMaxRecycledViews(BannerViewType.VIEW_TYPE, 10);

            recycledViewPool.setMaxRecycledViews(GridViewType.VIEW_TYPE, 12);

            recycledViewPool.setMaxRecycledViews(HeaderViewType.VIEW_TYPE, 2);

            recycledViewPool.setMaxRecycledViews(PosterViewType.VIEW_TYPE, 8);

            recycledViewPool.setMaxRecycledViews(DramaCardAdapter.TYPE_DRAMA, 44);

            recycledViewPool.setMaxRecycledViews(DramaCardAdapter.TYPE_MORE, 6);

            recycledViewPool.setMaxRecycledViews(ItemViewType.TYPE_ITEM, 220);

            recycledViewPool.setMaxRecycledViews(ItemViewType.TYPE_MORE, 12);
        }

        return recycledViewPool;
    }
}
