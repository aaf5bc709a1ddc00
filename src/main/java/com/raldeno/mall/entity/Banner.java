/*
 * Gson fills picture, the picture address, from JSON by field name; there is no setter.
 */
package com.raldeno.mall.entity;

/**
 * 一张广告：图片地址，content 为链接（"id=N" 或 http 地址）
 */
public class Banner {

	private String picture;

	public String getPicture() {
		return picture;
	}
}
