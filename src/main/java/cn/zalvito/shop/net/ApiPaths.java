/*
 * Holds the relative endpoint paths of the shop backend as string constants, most with a short
 * note above saying what the call does. Nothing here builds URLs or sends requests, so callers
 * pick a constant and join it to a base address themselves. Most values start with "services/",
 * while some begin with "/" and a few end in ".do", so each string is used exactly as written.
 * Several constants share one value, so two names can reach the same endpoint.
 */
package cn.zalvito.shop.net;

/**
 * Every member is a public static final String set from a literal, which makes each one a
 * compile-time constant that Java copies into the classes that use it; after changing a value,
 * those classes must be recompiled to see it. The class has no methods and no state. Pairs that
 * share one value include checkPhone and checkMemberPhone, getIconRecommendProductsHJK and
 * getIconRecommendProducts2HJK, self and material, and collection and material_collection.
 */
public class ApiPaths {

    //获取视频信息
    public static final String getVideos = "services/video/getVideos";

    //获取精选商品
    public static final String getCatChoicenessGoods = "services/main/getCatChoicenessGoods";

    //获取商品信息
    public static final String getProduct = "services/product/getProduct";

    //查询当前商品库存
    public static final String getProductStock = "services/product/getProductStock";

    //商品加入购物车
    public static final String addCart = "services/cart/addCart";

    //获取购物车信息
    public static final String getCartGoodsByMemberId = "services/cart/getCartGoodsByMemberId";

    //验证密码是否和数据库相同
    public static final String checkPass = "services/user/checkPass";

    //获取会员信息
    public static final String getMemberById = "services/memberShare/getMemberById";

    //获取新会员信息
    public static final String getMemberByIdNew = "services/memberShare/getMemberByIdNew";

    //获取订单列表
    public static final String getOrderList = "services/order/getOrderList";

    //获取订单详情
    public static final String getOrderDetail = "services/order/getOrderDetail";

    //获取订单状态列表
    public static final String getOrderExp = "services/order/getOrderExp";

    //获取全部状态订单列表
    public static final String getOrderExpAll = "services/order/getOrderExpAll";

    //购物车更改商品选择状态
    public static final String whetherSelectCart = "services/cart/whetherSelectCart";

    //删除购物车商品
    public static final String deleteCart = "services/cart/deleteCart";

    //更改购物车商品信息
    public static final String editCart = "services/cart/editCart";

    //购物车结算
    public static final String accountCart = "services/cart/accountCart";

    //门店购物车结算
    public static final String storeAccountCart = "services/store/cart/accountCart";

    //验证密码
    public static final String checkPassword = "services/user/checkPassword";

    //验证验证码接口
    public static final String code = "services/user/code";

    //判断手机号是否存在
    public static final String checkPhone = "services/user/checkPhone";

    //获取优惠券
    public static final String getCouponsList = "services/user/getCouponsList";

    //获取优惠券（新）
    public static final String getCouponsListNew = "services/user/getCouponsListNew";

    //生成转发卡密
    public static final String shareTicket = "services/shareTicket/shareTicket";

    //根据订单号查询订单优惠券信息
    public static final String queryShareTicketList = "services/shareTicket/queryShareTicketList";

    //根据订单号查询转发卡密详情信息
    public static final String queryShareTicketDetails = "services/shareTicket/queryShareTicketDetails";

    //查询转发话术
    public static final String queryShareText = "services/shareTicket/queryShareText";

    //注册
    public static final String regist = "services/user/regist";

    //提交订单接口
    public static final String saveOrder = "services/order/saveOrder";

    //添加地址
    public static final String saveAddress = "services/address/saveAddress";

    //修改地址
    public static final String updateAddress = "services/address/updateAddress";

    //查询地址
    public static final String getAddreAll = "services/address/getAddreAll";

    //验证码是否正确
    public static final String checkSmsCode = "services/checkSmsCode";

    //找回密码
    public static final String findPass = "services/user/findPass";

    //地址查询
    public static final String getAreas = "services/area/getAreas";

    //获取全部地址接口
    public static final String getAllAreas = "services/area/getAllAreas";

    //删除地址
    public static final String deleteAddress = "services/address/deleteAddress";

    //获取浏览记录
    public static final String getBrowserHistorys = "services/browserHistory/getBrowserHistorys";

    //获取全部收藏商品接口
    public static final String findAllCollect = "services/memberGoods/findAllCollect";

    //获取全部观看记录
    public static final String getAllGzVideo = "services/video/getAllGzVideo";

    //首页热销推荐
    public static final String getHotSales = "/services/product/getHotSales";

    //商品推荐
    public static final String getGoodsRecommend = "/services/product/getGoodsRecommend";

    //商品收藏接口
    public static final String addCollect = "services/memberGoods/addCollect";

    //取消商品收藏接口
    public static final String deleteCollect = "services/memberGoods/deleteCollect";

    //删除视频观看记录
    public static final String deleteGzVideo = "services/video/deleteGzVideo";

    //从浏览历史列表删除商品记录
    public static final String delBrowserHistory = "services/browserHistory/delBrowserHistory";

    //从收藏列表删除商品
    public static final String removeCartCollect = "services/memberGoods/removeCartCollect";

    //获取视频记录
    public static final String selectAllVideoBh = "services/video/selectAllVideoBh";

    //删除视频记录
    public static final String deleteVideoBhById = "services/video/deleteVideoBhById";

    //取消订单
    public static final String cancelOrder = "services/order/cancelOrder";

    //更新应用程序
    public static final String updateVersion = "services/version/updateVersion";

    //关于我们
    public static final String getAboutUs = "services/aboutUs/getAboutUs";

    //发送语音验证码
    public static final String sendvoiceSMS = "services/sendVoiceSMS";

    //生成订单
    public static final String saveAppOrder = "services/order/saveAppOrder";

    //订单支付
    public static final String getOrderPayment = "services/order/getOrderPayment";

    //直播播放地址
    public static final String getVideoLiveDetail = "services/video/getLiveDetail";

    //获取一级网络地址
    public static final String getWebArea = "services/main/getWebArea";

    //新增观看记录
    public static final String AddGzVideo = "services/video/AddGzVideo";

    //获取闪屏广告接口
    public static final String getAppSetting = "services/appSetting/getAppSetting";

    //获取用户默认地址接口
    public static final String getDefAddr = "services/address/getDefAddr";

    //存储浏览区域记录
    public static final String saveAddressLogs = "services/address/saveAddressLogs";

    //获取首页一级分类
    public static final String getFirstCategoryListHJK = "/services/main/getFirstCategoryListHJK";

    //获取首页二级分类和商品
    public static final String getSecondCategoryAndBannerListHJK = "/services/main/getSecondCategoryAndBannerListHJK";

    //首页商品列表
    public static final String getDailyNewGoodsHJK = "/services/main/getDailyNewGoodsHJK";

    //获取首页顶部banner图
    public static final String getBannerImageHJK = "/services/main/getBannerImageHJK";

    //获取首页ICON推荐商品
    public static final String getIconRecommendProductsHJK = "/services/main/getIconRecommendProductsHJK";

    //首次下单机制
    public static final String checkUnPayDLBOrder = "/services/wx/checkUnPayDLBOrder";

    //获取首页ICON推荐商品2
    public static final String getIconRecommendProducts2HJK = "/services/main/getIconRecommendProductsHJK";

    //根据优惠券模板获商品列表
    public static final String goodsListByTicketTemplateId = "/services/product/goodsListByTicketTemplateId";

    //获取首页分类商品
    public static final String getCategoryProductListHJK = "/services/main/getCategoryProductListHJK";

    //获取退换货列表
    public static final String getBackDetailList = "/services/order/getBackDetailList";

    //获取单独专区商品的退换货列表
    public static final String getDPBackDetailList = "/services/order/getDPBackDetailList";

    //提交退货申请
    public static final String saveBackStyle = "/services/order/saveBackStyle";

    //来电联系首页数据列表
    public static final String getMainLiveProductList = "/services/live/getMainLiveProductList";

    //简易登录 post
    public static final String simpleLogin = "/services/user/simpleLogin";

    //获取首页ICON信息
    public static final String getIconInfoHJK = "/services/main/getIconInfoHJK";

    //获取今日销售信息
    public static final String getTodaySalesInfoHJK = "/services/main/getTodaySalesInfoHJK";

    //获取banner的商品列表
    public static final String getBannerGoodsListHJK = "/main/getBannerGoodsListHJK";

    //获取验证码
    public static final String sendSMS = "services/sendSMS";

    // 退出登录
    public static final String quit = "services/user/quit";
    // 登录
    public static final String login = "services/user/login";
    // 微信登錄
    public static final String wechatLogin = "services/wx/login";
    // 微信綁定手機號
    public static final String WxBundlingMobile = "services/wx/bundlingMobile";
    // 搜索商品
    public static final String getSearchProductList = "services/main/getSearchProductList";
    // 獲取搜索記錄和熱門詞
    public static final String getSearchHistoryAndHot = "services/main/getSearchHistoryAndHot";
    // 清空搜索記錄
    public static final String del_search_history = "services/main/delSearchHistory";

    // 獲取當前用戶第T張票的信息
    public static final String getTicketByMemberId = "services/order/getTicketByMemberId";
    //  新增抽奖券使用日志
    public static final String saveTicketLogs = "services/order/saveTicketLogs";

    //      获取banner的商品列表
    public static final String getBannerGoodsList = "services/main/getBannerGoodsList";
    //  獲取當前用戶第T張票的信息
    public static final String getTicketByOrderId = "services/order/getTicketByOrderId";

    //   获取首页banner进行跳转
    public static final String getBannerImage = "services/main/getBannerImage";

    //  清空用戶的抽獎券使用記錄
    public static final String delTicketLogsByMemberId = "services/order/delTicketLogsByMemberId";

    //  上传会员头像
    public static final String uploadUserImage = "services/user/uploadUserImage";

    //外链分享需求
    //《商品外链分享接口》
    public static final String GET_SHARE_INFO = "services/share/getShareInfo";

    //       外链分享需求
    public static final String GET_SHARE_INFO_HJK = "services/share/getShareInfoHJK";

    //       外链二维码地址获取接口
    public static final String GET_QR_CODE_HJK = "services/share/getQRCodeHJK";

    //       获取直播产品信息
    public static final String getLiveDetail = "services/live/getLiveDetail";
    /********* app首页接口文档****start**/
//    通过点击下列商品页面,带出全部产品日期信息——每7天单位刷新加载
//    传参:(POST)
//    member_id(String 摇奖的会员ID) 必传(摇奖的商品id)
    public static final String getLiveProductList = "services/live/getLiveProductList";
//    选择日期之后，带出全部产品具体时间时段信息——每7天单位刷新加载
//    传参:(POST)
//    member_id(String 摇奖的会员ID) 必传(摇奖的商品id)
    public static final String getLiveDateProductList = "services/live/getLiveDateProductList";
//    选择日期之后，带出全部产品具体时间时段信息
//    传参:(POST)
//    member_id(String 摇奖的会员ID) 必传(摇奖的商品id)
    public static final String getLiveTimeList = "services/live/getLiveTimeList";
    /********* app首页接口文档****end**/

    //      发送身份验证码
    public static final String sendIdentifyCodeHJK = "services/user/sendIdentifyCodeHJK";
    //      校验身份验证码
    public static final String checkIdentifyCodeHJK = "services/user/checkIdentifyCodeHJK";
    //      设置支付密码
    public static final String setPaymentPasswordHJK = "services/user/setPaymentPasswordHJK";
    //      修改支付密码
    public static final String modifyPaymentPasswordHJK = "services/user/modifyPaymentPasswordHJK";
    //      校验支付密码
    public static final String checkPayPasswordHJK = "services/user/checkPayPasswordHJK";
    //      邀请记录
    public static final String getInviteRecord = "services/tixian/getYaoqingJilu.do";
    //      修改店铺
    public static final String modifyShopIdHJK = "services/user/modifyShopIdHJK";
    //      设置商品排序
    public static final String setGoodsOrderHJK = "services/user/setGoodsOrderHJK";
    //      获取店招
    public static final String getDianzhao = "services/tixian/getDianzhao";
    //      判断手机号是否存在
    public static final String checkMemberPhone = "services/user/checkPhone";
    //      客户总收入
    public static final String getCustomerTotalIncome = "services/tixian/getKehuZongshouru";


    /*****************-------------------新的需求文档------------******************/

    //      获取群体专属账号简介信息
    public static final String getDZinfo = "services/memberShare/getDZinfo";
    //      获取专区产品列表
    public static final String getDpProductList = "services/memberShare/getDpProductList";
    //      获取限时折扣产品列表   （只有首页专区账号获取不到）
    public static final String getDpRecommendHJK = "services/main/getDpRecommendHJK";
    //      设置珍藏分享  (        传的是会员id)
    public static final String setGoodsExhibitHJK = "services/main/setGoodsExhibitHJK";
    //      取消珍藏分享  (        传的是珍藏数据的id，手机号码)
    public static final String setGoodsTakenOffHJK = "services//main/setGoodsTakenOffHJK";

    //       上传会员背景
    public static final String updateDzImage = "services/user/updateDzImage";
    //      数据分组
    public static final String dataGroup = "services/memberShare/dataGroup";

    //       解绑手机号码
    public static final String unlinkMobile = "services/wx/unlinkMobile";

    //       微信绑定用戶狀態
    public static final String getWxBundleStatus = "services/wx/getWxBundleStatus";

    //      获取首页门店或文章信息
    public static final String getDzInfoByMemberId = "services/memberShare/getDzInfoByMemberId";
    //      首次下单获取客服链接
    public static final String getJmUrl = "services/Customer/getJmUrl";
    //      获取友圈门店信息
    public static final String getYQInfo = "services/memberShare/getYQInfo";

    //      获取友圈门店信息(APP端獲取)
    public static final String getYQDPInfo = "services/memberShare/getYQDPInfo";

    //       点击退换货详情
    public static final String clickBackDetail = "services/order/clickBackDetail";

    //       主页合登圈列表
    public static final String heDengList = "services/order/getTeamOrderListNew";

    //       购物车推荐商品列表
    public static final String getCartRecommendProductListHJK = "/services/main/getCartRecommendProductListHJK";

    //------------------素材数据库相关------------------------------
    //       上传素材
    public static final String materialUpload = "services/material/upload";

    //       上传文件
    public static final String uploadImg = "services/order/uploadImg";

    //       提交退货物流单号接口
    public static final String updateExpressage = "services/order/updateExpressage";

    //       直接更新商品的数量
    public static final String updateBackDetailNums = "services/order/updateBackDetailNums";

    //       保存订单的退换货商品内容
    public static final String saveBackDetail = "services/order/saveBackDetail";

    //       保存订单的退货数据列表
    public static final String updateBackDetail = "services/order/updateBackDetail";

    //       保存订单的退货数据列表
    public static final String backSelectList = "services/order/backSelectList";

    //       查询更新后订单的退换货商品内容
    public static final String getBackDetailByDetailId = "services/order/getBackDetailByDetailId";

    //       撤销退换货单
    public static final String revocationBackDetail = "services/order/revocationBackDetail";

    //       发布素材（打包上传Json）
    public static final String publish = "services/material/publish";

    //       查看理由
    public static final String reason = "services/material/reason";

    //       素材一览
    public static final String materialCount = "services/material/count";

    //       滿足查看
    public static final String recommend = "services/material/recommend";
    //       精品素材
    public static final String boutique = "services/material/boutique";
    //       我的
    public static final String self = "services/material/self";
    //       收藏
    public static final String collection = "services/material/collection";
    //       关注
    public static final String attention = "services/material/attention";
    //       点赞
    public static final String materialLike = "services/material/like";
    //       收藏
    public static final String materialCollect = "services/material/collect";
    //       取消收藏
    public static final String cancelCollect = "services/material/delete";

    //       个人简介，会员主页相关数据
    public static final String materialBasic = "services/personal/basic";
    //       个人素材
    public static final String material = "services/material/self";
    /**
     * Carries the same path as collection, so calls through either name reach the same endpoint.
     */
    public static final String material_collection = "services/material/collection";
    //       投诉接口
    public static final String report = "services/material/report";

    //------------------关注粉丝
    //       关注
    public static final String concern = "services/personal/attentions";
    //       粉丝
    public static final String fans = "services/personal/fans";
    //       下载链接并弹出提示
    public static final String materialDownLoad = "services/material/downLoad";
    //       分享链接并弹出提示
    public static final String personShare = "services/material/share";

    //       获取主題
    public static final String getTheme = "services/basic/getTheme";

    //       获取用户签名
    public static final String getUserSig = "services/basic/getUserSig";

    //       获取专属账号主页信息   基础信息
    public static final String getMyShopBaseMsg = "services/memberShare/getMyShopBaseMsg";
    //       获取专属账号主页商圈分类
    public static final String getMyShopSXY = "services/memberShare/getMyShopSXY";
    //      获取专属账号信息
    public static final String getMyShopSC = "services/memberShare/getMyShopSC";

    //   待收益/已收益
    public static final String getIncome = "services/order/getDSYOrderList";

/************ 新的需求开始******************/

    //学堂列表
    public static final String getSchoolList = "services/bschool/getCategory";
    //学堂内容
    public static final String getSchoolDetailList = "services/bschool/getAricle";

    // 余额
    public static final String balanceInfo = "services/tixian/balancePage";
    //收益
    public static final String balanceDetailList = "services/tixian/getYueList";
    // 获取提现初始化信息
    public static final String withdrawInit = "services/tixian/getTixianInitMsg";
    // 预约提现
    public static final String withdrawCash = "services/tixian/saveTixian";
    // 删除提现卡
    public static final String deleteCardHistory = "services/tixian/delTxCardHistory";
    // 获取提现历史记录列表信息
    public static final String withdrawHistoryList = "services/tixian/getTxHistoryList";
    // 获取提现历史记录列表详细信息
    public static final String withdrawHistoryDetail = "services/tixian/getTxHistoryDetail";
    // 获取赚钱进度
    public static final String getEarnMoneyProgress = "services/tixian/getJiangliJindu";
    // 获取赚钱政策（含工资详情）
    public static final String getEarnMoneyPolicy = "services/tixian/getJiangliZhengce";
    // 粉丝贡献与预期收入（个人收入明细）
    public static final String getFanContribution = "services/tixian/getYue";
    // 粉丝明细（个人收入明细明细）
    public static final String getFansDetail = "services/tixian/getYueMingxi";
    //检查当前银行卡信息（看新个人修改资料）
    public static final String checkWithdrawBankVerifyInfo = "services/tixian/getYinhangZidian";
    //看新版修改资料
    public static final String updateAccountSubjectName = "services/tixian/updateDianpuMingcheng";
    //粉丝列表
    public static final String getFanContributionList = "services/tixian/getFensi.do";
    //粉丝详情
    public static final String getFanInfoDetail = "services/tixian/getFensiDetail";
    //粉丝订单列表
    public static final String getFanInfoOrderList = "services/tixian/getFensiOrderList";
    //获取搜索关键词
    public static final String getSearchKey = "services/searchSolr/getTerms";
    //update the member info
    public static final String updateMemberInfo = "services/user/updateMemberById";

}
