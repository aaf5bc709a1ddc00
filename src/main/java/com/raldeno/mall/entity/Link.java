/*
 * Holds one private string value that no method reads or sets.
 */
package com.raldeno.mall.entity;

public class Link {

	private String value;

}
