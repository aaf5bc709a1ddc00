/*
 * Distinct integer constants, 0 through 45 plus 61, shared through an interface so any
 * implementing class can use them without qualification.
 */
package com.raldeno.http;

/**
 * Interface fields are implicitly public, static and final, so each value is a compile-time
 * constant that can serve as a switch case label.
 */
public interface Constants {

    int LOGIN = 0;

    int REGISTER = 1;

    int GETCODE = 2;

    int BANNER = 3;

    int HOME_CAT = 4;

    int HOME_PROMOTE = 5;

    int HOME_BEST = 6;

    int HOME_PROMOTE_MORE = 7;

    int ME_POINT = 8;

    int ME_NOTICE = 9;

    int CAT_ALL = 10;

    int COUPON_LIST = 11;

    int COUPON_RECEIVE = 12;

    int ME_FEEDBACK = 13;

    int GOODS_LIST = 14;

    int GOODS_DETAIL = 15;

    int GOODS_DESC = 16;

    int CART_CREATE = 17;

    int CART_LIST = 18;

    int CART_DELETE = 19;

    int CART_UPDATE = 20;

    int POINTS_LIST = 21;

    int CHECK_ORDER = 22;

    int FLOW_DONE = 23;

    int ADDRESS_LIST = 24;

    int ADDRESS_ADD = 25;

    int ADDRESS_UPDATE = 26;

    int ADDRESS_DELETE = 27;

    int ADDRESS_DEFAULT = 28;

    int REGION = 29;

    int JIFEN_SHOP = 30;

    int SEARCH = 31;

    int PASSWORD_SEND = 32;

    int PASSWORD_CHECK = 33;

    int MYCOUPON_LIST = 34;

    int JIFEN_TOCART = 35;

    int ORDER_LIST = 36;

    int ORDER_AFFIRM = 37;

    int ORDER_COMMENT = 38;

    int GOODS_COMMENT = 39;

    int ORDER_BACK_LIST = 40;

    int ORDER_BACK = 41;

    int CART_NUMBER = 42;

    int NLPAY_NOTIFY = 43;

    int ORDER = 44;

    int REGIONp = 45;

    /**
     * Unlike the others, this value does not follow on from the previous one, so the constants do
     * not form a contiguous range.
     */
    int REGIONc = 61;

}
