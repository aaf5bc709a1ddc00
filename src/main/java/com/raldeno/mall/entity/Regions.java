/*
 * A region name, filled by Gson from JSON by field name and read-only.
 */
package com.raldeno.mall.entity;

/**
 * 地区
 */
public class Regions {

	private String name;

	public String getName() {
		return name;
	}
}
