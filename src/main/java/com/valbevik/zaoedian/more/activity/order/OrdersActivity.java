/*
 * Shows the user's orders split into status tabs, with one fragment per tab, paged by a ViewPager
 * and kept in step with a scrolling title bar. onCreate runs its steps in a fixed order: views are
 * found, the title bar gets its categories, fragments are built from those categories, and only
 * then is the pager adapter created over the fragment list. Title taps move the pager, and page
 * changes notify the newly focused fragment through currentFragmentFocus. A result for request
 * 1002 can switch to a given tab.
 */
package com.valbevik.zaoedian.more.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.beans.Category;
import com.valbevik.interfaces.OnScrollTitleSelectInterface;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.widgets.ScrollTitleBar;
import com.valbevik.widgets.activity.BaseFragment;
import com.valbevik.widgets.activity.BaseFragmentActivity;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.order.fr.FrOrderStatus;
import com.valbevik.zaoedian.more.fragments.ZedPagerChangeListener;
import com.valbevik.zed.adapter.FgPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
public class OrdersActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    private ScrollTitleBar mTitleBar;
    private ViewPager contentPager;
    private ImageView bar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with ActivityUtil, the same helper the back button later uses to finish this
        // screen.
        ActivityUtil.getInstance().addActivity(this);
        setContentView(R.layout.activity_myorder);
        initViews();
        getStatus();
        initFragment();
        initContentPager();
    }
    
    private void getStatus() {
        // Eight categories whose list order is the tab order; each first value is a status code
        // (-2 for all, -1 for cancelled, 0 to 5 for the stages in between).
        List<Category> categories = new ArrayList<Category>();
        categories.add(new Category(-2, "全部"));
        categories.add(new Category(0, "待确认"));
        categories.add(new Category(1, "已确认"));
        categories.add(new Category(2, "配货中"));
        categories.add(new Category(3, "已配货"));
        categories.add(new Category(4, "已发货"));
        categories.add(new Category(5, "已完成"));
        categories.add(new Category(-1, "已取消"));
        // The previously selected title turns grey and the current one red.
        mTitleBar.setTitleView(categories, new OnScrollTitleSelectInterface() {
            @Override
            public void lastViewSelect(View lastSelectView) {
                ((TextView) lastSelectView).setTextColor(getResources().getColor(R.color.gray));
            }
            
            @Override
            public void currentViewSelect(View selectTitleView) {
                ((TextView) selectTitleView).setTextColor(getResources().getColor(R.color.red));
            }
        });
    }
    
    private void initContentPager() {
        FgPagerAdapter adapter = new FgPagerAdapter(getSupportFragmentManager(), fragmentList);
        contentPager.setAdapter(adapter);
        // The override bounds-checks the selected position against the fragment list before
        // forwarding both positions to that fragment.
        contentPager.setOnPageChangeListener(new ZedPagerChangeListener(contentPager, mTitleBar.getItemWidth(),
                mTitleBar, bar) {
            @Override
            public void focusedFragment(int selectPosition, int lastPosition) {
                if (selectPosition >= 0 && selectPosition < fragmentList.size()) {
                    fragmentList.get(selectPosition).currentFragmentFocus(selectPosition, lastPosition);
                }
            }
        });
        // Starts on the first tab, the one with code -2.
        contentPager.setCurrentItem(0);
    }
    
    private void initFragment() {
        // Reads back the categories set by getStatus, so that step must run first; each fragment
        // receives its Category under the "category" argument.
        int length = mTitleBar.getTitleCounts();
        for (int i = 0; i < length; i++) {
            Category category = mTitleBar.getCategory(i);
            FrOrderStatus sf = new FrOrderStatus();
            Bundle b = new Bundle();
            b.putSerializable("category", category);
            sf.setArguments(b);
            fragmentList.add(sf);
        }
    }
    
    private void initViews() {
        mTitleBar = (ScrollTitleBar) findViewById(R.id.zed_scrollTitleBar);
        bar = ((ImageView) findViewById(R.id.titleBar));
        contentPager = (ViewPager) findViewById(R.id.content_pager);
        mTitleBar.setTitleClickListener(new ScrollTitleBar.TitleClickListener() {
            @Override
            public void titleOnClickListener(int position) {
                contentPager.setCurrentItem(position);
            }
        });
        findViewById(R.id.zed_top_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.zed_top_center_tip)).setText(R.string.my_orders);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1002 returning OK selects the tab in its "index" extra; a missing extra gives
        // -1, and an index outside the list, such as 8 with eight tabs, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002) {
                int index = data.getIntExtra("index", -1);
                if (index >= 0 && index < fragmentList.size()) {
                    contentPager.setCurrentItem(index);
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zed_top_left_btn:
                ActivityUtil.getInstance().finishThisActivity(this);
                break;
        }
    }
    
}
