/*
 * Hosts the feedback screen: a ViewPager of three fragments with a sliding tab strip above it.
 * onCreate binds the views, styles the tabs and attaches the page listener, then builds the
 * fragment list and the adapter and finally links the strip to the pager. pager and
 * mQuestionFragment are public so that the feedback form can switch to the third page and reload
 * that list after a successful submit. Any change in the page scroll state hides the soft
 * keyboard.
 */
package com.ralsavel.sdk.view.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralsavel.sdk.util.ResourceUtils;
import com.ralsavel.sdk.view.adpter.StatusPagerAdapter;
import com.ralsavel.sdk.view.base.BaseActivity;
import com.ralsavel.sdk.view.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity {

    private PagerSlidingTabStrip tabs;
    public ViewPager pager;

    /**
     * List order fixes the page positions: 0 is the FAQ list, 1 is the submit form and 2 is the
     * user's own feedback; FeedBackFragment relies on index 2.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private StatusPagerAdapter mFragmentAdapter;
    public MyQuestionFragment mQuestionFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "sdk_my_trade"));

        initView();

        initListener();

        mFragmentList.add(new FAQFragment());
        mFragmentList.add(new FeedBackFragment());
        mQuestionFragment = new MyQuestionFragment();
        mFragmentList.add(mQuestionFragment);

        // Titles pair with mFragmentList by index, so both must keep the same length and order.
        String[] titles = new String[]{"常见问题", "反馈问题", "我的反馈"};

        mFragmentAdapter = new StatusPagerAdapter(getSupportFragmentManager(),
                mFragmentList,
                titles);

        // With the offscreen limit of 3 set below, all three pages stay created at once, so form
        // input and loaded lists survive tab switches.
        pager.setAdapter(mFragmentAdapter);

        //预加载
        pager.setOffscreenPageLimit(3);
        tabs.setViewPager(pager);

    }


    private void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(ResourceUtils.getViewId(this, "tabs"));
        pager = (ViewPager) findViewById(ResourceUtils.getViewId(this, "pager"));

        initTabs();
    }

    private void initTabs() {
        // Colors are looked up by resource name through ResourceUtils rather than through
        // generated R constants.
        tabs.setDividerColor(getResources().getColor(
                ResourceUtils.getColorId(this, "transparent")));

        tabs.setIndicatorColor(getResources().getColor(
                ResourceUtils.getColorId(this, "sdk_main_green")));

        tabs.setUnderlineColor(getResources().getColor(
                ResourceUtils.getColorId(this, "sdk_gray_line")));

        tabs.setShouldExpand(true);
    }

    private void initListener() {


        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Hides the keyboard when a swipe starts or settles, using the focused view's
                // window token; if no view has focus, nothing is done.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view
                                    .getWindowToken(),
                            0);
                }
            }
        });

    }
}
