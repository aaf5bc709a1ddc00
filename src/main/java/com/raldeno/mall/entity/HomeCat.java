/*
 * A category as Gson reads it; in HomeCatAdapter a null cat_id marks the grid's more cell.
 */
package com.raldeno.mall.entity;

/**
 * 首页分类格子
 */
public class HomeCat {

	private String cat_id;
	private String cat_name;
	private String cat_img;

	public String getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public String getCat_img() {
		return cat_img;
	}
}
