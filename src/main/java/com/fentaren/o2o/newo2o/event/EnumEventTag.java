/*
 * Defines the tags that identify event-bus messages and converts an integer tag back into its
 * constant by position in declaration order.
 */
package com.fentaren.o2o.newo2o.event;

/**
 *
 * ClassName: EnumEventTag <br/>
 */
public enum EnumEventTag {
    EXIT_APP,   //专门用来退出app
    LOGIN_NORMAL_SUCCESS, //登录成功
    LOGOUT,             //用户退出登录--注销
    DONE_CART_SUCCESS,  //添加地址等修改购物车
    ADD_CART_SUCCESS,   //加入购物车成功
    DELETE_CART_GOODS_SUCCESS, //删除购物车商品成功
    CART_NUMBER_CHANGE,
    CART_CLEARE,
    PAY_ORDER_SUCCESS, //支付成功
    CITY_CHANGE,        //城市改变事件
    CITY_CHANGE_INTERNATIONAL,
    LOCATION_SUCCESS,        //定位成功
    COMMENT_SUCCESS,        //评论成功
    USER_DELIVERY_CHANGE,    //配送方式改变
    IDENTIYY_CHANGE,
    IDENTIYY_ADD,
    IDENTIYY_DELET,

    ADVS_PAGE_STARTED_BY_WEL_IS_CLOSED, //从欢迎页开始的启动广告已关闭
    TEMP_LOGIN,
    UN_LOGIN,
    RETRY_INIT_SUCCESS,
    GOODS_USE_COUPON,
    CHECK_GOODS_CAN_USE_COUPON,
    GOODS_USE_COUPON_CANCEL,
    HOME_LOAD_SUCUSSES,//  首页加载
    HOME_ADV1_LOAD_SUCUSSES,//  首页广告1加载
    HOME_ADV2_LOAD_SUCUSSES,//  首页广告2加载
    HOME_PRODUCT_LOAD_SUCUSSES,//  首页家居馆广告加载
    NETWORK_INVALIABLE,
    CANCEL_ORDER_SUCCESS,

    NETWORK_AVALIABLE,
    START_FROM_APP,
    SHOP_CART_CHECK_NOTHING,
    SHOP_CART_CHECK_ALL,
    LOCATION_FAILD,
    HAS_UNREAD_MESSAGE,
    RETURN_MONEY,//退
    RETURN_GOOD,//退
    SOUHUO,//收货
    QXORDER,//取消
    PAY_SUCESS,
    PAY_FAIL,
    PAY_CANCEL,
    CHANGHEADERIMAG,
    KYCARD_FLUSH_DATA,//刷新卡首页
    ORDER_CENTER_REFRESH,
	KYH_ORDER_LIST_ALL_FLUSH,  //全部
	KYH_ORDER_LIST_NOPAY_FLUSH,  //未支付
	KYH_ORDER_LIST_NOCONFIRM_FLUSH,  //待确认
	KYH_ORDER_LIST_NOENTER_FLUSH,  //待入住
	KYH_ORDER_LIST_REFUND_FLUSH, //待退款
    TJCARD_UNUSED_LIST_FLUSH, //未使用部分
    TJCARD_STATUC_COUNT,//改变list角标数量
    TJCARD_RESERVE_LIST_FLUSH,//预约部分
    DELETE_ADDRESS,

    /**
     * The semicolon closes the constant list. Constants added just before it keep every existing
     * position intact.
     */
    ;
    public static EnumEventTag valueOf(int tagId) {
        // The int is treated as an ordinal, so moving or inserting constants changes which tag an
        // existing number means. For example, 0 gives EXIT_APP. A negative number, such as the
        // EventMessage default of -999, or a number at or past values().length gives null rather
        // than an exception.
        if (tagId < 0 || tagId >= EnumEventTag.values().length) {
            return null;
        } else {
            return EnumEventTag.values()[tagId];
        }
    }

}
