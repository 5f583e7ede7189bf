/*
 * Holds the shopping cart state for the whole app in one instance: the goods list, the entry
 * count, the total money and the order id. Mutators adjust the total money incrementally rather
 * than summing the list again. They round each result to at most two decimals through one
 * DecimalFormat. After each change they broadcast shopCartAction so listeners can refresh.
 * getOrderParams turns the current list into the comma-separated request fields for the order
 * call.
 */
package com.valbevik.constant;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;

import com.valbevik.beans.BaseGoods;
import com.valbevik.beans.ShopCartGoods;
import com.valbevik.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 购物车信息帮助类
 */
public class ShopCartInfo {

	private String orderId;
	private int shopCartSumCount;
	private double shopCartSumMoney;
	/**
	 * Intent action sent by sendCartChange; receivers must register for exactly this string.
	 */
	public String shopCartAction = "com.valbevik.zaoedian.many.shopcart.success";// 购物车添加成功广播

	// 购物车商品list
	private List<ShopCartGoods> shopCartGoods;
	private Context context;
	private static ShopCartInfo instance;

	/**
	 * "#.##" keeps at most two decimals and drops trailing zeros, e.g. 0.1 + 0.2 =
	 * 0.30000000000000004 formats as "0.3". US symbols force "." as the separator, so
	 * Double.parseDouble can read the text back on any device locale.
	 */
	private DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

	private ShopCartInfo(Context context) {
		this.context = context;
		shopCartGoods = new ArrayList<>();
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public static ShopCartInfo getInstance(Context context) {
		if (instance == null) {
			synchronized (ShopCartInfo.class) {
				if (instance == null) {
					// Only the application context is kept, so the long-lived instance does not
					// hold on to the Context that first asked for it.
					instance = new ShopCartInfo(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public ShopCartGoods getGoods(int index) {
		return shopCartGoods.get(index);
	}

	public String getShopCartAction() {
		return shopCartAction;
	}

	/* 返回购物车商品总数量 */
	public int getShopCartSumCount() {
		return shopCartSumCount;
	}

	/* 返回购物车商品总数量 */
	public String getShopCartSumCountStr() {
		// Only counts above 100 become "100+"; exactly 100 still shows "100".
		return getShopCartSumCount() > 100 ? "100+" : getShopCartSumCount() + "";
	}

	/* 返回购物车商品总金额 */
	public double getShopCartSumMoney() {
		return shopCartSumMoney;
	}

	/* 返回购物车商品总金额 */
	public Spanned getShopCartSumMoneyStr() {
		return StringUtil.getAnewString(Constants.str_gong, getShopCartSumMoney(), Constants.str_unit1);
	}

	// 返回购物车数据
	public List<ShopCartGoods> getShopCartGoodsList() {
		return shopCartGoods;
	}

	/* 更新购物车中商品信息 */
	public void setShopCartGoods(List<ShopCartGoods> shopCartGoods) {
		// Clearing and refilling keeps the same list object, so lists handed out earlier by
		// getShopCartGoodsList stay current.
		this.shopCartGoods.clear();
		this.shopCartGoods.addAll(shopCartGoods);
	}

	/* 更新购物车中商品信息,总数量 ,总金额信息 */
	public void setShopCartGoodsInfo(List<ShopCartGoods> goods, int shopCartSumCount, double shopCartSumMoney) {
		this.shopCartGoods.clear();
		this.shopCartGoods.addAll(goods);
		this.shopCartSumCount = shopCartSumCount;
		this.shopCartSumMoney = shopCartSumMoney;
	}

	/* 更新购物车商品总数量 */
	public void setShopCartSumCount(int shopCartSumCount) {
		this.shopCartSumCount = shopCartSumCount;
	}

	/* 更新购物车商品总金额 */
	public void setShopCartSumMoney(double shopCartMoney) {
		this.shopCartSumMoney = shopCartMoney;
	}

	/* 设置购物车中的收藏状态 */
	public void setShopCartGoodsCollection(BaseGoods goods) {
		if (shopCartGoods != null) {
			// 遍历并设置当前购物车商品收藏状态
			for (ShopCartGoods shopCate : shopCartGoods) {
				if (shopCate.getId() == goods.getId()) {
					shopCate.setIsStored(goods.getIsStored());
				}
			}
		}
	}

	/* 发送购物车更新广播 */
	public void sendCartChange() {
		Intent intent = new Intent(shopCartAction);
		context.sendBroadcast(intent);
	}

	/* 删除商品 */
	public void delete(ShopCartGoods good) {
		// 更新数量和价格
		setShopCartSumCount(getShopCartSumCount() - 1);
		// The count drops by one per entry, not by its buy count, matching how changeShopCartCount
		// counts entries.
		setShopCartSumMoney(Double.parseDouble(df.format(getShopCartSumMoney() - good.getSumMoney())));
		shopCartGoods.remove(good);
		sendCartChange();
	}

	/* 修改购物车商品备注 */
	public void changeShopCartMark(BaseGoods good) {
		for (ShopCartGoods goods : shopCartGoods) {
			if (goods.getId() == good.getId()) {
				goods.setMarkInfo(good.getMarkInfo());
				break;
			}
		}
	}

	/* 修改购物车商品数量与购物车数量 */
	public void changeShopCartCount(BaseGoods good) {
		boolean isAdd = true;
		for (ShopCartGoods goods : shopCartGoods) {
			// 遍历商品列表,更新购物车价格
			if (goods.getId() == good.getId()) {
				isAdd = false;
				// 更新数量和价格
				double sumMoney = shopCartSumMoney - goods.getBuyCount() * goods.getPrice()
						+ good.getBuyCount() * good.getPrice();
				setShopCartSumMoney(Double.parseDouble(df.format(sumMoney)));
				// 数量为0删除商品,否则更新
				if (good.getBuyCount() == 0) {
					shopCartGoods.remove(goods);
					setShopCartSumCount(getShopCartSumCount() - 1);
				} else {
					goods.setSumMoney(Double.parseDouble(df.format(good.getBuyCount() * good.getPrice())));
					goods.setBuyCount(good.getBuyCount());
				}
				// The loop stops right after a possible remove, so the for-each iterator is never
				// advanced over a changed list.
				break;
			}
		}
		if (isAdd && good.getBuyCount() > 0) {
			good.setSumMoney(Double.parseDouble(df.format(good.getBuyCount() * good.getPrice())));
			// The cart stores the converted ShopCartGoods, not the BaseGoods passed in, so later
			// edits to the caller's object do not reach the cart directly.
			shopCartGoods.add(ShopCartGoods.baseGoodToThis(good));
			double sumMoney = shopCartSumMoney + good.getBuyCount() * good.getPrice();
			setShopCartSumMoney(Double.parseDouble(df.format(sumMoney)));
			setShopCartSumCount(getShopCartSumCount() + 1);
		}
		sendCartChange();
	}

	/* 清空购物车 */
	public void clearShopCart() {
		// The order id becomes "" rather than null, so getOrderId after a clear returns an empty
		// string.
		orderId = "";
		shopCartGoods.clear();
		setShopCartSumCount(0);
		setShopCartSumMoney(0d);
		sendCartChange();
	}

	/* 响应订单接口 */
	public RequestParams getOrderParams(String userId) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		StringBuffer goodsId = new StringBuffer();// 商品ID
		StringBuffer count = new StringBuffer();// 商品数量
		StringBuffer remarks = new StringBuffer();// 备注
		int length = shopCartGoods.size();
		for (int i = 0; i < length; i++) {
			ShopCartGoods good = shopCartGoods.get(i);
			if (i == (length - 1)) {
				goodsId.append(good.getId());
				count.append(good.getBuyCount());
				remarks.append(good.getMarkInfo());
			} else {
				goodsId.append(good.getId()).append(",");
				count.append(good.getBuyCount()).append(",");
				remarks.append(good.getMarkInfo()).append(",");
			}
		}
		params.put("goods_id", goodsId.toString());
		params.put("goods_number", count.toString());
		params.put("goods_brief", remarks.toString());
		return params;
	}

	/* 两个价格相加并且保留小数点后两位 */
	public double amountAdd(double augend, double addend) {
		return Double.parseDouble(df.format(augend + addend));
	}

	/* 两个价格相减并且保留小数点后两位 */
	public double amountSubtract(double minuend, double subtrahend) {
		return Double.parseDouble(df.format(minuend - subtrahend));
	}

	/* 两个价格相乘并且保留小数点后两位 */
	public double amountMultiply(double multiplicand, double multiplier) {
		return Double.parseDouble(df.format(multiplicand * multiplier));
	}
}
