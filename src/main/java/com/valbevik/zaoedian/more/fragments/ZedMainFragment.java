/*
 * Shows a category's second-level menu beside a paged, pull-to-refresh goods list for the chosen
 * submenu. Switching submenus stores the outgoing list in diffGoods and its page number in pages,
 * both keyed by cat_id. changeGoodsListShow then restores the cached list or calls getGoods, whose
 * reply goes through tabolt to add goods with buy counts copied from shopcarinfo's cart list.
 * GoodsAdapter item callbacks change buy counts or stored state and write the list back into
 * diffGoods. closeList empties that cache and makes the next currentFragmentFocus rebuild the
 * page.
 */
package com.valbevik.zaoedian.more.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.asyHttp.requst.CollectionRequst;
import com.valbevik.beans.BaseBean;
import com.valbevik.beans.BaseGoods;
import com.valbevik.beans.Category;
import com.valbevik.beans.SecondCategory;
import com.valbevik.beans.ShopCartGoods;
import com.valbevik.interfaces.GoodsOperateInterface;
import com.valbevik.interfaces.OnCollectionInterface;
import com.valbevik.utils.CartAnimUtil;
import com.valbevik.utils.StringUtil;
import com.valbevik.widgets.activity.BaseFragment;
import com.valbevik.widgets.dialog.DeleteTipDialog;
import com.valbevik.widgets.xList.XListView;
import com.valbevik.zaoedian.more.R;
import com.valbevik.zaoedian.more.activity.main.MainActivity;
import com.valbevik.zed.adapter.GoodsAdapter;
import com.valbevik.zed.adapter.SecondMenuAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ZedMainFragment extends BaseFragment implements GoodsOperateInterface ,XListView.IXListViewListener {

	private ListView secondMenuList;
	private XListView goodsList;
	private SecondMenuAdapter secondMenuAdapter;
	/**
	 * Filled from category's children. Adapter positions index it directly, except the footer row,
	 * whose position equals its size.
	 */
	public ArrayList<SecondCategory> secondMenus;
	private Category category;// 一级分类
	private int currentMenuId;// 当前选择的二级ID
	private GoodsAdapter goodsAdapter;
	private List<BaseGoods> loadedGoods;// 当前显示的商品
	private int loadedPageNum = 1;// 当前显示的商品对应的页数，默认1
	private boolean refresh = false;// 列表进行的操作，true为下拉刷新，false为加载更多
	/**
	 * Holds references, not copies: the entry for the current menu is the same list object as
	 * loadedGoods, so later edits to loadedGoods also change the cached entry.
	 */
	private SparseArray<List<BaseGoods>> diffGoods;
	private CollectionRequst collection;
	private View rootView, shopCartNoll;
	/**
	 * isCollection is true for a category of type 1; such a page fetches stored goods and reloads
	 * on every focus. isClose is set by closeList to force a rebuild.
	 */
	private boolean isCollection = false,isClose=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_main_fr, null);
		secondMenuList = (ListView) rootView.findViewById(R.id.secondMenuList);
		shopCartNoll = rootView.findViewById(R.id.shopCartNoll);
		shopCartNoll.setVisibility(View.GONE);
		goodsList = (XListView) rootView.findViewById(R.id.goodsList);
		secondMenuList.addFooterView(inflater.inflate(R.layout.footview, null));
		goodsList.setXListViewListener(this);
		goodsList.setPullLoadEnable(false);
		goodsList.setPullRefreshEnable(true);
		diffGoods = new SparseArray<List<BaseGoods>>();
		// With a null category nothing is loaded here; index 1 loads itself on first creation,
		// other pages wait for currentFragmentFocus.
		category = (Category) bundle.getSerializable("category");
		if (category != null) {
			if (category.getType() == 1) {
				isCollection = true;
			}
			if (bundle.getInt("index") == 1 && isFirstCreat) {
				currentFragmentFocus(1, 1);
			}
		}
		secondMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isFirstCreat=false;
				// The position check skips the footer row added above, and tapping the already
				// selected menu does nothing.
				if (position < secondMenus.size()
						&& secondMenus.get(position).getCat_id() != currentMenuId) {
					// Saving under the old id before switching lets a return to that menu restore
					// its list and page without a request.
					diffGoods.put(currentMenuId, loadedGoods);
					pages.put(currentMenuId, loadedPageNum);
					currentMenuId = secondMenus.get(position).getCat_id();
					secondMenuAdapter.setSelectIndex(position);
					secondMenuAdapter.notifyDataSetChanged();
					changeGoodsListShow();
				}
			}
		});
		return rootView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible after the first creation only re-syncs buy counts with the cart;
		// collection pages are handled by currentFragmentFocus instead.
		if (isVisibleToUser && !isFirstCreat&&!isCollection) {
			getGoodsList();
		}
	}
	public void getGoodsList(){
		// Each count is reset to 0 first, so a good no longer in the cart shows 0; otherwise it
		// takes the count of the cart entry with the same id.
		if (loadedGoods != null) {
			for (BaseGoods goods : loadedGoods) {
				goods.setBuyCount(0);
				List<ShopCartGoods> scgs = shopcarinfo.getShopCartGoodsList();
				for (ShopCartGoods scg : scgs) {
					if (goods.getId() == scg.getId()) {
						goods.setBuyCount(scg.getBuyCount());
					}
				}
			}
			if (goodsAdapter != null && goodsList != null) {
				goodsAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void currentFragmentFocus(int selectPosition, int lastPosition) {
		// Collection pages always rebuild and set the page to 1, but a cached list for the current
		// menu brings back its saved page in changeGoodsListShow.
		if (isCollection) {
			initSecondMenu();
			loadedPageNum = 1;
			changeGoodsListShow();
		}else if (isFirstCreat) {
			initSecondMenu();
			isFirstCreat=false;
			changeGoodsListShow();
		} else if (isClose||isDestroied||Math.abs(selectPosition - lastPosition) != 1) {
			initSecondMenu();
			isClose = false;
			isDestroied=false;
			changeGoodsListShow();
		}
	}
	/**
	 * 初始化二级菜单
	 */
	private void initSecondMenu(){
		secondMenus = (ArrayList<SecondCategory>) category
				.getChildren();
		if(secondMenus!=null&&secondMenus.size()>0){
			secondMenuAdapter = new SecondMenuAdapter(getActivity(),
					secondMenus, R.layout.second_menu_item);
			// Only first creation selects the first child. Later rebuilds keep the current
			// currentMenuId and highlight it.
			if (isFirstCreat) {
				secondMenuAdapter.setSelectIndex(0);
				currentMenuId = secondMenus.get(0).getCat_id();
			} else {
				for (int i = 0; i < secondMenus.size(); i++) {
					if (secondMenus.get(i).getCat_id() == currentMenuId)
						secondMenuAdapter.setSelectIndex(i);
				}
			}
			secondMenuList.setAdapter(secondMenuAdapter);
		}else{
			shopCartNoll.setVisibility(View.GONE);
			// With no children the top-level cat_id becomes the menu id, so goods are requested
			// for the category itself.
			currentMenuId = category
					.getCat_id();
			goodsList.setPadding(0, 0, 0, 0);
		}
	}
	/**
	 * 切换商品列表显示
	 */
	public void changeGoodsListShow() {
		List<BaseGoods> cachedGoods = diffGoods
				.get(currentMenuId);
		// Load-more is re-enabled on every switch, because the previous menu may have reached its
		// last page and disabled it.
		goodsList.setPullLoadEnable(true);
		goodsList.startLoad();
		// Only a missing cache resets the page to 1, and pages is consulted only when a list is
		// cached. A cached but empty list still triggers a fetch.
		if (cachedGoods == null) {
			loadedPageNum = 1;
			cachedGoods = new ArrayList<BaseGoods>();
		} else {
			if (pages != null && pages.get(currentMenuId) != null) {
				loadedPageNum = pages.get(currentMenuId);
			}
		}
		loadedGoods = cachedGoods;
		// A new adapter is bound to loadedGoods itself, so goods appended in tabolt appear after
		// notifyDataSetChanged.
		goodsAdapter = new GoodsAdapter(getActivity(), loadedGoods,
				R.layout.home_goods_item);
		goodsAdapter.setInterface(this);
		goodsList.setAdapter(goodsAdapter);
		if (loadedGoods.size() == 0) {
			getGoods();
		} else {
			shopCartNoll.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取商品列表
	 */
	private void getGoods() {
		RequestParams params = new RequestParams();
		// A reply that comes after another menu was chosen is dropped, so it joins no other list.
		final int menuId = currentMenuId;
		TaboltCallBack<String> reply = new TaboltCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				if (menuId == currentMenuId)
					tabolt.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (menuId == currentMenuId)
					tabolt.onFailure(t, errorNo, strMsg);
			}
		};
		// Both branches send the same five parameters with 20 goods per page; only the action
		// differs.
		if(isCollection){
			params.put("user_id", za.getAccountUser().getUser_id());
			params.put("page_size", 20);
			params.put("page", loadedPageNum);
			params.put("cat_id", currentMenuId);
			params.put("store_id", za.getShopsBean().getStore_id());
			taboltRequst.post(getActivity(),
					actionUtil.getStoredGoodsAction(), params, reply);
		}else{
			params.put("cat_id", currentMenuId);
			params.put("page_size", 20);
			params.put("page", loadedPageNum);
			params.put("user_id", za.getAccountUser().getUser_id());
			params.put("store_id", za.getShopsBean().getStore_id());
			taboltRequst.post(getActivity(),
					actionUtil.getGoodsByCategoryAction(), params, reply);
		}
	}
	// 请求回调
	private TaboltCallBack<String> tabolt = new TaboltCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			// Stopping the list indicators first ends the loading state on every reply, including
			// one whose flag is not 1.
			stopXListView(goodsList);
			BaseBean baseBean = BaseGoods.parseToList(t);
			if (baseBean.getFlag() == 1) {
				if (baseBean.getData() != null) {
					// A pull-down refresh empties the list before page 1 is added; load-more
					// appends to it.
					if (refresh) {
						loadedGoods.clear();
					}
					List<BaseGoods> bgs = (List<BaseGoods>) baseBean.getData();
					for (BaseGoods goods : bgs) {
						List<ShopCartGoods> scgs = shopcarinfo
								.getShopCartGoodsList();
						for (ShopCartGoods scg : scgs) {
							if (goods.getId() == scg.getId()) {
								goods.setBuyCount(scg.getBuyCount());
							}
						}
						loadedGoods.add(goods);
					}
					goodsAdapter.notifyDataSetChanged();
					// The page advances only when goods arrived, so an empty page is asked for
					// again next time; after page 1 returns 20 goods, loadedPageNum is 2.
					if (bgs.size() > 0) {
						loadedPageNum++;
					}
					// Load-more stays off until onRefresh or a menu switch turns it back on.
					if (baseBean.getIsLast().equals("1")) {
						goodsList.setLoadFinish();
						goodsList.setPullLoadEnable(false);
					}
				}
			}
			// The empty-state view depends only on what is loaded, whatever the reply's flag was.
			if (loadedGoods != null && loadedGoods.size() > 0) {
				shopCartNoll.setVisibility(View.GONE);
			} else {
				shopCartNoll.setVisibility(View.VISIBLE);
				if (goodsList != null) {
					goodsList.setFooterView(false);
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// A failed request leaves the loaded goods and page number unchanged.
			if (loadedGoods != null && loadedGoods.size() > 0) {
				shopCartNoll.setVisibility(View.GONE);
			} else {
				shopCartNoll.setVisibility(View.VISIBLE);
			}
			stopXListView(goodsList);
		}

	};

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onRefresh() {
		// The refresh flag tells tabolt to clear the list, and setLoadReset undoes the finished
		// state set on the last page.
		refresh = true;
		loadedPageNum = 1;
		goodsList.setPullLoadEnable(true);
		goodsList.setLoadReset();
		goodsList.setFooterView(false);
		getGoods();
	}

	@Override
	public void onLoadMore() {
		// Appends the page held in loadedPageNum, which tabolt advanced after the previous
		// non-empty reply.
		refresh = false;
		goodsList.setFooterView(true);
		getGoods();
	}

	// 回调接口
	private OnCollectionInterface onCollectionInterface = new OnCollectionInterface() {
		@Override
		public void onFailure(Object obj) {
			closeProgressDialog();
			Toast.makeText(getActivity(), (String) obj, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onDeleteSuccess(Object obj) {
			getActivity().sendBroadcast(new Intent(za.collectionAction));
			closeProgressDialog();
			BaseGoods good = (BaseGoods) obj;
			good.setIsStored("0");
			shopcarinfo.setShopCartGoodsCollection(good);
			// Only a collection page drops the good, since it is no longer stored; other lists
			// keep it with stored state "0".
			if(isCollection){
				loadedGoods.remove(good);
			}
			if (loadedGoods.size() > 0) {
				shopCartNoll.setVisibility(View.GONE);
			} else {
				shopCartNoll.setVisibility(View.VISIBLE);
			}
			goodsAdapter.notifyDataSetChanged();
		}

		@Override
		public void onAddSuccess(Object obj) {
			getActivity().sendBroadcast(new Intent(za.collectionAction));
			closeProgressDialog();
			BaseGoods good = (BaseGoods) obj;
			good.setIsStored("1");
			shopcarinfo.setShopCartGoodsCollection(good);
			goodsAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void storeCallback(final int position) {
		if (collection == null) {
			collection = new CollectionRequst(getActivity(), za,
					onCollectionInterface);
		}
		// Adapter positions index loadedGoods directly, so the list and adapter must stay in step.
		final BaseGoods good = loadedGoods.get(position);
		// "0" means not stored, so it is added at once. Removal asks for confirmation first. The
		// progress dialog shows only when a request goes out (logged out, login opens instead).
		if (StringUtil.sameStr("0", good.getIsStored())) {
			if (za.isLogin()) showProgressDialog();
			collection.saveCollection(good, "" + good.getId());
		} else {
			DeleteTipDialog clear = new DeleteTipDialog(getActivity());
			clear.setTitle(getString(R.string.maket_canlce_collect));
			clear.show();
			clear.setDeleteInterface(new DeleteTipDialog.DeleteInterface() {
				@Override
				public void sure() {
					if (za.isLogin()) showProgressDialog();
					collection.deleteCollection(good, good.getId() + "");
				}
			});
		}
	}

	@Override
	public void countAddCallback(int position) {
		BaseGoods good = loadedGoods.get(position);
		// Unlike reduce and edit, this does not call changeShopCartCount; the good and shopcarinfo
		// go to CartAnimUtil instead.
		good.setBuyCount(good.getBuyCount() + 1);
		diffGoods.put(currentMenuId, loadedGoods);
		final int firstVisiblePosition = goodsList.getFirstVisiblePosition();
		// getChildAt counts only rows on screen, so the index is shifted by one and by the first
		// visible position; position 5 with first visible 3 gives child 3.
		final View countArray = goodsList.getChildAt(
				position + 1 - firstVisiblePosition).findViewById(
				R.id.countArray);
		ImageView buyImg = new ImageView(getActivity());
		buyImg.setImageResource(R.drawable.sign);
		CartAnimUtil.setAnim(getActivity(), buyImg, countArray,
				((MainActivity) getActivity()).getShopCartImg(), good,
				shopcarinfo);
	}

	@Override
	public void countReduceCallback(int position) {
		
		BaseGoods good = loadedGoods.get(position);
		// A count of 0 is left unchanged and the cart is not touched.
		if (good.getBuyCount() > 0) {
			good.setBuyCount(good.getBuyCount() - 1);
			diffGoods.put(currentMenuId, loadedGoods);
			shopcarinfo.changeShopCartCount(good);
		}
	}

	@Override
	public void countEditCallback(int position, String numble) {
		BaseGoods good = loadedGoods.get(position);
		// numble must be a decimal integer string, because Integer.parseInt throws
		// NumberFormatException otherwise.
		good.setBuyCount(Integer.parseInt(numble));
		diffGoods.put(currentMenuId, loadedGoods);
		shopcarinfo.changeShopCartCount(good);
	}

	@Override
	public void delete(int position) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void judegCount() {
	}

	@Override
	public void closeList() {
		// Page numbers in pages stay, but they are read only for a cached list, so every menu
		// restarts at page 1 after this.
		if (diffGoods != null) {
			isClose=true;
			diffGoods.clear();
		}
	}
}
