/*
 * Holds the app's server endpoint paths as public static final String constants, plus three other
 * values: a service phone number, an external host for logistics queries, and the "/api" prefix.
 * The paths group by their first segment (userCenter, tradeCenter, goodsCenter, saleCenter,
 * hotelCenter, marketing, apiTwoPOne, user). The version segment (v1, v2, v3) is picked per
 * endpoint, not per group. There are no methods and no mutable state, so no call order matters.
 * Each field is a compile-time constant that Java copies into every class that reads it, so an
 * edit here reaches callers only once they are recompiled too.
 */
package com.fentaren.o2o.newo2o.api;

/**
 * Api路径
 */

public class ApiPaths {
    /**
     * 忘记密码
     */
    public static final String passwords = "/userCenter/member/v1/passwords";
    /**
     * 修改密码
     */
    public static final String modifyPassword = "/userCenter/member/v2/modifyPass";
    //重新订购
    public static final String bookOrderAgain = "/tradeCenter/order/v1/bookOrderAgain";
    // 自动退货
    public static final String goodsRefund = "/tradeCenter/order/v1/goodsRefund";
    // 自动退款
    public static final String moneyRefund = "/tradeCenter/order/v1/moneyRefund";
    // 编辑个人资料
    public static final String editMemberInfo = "/userCenter/member/v1/editMemberInfo";
    // 绑定优惠券
    public static final String bindCoupon = "/apiTwoPOne/coupon/bind";
    // 获取账户信息
    public static final String getMemberAccountInfo = "/userCenter/member/v1/getMemberAccountInfo";

    // 删除身份证信息
    public static final String deleteIdCard = "/userCenter/member/v1/idCardDel";

    // 编辑身份证信息
    public static final String editIdCard = "/userCenter/member/v1/idCardEdit";

    //退款列表
    public static final String refundList = "/tradeCenter/order/v2/refundList";
    //关联问题类型
    public static final String issueType = "/user/issuetype";
    //帮助与反馈
    public static final String addIssue = "/user/issueadd";
    //我要咨询
    public static final String issue = "/user/issue";
    //删除我的咨询
    public static final String deleteIssue = "/user/issuedel";
    /**
     * 意见反馈
     */
    public static final String feedback = "/userCenter/member/v1/feedback";
    // 确认收货
    public static final String enterReceiveGoods = "/tradeCenter/order/v1/enterReceiveGoods";
    //我的地址
    public static final String memberGetDefaultDeliveryAddr = "/userCenter/member/v1/memberGetDefaultDeliveryAddr";
    //关于我们
    public static final String getSupplierInfo = "/userCenter/member/v1/getSupplierInfo";
    // 套餐支付订单
    public static final String appPayOrder = "/apiTwoPOne/order/app_pay";
    //更新检测
    public static final String checkVersion = "/userCenter/member/v1/checkVersion";
    //OSS鉴权
    public static final String stsAuth = "/userCenter/v1/stsAuth";

    /**
     * 取消订单
     */
    public static final String cancelOrder = "/tradeCenter/order/v1/cancelOrder";
    /**
     * 是否接受推送
     */
    public static final String isPush = "/userCenter/member/v1/isPush";

    /**
     * 朋友码
     */
    public static final String getMemberCode = "/userCenter/member/v1/getMemberCode";

    /**
     * 更新朋友码
     */
    public static final String updateMemberCode = "/userCenter/member/v1/updateMemberCode";

    /**
     * Lives under the short "/user/" root shared with issueType, addIssue, issue and deleteIssue,
     * not under "/userCenter/". Like them it has no version segment, so it cannot be formed by
     * swapping the last part of a "/userCenter/member/v1/" path. It starts with a slash, as the
     * other paths do, and apiPrefix has none at its end. Joining the two by plain concatenation
     * therefore gives "/api/user/auth", with a single slash between the parts.
     */
    public static final String auth = "/user/auth";

    /**
     * 课程列表
     */
    public static final String classList = "/apiTwoPOne/home/class-list";

    /**
     * 课程详情
     */
    public static final String classDetail = "/apiTwoPOne/class/class-detail";
    /**
     * 订单验证
     */
    public static final String checkOrder = "/apiTwoPOne/order/check";
    /**
     * 订单填写身份证
     */
    public static final String orderIdCard = "/apiTwoPOne/order/id-card";
    /**
     * 待支付订单
     */
    public static final String waitPayOrders = "/apiTwoPOne/my-order/wait-pay";
    /**
     * 待开课订单
     */
    public static final String notBeginOrders = "/apiTwoPOne/my-order/not-begin";
    /**
     * 出行订单
     */
    public static final String beginningOrders = "/apiTwoPOne/my-order/beginning";
    /**
     * 已结束订单
     */
    public static final String endedOrders = "/apiTwoPOne/my-order/end";
    /**
     * 已关闭订单
     */
    public static final String closedOrders = "/apiTwoPOne/my-order/close";
    /**
     * SDK制作支付请求
     */
    public static final String alipayPay = "/apiTwoPOne/pay/alipay";
    /**
     * SDK制作支付请求(json)
     */
    public static final String appPayOrderAlt = "/apiTwoPOne/order/app_pay";
    /**
     * 扫码支付
     */
    public static final String scanPay = "/apiTwoPOne/pay/scan";
    /**
     * 发起支付
     */
    public static final String beginPay = "/apiTwoPOne/pay/pay-begin";
    /**
     * 成功支付
     */
    public static final String pay = "/apiTwoPOne/pay/pay";

    /**
     * 余额支付
     */
    public static final String remotePay = "/apiTwoPOne/pay/remote";


    /**
     * Belongs to the "/userCenter/newsCenter/newsPush/" group, but unlike getNewsList,
     * updateNewsRead, deleteNews and checkExistUnReadNews it has no "v1" segment after "newsPush".
     * The news paths therefore cannot all be rebuilt from one shared prefix plus an action name.
     * Its closest relative is updateNewsRead, which ends in "/v1/UpdateNewsIsRead" with a capital
     * U. The two are separate literals, and changing one does not affect the other.
     */
    public static final String updateNewsStatus = "/userCenter/newsCenter/newsPush/updateNewsStatus";

    /**
     * Shares the unversioned "/userCenter/newsCenter/newsPush/" prefix with updateNewsStatus. No
     * constant holds that common part; each field spells out its full path. A change to how the
     * prefix is written must be made in both of these literals, and again in the four
     * "/newsPush/v1/" paths.
     */
    public static final String userPayPrompt = "/userCenter/newsCenter/newsPush/userPayPrompt";

    /**
     * 是否领取购买优惠券
     */
    public static final String whetherGetCoupon = "/marketing/appApi/v1/whetherGetCoupon";
    /**
     * 我的优惠券
     */
    public static final String myCouponList = "/marketing/appApi/v1/myCoupon/list";

    /**
     * 领取优惠券
     */
    public static final String getCoupon = "/marketing/appApi/v1/coupon/get";

    /**
     * 可使用的优惠券列表
     */
    public static final String useCouponList = "/marketing/appApi/v1/whetherUseCoupon/list";

    /**
     * 是否注册购买券
     */
    public static final String whetherRegisterGetCoupon = "/marketing/appApi/v1/whetherRegisterGetCoupon";

    /**
     * 获取线下支付列表
     */
    public static final String getOfflinePayList = "/tradeCenter/order/v1/getOfflinePayList";
    /**
     * 获取线下支付详情
     */
    public static final String getOfflinePayDetail = "/tradeCenter/order/v1/getOfflinePayDetail";
    /**
     * 获取退款详情
     */
    public static final String refundDetailAlt = "/tradeCenter/order/v1/refundDetail";
    /**
     * 订单评价
     */
    public static final String evaluateOrderItem = "/tradeCenter/evaluation/v1/evaluateOrderItem";
    /**
     * 好友邀请人信息
     */
    public static final String invitedMemberInfo = "/userCenter/member/v1/invitedMemberInfo";
    /**
     * 商品详情
     */
    public static final String goodsDetails = "/goodsCenter/app/goods/v2/details";
    /**
     * 推荐商品列表
     */
    public static final String goodsRecommendList = "/goodsCenter/app/goods/v1/getRecommendList";
    /**
     * 首页固定入口
     */
    public static final String appHomeFixedSectionList = "/userCenter/member/v1/appHomeFixedSectionList";

    /**
     * 首页中部功能模块
     */
    public static final String appHomeModulesList = "/userCenter/member/v1/appHomeModulesList";

    /**
     * 商品列表
     */
    public static final String goodsList = "/goodsCenter/app/goods/v2/list";
    /**
     * 筛选商品列表
     */
    public static final String goodsTypeAttrList = "/goodsCenter/app/typeAttr/v1/list";

    /**
     * 品牌列表
     */
    public static final String brandList = "/goodsCenter/app/brand/v1/list";
    /**
     * 首页新品推荐
     */
    public static final String homeNewGoods = "/apiTwoPOne/home/home-new-goods";
    /**
     * 商城类目-查询所有商品列表或者根据品牌,商品类目
     */
    public static final String goodsSearchList = "/goodsCenter/app/goods/v2/searchList";
    /**
     * Heads the article group: articleList, articleCate and articleDetail all sit under
     * "/userCenter/member/v1/". That is the same prefix as login, feedback and most member
     * actions, so the article endpoints share the member version rather than having one of their
     * own. Each is its own literal, so moving the article routes to another version means editing
     * all three strings.
     */
    public static final String articleList = "/userCenter/member/v1/articleList";
    /**
     * 文章分类
     */
    public static final String articleCate = "/userCenter/member/v1/articleCate";
    /**
     * The final segment, "articlesDetial", is spelled differently from the field name
     * articleDetail. When tracing this endpoint through server routes or logs, search for the
     * literal text, not the field name. Renaming the field leaves the path unchanged; editing the
     * string changes which route callers reach.
     */
    public static final String articleDetail = "/userCenter/member/v1/articlesDetial";
    /**
     * 添加购物车
     */
    public static final String addShoppingCart = "/tradeCenter/order/v1/addShoppingCart";
    /**
     * 商界分类层级查询
     */
    public static final String goodsTypeList = "/goodsCenter/app/goodsType/v1/list";
    /**
     * 根据会员Id查询资讯推送列表
     */
    public static final String getNewsList = "/userCenter/newsCenter/newsPush/v1/getNewsList";
    /**
     * 修改资讯推送表的阅读状态
     */
    public static final String updateNewsRead = "/userCenter/newsCenter/newsPush/v1/UpdateNewsIsRead";
    /**
     * 根据推送表id及会员id删除资讯推送信息
     */
    public static final String deleteNews = "/userCenter/newsCenter/newsPush/v1/deleteNews";
    /**
     * 根据会员id检查该会员未读的资讯推送信息
     */
    public static final String checkExistUnReadNews = "/userCenter/newsCenter/newsPush/v1/checkExistUnReadNews";

    /**
     * 在线客服
     */
    public static final String servicePhoneNumber = "400-000-0000 ";

    /**
     * 根据区域码生成虚拟商品订单
     */
    public static final String generateVirtualOrder = "/tradeCenter/order/v2/generateVirtualOrder";
    //会员详情
    public static final String memberDetail = "/userCenter/member/v1/detail";
    /**
     * Uses the "/userCenter/member/v1/" prefix, as hotWords and memberDetail do. Other
     * advertisement and splash content comes from "/userCenter/site/.../v1/" paths
     * (appAdvertisement, appFlashScreen, currentFloatingWindow). The two families differ both in
     * their service segment and in where the version sits, so treat them separately when moving
     * content endpoints.
     */
    public static final String appAdsPageList = "/userCenter/member/v1/appAdsPageList";
    /**
     * The last segment reads "searcHotWords", so the field name hotWords and the path text differ
     * in more than case. Match the literal exactly when comparing against server routes, because
     * code that reads this field receives the string, not the name.
     */
    public static final String hotWords = "/userCenter/member/v1/searcHotWords";
    /**
     * 退货退款详情
     */
    public static final String refundDetail = "/tradeCenter/order/v1/refundDetail";
    /**
     * 订单详情
     */
    public static final String orderView = "/apiTwoPOne/my-order/view";

    /**
     * 登录
     */
    public static final String login = "/userCenter/member/v1/login";
    /**
     * 评价商品详情
     */
    public static final String listOrderItemEvaluation = "/tradeCenter/evaluation/v2/listOrderItemEvaluation";
    /**
     * 商品评价列表
     */
    public static final String goodsEvaluationList = "/tradeCenter/evaluation/v1/goodsEvaluationList";
    /**
     * 生成自助体检订单
     */
    public static final String bookHealthOrder = "/tradeCenter/order/v1/bookHealthOrder";
    /**
     * 再次生成自助体检订单
     */
    public static final String bookHealthOrderAgain = "/tradeCenter/order/v1/bookHealthOrderAgain";

    /**
     * Uses version 2 of the order service, while bookHealthOrder, bookHealthOrderAgain and
     * payHealthOrder in the same "/tradeCenter/order/" group use v1. The health-order flow
     * therefore spans two versions, and raising one does not move the others. Likewise
     * generateVirtualOrder is on v2, and generateOrderV3 and submitShoppingCart are on v3.
     */
    public static final String generateHealthOrder = "/tradeCenter/order/v2/generateHealthOrder";


    /**
     * 支付
     */
    public static final String payHealthOrder = "/tradeCenter/order/v1/payHealthOrder";

    /**
     * 获取手机号分组编码表
     */
    public static final String telCodeGroup = "/userCenter/pub/v1/tel/code/group/en";

    /**
     * 签到会员信息
     */
    public static final String signInMemberInfo = "/userCenter/member/v1/sign/in/member/info";
    /**
     * 签到
     */
    public static final String submitSignIn = "/userCenter/member/v1/sign/in/submit";

    /**
     * 获取会员签到奖励列表
     */
    public static final String signInRewardsList = "/userCenter/member/v1/sign/in/rewards/person/list";

    /**
     * 签到抽奖
     */
    public static final String signInLuckyDraw = "/userCenter/member/v1/sign/in/lucky/draw";

    /**
     * 资金申请记录
     */
    public static final String fundApplyRecord = "/userCenter/fund/member/apply/v1/record";

    /**
     * 资金申请
     */
    public static final String addFundApply = "/userCenter/fund/member/apply/v1/add";
    /**
     * 资金申请记录会员信息
     */
    public static final String fundApplyMemberInfo = "/userCenter/fund/member/apply/v1/memberInfo";

    /**
     * 绑定推荐码
     */
    public static final String bindRecommendCode = "/userCenter/member/v1/recommendCode/bind";

    /**
     * 获取转账可用额
     */
    public static final String transferableAmount = "/userCenter/member/v2/fund/transfer/able/amount";

    /**
     * 转账
     */
    public static final String fundTransfer = "/userCenter/member/v1/fund/transfer";

    /**
     * 转账记录
     */
    public static final String fundTransferList = "/userCenter/member/v1/fund/transfer/list";

    /**
     * 发送转账验证码
     */
    public static final String sendFundTransferCode = "/userCenter/member/v1/fund/transfer/send/code";

    /**
     * 验证账户是否存在
     */
    public static final String checkAccount = "/userCenter/member/v1/checkAccount";

    /**
     * 商品订单评价详情
     */
    public static final String goodsOrderEvaluationDetail = "/tradeCenter/evaluation/v1/goodsOrderEvaluationDetail";
    /**
     * 物流查询端口
     */
    public static final String expressApiHost = "http://api.kuaidi100.com";

    /**
     * 接口前缀
     */
    public static final String apiPrefix = "/api";

    /**
     * 我的订单详情
     */
    public static final String orderDetail = "/tradeCenter/order/v2/orderDetail";

    /**
     * 追评商品
     */
    public static final String evaluateAppendOrderItem = "/tradeCenter/evaluation/v1/evaluateAppendOrderItem";

    /**
     * 获取会员签到日历
     */
    public static final String getSignInCalendar = "/userCenter/member/v1/sign/getSignInCalendar";

    /**
     * 签到统计信息
     */
    public static final String statisticsInfo = "/userCenter/member/v1/sign/statistics/info";
    /**
     * 补签
     */
    public static final String repairSignIn = "/userCenter/member/v1/sign/repairSignIn";
    /**
     * 普通签到
     */
    public static final String ordinarySignIn = "/userCenter/member/v1/sign/ordinarySignIn";
    /**
     * 签到提醒设置
     */
    public static final String signRemindSet = "/userCenter/member/v1/sign/signRemind/set";
    /**
     * 获取抽奖列表
     */
    public static final String luckyDrawList2 = "/userCenter/member/v1/sign/luckyDraw/list2";
    /**
     * 抽奖
     */
    public static final String luckyDraw = "/userCenter/member/v1/sign/luckyDraw";
    /**
     * 提交领用
     */
    public static final String userDrawApply = "/userCenter/member/v1/sign/userDraw/apply";
    /**
     * 提交领取
     */
    public static final String userDrawReceive = "/userCenter/member/v1/sign/userDraw/receive";
    /**
     * 领用领取分页列表
     */
    public static final String userDrawList = "/userCenter/member/v1/sign/userDraw/list";
    /**
     * 猜你喜欢分享购买操作记录
     */
    public static final String saveGoodsOutRecord = "/goodsCenter/app/goods/v1/saveGoodsOutRecord";
    /**
     * 获取普通列表信息
     */
    public static final String clientCommonGet = "/userCenter/client/common/get";
    /**
     * 会员收藏列表
     */
    public static final String collectList = "/userCenter/member/v1/collect/list";
    /**
     * 删除收藏列表
     */
    public static final String collectDelete = "/userCenter/member/v1/collect/delete";
    /**
     *
     * 收藏操作
     */
    public static final String switchOnCollection = "/userCenter/member/v1/collect/switchOnCollection";


    /**
     * Under "/userCenter/site/" the version follows the resource name ("floatingWindow/v1/"),
     * matching appAdvertisement and appFlashScreen. Member paths put the version first
     * ("member/v1/"). A path built by inserting a version at one fixed position would therefore
     * break for one family or the other. Each literal must be edited where its own version segment
     * sits.
     */
    public static final String currentFloatingWindow = "/userCenter/site/floatingWindow/v1/currentFloatingWindow";
    /**
     * 浏览记录
     */
    public static final String browseHis = "/goodsCenter/app/goods/v1/browseHis";

    /**
     * 浏览记录清空
     */
    public static final String browseHisDelete = "/goodsCenter/app/goods/v1/browseHis/delete";

    /**
     * 积分流水
     */
    public static final String scoreDetailRecord = "/userCenter/member/v1/score/detail/record";

    /**
     * 申请信用卡
     */
    public static final String applyCreditCard = "/userCenter/member/v1/applyCreditCard";

    /**
     * 绑定身份证V2
     */
    public static final String editIdCardV2 = "/userCenter/member/v2/idCardEdit";
    /**
     * 获取身份证信息V2
     */
    public static final String idCardV2 = "/userCenter/member/v2/idcard";

    /**
     * 限时抢购列表
     */
    public static final String flashSaleList = "/saleCenter/app/flashsale/v1/list";

    /**
     * 抢购商品列表
     */
    public static final String flashSaleGoodsList = "/saleCenter/app/flashsale/v1/goodslist";


    /**
     * 获取抢购提醒列表
     */
    public static final String flashRemindList = "/saleCenter/member/v1/flashRemind/flashRemindList";

    /**
     * 获取取消抢购
     */
    public static final String cancelFlashRemind = "/saleCenter/member/v1/flashRemind/cancleFlashRemind";

    /**
     * 新增抢购提醒
     */
    public static final String addFlashRemind = "/saleCenter/member/v1/flashRemind/addRemind";
    /**
     * 查询会员数据
     */
    public static final String memberInfo = "/userCenter/member/v2/memberInfo";
    /*
    * 上传银联缴费回执
    * */
    public static final String uploadUpOrderReceipt = "/tradeCenter/healthCardOrder/v1/uploadUpOrderReceipt";

    /**
     * 转账V2
     */
    public static final String fundTransferV2 = "/userCenter/member/v2/fund/transfer";

    /**
     * 转账记录V2
     */
    public static final String fundTransferListV2 = "/userCenter/member/v2/fund/transfer/list";

    /**
     * 取消升级申请
     */
    public static final String cancelUpgrade = "/tradeCenter/healthCardOrder/v1/cancelUpgrade";

    /**
     * 查询所有该酒店的可用房型
     */
    public static final String roomList = "/hotelCenter/room/v1/list";
    /**
     * 获取房型详情
     */
    public static final String roomDetail = "/hotelCenter/room/v1/detail";

    /**
     * 酒店订单下单
     */
    public static final String submitHotelOrder = "/hotelCenter/order/v1/submit";

    /**
     * 查询订单数及未支付订单列表
     */
    public static final String hotelOrderCount = "/hotelCenter/order/v1/count";

    /**
     * 获取房型库存
     */
    public static final String roomStock = "/hotelCenter/room/v1/stock/get";

    /**
     * 支付酒店订单
     */
    public static final String payHotelOrder = "/hotelCenter/order/v1/payOrder";

    /**
     * 订单分页列表
     */
    public static final String hotelOrderList = "/hotelCenter/order/v1/list";

    /**
     * 订单详情
     */
    public static final String hotelOrderDetail = "/hotelCenter/order/v1/detail";

    /**
     * 取消订单
     */
    public static final String cancelHotelOrder = "/hotelCenter/order/v1/cancel";

    /**
     * 取消退款
     */
    public static final String cancelHotelRefund = "/hotelCenter/order/v1/refund/cancel";

    /**
     * 申请退款
     */
    public static final String applyHotelRefund = "/hotelCenter/order/v1/refund/apply";

    /**
     * 退款详情
     */
    public static final String hotelRefundDetail = "/hotelCenter/order/v1/refund/detail";

    /**
     * 酒店追评
     */
    public static final String hotelAppendEvaluation = "/hotelCenter/evaluation/v1/evaluateAppendOrderItem";
    /**
     * 酒店点评保存
     */
    public static final String hotelEvaluateOrderItem = "/hotelCenter/evaluation/v1/evaluateOrderItem";

    /**
     * 酒店点评列表
     */
    public static final String hotelEvaluationList = "/hotelCenter/evaluation/v1/goodsEvaluationList";
    /**
     * 验证是否满足退订条件
     */
    public static final String checkHotelRefund = "/hotelCenter/order/v1/refund/apply/check";

    /**
     * 可选的零售商区域
     */
    public static final String healthCardAgentOptional = "/goodsCenter/app/healthcard/v1/getAgentOptional";
    /**
     * 卡项目列表
     */
    public static final String healthCardItemList = "/goodsCenter/app/healthcard/v1/item/list";



    /**
     * 推荐列表
     */
    public static final String roomRecommendList = "/hotelCenter/room/v1/getRecommendList";
    /**
     * 微信登录请求
     */
    public static final String wechatLoginInfos = "/userCenter/v1/members/loginInfos/thridParties/wechatLoginInfos";
    /**
     * qq登录请求
     */
    public static final String qqLoginInfos = "/userCenter/v1/members/loginInfos/thridParties/qqLoginInfos";
    /**
     * 支付宝登录请求
     */
    public static final String alipayLoginInfos = "/userCenter/v1/members/loginInfos/thridParties/alipayLoginInfos";

    /**
     * 下单前验证
     */
    public static final String prepareSaleOrder = "/saleCenter/app/order/v2/prepareOrder";
    /**
     * 秒杀下单结果
     */
    public static final String saleOrderResult = "/saleCenter/app/order/v1/orderResult";


    /**
     * dd key
     */
    public static final String ddKey = "/userCenter/dd/key";
    /**
     * 健康卡激活后首页手机端商品类目-查询所有商品列表或者根据品牌,商品类目
     */
    public static final String getCardActivityInfo = "/goodsCenter/app/goods/v1/getCardActivityInfo";
    /**
     * 奖励区推荐商品
     */
    public static final String getPrizeRecommendList = "/goodsCenter/app/goods/v1/getPrizeRecommendList";
    /**
     * 导航栏广告
     */
    public static final String appAdvertisement = "/userCenter/site/advertisement/v1/appAdvertisement";


    /**
     * 闪屏广告
     */
    public static final String appFlashScreen = "/userCenter/site/flashScreen/v1/appFlashScreen";
    /**
     * 使用医疗优惠券商品列表
     */
    public static final String couponUseGoodsList = "/goodsCenter/app/goods/v1/coupon/use/goods/list";
    /**
     * 获取可使用医疗优惠券的商品价格
     */
    public static final String couponUseGoodsSubtotal = "/tradeCenter/order/v1/couponUseGoodsSubtotal";


    /**
     * 健康卡商品列表(通过条件)
     */
    public static final String healthCardList = "/goodsCenter/app/healthcard/v1/list";
    /**
     * 生成健康订单
     */
    public static final String generateHealthCardOrder = "/tradeCenter/healthCardOrder/v1/generateOrder";
    /**
     * 健康卡列表
     */
    public static final String healthCardCardList = "/goodsCenter/app/healthcard/v1/cardList";
    /**
     * 激活健康卡
     */
    public static final String activeHealthCard = "/goodsCenter/app/healthcard/v1/active";
    /**
     * 分享赠送
     */
    public static final String giveHealthCard = "/goodsCenter/app/healthcard/v1/give";
    /**
     * 健康卡订单详情
     */
    public static final String healthCardOrderDetail = "/tradeCenter/healthCardOrder/v1/orderDetail";
    /**
     * 缴费回执站点上传缴费回执
     */
    public static final String uploadReceipt = "/tradeCenter/healthCardOrder/v1/uploadReceipt";
    /**
     * 获取可选国电卡列表
     */
    public static final String getHqdaBankCard = "/tradeCenter/healthCardOrder/v1/getHqdaBankCard";


    /**
     * Cancels through "/tradeCenter/healthCardOrder/v1/", one of three cancel routes. The other
     * two are cancelOrder at "/tradeCenter/order/v1/cancelOrder" and cancelHotelOrder at
     * "/hotelCenter/order/v1/cancel". They differ in service and in final segment, so each order
     * type needs its own constant. Pointing a health-card cancel at cancelOrder would reach the
     * general order service instead.
     */
    public static final String cancelHealthCardOrder = "/tradeCenter/healthCardOrder/v1/cancelOrder";
    /**
     * 医卡通商品列表
     */
    public static final String medicalCardList = "/goodsCenter/app/medicalcard/v1/list";

    /**
     * 医卡通领取预约
     */
    public static final String addMedicalCardAppoint = "/goodsCenter/app/medicalcard/v1/addAppoint";

    /**
     * 医卡通提醒
     */
    public static final String updateMedicalCardStatus = "/goodsCenter/app/medicalcard/v1/updateStatus";

    /**
     * 医疗卡列表
     */
    public static final String medicalCardCenterList = "/goodsCenter/app/medicalcard/v1/center/list";
    /**
     * 各种状态统计数
     */
    public static final String medicalCardStatusCount = "/goodsCenter/app/medicalcard/v1/statusCount";

    /**
     * 套餐使用情况
     */
    public static final String healthCardHistory = "/goodsCenter/app/healthcard/v1/history";
    /**
     * 提交升级健康卡订单
     */
    public static final String upgradeHealthCard = "/tradeCenter/healthCardOrder/v1/upgrade";
    /**
     * 可升级卡类型列表
     */
    public static final String upgradeableHealthCardList = "/goodsCenter/app/healthcard/v1/upgradeableList";

    /**
     * 支付宝授权
     */
    public static final String alipayAppAuthInfos = "/userCenter/v1/members/loginInfos/thridParties/alipayAppAuthInfos";

    /**
     * 二维码参数
     */
    public static final String qrCodes = "/userCenter/members/v1/qrCodes";
    /**
     * 根据手机号查询app角色信息
     */
    public static final String appUserMembers = "/userCenter/app/users/v1/members";
    /**
     * 微信授权获取unionId请求
     */
    public static final String authorizeInfos = "/userCenter/v1/members/loginInfos/thridParties/authorizeInfos";
    /**
     * 支付宝获取userId
     */
    public static final String alipayAuthInfos = "/userCenter/v1/members/loginInfos/thridParties/alipayAuthInfos";
    /**
     * 微信授权验证
     */
    public static final String wechatAuthInfos = "/userCenter/v1/members/loginInfos/thridParties/wechatAuthInfos";

    /**
     * QQ授权验证
     */
    public static final String qqAuthInfos = "/userCenter/v1/members/loginInfos/thridParties/qqAuthInfos";
    /**
     * Sits with the other health-card order paths, such as uploadReceipt, cancelUpgrade and
     * upgradeHealthCard, under "/tradeCenter/healthCardOrder/v1/". Unlike them it ends in a
     * two-level "okBeans/states" tail rather than a single action name. Code that takes only the
     * last segment of these paths would see just "states" here.
     */
    public static final String okBeansStates = "/tradeCenter/healthCardOrder/v1/okBeans/states";
    /**
     * 购物车
     * 查询
     */
    public static final String selectShoppingCart = "/tradeCenter/order/v1/selectShoppingCart";
    /**
     * 购物车
     * 更新
     */
    public static final String updateShoppingCart = "/tradeCenter/order/v1/updateShoppingCart";

    /**
     * 购物车
     * 删除
     */
    public static final String deleteShoppingCart = "/tradeCenter/order/v1/deleteShoppingCart";
    /**
     * 提交订单V3
     */
    public static final String submitShoppingCart = "/tradeCenter/order/v3/submitShoppingCart";

    /**
     * 套餐创建订单
     */
    public static final String createAppOrder = "/apiTwoPOne/order/create";

    /**
     * 订单V3
     */
    public static final String generateOrderV3 = "/tradeCenter/order/v3/generateOrder";
    /**
     * 支付订单
     */
    public static final String payOrder = "/tradeCenter/order/v1/payOrder";
    /**
     * 线下支付生成订单
     */
    public static final String offlinePayCreateOrder = "/tradeCenter/order/v1/offlinePayCreateOrder";
    /**
     * 线下支付
     */
    public static final String offlinePayOrder = "/tradeCenter/order/v1/offlinePayOrder";
    /**
     * 我的地址-查询地址列表
     */
    public static final String memberDeliveryAddrList = "/userCenter/member/v1/memberDeliveryAddrList";
    /**
     * 获取地址区域列表
     */
    public static final String memberDeliveryDistrict = "/userCenter/member/v1/memberDeliveryDistrict";
    /**
     * 地址删除
     */
    public static final String memberDeliveryAddrDel = "/userCenter/member/v1/memberDeliveryAddrDel";
    /**
     * 地址编辑
     */
    public static final String memberDeliveryAddrEdit = "/userCenter/member/v1/memberDeliveryAddrEdit";
    /**
     * 地址添加
     */
    public static final String memberDeliveryAddrAdd = "/userCenter/member/v1/memberDeliveryAddrAdd";
    /**
     * 设置默认地址
     */
    public static final String memberSetDefaultDeliveryAddr = "/userCenter/member/v1/memberSetDefaultDeliveryAddr";
//身份证
    public static final String idCard = "/userCenter/member/v1/idcard";
    /**
     * One of the v1 identity-card paths under "/userCenter/member/v1/" (idCard, addIdCard,
     * editIdCard, deleteIdCard). They coexist with the v2 pair idCardV2 and editIdCardV2, and each
     * version is its own field, so moving a caller from v1 to v2 means switching which constant it
     * references. The literals differ in case ("idcard" versus "addIdCard" and "idCardEdit"), so
     * copy the exact text when adding a related route.
     */
    public static final String addIdCard = "/userCenter/member/v1/addIdCard";

    /**
     * Lists orders through "/tradeCenter/order/v1/", separate from the "/apiTwoPOne/my-order/..."
     * paths (waitPayOrders, notBeginOrders, beginningOrders, endedOrders, closedOrders), which
     * split orders by state with one path each. Two pairs of constants hold identical text:
     * appPayOrder and appPayOrderAlt, and refundDetail and refundDetailAlt. Each is its own
     * literal, so changing one of a pair leaves the other pointing at the old path.
     */
    public static final String orderCenterList = "/tradeCenter/order/v1/orderCenterList";

    /**
     * 获取验证码
     */
    public static final String sendCode = "/userCenter/member/v2/sendCode";
    /**
     * 验证手机验证码
     */
    public static final String checkCode = "/userCenter/member/v1/checkCode";
    /**
     * 找回密码
     */
    public static final String findPass = "/userCenter/member/v2/findPass";
    /**
     * 注册
     * */
    public static final String register = "/userCenter/member/v2/register";
    /**
     * 绑定手机号
     * */
    public static final String bindMobile = "/userCenter/member/v2/bindMobile";
}
