/*
 * Client for the content-material feature. It covers publishing, listing, liking, collecting,
 * deleting, reporting, downloading and sharing materials, plus following members and reading
 * follow and fan lists. Each method starts one request, most with a parameter map, and sends
 * successful results to the view's responseCallback. The methods differ mainly on error: some
 * forward errors to the view, several have empty error handlers, and download and share show the
 * error text as a toast. The paged lists use the key "content", and the follow and fan lists turn
 * an empty page into a "-3" result.
 */
package cn.zalvito.shop.api;

import android.util.Log;

import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.MaterialAttentionBean;
import cn.zalvito.shop.bean.MaterialCountBean;
import cn.zalvito.shop.bean.MediaUploadBean;
import cn.zalvito.shop.bean.ReportBean;
import cn.zalvito.shop.bean.SpecialMaterialBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.json.JsonListParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialApi extends RequestPresenter {

    public MaterialApi(RequestCallback requestCallback) {
        super(requestCallback);
    }

    /**
     * materials is serialised into one string by JsonListParser and sent as materialResources
     * beside goods_id and content. Both outcomes go to the view, so it can react to a failed
     * publish.
     */
    public void publishMaterial(String goodsId, String content, List<MediaUploadBean> materials) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("content", content);
        params.put("materialResources", JsonListParser.parse(materials));
        request.new RequestBuilder("services/material/publish").params(params).showError(true).execute(new ResponseHandler<String>() {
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
     * Not paged, unlike the boutique, self and collection lists, and errors are forwarded to the
     * view as well as successes.
     */
    public void loadRecommendedMaterials(String goodsId) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        request.new RequestBuilder("services/material/recommend").showError(true).params(params).execute(new ResponseHandler<SpecialMaterialBean>() {
            @Override
            public void onSuccess(BaseResult<SpecialMaterialBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<SpecialMaterialBean> result) {
                getView().responseCallback(result);
            }
        });
    }

    /**
     * Paged under "content"; isShowProgress only toggles the progress display, and a failed page
     * is not passed to the view.
     */
    public void loadBoutiqueMaterials(String goodsId, boolean isShowProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        request.new RequestBuilder("services/material/boutique").showError(true).params(params).showProgress(isShowProgress).pageKey("content").execute(new ResponseHandler<SpecialMaterialBean>() {
            @Override
            public void onSuccess(BaseResult<SpecialMaterialBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<SpecialMaterialBean> result) {
            }
        });
    }

    /**
     * Same request shape as loadBoutiqueMaterials; only the path differs.
     */
    public void loadSelfMaterials(String goodsId, boolean isShowProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        request.new RequestBuilder("services/material/self").showError(true).params(params).showProgress(isShowProgress).pageKey("content").execute(new ResponseHandler<SpecialMaterialBean>() {
            @Override
            public void onSuccess(BaseResult<SpecialMaterialBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<SpecialMaterialBean> result) {
            }
        });
    }

    /**
     * Same request shape as loadBoutiqueMaterials and loadSelfMaterials, using the collection
     * path.
     */
    public void loadCollectedMaterials(String goodsId, boolean isShowProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        request.new RequestBuilder("services/material/collection").showError(true).params(params).showProgress(isShowProgress).pageKey("content").execute(new ResponseHandler<SpecialMaterialBean>() {
            @Override
            public void onSuccess(BaseResult<SpecialMaterialBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<SpecialMaterialBean> result) {
            }
        });
    }

    /**
     * Follows the member given by attention_member_id. On success the raw JSON is also written to
     * the debug log after the view callback; failures are dropped.
     */
    public void attentionMember(String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("attention_member_id", memberId);
        request.new RequestBuilder("services/material/attention").showError(true).params(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
                Log.d("qqqqq", result.getJson());
            }

            @Override
            public void onError(BaseResult<String> result) {
            }
        });
    }

    /**
     * Like, collect and delete each send only material_id and have empty error handlers, so the
     * view hears only of success.
     */
    public void likeMaterial(String materialId) {
        Map<String, String> params = new HashMap<>();
        params.put("material_id", materialId);
        request.new RequestBuilder("services/material/like").showError(true).params(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
            }
        });
    }

    /**
     * Same shape as likeMaterial, on the collect path.
     */
    public void collectMaterial(String materialId) {
        Map<String, String> params = new HashMap<>();
        params.put("material_id", materialId);
        request.new RequestBuilder("services/material/collect").showError(true).params(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
            }
        });
    }

    /**
     * Same shape as likeMaterial, on the delete path.
     */
    public void deleteMaterial(String materialId) {
        Map<String, String> params = new HashMap<>();
        params.put("material_id", materialId);
        request.new RequestBuilder("services/material/delete").showError(true).params(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<String> result) {
            }
        });
    }

    /**
     * Takes no parameters and forwards only successful ReportBean results.
     */
    public void loadReportReasons() {
        request.new RequestBuilder("services/material/reason").showError(true).execute(new ResponseHandler<ReportBean>() {
            @Override
            public void onSuccess(BaseResult<ReportBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<ReportBean> result) {
            }
        });
    }

    /**
     * Sends the reason text with material_id. Both success and failure reach the view, which must
     * check the result's flag to tell them apart.
     */
    public void reportMaterial(String materialId, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("material_id", materialId);
        params.put("reason", reason);
        request.new RequestBuilder("services/material/report").showError(true).params(params).execute(new ResponseHandler<ReportBean>() {
            @Override
            public void onSuccess(BaseResult<ReportBean> result) {
                getView().responseCallback(result);
            }

            @Override
            public void onError(BaseResult<ReportBean> result) {
                getView().responseCallback(result);
            }
        });
    }

    /**
     * Loads the members followed by the given member as a list paged under "content".
     */
    public void loadAttentions(String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("his_member_id", memberId);
        request.new RequestBuilder("services/personal/attentions").showError(true).params(params).pageKey("content").execute(new ResponseHandler<MaterialAttentionBean>() {
            @Override
            public void onSuccess(BaseResult<MaterialAttentionBean> result) {
                // An empty list becomes flag "-3" and is forwarded through onError, so the view
                // gets a result in both branches and must tell empty from filled by the flag. No
                // error text is set here, unlike the other empty-page handlers.
                if(result.getDatas() == null || result.getDatas().isEmpty()){
                    result.setFlag("-3");
                    onError(result);
                }else{
                    getView().responseCallback(result);
                }
            }

            @Override
            public void onError(BaseResult<MaterialAttentionBean> result) {
                getView().responseCallback(result);
            }
        });
    }

    /**
     * Mirror of loadAttentions for the member's fans, with the same "-3" handling for an empty
     * page.
     */
    public void loadFans(String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("his_member_id", memberId);
        request.new RequestBuilder("services/personal/fans").showError(true).params(params).pageKey("content").execute(new ResponseHandler<MaterialAttentionBean>() {
            @Override
            public void onSuccess(BaseResult<MaterialAttentionBean> result) {
                if(result.getDatas() == null || result.getDatas().isEmpty()){
                    result.setFlag("-3");
                    onError(result);
                }else{
                    getView().responseCallback(result);
                }
            }

            @Override
            public void onError(BaseResult<MaterialAttentionBean> result) {
                getView().responseCallback(result);
            }
        });
    }

    /**
     * Failures are shown as a toast of the server's error text instead of reaching the view;
     * shareMaterial handles errors the same way.
     */
    public void downloadMaterial(String materialId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("material_id", materialId);
        request.new RequestBuilder("services/material/downLoad")
                .showError(true)
                .params(params)
                .execute(new ResponseHandler<String>() {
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
     * Sends goods_id alongside material_id, unlike downloadMaterial, which sends only the material
     * id.
     */
    public void shareMaterial(String goodsId, String materialId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("material_id", materialId);
        request.new RequestBuilder("services/material/share")
                .showError(true)
                .params(params)
                .execute(new ResponseHandler<String>() {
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
     * Fetches the material counts for one goods id without setting showError or progress, and its
     * empty error handler drops failures.
     */
    public void loadMaterialCount(String goodsId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        request.new RequestBuilder("services/material/count")
                .params(params)
                .execute(new ResponseHandler<MaterialCountBean>() {
                    @Override
                    public void onSuccess(BaseResult<MaterialCountBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<MaterialCountBean> result) {
                    }
                });
    }
}
