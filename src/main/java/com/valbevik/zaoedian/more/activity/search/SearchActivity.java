/*
 * Runs a paged keyword search for either goods or shops, chosen once by the "isShops" intent
 * extra. Typing fills suggestions from SearchDataBase, and an empty box shows the stored history
 * instead. Submitting by Enter or the top-right text, or tapping a history term, resets pageNum to
 * 1 and calls getGoods or getShops. Those post requests of 20 rows and append the results to
 * loadedGoods or shopsList until the server marks the last page. In goods mode, count callbacks
 * from GoodsAdapter change buy counts and the cart, and a cart broadcast resyncs every row unless
 * isNotify was just cleared. In shop mode, tapping a shop saves it with its region, clears the
 * cart and restarts MainActivity.
 */
package com.valbevik.zaoedian.more.activity.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevik.app.ZedApplication;
import com.valbevik.app.database.SearchDataBase;
import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.asyHttp.requst.CollectionRequst;
import com.valbevik.beans.BaseBean;
import com.valbevik.beans.BaseGoods;
import com.valbevik.beans.NewCityBean;
import com.valbevik.beans.ShopCartGoods;
import com.valbevik.beans.ShopsBean;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.interfaces.GoodsOperateInterface;
import com.valbevik.interfaces.OnCollectionInterface;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.CartAnimUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.ClickTextView;
import com.valbevik.widgets.ShopCartView;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.widgets.dialog.DeleteTipDialog;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.OrientationActivity;
import com.valbevik.zaoedian.more.activity.login.LoginRegisterActivity;
import com.valbevik.zaoedian.more.activity.main.MainActivity;
import com.valbevik.zaoedian.more.activity.search.adapter.HistoryAdapter;
import com.valbevik.zaoedian.more.activity.search.adapter.SearchAdapter;
import com.valbevik.zaoedian.more.activity.store.StoreActivity;
import com.valbevik.zaoedian.more.activity.store.adapter.StoreAdapter;
import com.valbevik.zed.adapter.GoodsAdapter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements
        View.OnKeyListener, XListView.IXListViewListener, GoodsOperateInterface {

    /**
     * Shop-mode results behind mAdapter: page 1 replaces the contents and later pages append.
     */
    private List<ShopsBean> shopsList = new ArrayList<ShopsBean>();
    /**
     * Goods-mode results behind goodsAdapter; the GoodsOperateInterface callbacks index into this
     * list with the positions they receive.
     */
    private List<BaseGoods> loadedGoods = new ArrayList<BaseGoods>();

    private GoodsAdapter goodsAdapter;
    /**
     * Next page to request: set to 1 for each new search or refresh and raised by one only after a
     * successful page, so a failed page is asked for again on the next load-more.
     */
    private int pageNum = 1;
    private XListView goodList;

    /**
     * Terms stored for the active mode, refilled from the database by getSearchHistory and shown
     * by historyAdapter.
     */
    private List<String> historys = new ArrayList<String>();
    private HistoryAdapter historyAdapter;

    /**
     * Term sent as search_name. It is captured on submit or history tap, so load-more keeps paging
     * that term even if the box is edited afterwards.
     */
    private String currentSearchStr;

    /**
     * Set true on pull-to-refresh and false on load-more.
     */
    private boolean refresh = true;
    // 是否显示搜索历史
    private boolean isShow = true;

    /**
     * Stores past terms in table "search" for goods or "searchshops" for shops; it is closed in
     * onDestroy.
     */
    private SearchDataBase db;
    private ShopCartInfo shopCartinfo;
    private ZedApplication za;

    // 购物车
    private ShopCartView shopCartView;

    private AutoCompleteTextView mEditText;
    /**
     * Filled only in shop mode from the caller's extras. city's region id becomes county_id in
     * shop searches, and both values are saved when a shop is picked.
     */
    private NewCityBean province, city;

    /**
     * Read once in initCreate; every goods-versus-shops branch in this class depends on it.
     */
    private boolean isShops = false;
    /**
     * Cleared by the count callbacks and set again by the cart receiver, so exactly one
     * getGoodsList after a local count change does no work.
     */
    private boolean isNotify = true;

    /**
     * shopCartinfo, db and isShops are set before initView because the layout branches on isShops
     * and the handlers it installs use the cart and database.
     */
    @Override
    public void initCreate() {
        shopCartinfo = ShopCartInfo.getInstance(context);
        db = new SearchDataBase(this);
        setContentView(R.layout.activity_search);
        za = (ZedApplication) getApplication();
        shopCartView = (ShopCartView) getView(R.id.shopcartView);

        isShops = getIntent().getBooleanExtra("isShops", false);
        if (isShops) {
            province = (NewCityBean) getIntent().getSerializableExtra(
                    "province");
            city = (NewCityBean) getIntent().getSerializableExtra("city");
        }

        initView();
        // Runs after initView so historyAdapter already exists and is notified of the loaded
        // terms. The receiver registered next is removed in onDestroy.
        getSearchHistory();
        // 注册广播
        registerReceiver(broad,
                new IntentFilter(shopCartinfo.getShopCartAction()));
    }

    /**
     * Returns the buy count of the first cart entry whose id matches, or 0 when the goods is not
     * in the cart; each call scans the whole cart list.
     */
    private int getShopCartGoods(int id) {
        // 判断是否在购物车中
        List<ShopCartGoods> list = shopCartinfo.getShopCartGoodsList();

        for (ShopCartGoods scg : list) {
            if (id == scg.getId()) {
                return scg.getBuyCount();
            }
        }
        return 0;
    }

    /**
     * Copies each loaded goods' cart count onto it and redraws the list. While isNotify is false
     * it does nothing, so counts just changed by a row are not overwritten by the broadcast that
     * change causes.
     */
    public void getGoodsList() {
        // 进行判断商品是否已经存在购物车中
        if (loadedGoods != null && isNotify) {
            for (BaseGoods goods : loadedGoods) {
                goods.setBuyCount(getShopCartGoods(goods.getId()));
            }

            if (goodsAdapter != null) {
                if (goodList != null) {
                    goodsAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Empty-result view, shown when the active result list is still empty after a request succeeds
     * or fails.
     */
    private View shopCartNoll;
    /**
     * History panel: hidden when a search starts and shown again when the box is emptied.
     */
    private View historyLayout;
    private ListView historyList;

    /**
     * 初始化界面控件
     */
    private void initView() {
        shopCartNoll = findViewById(R.id.shopCartNoll);
        shopCartNoll.setVisibility(View.GONE);
        historyLayout = findViewById(R.id.searchHistory);
        historyList = (ListView) findViewById(R.id.historyList);
        findViewById(R.id.zed_top_rigth_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.zed_top_rigth_tv).setOnClickListener(this);
        findViewById(R.id.zed_top_rigth_btn).setVisibility(View.GONE);
        // A history tap runs the same steps as a submit, except that the term is not saved to the
        // database again.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                String histiory = historys.get(position);
                mEditText.setText(histiory);
                mEditText.setSelection(mEditText.length());
                currentSearchStr = histiory;
                // Page 1 makes the success handler clear the old results before adding the new
                // ones.
                pageNum = 1;
                historyLayout.setVisibility(View.GONE);
                // Load-more is re-enabled because an earlier search may have reached its last page
                // and turned it off.
                goodList.setPullLoadEnable(true);
                goodList.startLoad();
                if (KeyBoard(mEditText))
                    KeyBoard(mEditText, "");
                if (!isShops) {
                    getGoods();
                } else {
                    getShops();
                }
            }
        });
        historyAdapter = new HistoryAdapter(this, historys, R.layout.history_item);
        historyList.setAdapter(historyAdapter);

        goodList = (XListView) findViewById(R.id.myList);
        goodList.startLoad();
        goodList.setPullLoadEnable(true);
        goodList.setXListViewListener(this);

        findViewById(R.id.zed_top_center_tip).setVisibility(View.GONE);
        findViewById(R.id.zed_top_left_btn).setOnClickListener(this);
        findViewById(R.id.clearHistory).setOnClickListener(this);
        // 搜索框
        ViewStub searchStub = (ViewStub) findViewById(R.id.zed_search_center_viewStub);
        // The search box sits in a ViewStub, so the stub is inflated before inputSearchText can be
        // found.
        searchStub.inflate();
        mEditText = (AutoCompleteTextView) findViewById(R.id.inputSearchText);
        mEditText.setOnKeyListener(this);
        mEditText.setDropDownVerticalOffset(5);

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty box brings the history back. Otherwise the trimmed text is queried in
                // the active table, and a new SearchAdapter over that cursor is set on every
                // change.
                if (StringUtil.isEmpty(mEditText.getText().toString())) {
                    historyLayout.setVisibility(View.VISIBLE);
                    getSearchHistory();
                } else {
                    if (!isShops) {
                        // The two branches differ only in the table name: "search" for goods,
                        // "searchshops" for shops.
                        Cursor cursor = db.queryCursor(s.toString()
                                .trim(), "search");
                        SearchAdapter adapter = new SearchAdapter(
                                SearchActivity.this, cursor, true);
                        mEditText.setAdapter(adapter);
                    } else {
                        Cursor cursor = db.queryCursor(s.toString()
                                .trim(), "searchshops");
                        SearchAdapter adapter = new SearchAdapter(
                                SearchActivity.this, cursor, true);
                        mEditText.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Goods mode shows the cart bar and binds loadedGoods with this activity as the adapter's
        // callback target. Shop mode hides the cart, rewords the empty-result text and binds
        // shopsList.
        if (!isShops) {
            mEditText.setHint(R.string.search_hint);
            refreshShopCart();
            shopCartView.setVisibility(View.VISIBLE);
            goodsAdapter = new GoodsAdapter(this, loadedGoods, R.layout.search_goods_item);
            goodsAdapter.setInterface(this);
            goodList.setAdapter(goodsAdapter);
        } else {
            mEditText.setHint(R.string.hint_search_store);
            ((TextView) findViewById(R.id.search_null_text))
                    .setText(R.string.hint_not_store);
            shopCartView.setVisibility(View.GONE);
            mAdapter = new StoreAdapter(context, shopsList, R.layout.shop_item);
            goodList.setAdapter(mAdapter);

            goodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The list has one leading row before the data rows, so list positions run one
                    // ahead of shopsList indices. A tap on that row gives -1 and is ignored.
                    position = position - 1;
                    if (position < 0)
                        return;
                    // 跳转到对应的店铺中
                    SpUtil s = new SpUtil(context);
                    // 保存点击的店铺信息
                    za.saveShopsBean(shopsList.get(position));
                    // 保存所选的省份和城市信息
                    za.provinceBean = province;
                    za.cityBean = city;

                    // 保存SP信息
                    s.saveShops(za.getShopsBean());
                    // The shop, province and city just put on za are persisted through SpUtil; the
                    // shop is read back through za.getShopsBean.
                    s.saveProvince(za.provinceBean);
                    s.saveCity(za.cityBean);

                    // 更换店铺后需要清空所有购车物品
                    shopCartinfo.clearShopCart();

                    // CLEAR_TOP with NEW_TASK brings MainActivity up and clears the activities
                    // above it, with "Category" set to false. The locating and store screens and
                    // this one are then finished explicitly.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Category", false);
                    startActivity(intent);
                    ActivityUtil.getInstance().finishActivity(
                            OrientationActivity.class);
                    ActivityUtil.getInstance().finishActivity(
                            StoreActivity.class);
                    ActivityUtil.getInstance().finishThisActivity(SearchActivity.this);
                }
            });
        }
    }

    /**
     * Redraws the cart bar. It is called at start in goods mode and on each cart broadcast.
     */
    private void refreshShopCart() {
        shopCartView.setViewDate();
    }

    /**
     * Replaces the list in memory with the terms stored for the active mode. The null check lets
     * this run before the adapter exists.
     */
    private void getSearchHistory() {
        historys.clear();
        if (!isShops) {
            historys.addAll(db.queryList("search"));
        } else {
            historys.addAll(db.queryList("searchshops"));
        }
        if (historyAdapter != null)
            historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the shown terms, then calls delete with a null term on the active table.
            case R.id.clearHistory:
                if (historys != null) {
                    historys.clear();
                    if (!isShops) {
                        db.delete(null, "search");
                    } else {
                        db.delete(null, "searchshops");
                    }
                    if (historyAdapter != null)
                        historyAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.zed_top_left_btn:
                hideSoftInput();
                ActivityUtil.getInstance().finishThisActivity(SearchActivity.this);
                break;
            // The top-right text acts as the search button and repeats onKey's steps. An empty
            // term gets a toast; otherwise the screen resets to page 1, hides history, re-enables
            // load-more, requests, saves the term to the active table and hides the keyboard.
            case R.id.zed_top_rigth_tv:
                currentSearchStr = mEditText.getText().toString();
                if (StringUtil.isEmpty(currentSearchStr)) {
                    Toast.makeText(SearchActivity.this,
                            getString(R.string.input_key), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    pageNum = 1;
                    historyLayout.setVisibility(View.GONE);
                    goodList.setPullLoadEnable(true);
                    goodList.startLoad();
                    if (!isShops) {
                        getGoods();
                        db.save(currentSearchStr, "search");
                    } else {
                        getShops();
                        db.save(currentSearchStr, "searchshops");
                    }
                    hideSoftInput();
                    isShow = false;
                }
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on Enter key-up. The event is consumed only when the term is empty; a started
        // search returns false, so the key is not consumed.
        if ((KeyEvent.KEYCODE_ENTER == keyCode)
                && (event.getAction() == KeyEvent.ACTION_UP)) {
            currentSearchStr = mEditText.getText().toString();
            if (StringUtil.isEmpty(currentSearchStr)) {
                Toast.makeText(SearchActivity.this,
                        getString(R.string.input_key), Toast.LENGTH_SHORT)
                        .show();
            } else {
                pageNum = 1;
                historyLayout.setVisibility(View.GONE);
                goodList.setPullLoadEnable(true);
                goodList.startLoad();
                if (!isShops) {
                    getGoods();
                    db.save(currentSearchStr, "search");
                } else {
                    getShops();
                    db.save(currentSearchStr, "searchshops");
                }
                hideSoftInput();
                isShow = false;
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 获取关键字的店铺
     */
    private void getShops() {
        // Page size is fixed at 20 and the page number comes from pageNum. city must be non-null
        // here, which holds because only shop mode calls this.
        RequestParams params = new RequestParams();
        params.put("county_id", city.getRegion_id());
        params.put("search_name", currentSearchStr);
        params.put("page_size", 20);
        params.put("page", pageNum);

        showProgressDialog();
        taboltRequst.post(this, actionUtil.getShopsBySearchAction(), params,
                new TaboltCallBack<String>() {

                    @Override
                    public void onSuccess(String rs) {
                        stopXListView(goodList);
                        closeProgressDialog();
                        BeanJson json = new BeanJson(rs);
                        // Flag 1 means success. Any other flag leaves the list, page and empty
                        // view as they were, though the refresh indicator and dialog are already
                        // stopped above.
                        if (json.getFlag() == 1) {
                            // With 20-row pages, after pages 1 and 2 shopsList holds 40 rows and
                            // pageNum is 3; a new search sets pageNum to 1, so the next success
                            // clears the list first.
                            if (pageNum == 1)
                                shopsList.clear();
                            shopsList.addAll(new GsonUtil().getJsonList(
                                    json.parsinArrayList("list", "store_list"),
                                    new TypeToken<List<ShopsBean>>() {
                                    }.getType()));
                            if (shopsList.size() > 0) {
                                shopCartNoll.setVisibility(View.GONE);
                            } else {
                                shopCartNoll.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                            pageNum++;
                            // On the last page, load-more and its footer are turned off until a
                            // new search or refresh turns them back on.
                            if (json.getIsLastPage() == 1) {
                                goodList.setLoadFinish();
                                goodList.setPullLoadEnable(false);
                                goodList.setFooterView(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        stopXListView(goodList);
                        closeProgressDialog();
                        // Rows already loaded stay after a failure; the empty view shows only if
                        // there are none.
                        if (shopsList != null && shopsList.size() > 0) {
                            shopCartNoll.setVisibility(View.GONE);
                        } else {
                            shopCartNoll.setVisibility(View.VISIBLE);
                        }
                        goodList.setFooterView(false);
                    }
                });

    }

    /**
     * 获取关键字对应的商品
     */
    private void getGoods() {
        // Unlike getShops, this shows no progress dialog. It sends the user id and store id from
        // za, so an account user and a shop must both be set.
        RequestParams params = new RequestParams();
        params.put("search_name", currentSearchStr);
        params.put("page_size", 20);
        params.put("page", pageNum);
        params.put("user_id", za.getAccountUser().getUser_id());
        params.put("store_id", za.getShopsBean().getStore_id());
        taboltRequst.post(this, actionUtil.getGoodsBySearchAction(), params,
                new TaboltCallBack<String>() {
                    @Override
                    public void onSuccess(String rs) {
                        stopXListView(goodList);
                        // Each goods gets its cart count before it is added, so rows open with the
                        // quantities already in the cart.
                        BaseBean bean = BaseGoods.parseToList(rs);
                        if (bean.getFlag() == 1) {
                            if (bean.getData() != null) {
                                if (pageNum == 1) {
                                    loadedGoods.clear();
                                }
                                List<BaseGoods> datas = (List<BaseGoods>) bean.getData();
                                for (BaseGoods goods : datas) {
                                    goods.setBuyCount(getShopCartGoods(goods.getId()));
                                    loadedGoods.add(goods);
                                }
                                goodsAdapter.notifyDataSetChanged();
                                // An empty list after this page also marks loading finished.
                                if (loadedGoods.size() == 0) {
                                    goodList.setLoadFinish();
                                }
                                pageNum++;
                                // isLast arrives as a string, and "1" ends paging.
                                if (bean.getIsLast().equals("1")) {
                                    goodList.setLoadFinish();
                                    goodList.setPullLoadEnable(false);
                                }
                            }
                        }

                        // Runs after every success response, even one with a flag other than 1,
                        // and sets the empty view from whatever is loaded.
                        if (loadedGoods.size() > 0) {
                            shopCartNoll.setVisibility(View.GONE);
                        } else {
                            shopCartNoll.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (loadedGoods != null && loadedGoods.size() > 0) {
                            shopCartNoll.setVisibility(View.GONE);
                        } else {
                            shopCartNoll.setVisibility(View.VISIBLE);
                        }
                        stopXListView(goodList);
                        goodList.setFooterView(false);
                    }
                });
    }

    @Override
    /**
     * 刷新时获取数据
     */
    public void onRefresh() {
        // Restarts the current term at page 1, re-enables load-more and clears the list's finished
        // state through setLoadReset.
        pageNum = 1;
        refresh = true;
        goodList.setPullLoadEnable(true);
        goodList.setLoadReset();
        if (!isShops) {
            getGoods();
        } else {
            getShops();
        }
    }

    @Override
    /**
     * 加载更多时获取数据
     */
    public void onLoadMore() {
        // Requests pageNum as the last success left it and shows the footer while loading.
        refresh = false;
        goodList.setFooterView(true);
        if (!isShops) {
            getGoods();
        } else {
            getShops();
        }
    }

    private BroadcastReceiver broad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {

            // getGoodsList runs before isNotify is set back to true, so it still sees the false
            // value left by a row's count change.
            if (StringUtil.sameStr(arg1.getAction(),
                    shopCartinfo.getShopCartAction())) {
                getGoodsList();
                // Only the broadcast caused by a row's own change is skipped.
                isNotify = true;
                refreshShopCart();
            }

        }
    };

    /**
     * Created on the first collect tap by a logged-in user, then reused.
     */
    private CollectionRequst collection;
    /**
     * Handles collect results. Both success paths broadcast the collection action, set isStored to
     * "1" on add or "0" on remove, copy that onto the cart entry and redraw. On failure the
     * message is shown as a toast and must be a String.
     */
    private OnCollectionInterface onCollectionInterface = new OnCollectionInterface() {

        @Override
        public void onFailure(Object msg) {
            closeProgressDialog();
            Toast.makeText(SearchActivity.this, (String) msg, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onDeleteSuccess(Object obj) {
            sendBroadcast(new Intent(za.collectionActionShopCard));
            closeProgressDialog();
            BaseGoods good = (BaseGoods) obj;
            good.setIsStored("0");
            shopCartinfo.setShopCartGoodsCollection(good);
            goodsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onAddSuccess(Object obj) {
            sendBroadcast(new Intent(za.collectionActionShopCard));
            closeProgressDialog();
            BaseGoods good = (BaseGoods) obj;
            good.setIsStored("1");
            shopCartinfo.setShopCartGoodsCollection(good);
            goodsAdapter.notifyDataSetChanged();
        }

    };

    @Override
    public void delete(int position) {

    }

    @Override
    public void storeCallback(int position) {
        // A guest is sent to login, and the tap does nothing else.
        if (!za.isLogin()) {
            startActivity(new Intent(this, LoginRegisterActivity.class));
        } else {
            if (collection == null)
                collection = new CollectionRequst(this, za, onCollectionInterface);
            final BaseGoods good = loadedGoods.get(position);
            // "0" means not yet collected, so it is added at once. Removal asks for confirmation
            // first, and its progress dialog shows only once confirmed.
            if (StringUtil.sameStr("0", good.getIsStored())) {
                showProgressDialog();
                collection.saveCollection(good, good.getId() + "");
            } else {
                final DeleteTipDialog clear = new DeleteTipDialog(this);
                clear.setTitle(getString(R.string.maket_canlce_collect));
                clear.show();
                clear.setDeleteInterface(new DeleteTipDialog.DeleteInterface() {

                    @Override
                    public void sure() {
                        showProgressDialog();
                        collection.deleteCollection(good, good.getId() + "");
                    }
                });
            }
        }
    }

    /**
     * Raises the row's count by one and redraws. Unlike the reduce and edit callbacks, it makes no
     * cart call here; good and shopCartinfo go to CartAnimUtil along with the animation.
     */
    @Override
    public void countAddCallback(int position) {
        BaseGoods good = loadedGoods.get(position);
        good.setBuyCount(good.getBuyCount() + 1);
        goodsAdapter.notifyDataSetChanged();
        // With isNotify false, getGoodsList skips work once, so the cart broadcast this change
        // causes does not overwrite the counts just changed here.
        isNotify = false;

        int firstVisiblePosition = goodList.getFirstVisiblePosition();
        // Child views count from the first visible row and include the leading row. For example,
        // position 5 with first visible position 3 gives child index 5 + 1 - 3 = 3.
        View view = goodList.getChildAt(position + 1 - firstVisiblePosition);
        ImageView buyImg = new ImageView(this);// buyImg是动画的图片

        buyImg.setImageResource(R.drawable.sign);// 设置buyImg的图片
        CartAnimUtil.setAnim(this, buyImg, view, shopCartView.getShopCartImg(), good,
                shopCartinfo);// 开始执行动画
    }

    @Override
    public void countReduceCallback(int position) {
        BaseGoods good = loadedGoods.get(position);
        int currentCount = good.getBuyCount();
        // isNotify is cleared even when the count is already 0, and changeShopCartCount runs in
        // both cases.
        isNotify = false;
        if (currentCount > 0) {
            good.setBuyCount(currentCount - 1);
            goodsAdapter.notifyDataSetChanged();
            int firstVisiblePosition = goodList.getFirstVisiblePosition();
            View view = goodList.getChildAt(position + 1 - firstVisiblePosition);
            // Besides the adapter redraw, the count text of the visible row is set directly.
            ClickTextView editText = (ClickTextView) view.findViewById(R.id.goodCounts);
            editText.setText(good.getBuyCount() + "");
        }
        shopCartinfo.changeShopCartCount(good);
    }

    @Override
    public void countEditCallback(int position, String numble) {
        BaseGoods good = loadedGoods.get(position);
        // Integer.parseInt throws NumberFormatException if numble is not a whole number, before
        // the count or the cart is touched.
        good.setBuyCount(Integer.parseInt(numble));
        goodsAdapter.notifyDataSetChanged();
        isNotify = false;
        shopCartinfo.changeShopCartCount(good);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in initCreate, and the database is closed
        // before the superclass teardown.
        if (KeyBoard(mEditText))
            KeyBoard(mEditText, "");
        unregisterReceiver(broad);
        if (db != null)
            db.close();
        super.onDestroy();
    }

    /**
     * Shop-mode adapter over shopsList, created in initView only when isShops is true.
     */
    private StoreAdapter mAdapter;
}
