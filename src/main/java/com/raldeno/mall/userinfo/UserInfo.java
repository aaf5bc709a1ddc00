/*
 * Holds what is stored for the signed-in user: the password and a nested User record with id, name
 * and key1. There are only getters, so values arrive through JSON parsing.
 */
package com.raldeno.mall.userinfo;

/**
 * The signed-in user as the device stores it: the password (the card messages' 3DES key is made
 * from it) and the user's record.
 */
public class UserInfo {

	private String passWord;
	private User user;

	public String getPassWord() {
		return passWord;
	}

	public User getUser() {
		return user;
	}

	public static class User {
		private String user_id;
		private String user_name;
		/** The card service's RSA public key (Base64 DER) the payment PIN is encrypted with. */
		private String key1;

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getKey1() {
			return key1;
		}
	}
}
