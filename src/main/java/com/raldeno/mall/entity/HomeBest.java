/*
 * One goods item as Gson reads it, shared by every goods list. The prices stay strings, so they
 * show exactly as sent, and HomeBestAdapter only adds a currency sign.
 */
package com.raldeno.mall.entity;

/**
 * 商品行：首页精品、分类、搜索与商品详情共用
 */
public class HomeBest {

	private String goods_id;
	private String goods_name;
	private String goods_thumb;
	private String shop_price;
	private String market_price;
	private String goods_brief;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getShop_price() {
		return shop_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getGoods_brief() {
		return goods_brief;
	}
}
