/*
 * Holds the Alipay partner id, seller account and the private and public key strings as static
 * constants; the final class has only these four fields and no methods.
 */
package com.bribetia.letisgo.alipay;

public final class Keys {

	//合作身份者id，以2088开头的16位纯数字
	public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";

	//收款支付宝账号
	public static final String DEFAULT_SELLER = "YOUR_SELLER_ID";

	//商户私钥
	public static final String PRIVATE = "YOUR_PRIVATE_KEY";

	//公钥
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDivg1AG2BnP4DBQosUDTXh5yQZjwJL+J2tX8HO6Uig6hbBFFFmfdPOPGACbP/sS6ha9x3+F9WJRzL1K6j0jbWYesBd9GtMkc3dyu3bf5x2BC0js8WHeP9gy3JDnezO3sZlO2FBFjE5dghn3MoarEcnQ/PJOGQmcwmGty6ycts/PwIDAQAB";
}
