/*
 * Serializable second-level category with an id and a name, read through getters only; Category
 * holds a list of these as its children.
 */
package com.valbevik.beans;

import java.io.Serializable;

/**
 * 二级分类
 */
public class SecondCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	private int cat_id;
	private String cat_name;

	public int getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}
}
