/*
 * A read-only coupon that Gson fills by field name. coupons_discount is an int of tenths, so its
 * JSON value must be numeric; the other fields stay strings, and CouponAdapter joins them into
 * text as they come.
 */
package com.raldeno.mall.entity;

/**
 * 优惠券；type_id 1 通用、2 满减、3 折扣（coupons_discount 85 即 8.5 折）
 */
public class Coupon {

	private String id;
	private String type_id;
	private String type_money;
	private String use_amount;
	private int coupons_discount;
	private String buy_number;
	private String coupons_status;

	public String getId() {
		return id;
	}

	public String getType_id() {
		return type_id;
	}

	public String getType_money() {
		return type_money;
	}

	public String getUse_amount() {
		return use_amount;
	}

	public int getCoupons_discount() {
		return coupons_discount;
	}

	public String getBuy_number() {
		return buy_number;
	}

	public String getCoupons_status() {
		return coupons_status;
	}
}
