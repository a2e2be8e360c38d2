/*
 * Sends two follow actions: collecting a goods item under the "add_attention" tag and following a
 * video under "add_gz_video". Both run with progress off and error display on, and forward success
 * and error results to the view. Only the goods collect sets loginRequired(true).
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

/**
 * 收藏、typeId=add_attention
 * 关注视频、typeId=add_gz_video
 */
public class FavoriteApi extends RequestPresenter {

    public FavoriteApi(RequestCallback view) {
        super(view);
    }

    /**
     * 关注商品
     */
    public void addCollect(String goodsBn, String goodsId) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("goods_bn", goodsBn);
        map.put("goods_id", goodsId);
        // Both goods_bn and goods_id are sent, and this request is built with loginRequired(true);
        // addVideoFollow sets no such flag.
        request.new RequestBuilder("services/memberGoods/addCollect", "add_attention")
                .params(map)
                .showProgress(false)
                .showError(true)
                .loginRequired(true)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }
                });
    }

    /**
     * 关注视频
     */
    public void addVideoFollow(String videoId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_id", videoId);
        // The "add_gz_video" tag lets a view that uses both methods tell a video-follow response
        // from a goods-collect response.
        request.new RequestBuilder("services/video/AddGzVideo", "add_gz_video")
                .params(map)
                .showProgress(false)
                .showError(true)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }
                });
    }
}
