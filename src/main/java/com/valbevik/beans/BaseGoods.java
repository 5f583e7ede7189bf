/*
 * Goods record that fills itself from one JSON object, and a static helper that turns a paged
 * server response into a list of goods. parseToList first hands the raw text to the inherited
 * parseBaseBean. It then reads the count and last-page marker from the data object and calls parse
 * on a fresh BaseGoods for each array element. The finished list replaces the response's data.
 */
package com.valbevik.beans;

import com.valbevik.json.JSONObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseGoods extends BaseBean {
	private static final long serialVersionUID = 1L;

	private double sumMoney;

	/**
	 * Quantity chosen by the buyer. The constructor sets it to 0 and parse never reads it, so it
	 * changes only through setBuyCount.
	 */
	private int buyCount;

	public double getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(double sumMoney) {
		this.sumMoney = sumMoney;
	}

	/**
	 * 商品id
	 */
	private int id;
	/**
	 * 商品名称
	 */
	private String name;
	/**
	 * 商品价格
	 */
	private double price;

	/**
	 * Filled from the goods_number key by parse; ShopCartGoods maps that same key to buyCount
	 * instead.
	 */
	private int hasCounts;

	private String imgUrl;
	private String spec;// 规格

	private String thumbUrl;
	/**
	 * Defaults to the string "0"; parse overwrites it with whatever collect_state yields.
	 */
	private String isStored = "0";
	private String markInfo;
	/**
	 * Defaults to true; neither parse nor parseToList touches it.
	 */
	private boolean markEditBool = true;
	private String unitValue;// 价格单位
	private String discount_value;// 商品折扣

	public boolean isMarkEditBool() {
		return markEditBool;
	}

	public void setMarkEditBool(boolean markEditBool) {
		this.markEditBool = markEditBool;
	}

	public String getIsStored() {
		return isStored;
	}

	public void setIsStored(String isStored) {
		this.isStored = isStored;
	}

	public BaseGoods() {
		buyCount = 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getMarkInfo() {
		return markInfo;
	}

	public void setMarkInfo(String markInfo) {
		this.markInfo = markInfo;
	}

	public int getHasCounts() {
		return hasCounts;
	}

	public void setHasCounts(int hasCounts) {
		this.hasCounts = hasCounts;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	public String getDiscount_value() {
		return discount_value;
	}

	public void setDiscount_value(String discount_value) {
		this.discount_value = discount_value;
	}

	public String getUnitValue() {
		return unitValue;
	}

	public void setUnitValue(String unitValue) {
		this.unitValue = unitValue;
	}

	/**
	 * Copies fields out of one goods object through JSONObjectUtil and returns this, so a call can
	 * be chained on a new instance. The price comes from shop_price. buyCount, markEditBool and
	 * discount_value are left as they were. ShopCartGoods overrides this method with a different
	 * key mapping.
	 */
	public BaseGoods parse(JSONObject jb) throws Exception {

		JSONObjectUtil jbu = new JSONObjectUtil(jb);
		setId(jbu.getInt("goods_id"));
		setSumMoney(jbu.getDouble("goods_total"));
		setName(jbu.getString("goods_name"));
		setPrice(jbu.getDouble("shop_price"));
		setMarkInfo(jbu.getString("goods_brief"));
		setHasCounts(jbu.getInt("goods_number"));
		setThumbUrl(jbu.getString("goods_thumb"));
		setImgUrl(jbu.getString("goods_img"));
		setSpec(jbu.getString("attr_value"));
		setIsStored(jbu.getString("collect_state"));
		setUnitValue(jbu.getString("unit_value"));
		return this;
	}

	/**
	 * Always returns a non-null BaseBean whose data is a List of BaseGoods. Any exception is
	 * printed and swallowed. Goods parsed before the failure stay in the list, so a bad element
	 * truncates the result rather than emptying it. When the flag is not 1 or data is null, the
	 * data is replaced with an empty list.
	 */
	public static BaseBean parseToList(String jsonStr) {
		BaseBean baseBean = null;
		List<BaseGoods> baseGoods = new ArrayList<BaseGoods>();
		try {
			baseBean = parseBaseBean(jsonStr);
			if (1 == baseBean.getFlag() && null != baseBean.getData()) {
				// The data is turned back into text and parsed again, so this works whatever type
				// getData holds, provided its string form is a JSON object.
				JSONObject jb = new JSONObject(baseBean.getData().toString());
				JSONObjectUtil jbu = new JSONObjectUtil(jb);
				baseBean.setCount(jbu.getInt("count"));
				baseBean.setIsLast(jbu.getString("isLastPage"));
				JSONArray ja = jbu.getJSONArray("category_goods");
				// Category listings use category_goods; when that yields null, the order goods
				// array is tried instead.
				if (null == ja)
					ja = jbu.getJSONArray("order_goods_info");

				if (ja != null) {
					int length = ja.length();

					for (int i = 0; i < length; i++) {
						JSONObject jbt = ja.getJSONObject(i);
						baseGoods.add(new BaseGoods().parse(jbt));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so callers get an object to read and the list always
			// overwrites the original data.
			if (null == baseBean)
				baseBean = new BaseBean();
			baseBean.setData(baseGoods);
		}
		return baseBean;
	}

}
