/*
 * Requests one page of goods for a banner and forwards every result, success or error, to the view
 * under the tag get_banner_goods.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.bean.GetIconGoodsBean;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

public class BannerGoodsRequest extends RequestPresenter {
    public BannerGoodsRequest(RequestCallback requestCallback) {
        super(requestCallback);
    }

    /**
     * bannerId and page are sent as banner_id and pageNum. page is a string, so the caller formats
     * the number, for example "1" for the first page.
     */
    public void getBannerGoods(String bannerId, String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("banner_id", bannerId);
        params.put("pageNum", page);
        // No loading or cache flags are set, so the builder's defaults apply.
        request.new Builder("/main/getBannerGoodsListHJK", "get_banner_goods")
                .setParams(params)
                .execute(new ResponseHandler<GetIconGoodsBean>() {
                    @Override
                    public void onSuccess(BaseResult<GetIconGoodsBean> result) {
                        getView().responseCallback(result);

                    }

                    @Override
                    public void onError(BaseResult<GetIconGoodsBean> result) {
                        getView().responseCallback(result);
                    }
                });
    }

}
