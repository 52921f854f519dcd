package com.ralsavel.sdk;

/**
 * SDK支付返回值（系统支付返回值）
 *
 */
public class SDKState {
    /**
     * error
     */
    public static final int error = -1;
    
    
    /**
     *  sdk实现成功
     */
    public static final int Success = 1;
    
	/**
	 * 支付成功
	 */
	public static final int PAY_SUCCESS = 0;

	/**
	 * 支付取消
	 */
	public static final int PAY_CANCEL = 2;

	/**
	 * 支付被拒绝
	 */
	public static final int PAY_ERROR = 3;

	/**
	 * 支付结果处理中
	 */
	public static final int PAY_Processing = 4;

	/**
	 * 缺少必要支付参数
	 */
	public static final int PAY_ERROR_1010 = 1010;

	/**
	 * 验证码错误
	 */
	public static final int PAY_ERROR_2020 = 2020;

	/**
	 * WX第三方错误码
	 */
	public static final int PAY_ERROR_4210 = 4210;

	/**
	 * 支付宝第三方错误码
	 */
	public static final int PAY_ERROR_4230 = 4230;

	/**
	 * 小额话费错误码
	 */
	public static final int PAY_ERROR_4240 = 4240;

	/**
	 * 短信渠道错误码
	 */
	public static final int PAY_ERROR_4100 = 4100;

	/**
	 * 充值余额不足，用户领取充值优惠活动，扣除的是钱包余额，需要用户进行充值
	 */
	public static final int PAY_ERROR_4112 = 4112;

	/**
	 * 缺少非必需支付参数（支付渠道，用户账号，价格，渠道优先级）
	 */
	public static final int PAY_ERROR_509 = 509;

	/**
	 * 无任何可用的短信渠道计费， 未取得任何可用渠道通道，一般是因为没有可用余额
	 */
	public static final int PAY_ERROR_4101 = 4101;

	/**
	 * 账号未登录或已过期
	 */
	public static final int PAY_ERROR_4111 = 4111;

	/**
	 * 此支付方式已被关闭,无法使用
	 */
	public static final int PAY_ERROR_4102 = 4102;
}
