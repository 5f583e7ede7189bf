/*
 * Promotion goods record with prices kept as strings, plus a buyer-set quantity. toBaseGoods turns
 * it into a BaseGoods for code that works with that type.
 */
package com.valbevik.beans;

import com.valbevik.utils.StringUtil;

public class PromotionBe {

	private int goods_id;
	private String goods_name;
	private String discount_value;
	private String shop_price;
	private String goods_img;
	private int goods_number;
	private String attr_value;
	private String unit_value;
	private String goods_thumb;
	private String promot_price;
	private String store_id;
	/**
	 * Only field with a setter; toBaseGoods copies it into buyCount.
	 */
	private int number;// 购买数
	
	public double getPromot_price() {
		return StringUtil.toDouble(promot_price);
	}
	
	public int getNumber() {
		return number;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}
	
	public int getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getDiscount_value() {
		return discount_value;
	}

	public String getShop_price() {
		return shop_price;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public String getUnit_value() {
		return unit_value;
	}
	
	public String getStore_id() {
		return store_id;
	}

	/**
	 * The thumbnail is taken from goods_img, not goods_thumb. The price is the promotion price,
	 * not shop_price. Stock goes to hasCounts. discount_value, shop_price, goods_thumb and
	 * store_id are not carried over.
	 */
	public BaseGoods toBaseGoods() {
		BaseGoods good=new BaseGoods();
		good.setId(getGoods_id());
		good.setName(getGoods_name());
		good.setThumbUrl(getGoods_img());
		good.setPrice(getPromot_price());
		good.setBuyCount(getNumber());
		good.setSpec(getAttr_value());
		good.setUnitValue(getUnit_value());
		good.setHasCounts(getGoods_number());
		return good;
	}

}
