/*
 * Sends member account requests: password check, loading the member profile in two variants,
 * updating it, and changing the member's shop identity. Each builds a request on the inherited
 * request object and hands replies to getView().responseCallback, but which outcomes get through
 * varies: checkPassword and loadMemberInfo forward both, updateMember and modifyShopId forward
 * only success, and loadMemberInfoNew shows a toast instead of forwarding failures.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.MemberInfo;
import cn.zalvito.shop.bean.MemberInfos;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.net.cache.CacheModle;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.UserCookies;

import java.util.HashMap;

public class MemberApi extends RequestPresenter {
    public MemberApi(RequestCallback callback) {
        super(callback);
    }

    public void checkPassword(String oldPassword, String newPassword) {
        HashMap<String, String> params = new HashMap<>();
        // Both passwords are sent exactly as passed in, under before_login_password and
        // login_password.
        params.put("before_login_password", oldPassword);
        params.put("login_password", newPassword);
        request.new ApiRequest("services/user/checkPass", "modify_pwd")
                .params(params)
                .requireLogin(true)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                        // Failures are forwarded too, so the view receives the modify_pwd error
                        // result as well as success.
                        getView().responseCallback(result);
                    }
                });
    }

    /**
     * 获取用户信息
     */
    public void loadMemberInfo(boolean cache) {
        // cache true picks CacheModle.REQUEST_BEFORE_LOAD and false picks REQUEST_AFTER_LOAD; what
        // each mode does is decided by the request.
        request.new ApiRequest("services/memberShare/getMemberById", "get_user_info")
                .requireLogin(true)
                .cacheMode(cache ? CacheModle.REQUEST_BEFORE_LOAD : CacheModle.REQUEST_AFTER_LOAD)
                .execute(new ResponseHandler<MemberInfos>() {

                    @Override
                    public void onSuccess(BaseResult<MemberInfos> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<MemberInfos> result) {
                        getView().responseCallback(result);
                    }
                });
    }

    /**
     * 修改用户信息
     */
    public void updateMember(HashMap<String, String> params, String tag) {
        // The caller supplies both the fields and the tag, so one method serves every profile
        // edit; failures are dropped by the empty onError.
        request.new ApiRequest("services/user/updateMemberById", tag)
                .params(params)
                .requireLogin(true)
                .execute(new ResponseHandler<MemberInfos>() {
                    @Override
                    public void onSuccess(BaseResult<MemberInfos> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<MemberInfos> result) {

                    }
                });
    }

    /**
     * 身份变更
     */
    public void modifyShopId(String shopId, String typeId, String checkCode, String tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("type_id", typeId);
        params.put("check_code", checkCode);
        // The mobile number is read from UserCookies at call time, not taken from the caller.
        params.put("mobile", UserCookies.getMobile());
        request.new ApiRequest("services/user/modifyShopIdHJK", tag)
                .params(params)
                .requireLogin(true)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {

                    }
                });
    }

    public void loadMemberInfoNew(boolean cache) {
        // Unlike loadMemberInfo this sends no tag and makes no requireLogin call.
        request.new ApiRequest("services/memberShare/getMemberByIdNew")
                .cacheMode(cache ? CacheModle.REQUEST_BEFORE_LOAD : CacheModle.REQUEST_AFTER_LOAD)
                .execute(new ResponseHandler<MemberInfo>() {

                    @Override
                    public void onSuccess(BaseResult<MemberInfo> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<MemberInfo> result) {
                        // Only flag -1 produces a toast with the error text; other failures pass
                        // with no feedback, and the view is never told of any failure. Comparing
                        // as "-1".equals means a null flag simply does not match.
                        if ("-1".equals(result.getFlag())) {
                            MessageUtils.showToast(result.getError());
                        }
                    }
                });
    }
}
