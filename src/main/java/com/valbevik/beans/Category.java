/*
 * Serializable category node holding an id, a name, a type flag and a list of SecondCategory
 * children. The two-argument constructor sets only the id and the name, so type stays 0.
 */
package com.valbevik.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类（也用作订单状态、标题栏的分类）
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	private int cat_id;
	private String cat_name;
	/**
	 * 1为收藏分类
	 */
	private int type;
	/**
	 * 二级分类
	 */
	private List<SecondCategory> children;

	public Category() {
	}

	public Category(int cat_id, String cat_name) {
		this.cat_id = cat_id;
		this.cat_name = cat_name;
	}

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public int getType() {
		return type;
	}

	/**
	 * Neither constructor sets children, so this is null for objects built by them.
	 */
	public List<SecondCategory> getChildren() {
		return children;
	}
}
