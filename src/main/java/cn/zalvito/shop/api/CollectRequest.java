/*
 * Loads and deletes the user's favourite goods under the shared cache key memberGoodss. Both treat
 * a successful reply with a null or empty list as an error: they set flag -3 and call their own
 * onError, which shows an empty-state page through getPageableView(). Any other flag becomes a
 * toast of the error text. Only non-empty results reach getView().responseCallback.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.FollowProductBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.net.cache.CacheModle;
import cn.zalvito.shop.utils.MessageUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 收藏相关
 */

public class CollectRequest extends RequestPresenter {
    public CollectRequest(RequestCallback requestCallback) {
        super(requestCallback);
    }

    /**
     * 查询全部收藏商品
     */
    public void getCollects(boolean showLoading) {
        HashMap<String, String> params = new HashMap();
        // The showLoading argument goes to setCacheEnabled, so it turns caching on or off. No
        // loading-indicator flag is set for this call.
        request.new Builder("services/memberGoods/findAllCollect")
                .setParams(params)
                .setCacheEnabled(showLoading)
                .setCacheKey("memberGoodss")
                .setCacheModel(CacheModle.REQUEST_BEFORE_LOAD)
                .execute(new ResponseHandler<FollowProductBean>() {
                    @Override
                    public void onSuccess(BaseResult<FollowProductBean> result) {
                        // An empty list is not delivered as data. The flag and message are set,
                        // and this handler's onError is called directly, so the switch below shows
                        // the empty state.
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            result.setError("暂无数据，请稍后再试");

                            onError(result);
                        } else {
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<FollowProductBean> result) {
                        // Switching on a String throws NullPointerException if getFlag() is null.
                        // Flag -3 shows state 1003 with the empty image; any other flag only
                        // toasts the error.
                        switch (result.getFlag()) {
                            case "-3":
                                SwitchBean s = new SwitchBean(1003);
                                s.setErrorMsg("～暂无相应数据～");
                                s.setImageId(R.mipmap.icon_hm_null);
                                getPageableView().showState(s);
                                break;
                            default:
                                MessageUtils.showToast(result.getError());
                                break;
                        }
                    }
                });
    }

    /**
     * 删除收藏商品
     */
    public void deleteCollects(List<FollowProductBean> deleteIds) {
        // Builds a comma-separated id list: ids 12 and 15 give "12,15," and the trailing comma is
        // then dropped. deleteIds must hold at least one item, because deleteCharAt(-1) on an
        // empty builder throws.
        StringBuilder sb = new StringBuilder();
        for (FollowProductBean deleteId : deleteIds) {
            sb.append(deleteId.getGnotify_id()).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        HashMap<String, String> params = new HashMap();
        // isCleanAll is sent as false alongside the joined ids, and the delete uses the same cache
        // key as the list fetch.
        params.put("isCleanAll", "false");
        params.put("gnotify_id", sb.toString());
        request.new Builder("services/memberGoods/deleteCollect")
                .setParams(params)
                .setCacheKey("memberGoodss")
                .setShowLoading(true)
                .execute(new ResponseHandler<FollowProductBean>() {
                    @Override
                    public void onSuccess(BaseResult<FollowProductBean> result) {
                        // The list fetch's empty-data rule applies here too: a reply with no items
                        // left goes to the empty-state page instead of the view.
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            result.setError("暂无数据，请稍后再试");
                            onError(result);
                        } else {
                            getView().responseCallback(result);
                        }
                    }

                    @Override
                    public void onError(BaseResult<FollowProductBean> result) {
                        switch (result.getFlag()) {
                            case "-3":
                                SwitchBean s = new SwitchBean(1003);
                                s.setErrorMsg("～暂无相应数据～");
                                s.setImageId(R.mipmap.icon_hm_null);
                                getPageableView().showState(s);
                                break;
                            default:
                                MessageUtils.showToast(result.getError());
                                break;
                        }
                    }
                });
    }

}
