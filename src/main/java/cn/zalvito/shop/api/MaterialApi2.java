/*
 * Wraps the material and member-profile endpoints, so a view holding a RequestCallback can load,
 * share, download, collect, like, delete and follow without touching the network layer. Each
 * method fills a parameter map, builds an ApiRequest on the inherited request object and hands the
 * outcome to the view through getView().responseCallback. Both list loaders treat a null or empty
 * list as a result flagged "-3" and route it through their own onError, so the view still gets a
 * callback for an empty list. The other calls either show a toast on failure or say nothing.
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.MyMaterialHeaderBean;
import cn.zalvito.shop.bean.SpecialMaterialBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.MessageUtils;

import java.util.HashMap;
import java.util.Map;

public class MaterialApi2  extends RequestPresenter {

    public MaterialApi2(RequestCallback view) {
        super(view);
    }

    /**
     * Sends the profile owner's member id as his_member_id with the loading indicator on, forwards
     * any success to the view unchanged, and on failure only shows the server's error text as a
     * toast, so the view gets no callback then.
     */
    public void loadBasicInfo(final String hisMemberId){
        HashMap<String,String> params = new HashMap<>();
        params.put("his_member_id",hisMemberId);
        request.new ApiRequest("services/personal/basic")
                .setShowLoading(true)
                .setParams(params)
                .execute(new ResponseHandler<MyMaterialHeaderBean>() {
                    @Override
                    public void onSuccess(BaseResult<MyMaterialHeaderBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<MyMaterialHeaderBean> result) {
                        MessageUtils.showToast(result.getError());
                    }
                });
    }

    public void loadSelfMaterials(String hisMemberId, boolean isReload) {
        HashMap<String,String> params = new HashMap<>();
        params.put("his_member_id",hisMemberId);
        // The list is read from the response's "content" key; no loading indicator is requested,
        // unlike the profile call above.
        request.new ApiRequest("services/material/self")
                .setDataKey("content")
                .setParams(params)
                .execute(new ResponseHandler<SpecialMaterialBean>() {
                    @Override
                    public void onSuccess(BaseResult<SpecialMaterialBean> result) {
                        // A null or empty list is not a network failure, so the handler sets the
                        // flag to "-3" itself and calls its own onError, which is the only path
                        // that forwards such a result; for example a member with no materials
                        // still gets one callback, with an empty list and flag "-3".
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            onError(result);
                        } else {
                            // Every item in a non-empty page gets item type 1 before the view sees
                            // it; the collection list below leaves item types as the server sent
                            // them.
                            for (int i = 0; i < result.getDatas().size(); i++) {
                                result.getDatas().get(i).setItemType(1);
                            }
                            getView().responseCallback(result);
                        }
                    }
                    @Override
                    public void onError(BaseResult<SpecialMaterialBean> result) {
                        // Only results flagged "-3", which are the empty lists marked in
                        // onSuccess, reach the view; any other failure ends here with no callback
                        // and no toast.
                        if ("-3".equals(result.getFlag())) {
                            getView().responseCallback(result);
                        }
                    }
                });

    }


    /**
     * Same empty-list handling as the self list, but sends no member id, so the server has to work
     * out whose collection to return.
     */
    public void loadCollectionMaterials(boolean isReload) {
        request.new ApiRequest("services/material/collection")
                .setDataKey("content")
                .execute(new ResponseHandler<SpecialMaterialBean>() {
                    @Override
                    public void onSuccess(BaseResult<SpecialMaterialBean> result) {
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            onError(result);
                        } else {
                            getView().responseCallback(result);
                        }
                    }
                    @Override
                    public void onError(BaseResult<SpecialMaterialBean> result) {
                        if ("-3".equals(result.getFlag())) {
                            getView().responseCallback(result);
                        }
                    }
                });
    }

    /**
     * Download and share both forward success to the view and toast the server error on failure;
     * download runs without the loading indicator, share shows it.
     */
    public void downloadMaterial(String materialId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("material_id", materialId);
        request.new ApiRequest("services/material/downLoad").setParams(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
                MessageUtils.showToast(result.getError());
            }
        });
    }

    public void shareMaterial(String materialId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("material_id", materialId);
        request.new ApiRequest("services/material/share").setShowLoading(true).setParams(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
                MessageUtils.showToast(result.getError());
            }
        });
    }

    /**
     * Collect, delete and attention show the loading indicator and forward only success; a failure
     * gives neither a callback nor a toast, so the view can't tell a failed call from one still
     * running.
     */
    public void collectMaterial(String materialId) {
        Map<String, String> params = new HashMap<>();
        params.put("material_id", materialId);
        request.new ApiRequest("services/material/collect").setShowLoading(true).setParams(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
            }
        });
    }

    public void deleteMaterial(String materialId) {
        Map<String, String> params = new HashMap<>();
        params.put("material_id", materialId);
        request.new ApiRequest("services/material/delete").setShowLoading(true).setParams(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
            }
        });
    }

    public void likeMaterial(String materialId) {
        Map<String, String> params = new HashMap<>();
        params.put("material_id", materialId);
        // Like is the only write call here with neither a loading indicator nor any failure
        // feedback.
        request.new ApiRequest("services/material/like").setParams(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
            }
        });
    }

    public void attentionMember(String attentionMemberId) {
        Map<String, String> params = new HashMap<>();
        params.put("attention_member_id", attentionMemberId);
        request.new ApiRequest("services/material/attention").setShowLoading(true).setParams(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
            }
        });
    }
}
