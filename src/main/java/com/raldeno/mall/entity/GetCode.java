/*
 * A Gson-filled reply to a code request, holding the mobile number and the code sent to it, both
 * read-only.
 */
package com.raldeno.mall.entity;

/**
 * 发送验证码的回执
 */
public class GetCode {

	private String mobile;
	private String mobile_code;

	public String getMobile() {
		return mobile;
	}

	public String getMobile_code() {
		return mobile_code;
	}
}
