/*
 * Groups an order's goods list, consignee, shipping, payment and coupon lists, and an integral
 * value held as a String. Each setter stores the given object reference and each getter returns
 * that same reference, so every field is null until it is set.
 */
package com.raldeno.mall.entity;

import java.util.ArrayList;

public class CheckOrder {

	private ArrayList<OrderList> goods_list;
	private Consignee consignee;
	private ArrayList<ShippingList> shipping_list;
	private ArrayList<PaymentList> payment_list;
	/**
	 * Kept as a String, so no numeric check or conversion happens in this class.
	 */
	private String your_integral;
	private ArrayList<Coupon> coupons_list;

	public ArrayList<OrderList> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<OrderList> goods_list) {
		this.goods_list = goods_list;
	}

	public Consignee getConsignee() {
		return consignee;
	}

	public void setConsignee(Consignee consignee) {
		this.consignee = consignee;
	}

	public ArrayList<ShippingList> getShipping_list() {
		return shipping_list;
	}

	public void setShipping_list(ArrayList<ShippingList> shipping_list) {
		this.shipping_list = shipping_list;
	}

	public ArrayList<PaymentList> getPayment_list() {
		return payment_list;
	}

	public void setPayment_list(ArrayList<PaymentList> payment_list) {
		this.payment_list = payment_list;
	}

	public String getYour_integral() {
		return your_integral;
	}

	public void setYour_integral(String your_integral) {
		this.your_integral = your_integral;
	}

	public ArrayList<Coupon> getCoupons_list() {
		return coupons_list;
	}

	public void setCoupons_list(ArrayList<Coupon> coupons_list) {
		this.coupons_list = coupons_list;
	}

}
