/*
 * Pairs a list of cart goods with one total; each setter stores the given reference and each
 * getter returns it unchanged.
 */
package com.raldeno.mall.entity;

import java.util.ArrayList;

public class ShopCart {

	private ArrayList<ShopGoods> goods_list;
	private Total total;
	
	
	public ArrayList<ShopGoods> getGoods_list() {
		return goods_list;
	}
	public void setGoods_list(ArrayList<ShopGoods> goods_list) {
		this.goods_list = goods_list;
	}
	public Total getTotal() {
		return total;
	}
	public void setTotal(Total total) {
		this.total = total;
	}
	
}
