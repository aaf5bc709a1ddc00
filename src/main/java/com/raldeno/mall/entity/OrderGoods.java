/*
 * An order line that can be serialized; check is the return screen's pick, set through setCheck
 * and drawn by OrderBackAdapter. The fixed serialVersionUID keeps serialized data readable for as
 * long as the fields stay compatible.
 */
package com.raldeno.mall.entity;

import java.io.Serializable;

/**
 * 订单里的一件商品；check 为退换货页是否选中
 */
public class OrderGoods implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_name;
	private boolean check;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
