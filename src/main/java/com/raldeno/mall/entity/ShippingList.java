/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.raldeno.mall.entity;

public class ShippingList {

}
