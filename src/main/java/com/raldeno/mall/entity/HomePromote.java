/*
 * A promotion goods item read by Gson. promote_end_date is a long count of seconds, so it must be
 * multiplied by 1000 to become milliseconds, and a missing value stays 0.
 */
package com.raldeno.mall.entity;

/**
 * 限时促销商品；promote_end_date 为结束时间（1970 年起的秒数），0 表示无
 */
public class HomePromote {

	private String goods_id;
	private String goods_name;
	private String goods_thumb;
	private String promote_price;
	private String shop_price;
	private long promote_end_date;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getPromote_price() {
		return promote_price;
	}

	public String getShop_price() {
		return shop_price;
	}

	public long getPromote_end_date() {
		return promote_end_date;
	}
}
