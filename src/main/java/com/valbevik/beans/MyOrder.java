/*
 * Orders as a paged list. parseToList splits the server response into per-order JSON objects, and
 * parse maps each one, including a list of thumbnail URLs taken from that order's goods. The list
 * then becomes the response's data.
 */
package com.valbevik.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单列表
 * 
 */
public class MyOrder extends BaseBean {

	// 订单编号
	private String orderId;
	// 订单商品图片
	private List<String> goodsIconList;
	// 订单编号
	private String orderNum;
	// 订单状态
	private String orderStatus;
	// 订单商品数量
	private int orderGoodsCount;
	// 订单总价
	private double orderSumMoney;
	// 订单状态类型
	private int statusType;
	// 送达时间
	private String sendDate;
	/**
	 * Neither parse method sets this, so it stays null until setAddress is called.
	 */
	private OrderAddress address;

	/**
	 * Accessor names differ from the field name statusType; parse fills it from status_type.
	 */
	public int getOrderStatusType() {
		return statusType;
	}

	public void setOrderStatusType(int orderStatusType) {
		this.statusType = orderStatusType;
	}

	public OrderAddress getAddress() {
		return address;
	}

	public void setAddress(OrderAddress address) {
		this.address = address;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public List<String> getGoodsIconList() {
		return goodsIconList;
	}

	public void setGoodsIconList(List<String> goodsIconList) {
		this.goodsIconList = goodsIconList;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getOrderGoodsCount() {
		return orderGoodsCount;
	}

	public void setOrderGoodsCount(int orderGoodsCount) {
		this.orderGoodsCount = orderGoodsCount;
	}

	public double getOrderSumMoney() {
		return orderSumMoney;
	}

	public void setOrderSumMoney(double orderSumMoney) {
		this.orderSumMoney = orderSumMoney;
	}

	/**
	 * Reads with plain org.json getters, which throw JSONException when a key is missing or has
	 * the wrong type. One incomplete order therefore aborts this call, and in parseToList it stops
	 * the remaining orders too. Thumbnails are collected in array order, one per goods entry.
	 */
	public MyOrder parse(JSONObject jb) throws Exception {
		setOrderId(jb.getString("order_id"));
		setOrderNum(jb.getString("order_sn"));
		setOrderGoodsCount(jb.getInt("count"));
		setOrderSumMoney(jb.getDouble("price_total"));
		setOrderStatus(jb.getString("status_name"));
		setOrderStatusType(jb.getInt("status_type"));
		setSendDate(jb.getString("best_time"));

		// Throws if the order has no order_goods_info array; an empty array gives an empty icon
		// list.
		JSONArray ja = jb.getJSONArray("order_goods_info");
		int length = ja.length();
		List<String> ss = new ArrayList<String>();
		for (int i = 0; i < length; i++) {
			JSONObject jo = ja.getJSONObject(i);
			ss.add(jo.getString("goods_thumb"));
		}
		setGoodsIconList(ss);
		return this;
	}

	/**
	 * Same contract as BaseGoods.parseToList: never null, exceptions printed, and already-parsed
	 * orders kept. The total comes from order_count, and the orders are read from order_info with
	 * getString, then parsed again as a JSONArray.
	 */
	public static BaseBean parseToList(String jsonStr) {
		List<MyOrder> orders = new ArrayList<MyOrder>();
		BaseBean baseBean = null;
		try {
			baseBean = parseBaseBean(jsonStr);
			if (1 == baseBean.getFlag() && null != baseBean.getData()) {
				JSONObject jb = new JSONObject(baseBean.getData().toString());
				baseBean.setCount(jb.getInt("order_count"));
				baseBean.setIsLast(jb.getString("isLastPage"));
				JSONArray ja = new JSONArray(jb.getString("order_info"));
				int length = ja.length();

				for (int i = 0; i < length; i++) {
					JSONObject jo = ja.getJSONObject(i);
					orders.add(new MyOrder().parse(jo));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Guarantees a non-null result whose data is the orders list, even when parseBaseBean
			// itself failed.
			if (null == baseBean)
				baseBean = new BaseBean();
			baseBean.setData(orders);
		}
		return baseBean;
	}

}
