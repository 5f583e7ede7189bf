/*
 * Parses the server's common reply envelope into a status flag, a message and the raw "list"
 * object, and also carries paging and total fields. parseBaseBean fills only flag, msg and data.
 * Callers set count, isLast and allSumMoney afterwards, so until then they keep their defaults of
 * 0, "" and 0.0.
 */
package com.valbevik.beans;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 服务器返回的基础数据：flag，msg，及"list"下的数据对象
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 请求状态，1为成功，未解析到时为-1
	 */
	private int flag = -1;
	private String msg;
	/**
	 * "list"下的数据对象（JSONObject），parseToList再把它换成对应的列表
	 */
	private Object data;
	/**
	 * 总条数
	 */
	private int count;
	/**
	 * "1"为最后一页；默认为""，调用者可直接equals
	 */
	private String isLast = "";
	/**
	 * 总金额
	 */
	private double allSumMoney;

	/**
	 * 解析返回格式：flag，msg，"list"对象
	 */
	public static BaseBean parseBaseBean(String jsonStr) throws Exception {
		BaseBean bean = new BaseBean();
		// Malformed JSON text makes this constructor throw a JSONException, which reaches the
		// caller through the declared throws clause.
		JSONObject jb = new JSONObject(jsonStr);
		// optInt gives -1 when "flag" is missing or not numeric, so an unparsed status stays apart
		// from any code the server sends.
		bean.setFlag(jb.optInt("flag", -1));
		// isNull is true both for a missing key and for a JSON null, so msg stays null instead of
		// holding the text "null".
		if (!jb.isNull("msg"))
			bean.setMsg(jb.getString("msg"));
		// Null when "list" is absent or not an object.
		bean.setData(jb.optJSONObject("list"));
		return bean;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 请求失败原因，即服务器返回的msg
	 */
	public String getHttpMsg() {
		// Returns the same field as getMsg.
		return msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getIsLast() {
		return isLast;
	}

	public void setIsLast(String isLast) {
		this.isLast = isLast;
	}

	public double getAllSumMoney() {
		return allSumMoney;
	}

	public void setAllSumMoney(double allSumMoney) {
		this.allSumMoney = allSumMoney;
	}
}
