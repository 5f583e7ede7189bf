/*
 * Cart goods: a BaseGoods extended with cart and user ids. It re-parses JSON with cart-specific
 * keys, copies a plain BaseGoods into a cart entry, and builds the cart list from a server
 * response. Its parseToList follows the same swallow-and-default pattern as BaseGoods, but also
 * records the cart's total price.
 */
package com.valbevik.beans;

import com.valbevik.json.JSONObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车商品
 * 
 */
public class ShopCartGoods extends BaseGoods {
	private static final long serialVersionUID = 1L;
	/** 购物车id */
	private int cart_id;
	private int user_id;

	public int getUserId() {
		return user_id;
	}

	public void setUserId(int userId) {
		this.user_id = userId;
	}

	public int getCartId() {
		return cart_id;
	}

	public void setCartId(int cartId) {
		this.cart_id = cartId;
	}

	public ShopCartGoods() {
	}

	@Override
	public ShopCartGoods parse(JSONObject jb) throws Exception {
		JSONObjectUtil jbu = new JSONObjectUtil(jb);
		setCartId(jbu.getInt("cart_id"));
		setUserId(jbu.getInt("user_id"));
		setSumMoney(jbu.getDouble("goods_total"));
		setId(jbu.getInt("goods_id"));
		setName(jbu.getString("goods_name"));
		setMarkInfo(jbu.getString("goods_brief"));
		setPrice(jbu.getDouble("goods_price"));
		setBuyCount(jbu.getInt("goods_number"));
		setThumbUrl(jbu.getString("goods_thumb"));
		setImgUrl(jbu.getString("goods_img"));
		setSpec(jbu.getString("attr_value"));
		setUnitValue(jbu.getString("unit_value"));
		return this;
	}

	/**
	 * cartId and userId stay 0. hasCounts, discount_value and markEditBool are not copied, so the
	 * result keeps constructor defaults for them.
	 */
	public static ShopCartGoods baseGoodToThis(BaseGoods good) {
		ShopCartGoods scg = new ShopCartGoods();
		scg.setSumMoney(good.getSumMoney());
		scg.setId(good.getId());
		scg.setName(good.getName());
		scg.setPrice(good.getPrice());
		scg.setMarkInfo(good.getMarkInfo());
		scg.setBuyCount(good.getBuyCount());
		scg.setThumbUrl(good.getThumbUrl());
		scg.setImgUrl(good.getImgUrl());
		scg.setSpec(good.getSpec());
		scg.setIsStored(good.getIsStored());
		scg.setUnitValue(good.getUnitValue());
		return scg;
	}

	/**
	 * Returns null instead of throwing when the text is not a JSON object or parsing fails.
	 */
	public static ShopCartGoods parse(String jsonStr) {
		ShopCartGoods goods = null;
		try {
			goods = new ShopCartGoods().parse(new JSONObject(jsonStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goods;
	}

	/**
	 * Always returns a non-null BaseBean whose data is a list of cart goods. The total is taken
	 * from price_total into allSumMoney. goods_info is tried first, then order_goods_info. No
	 * last-page marker is read.
	 */
	public static BaseBean parseToList(String jsonStr) {
		BaseBean baseBean = null;
		List<ShopCartGoods> scg = new ArrayList<ShopCartGoods>();
		try {
			baseBean = parseBaseBean(jsonStr);
			if (1 == baseBean.getFlag() && null != baseBean.getData()) {
				JSONObject jb = new JSONObject(baseBean.getData().toString());
				JSONObjectUtil jbu = new JSONObjectUtil(jb);
				baseBean.setCount(jbu.getInt("count"));
				baseBean.setAllSumMoney(jbu.getDouble("price_total"));
				JSONArray ja = jbu.getJSONArray("goods_info");
				if (null == ja)
					ja = jbu.getJSONArray("order_goods_info");
				if (ja != null) {
					int length = ja.length();
					for (int i = 0; i < length; i++)
						scg.add(new ShopCartGoods().parse(ja.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null == baseBean)
				baseBean = new BaseBean();
			baseBean.setData(scg);
		}
		return baseBean;
	}
}
