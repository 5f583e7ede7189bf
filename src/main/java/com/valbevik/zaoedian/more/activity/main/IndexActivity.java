/*
 * Runs the app's home screen: a pull-to-refresh page with an auto-scrolling ad banner, a grid of
 * activities, a grid of promotions and a sliding side menu of personal-center rows. onCreate sets
 * the front and behind layouts, configures the menu and wires the views, then sends three POST
 * requests keyed by the current store id. Each successful reply refills a list that an adapter
 * already holds, then notifies that adapter. Swiping down sends the same three requests again. One
 * click handler routes the header buttons, shortcut tiles and menu rows, highlighting the chosen
 * row and remembering it so the old highlight can be undone. Back must be pressed twice within a
 * short window to exit.
 */
package com.valbevik.zaoedian.more.activity.main;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.app.ZedApplication;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.asyHttp.requst.ShopCartRequst;
import com.valbevik.beans.ActivityBean;
import com.valbevik.beans.AdBean;
import com.valbevik.beans.PromotionBe;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.slidingmenu.SlidingMenu;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.PicassoUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.utils.ToastUtil;
import com.valbevik.utils.UmengUtil;
import com.valbevik.widgets.IcoItemView;
import com.valbevik.widgets.MenuItemView;
import com.valbevik.widgets.NoScrollGridView;
import com.valbevik.widgets.RoundedImageView;
import com.valbevik.widgets.activity.SlidingActivity;
import com.valbevik.widgets.viewpage.AutoScrollViewPager;
import com.valbevik.widgets.viewpage.CirclePageIndicator;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.ListAddsActivity;
import com.valbevik.zaoedian.more.activity.address.OrientationActivity;
import com.valbevik.zaoedian.more.activity.login.LoginRegisterActivity;
import com.valbevik.zaoedian.more.activity.main.adapter.ApInActivity;
import com.valbevik.zaoedian.more.activity.main.adapter.ApIndex;
import com.valbevik.zaoedian.more.activity.message.MessageActivity;
import com.valbevik.zaoedian.more.activity.order.OrdersActivity;
import com.valbevik.zaoedian.more.activity.order.RemarkActivity;
import com.valbevik.zaoedian.more.activity.setting.AboutUsActivity;
import com.valbevik.zaoedian.more.activity.setting.AppSetActivity;
import com.valbevik.zaoedian.more.activity.setting.WebActivity;
import com.valbevik.zaoedian.more.activity.zxing.CaptureActivity;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the header icons, shortcut tiles and menu rows. getSlidingMenu,
 * setBehindContentView and toggle come from SlidingActivity.
 */
public class IndexActivity extends SlidingActivity implements View.OnClickListener {

    private ZedApplication za;
    /**
     * onClick switches each row's highlight on, and changeMenuBack switches it off again.
     */
    private MenuItemView orderAddress, my_orders, my_require, my_messages, app_set, about_us;// 个人中心
    private IcoItemView iconArea, iconZxing;

    private SwipeRefreshLayout mPullToRefreshView;
    private RoundedImageView userIcon;

    private TextView user_name;

    private ImageButton leftBtn;
    /**
     * These list instances are passed to the adapters once and are never replaced; the request
     * callbacks clear and refill them in place instead of assigning new lists.
     */
    private List<AdBean> adList = new ArrayList<AdBean>();
    private List<ActivityBean> acList = new ArrayList<ActivityBean>();// 首页活动
    private List<PromotionBe> listRrom = new ArrayList<PromotionBe>();// 首页秒杀

    private AutoScrollViewPager adPager;
    private CirclePageIndicator mIndicator;
    private AdViewAdapter adapter;
    private View viewAd;
    private NoScrollGridView gridView, gridActivity;

    private ApIndex adapterIndex;
    private ApInActivity apActivity;

    private SlidingMenu mSlidingMenu;

    /**
     * Id of the menu row that is currently highlighted. Until a row is tapped it holds 0, which
     * matches no case in changeMenuBack, so the first restore does nothing.
     */
    private int lastMenuClickId;

    // app 退出
    private boolean isExit = false;
    /**
     * Clears isExit when the delayed message posted by onKeyDown arrives, which closes the
     * double-back window.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            isExit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        za = (ZedApplication) getApplication();
        setContentView(R.layout.activity_index);

        setBehindContentView(R.layout.activity_behind);

        initSlidingMenu();

        initViews();
        // The requests start only after initViews, because their callbacks touch viewAd, the
        // adapters and the refresh view that it assigns.
        httpAdList();
        // 首页活动
        httpActivityes();
        // 首页促销活动
        httpPromotion();

    }

    private void initViews() {
        mPullToRefreshView = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mPullToRefreshView.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Pulling reloads all three sections. The spinner is stopped by whichever of the activity
        // or promotion callbacks returns first; the ad request never stops it.
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpAdList();
                // 首页活动
                httpActivityes();
                // 首页促销活动
                httpPromotion();
            }
        });
        ((TextView) findViewById(R.id.zed_top_center_tip)).setText("早e点");
        iconArea = (IcoItemView) findViewById(R.id.icon_area);
        iconZxing = (IcoItemView) findViewById(R.id.icon_zxing);
        iconArea.setOnClickListener(this);
        iconZxing.setOnClickListener(this);

        leftBtn = (ImageButton) findViewById(R.id.zed_top_left_btn);
        leftBtn.setOnClickListener(this);
        // onClick turns a tap on this button into toggle, which opens or closes the side menu.
        leftBtn.setImageResource(R.drawable.ico_user);

        userIcon = (RoundedImageView) findViewById(R.id.user_icon);
        userIcon.setOnClickListener(this);

        orderAddress = (MenuItemView) findViewById(R.id.orderAddress);
        my_orders = (MenuItemView) findViewById(R.id.my_orders);
        my_require = (MenuItemView) findViewById(R.id.my_require);
        my_messages = (MenuItemView) findViewById(R.id.my_messages);
        app_set = (MenuItemView) findViewById(R.id.app_set);
        about_us = (MenuItemView) findViewById(R.id.about_us);

        orderAddress.setOnClickListener(this);
        my_orders.setOnClickListener(this);
        my_require.setOnClickListener(this);
        my_messages.setOnClickListener(this);
        app_set.setOnClickListener(this);
        about_us.setOnClickListener(this);

        user_name = (TextView) findViewById(R.id.user_name);
        user_name.setText(getString(R.string.un_login));

        viewAd = findViewById(R.id.main_ad);
        adPager = (AutoScrollViewPager) findViewById(R.id.ad_pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.ad_indicator);
        // The pager starts with zero pages because adList is still empty. httpAdList fills the
        // list and calls notifyDataSetChanged, and getItemPosition then makes every page rebuild.
        adapter = new AdViewAdapter();
        adPager.setAdapter(adapter);
        adPager.setInterval(3000);
        adPager.setAutoScrollDurationFactor(3.0);
        mIndicator.setViewPager(adPager);
        adPager.startAutoScroll();

        // Shortcut tiles are routed through onClick; index_cg shares the orders branch there, and
        // index_ms shares the seckill branch with tv_more.
        findViewById(R.id.index_sc).setOnClickListener(this);
        findViewById(R.id.index_hd).setOnClickListener(this);
        findViewById(R.id.index_cg).setOnClickListener(this);
        findViewById(R.id.index_ms).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);

        gridView = (NoScrollGridView) findViewById(R.id.gridview_goods);
        gridActivity = (NoScrollGridView) findViewById(R.id.gridview_activity);
        
        
        // Tapping an activity tile opens WebActivity with the tile's title under "title" and its
        // source under "action".
        apActivity = new ApInActivity(this, acList);
        gridActivity.setAdapter(apActivity);
        gridActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityBean bean = apActivity.getItem(position);
                Intent intent = new Intent(IndexActivity.this, WebActivity.class);
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("action", bean.getSource());
                startActivity(intent);
            }
        });

        adapterIndex = new ApIndex(this, listRrom);
        gridView.setAdapter(adapterIndex);
        // Every promotion tile opens the same seckill list; the tapped position is not used.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent seckilling = new Intent(IndexActivity.this, SeckillingActivity.class);
                startActivity(seckilling);
            }
        });

        // The header shows the account's mobile number when logged in, otherwise the not-logged-in
        // text.
        if (za.isLogin()) {
            user_name.setText(za.getAccountUser().getMobile_phone());
        } else {
            user_name.setText(getString(R.string.un_login));
        }
        // Here the area label uses cityBean's toString, while toggle later replaces it with
        // getRegion_name.
        iconArea.setText(ZedApplication.cityBean.toString());

    }

    /**
     * Posts module "1" with the store id to the ad action. On flag 1, adList is replaced and the
     * banner is shown only when it holds ads. Any other flag, or a failure, hides the banner.
     * Example: a flag-1 reply with an empty array leaves size 0, so viewAd goes GONE.
     */
    private void httpAdList() {
        RequestParams params = new RequestParams();
        params.put("module", "1");
        // Expects the application to already hold a shops bean; each of the three requests reads
        // the store id the same way.
        params.put("company_id", za.getShopsBean().getStore_id());
        taboltRequst.post(this, actionUtil.getAbAction(), params, new TaboltCallBack() {
            @Override
            public void onFailure(Throwable arg0, int errorNo, String strMsg) {
                viewAd.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String t) {
                BeanJson json = new BeanJson(t);
                if (json.getFlag() == 1) {
                    adList.clear();
                    adList.addAll(new GsonUtil().getJsonList(json.parsingListArray(),
                            new TypeToken<List<AdBean>>() {
                            }.getType()));
                    if (adList.size() > 0) {
                        viewAd.setVisibility(View.VISIBLE);
                    } else {
                        viewAd.setVisibility(View.GONE);
                    }
                    // The notify comes after the visibility change, so the pager rebuilds its
                    // pages even when the banner is being hidden.
                    adapter.notifyDataSetChanged();
                } else {
                    viewAd.setVisibility(View.GONE);
                }
            }
        });
    }
    
    //首页活动
    private void httpActivityes() {
        // Loads the home activities for the store. On flag 1, acList is replaced and the activity
        // grid refreshed; any other flag keeps the previous items. Success and failure both stop
        // the refresh spinner.
        RequestParams params = new RequestParams();
        params.put("company_id", za.getShopsBean().getStore_id());
        taboltRequst.post(this, actionUtil.getActivities(), params, new TaboltCallBack() {
            @Override
            public void onFailure(Throwable arg0, int errorNo, String strMsg) {
                mPullToRefreshView.setRefreshing(false);
            }

            @Override
            public void onSuccess(String t) {
                mPullToRefreshView.setRefreshing(false);
                BeanJson json = new BeanJson(t);
                if (json.getFlag() == 1) {
                    // The anonymous TypeToken subclass keeps List<ActivityBean> available at
                    // runtime, which erasure would otherwise lose, so each array element is built
                    // as an ActivityBean.
                    List<ActivityBean> list = new GsonUtil<ActivityBean>().getJsonList(
                            json.parsingListArray(),new TypeToken<List<ActivityBean>>() {
                            }.getType());
                    // Clearing and refilling the same list, rather than assigning the new one,
                    // keeps the instance the adapter was built with.
                    acList.clear();
                    acList.addAll(list);
                    apActivity.notifyDataSetChanged();
                }
            }
            
        });
        
    }

    // 首页促销活动
    private void httpPromotion() {
        // Follows the same flow as httpActivityes, but refills listRrom for the promotion grid. A
        // reply whose flag is not 1 leaves the old promotions shown.
        RequestParams params = new RequestParams();
        params.put("company_id", za.getShopsBean().getStore_id());
        taboltRequst.post(this, actionUtil.getPromotion(), params, new TaboltCallBack() {
            @Override
            public void onFailure(Throwable arg0, int errorNo, String strMsg) {
                mPullToRefreshView.setRefreshing(false);
            }

            @Override
            public void onSuccess(String t) {
                mPullToRefreshView.setRefreshing(false);
                BeanJson json = new BeanJson(t);
                if (json.getFlag() == 1) {
                    List<PromotionBe> list = new GsonUtil<PromotionBe>().getJsonList(
                            json.parsingListArray(),new TypeToken<List<PromotionBe>>() {
                            }.getType());
                    listRrom.clear();
                    listRrom.addAll(list);
                    adapterIndex.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * Builds a fresh image page for each ad straight from adList, with no view reuse. Each page
     * stores its position in a tag so the shared onclick can find its ad.
     */
    class AdViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return adList.size();
        }

        // A refreshed list may hold other ads at the same positions, so every page is built again.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough to match a page to its view.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are inflated anew on each instantiateItem call, so a removed view is simply
            // dropped.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The layout is inflated with no parent, and the cast below needs the root of fr_ad to
            // be an ImageView.
            View mContextView = getLayoutInflater().inflate(R.layout.fr_ad, null);
            mContextView.setOnClickListener(onclick);
            // The position is stored under R.id.ad_id; onclick reads it back to index adList.
            mContextView.setTag(R.id.ad_id, position);
            // good_default is passed for both drawable arguments, so it shows until the image at
            // pic_path is drawn.
            PicassoUtil.showImage(IndexActivity.this, adList.get(position).getPic_path(),
                    R.drawable.good_default, R.drawable.good_default,
                    (ImageView) mContextView, PicassoUtil.ImageType.none, 0, false);
            container.addView(mContextView);
            return mContextView;
        }

    }

    /**
     * Opens WebActivity for the tapped ad, sending its title and its url (not a source field)
     * under the same keys the activity grid uses.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(IndexActivity.this, WebActivity.class);
            // The unboxing works because this listener is only attached to pages built by
            // instantiateItem, which always set the tag first.
            int id = (Integer) v.getTag(R.id.ad_id);
            intent.putExtra("title", adList.get(id).getTitle());
            intent.putExtra("action", adList.get(id).getUrl());
            startActivity(intent);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press sets isExit, shows a toast and schedules the handler to clear the
        // flag 2500 ms later; a second press before then exits. Example: presses at 0 s and 1.5 s
        // exit; presses at 0 s and 3 s only show the toast twice. Both branches return true, so
        // the default back action never finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit) {
                // Cart contents are uploaded before the process is killed only when the cart count
                // is above zero.
                if(ShopCartInfo.getInstance(za).getShopCartSumCount() > 0){
                    ShopCartRequst requset = new ShopCartRequst(za, za);
                    requset.uploadShopCart();
                }
                
                UmengUtil.killProcess(this);
                ActivityUtil.getInstance().AppExit();
            } else {
                isExit = true;
                ToastUtil.showToast(this, getString(R.string.again_out));
                handler.sendEmptyMessageDelayed(0, 2500);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initSlidingMenu() {
        mSlidingMenu = getSlidingMenu();
        // setMode(0) and setTouchModeAbove(0) pass raw values to the SlidingMenu.
        mSlidingMenu.setMode(0);
        // 设置触摸屏幕的模式
        mSlidingMenu.setTouchModeAbove(0);
        mSlidingMenu.setSlidingEnabled(true);
        // 设置滑动菜单视图的宽度
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 设置阴影宽度
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);

        mSlidingMenu.setBehindScrollScale(0.0f);
        mSlidingMenu.setFadeDegree(0.25f);

        mSlidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Scales the menu horizontally from its left edge by how open it is: at 0.5 open
                // it is drawn at half width, and at 1.0 at full width; the vertical scale stays 1.
                canvas.scale(percentOpen, 1, 0, 0);
            }
        });

    }

    @Override
    public void toggle() {
        super.toggle();
        iconArea.setText(ZedApplication.cityBean.getRegion_name());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.user_icon:
            // A logged-in user tapping the avatar gets no response.
            if (!za.isLogin()) {
                startActivity(new Intent(IndexActivity.this, LoginRegisterActivity.class));
            }
            break;
        case R.id.icon_area:
            Intent intent = new Intent(this, OrientationActivity.class);
            intent.putExtra("isIndex", true);
            startActivity(intent);
            break;
        case R.id.icon_zxing:
            startActivityForResult(new Intent(IndexActivity.this, CaptureActivity.class), 1000);
            break;

        case R.id.orderAddress:
            // changeMenuBack always runs first, so the old highlight is cleared even when the user
            // is sent to login. In that case lastMenuClickId keeps its old value and no new row is
            // highlighted.
            changeMenuBack();
            if (za.isLogin()) {
                lastMenuClickId = R.id.orderAddress;
                orderAddress.setItemBackground(getResources().getColor(R.color.red));
                orderAddress.setTextColor(getResources().getColor(R.color.white));
                orderAddress.setRightFlag(R.drawable.grzx_icjt1);
                orderAddress.setLeftFlag(R.drawable.grzx_ic11);
                startActivity(new Intent(IndexActivity.this, ListAddsActivity.class));
            } else {
                startActivity(new Intent(IndexActivity.this, LoginRegisterActivity.class));
            }
            break;

        case R.id.my_orders:
        // The index_cg tile shares this branch, so it also highlights the orders row in the side
        // menu.
        case R.id.index_cg:
            changeMenuBack();
            if (za.isLogin()) {
                lastMenuClickId = R.id.my_orders;
                my_orders.setItemBackground(getResources().getColor(R.color.red));
                my_orders.setTextColor(getResources().getColor(R.color.white));
                my_orders.setRightFlag(R.drawable.grzx_icjt1);
                my_orders.setLeftFlag(R.drawable.grzx_ic21);
                startActivity(new Intent(IndexActivity.this, OrdersActivity.class));
            } else {
                startActivity(new Intent(IndexActivity.this, LoginRegisterActivity.class));
            }
            break;
        case R.id.my_require:
            changeMenuBack();
            if (za.isLogin()) {
                lastMenuClickId = R.id.my_require;
                my_require.setItemBackground(getResources().getColor(R.color.red));
                my_require.setTextColor(getResources().getColor(R.color.white));
                my_require.setRightFlag(R.drawable.grzx_icjt1);
                my_require.setLeftFlag(R.drawable.grzx_ic31);
                startActivity(new Intent(IndexActivity.this, RemarkActivity.class));
            } else {
                startActivity(new Intent(IndexActivity.this, LoginRegisterActivity.class));
            }
            break;
        case R.id.my_messages:
            changeMenuBack();
            if (za.isLogin()) {
                lastMenuClickId = R.id.my_messages;
                my_messages.setItemBackground(getResources().getColor(R.color.red));
                my_messages.setTextColor(getResources().getColor(R.color.white));
                my_messages.setRightFlag(R.drawable.grzx_icjt1);
                my_messages.setLeftFlag(R.drawable.grzx_ic41);
                startActivity(new Intent(IndexActivity.this, MessageActivity.class));
            } else {
                startActivity(new Intent(IndexActivity.this, LoginRegisterActivity.class));
            }
            break;
        case R.id.app_set:
            changeMenuBack();
            // Settings and about-us need no login, so they highlight and open straight away.
            lastMenuClickId = R.id.app_set;
            app_set.setItemBackground(getResources().getColor(R.color.red));
            app_set.setTextColor(getResources().getColor(R.color.white));
            app_set.setRightFlag(R.drawable.grzx_icjt1);
            app_set.setLeftFlag(R.drawable.grzx_ic51);
            startActivity(new Intent(IndexActivity.this, AppSetActivity.class));
            break;

        case R.id.about_us:
            changeMenuBack();
            lastMenuClickId = R.id.about_us;
            about_us.setItemBackground(getResources().getColor(R.color.red));
            about_us.setTextColor(getResources().getColor(R.color.white));
            about_us.setRightFlag(R.drawable.grzx_icjt1);
            about_us.setLeftFlag(R.drawable.grzx_ic61);
            startActivity(new Intent(IndexActivity.this, AboutUsActivity.class));
            break;
        case R.id.index_hd:
            startActivity(new Intent(IndexActivity.this, ActionActivity.class));
            break;
        case R.id.index_sc:
            // Only when the saved province, city and shops are all present are they copied into
            // the application and the store's main screen opened; if any is missing, goAdress
            // opens location selection instead.
            SpUtil s = new SpUtil(this);
            if (s.getProvince() == null || s.getCity() == null || s.getShops() == null) {
                // 跳转定位界面
                goAdress();
            } else {
                za.saveShopsBean(s.getShops());
                ZedApplication.provinceBean = s.getProvince();
                ZedApplication.cityBean = s.getCity();
                // 跳转商城首页
                Intent intent1 = new Intent(IndexActivity.this, MainActivity.class);
                // CLEAR_TOP removes any activities stacked above an existing MainActivity, so the
                // store screen comes back at the top of its task.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
            }
            break;
        case R.id.index_ms:// 跳转秒杀
        case R.id.tv_more:
            Intent seckilling = new Intent(IndexActivity.this, SeckillingActivity.class);
            startActivity(seckilling);
            break;
        case R.id.zed_top_left_btn:
            toggle();
            break;
        default:
            break;
        }
    }

    /**
     * Restores the plain look of the row named by lastMenuClickId: the menuback background, light
     * gray text, and the icons whose names lack the trailing 1 that the highlighted state uses.
     * Any other id changes nothing.
     */
    private void changeMenuBack() {
        int color = getResources().getColor(R.color.lightgray);
        switch (lastMenuClickId) {
        case R.id.orderAddress:
            orderAddress.setItemBackground(getResources().getColor(R.color.menuback));
            orderAddress.setTextColor(color);
            orderAddress.setRightFlag(R.drawable.grzx_icjt);
            orderAddress.setLeftFlag(R.drawable.grzx_ic1);
            break;
        case R.id.my_orders:
            my_orders.setItemBackground(getResources().getColor(R.color.menuback));
            my_orders.setTextColor(color);
            my_orders.setRightFlag(R.drawable.grzx_icjt);
            my_orders.setLeftFlag(R.drawable.grzx_ic2);
            break;
        case R.id.my_require:
            my_require.setItemBackground(getResources().getColor(R.color.menuback));
            my_require.setTextColor(color);
            my_require.setRightFlag(R.drawable.grzx_icjt);
            my_require.setLeftFlag(R.drawable.grzx_ic3);
            break;
        case R.id.my_messages:
            my_messages.setItemBackground(getResources().getColor(R.color.menuback));
            my_messages.setTextColor(color);
            my_messages.setRightFlag(R.drawable.grzx_icjt);
            my_messages.setLeftFlag(R.drawable.grzx_ic4);
            break;
        case R.id.app_set:
            app_set.setItemBackground(getResources().getColor(R.color.menuback));
            app_set.setTextColor(color);
            app_set.setRightFlag(R.drawable.grzx_icjt);
            app_set.setLeftFlag(R.drawable.grzx_ic5);
            break;
        case R.id.about_us:
            about_us.setItemBackground(getResources().getColor(R.color.menuback));
            about_us.setTextColor(color);
            about_us.setRightFlag(R.drawable.grzx_icjt);
            about_us.setLeftFlag(R.drawable.grzx_ic6);
            break;
        }
    }

    /**
     * Opens location selection, adding isIndex only when a province, city and shops are all saved.
     */
    private void goAdress() {
        SpUtil s = new SpUtil(this);
        Intent intent = new Intent(IndexActivity.this, OrientationActivity.class);
        if (s.getProvince() != null && s.getCity() != null && s.getShops() != null) {
            intent.putExtra("isIndex", true);
        }
        startActivity(intent);
    }
}
