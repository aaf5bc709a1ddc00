/*
 * A mutable card ID entry: the type name, the number, and idCheck, the flag NlidTypeAdapter draws
 * as the row's mark. It has setters, so screens can build and change items.
 */
package com.raldeno.mall.entity;

/**
 * 证件类型
 */
public class NlId {

	private String idType;
	private String idNum;
	private boolean idCheck;

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getIdNum() {
		return idNum;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public boolean isIdCheck() {
		return idCheck;
	}

	public void setIdCheck(boolean idCheck) {
		this.idCheck = idCheck;
	}
}
