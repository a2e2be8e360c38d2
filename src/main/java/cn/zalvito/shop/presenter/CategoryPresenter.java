/*
 * Fetches the goods category list and hands it to the view. onRequest issues the load through a
 * GoodsClassifyApi, and onResult forwards the list tagged get_goods_classify to showClassify.
 * onCreate does nothing, so nothing is shown until onRequest is called.
 */
package cn.zalvito.shop.presenter;

import android.content.Context;
import android.os.Bundle;

import cn.zalvito.shop.api.GoodsClassifyApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.contract.GoodsClassifyContract;
import cn.zalvito.shop.net.BaseResult;

import java.util.ArrayList;

public class CategoryPresenter extends BasePresenter implements GoodsClassifyContract.Presenter {
    private final GoodsClassifyContract.View2 view;
    private final Context context;

    public CategoryPresenter(Context context, RequestCallback callback, GoodsClassifyContract.View2 view) {
        super(context, callback);
        this.view = view;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onRequest(boolean pullToRefresh, boolean firstLoad) {
        // Builds a fresh API object on every request, using the base's callback and this context.
        // firstLoad is ignored.
        GoodsClassifyApi goodsClassifyApi = new GoodsClassifyApi(getCallback(), context);
        goodsClassifyApi.loadGoodsClassify(pullToRefresh);
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        String tag = result.getTag();
        if (tag.equals("get_goods_classify")){
            // Raw cast: data that is not an ArrayList throws the ClassCastException that onResult
            // declares.
            ArrayList goodsClassifyBeans = (ArrayList) result.getDatas();
            view.showClassify(goodsClassifyBeans);
        }
    }
}
