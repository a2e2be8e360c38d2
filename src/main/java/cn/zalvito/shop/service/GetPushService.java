package cn.zalvito.shop.service;

import com.igexin.sdk.PushService;

/**
 * 第三方推送服务
 */
public class GetPushService extends PushService {

}
