/*
 * Loads one category's shops from the server page by page into an XListView. When a row is tapped,
 * it makes that shop the current one and returns to IndexActivity. The category and city come from
 * the fragment arguments set by StoreActivity, and every request sends the category id, the city
 * region id, the current page number and a page size of 15. Pull to refresh goes back to page 1,
 * load more reuses the page counter, and only a successful response advances it, so the counter
 * names the next page to fetch. After the last page, further loading is turned off.
 */
package com.valbevik.zaoedian.more.activity.store.fr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.asyHttp.requst.ShopsGetRequst;
import com.valbevik.beans.Category;
import com.valbevik.beans.NewCityBean;
import com.valbevik.beans.ShopsBean;
import com.valbevik.constant.ShopCartInfo;
import com.valbevik.json.BeanJson;
import com.valbevik.json.GsonUtil;
import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.SpUtil;
import com.valbevik.widgets.activity.BaseFragment;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.address.OrientationActivity;
import com.valbevik.zaoedian.more.activity.main.IndexActivity;
import com.valbevik.zaoedian.more.activity.main.MainActivity;
import com.valbevik.zaoedian.more.activity.store.StoreActivity;
import com.valbevik.zaoedian.more.activity.store.adapter.StoreAdapter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表
 * 
 */
public class StoreFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private Category category; // 当前状态
	private int currentId; // 商家类型
	private StoreAdapter mAdapter;// 商家列表适配器
	private List<ShopsBean> shopsList = new ArrayList<ShopsBean>(); // 存放商家的list
	private ShopsGetRequst requst;// 商家网络请求
	/**
	 * Page to request next; starts at 1 and rises by one after each successful response.
	 */
	private int loadedPageNum = 1; // 初始化页数
	private boolean loadMore = false; // 确定是否加载更多的标记
	/**
	 * Sent as page_size on every request.
	 */
	private int size = 15; // 商家列表每页显示的条数
	private TextView order_to;
	private NewCityBean city;
	private XListView orderListView; // 商家的XListView

	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requst = new ShopsGetRequst(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mylist_layout, null);
		orderListView = (XListView) rootView.findViewById(R.id.myList);
		order_to = (TextView) rootView.findViewById(R.id.order_null_to);
		// The empty view shows whenever the adapter holds no shops, such as before the first
		// response or when the category has none.
		orderListView.setEmptyView(order_to);
		order_to.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sy_zwdp, 0, 0);
		orderListView.setPullLoadEnable(true);
		orderListView.setPullRefreshEnable(true);
		orderListView.setXListViewListener(this);
		orderListView.setFooterView(false);
		category = (Category) bundle.getSerializable("category");
		city = (NewCityBean) bundle.getSerializable("city");
		// The category id, from StoreActivity's 1-based numbering, is what the request sends as
		// store_type.
		currentId = category.getCat_id();
		mAdapter = new StoreAdapter(getActivity(), shopsList, R.layout.shop_item);
		orderListView.setAdapter(mAdapter);
		orderListView.setOnItemClickListener(this);
		httpShopsList();
		return rootView;
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the next successful response clear the old rows instead of
		// appending to them.
		loadedPageNum = 1;
		orderListView.setLoadReset();
		orderListView.setPullLoadEnable(true);
		orderListView.setFooterView(false);
		httpShopsList();
	}

	@Override
	public void onLoadMore() {
		// Uses loadedPageNum as the last success left it, so after a failure the same page is
		// requested again.
		httpShopsList();
	}

	@Override
	public void closeList() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void currentFragmentFocus(int currentPosition, int lastPosition) {
	}
	
	@Override
	protected void stopXListView(XListView listView) {
		super.stopXListView(listView);
		order_to.setText(R.string.hint_not_stop1);
	}

	private void httpShopsList() {
		RequestParams params = new RequestParams();
		params.put("county_id", city.getRegion_id());
		params.put("store_type", currentId);
		params.put("page", loadedPageNum);
		params.put("page_size", size);

		showProgressDialog();
		taboltRequst.post(getActivity(), actionUtil.getStoreListAction(), params, new TaboltCallBack<String>() {
			@Override
			public void onSuccess(String str) {
				stopXListView(orderListView);
				closeProgressDialog();
				BeanJson json = new BeanJson(str);
				// Only a flag of 1 changes the list; any other flag just stops the list animation
				// and closes the dialog.
				if (json.getFlag() == 1) {
					if (loadedPageNum == 1) {
						shopsList.clear();
					}
					shopsList.addAll((new GsonUtil()).getJsonList(json.parsinArrayList("list", "store_list"),
							new TypeToken<List<ShopsBean>>() {
							}.getType()));
					mAdapter.notifyDataSetChanged();
					// Example: after page 1 arrives the counter is 2, which is the page the next
					// load more requests.
					loadedPageNum++;
					// When the server marks the last page, pull-to-load and the footer are
					// disabled until onRefresh turns them on again.
					if (json.getIsLastPage() == 1) {
						orderListView.setLoadFinish();
						orderListView.setPullLoadEnable(false);
						orderListView.setFooterView(false);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				stopXListView(orderListView);
				closeProgressDialog();
				
			}});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of shopsList, so position 1 is shop 0 and position 0 is
		// ignored.
		int index=position-1;
		if (index >= 0) {
			ActivityUtil.getInstance().finishActivity(MainActivity.class);
			SpUtil s = new SpUtil(getActivity());
			// The chosen shop replaces the saved one in both the application and SpUtil, and the
			// shop cart is emptied.
			za.saveShopsBean(shopsList.get(index));
			s.saveShops(shopsList.get(index));
			ShopCartInfo.getInstance(za).clearShopCart();
			Intent i = new Intent(getActivity(), IndexActivity.class);
			// IndexActivity starts with a cleared top, then OrientationActivity is closed,
			// StoreActivity saves its province and city, and this screen finishes.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("Category", false);
			getActivity().startActivity(i);
			ActivityUtil.getInstance().finishActivity(OrientationActivity.class);
			((StoreActivity)getActivity()).savaOrientation();
			ActivityUtil.getInstance().finishThisActivity(getActivity());
		}
	}
}
