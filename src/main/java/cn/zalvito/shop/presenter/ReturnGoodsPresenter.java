/*
 * Runs the return-goods application form, both for new applications and for editing an existing
 * one. onCreate restores the product, count and images from the bundle, and reasons are loaded.
 * Count changes go through onSubmit and onPickImage, and each response replaces backDetail.
 * onApply uploads any local images first; ImageUploadCallback records the returned media and calls
 * onApply again once every upload succeeds. The final save or update response opens
 * ReturnGoodsActivity. editMode decides whether requests use the detail id or the item and order
 * ids.
 */
package cn.zalvito.shop.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.zalvito.shop.activity.ReturnGoodsActivity;
import cn.zalvito.shop.api.AfterSaleApi;
import cn.zalvito.shop.api.UploadApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.BackDetailBean;
import cn.zalvito.shop.bean.BackOrderDetailBean;
import cn.zalvito.shop.bean.MediaUploadBean;
import cn.zalvito.shop.bean.SaveBackBean;
import cn.zalvito.shop.contract.AfterSaleContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.CustomerServiceHelper;
import cn.zalvito.shop.utils.json.JsonListParser;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ReturnGoodsPresenter extends BasePresenter implements AfterSaleContract.Presenter {
    private AfterSaleContract.View2 view;
    private AfterSaleApi model;
    /**
     * Read from edit_mode, defaulting to false. It picks the detail-id path in onApply, onSubmit
     * and onPickImage.
     */
    private boolean editMode;
    /**
     * Items kept in display order. An item with media is already on the server, and one with only
     * a path is still a local file. Only onImageAdded enforces the limit of three.
     */
    private List<AfterSaleContract.UploadItem> images;
    /**
     * The bean for the application being edited or created. It is null until the bundle or a count
     * response sets it, so onApply, onSubmit, onPickImage and onPickVideo need it set first.
     */
    private BackDetailBean backDetail;
    private String detailId;
    private String orderId;

    public ReturnGoodsPresenter(Context context, RequestCallback callback, AfterSaleContract.View2 view) {
        super(context, callback);
        this.view = view;
        model = new AfterSaleApi(callback);
        images = new ArrayList<AfterSaleContract.UploadItem>(3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The empty list is shown first, and reasons are requested whether or not a bundle is
        // given.
        view.showImages(images);
        model.loadBackReasons("1");

        if (savedInstanceState != null) {
            editMode = savedInstanceState.getBoolean("edit_mode", false);

            orderId = savedInstanceState.getString("order_id");
            // Set when starting a new application. The edit-mode branch below may replace it.
            Serializable serializable1 = savedInstanceState.getSerializable("back_detail");
            if (serializable1 instanceof BackDetailBean) {
                backDetail = (BackDetailBean) serializable1;
                view.showResult(backDetail.getBack_count(), backDetail.getCanBackNum());
                view.showImage(backDetail.getBack_apply_amount());
                view.showProduct(backDetail.getOrderGoods());
            }

            detailId = savedInstanceState.getString("detail_id");   // 修改申请
            Serializable serializable2 = savedInstanceState.getSerializable("back_order_detail");
            if (serializable2 instanceof BackOrderDetailBean) {
                BackOrderDetailBean backOrderDetail = (BackOrderDetailBean) serializable2;
                // Takes the nested detail and attaches the outer bean's order goods, so later
                // calls see both in one object.
                backDetail = backOrderDetail.getBackDetail();
                backDetail.setOrderGoods(backOrderDetail.getOrderGoods());
                String json = backDetail.getBack_imgs();
                List<MediaUploadBean> imgs = null;
                try {
                    // Null or malformed JSON throws into the catch, which leaves no restored
                    // images. Restored items already carry media, so onApply will not upload them
                    // again.
                    imgs = JsonListParser.parseList(MediaUploadBean.class, new JSONArray(json));
                } catch (Exception e) {
                    imgs = new ArrayList<MediaUploadBean>();
                }
                for (MediaUploadBean img : imgs) {
                    AfterSaleContract.UploadItem item = new AfterSaleContract.UploadItem();
                    item.setMedia(img);
                    images.add(item);
                }
                view.showResult(backDetail.getBack_count(), backDetail.getCanBackNum());
                view.showImage(backDetail.getBack_apply_amount());
                view.showProduct(backDetail.getOrderGoods());
                view.showError(backDetail.getBack_reason());
                view.showTip(backDetail.getBack_detail());
                view.showProduct(backDetail.getOrderGoods());
                view.showImages(images);
            }
        }
    }

    /**
     * Collects the results of one batch upload. onApply sets pendingCount to the number of local
     * files; each success or error decrements it, and a failure or unmatched response clears
     * allUploaded. When the count reaches zero with allUploaded still true, onApply runs again
     * with the saved form values. Because every item now has media, that call submits instead of
     * uploading.
     */
    private class ImageUploadCallback extends ResponseHandler<MediaUploadBean> {
        int pendingCount = 0;
        boolean allUploaded = true;
        private String style;
        private String reason;
        private String description;

        private ImageUploadCallback(String style, String reason, String description) {
            this.style = style;
            this.reason = reason;
            this.description = description;
        }

        @Override
        public void onSuccess(BaseResult<MediaUploadBean> response) {
            boolean found = false;
            String desc = response.getDesc();
            for (AfterSaleContract.UploadItem item : images) {
                // The server's desc must equal the item's local path. A null desc throws, and no
                // match clears allUploaded.
                if (desc.equals(item.getImage())) {
                    found = true;
                    item.setMedia(response.getData());
                    break;
                }
            }
            // Example: two files give pendingCount 2. The first success leaves 1, and the second
            // leaves 0 and submits. If one of them fails, the count still reaches 0, but nothing
            // is submitted.
            allUploaded &= found;
            pendingCount--;
            notifyIfAllUploaded();
        }

        @Override
        public void onError(BaseResult<MediaUploadBean> result) {
            allUploaded = false;
            pendingCount--;
            notifyIfAllUploaded();
        }

        private void notifyIfAllUploaded() {
            // The <= comparison still fires when the count goes below zero.
            if (pendingCount <= 0 && allUploaded)
                onApply(style, reason, description);
        }
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "services/order/backSelectList":
                List reasons = result.getDatas();
                view.showReasons(reasons);
                break;
            case "services/order/clickBackDetail":
            case "services/order/updateBackDetailNums":
                // The whole bean is replaced, so any fields changed only locally are lost.
                backDetail = (BackDetailBean) result.getData();
                view.showResult(backDetail.getBack_count(), backDetail.getCanBackNum());
                view.showImage(backDetail.getBack_apply_amount());
                break;
            case "services/order/saveBackDetail":
            case "services/order/updateBackDetail":  // 修改申请信息
                SaveBackBean back = (SaveBackBean) result.getData();
                getContext().startActivity(new Intent(getContext(), ReturnGoodsActivity.class)
                        .putExtra("save_back", back));
                break;
        }
    }

    @Override
    public void onApply(String backStyle, String backReason, @Nullable String backDetail) {
        List<File> files = new ArrayList<>();
        boolean found = false;
        ImageUploadCallback callback1 = new ImageUploadCallback(backStyle, backReason, backDetail);

        /**
         * 1. 图片磁盘文件 上传新图（没有获取到属性值） 图片在本地，不是服务器图片
         * 2. 图片属性 不上传图片
         */
        for (AfterSaleContract.UploadItem item : images) {
            // An item with no media is a local path that still has to be uploaded.
            if (item.getMedia() == null) {
                found = true;
                files.add(new File(item.getImage()));
                callback1.pendingCount++;
            }
        }

        if (found) {
            // pendingCount is fully counted before the upload starts, so callbacks cannot finish
            // early.
            UploadApi.uploadOrderImages(getCallback(), files, callback1);
        } else {
            // Media are listed in image order; with no images, an empty list is sent.
            List<MediaUploadBean> medias = new ArrayList<>(images.size());
            for (AfterSaleContract.UploadItem item : images)
                medias.add(item.getMedia());

            if (editMode) {
                // The edit path identifies the application by detailId, and the create path below
                // uses the bean's item id.
                model.updateBackDetail(detailId, backStyle, backReason, this.backDetail.getBack_apply_amount(),
                        backDetail, this.backDetail.getBack_count(), medias);
            } else {
                model.saveBackDetail(this.backDetail.getItem_id(), backStyle, backReason,
                        this.backDetail.getBack_apply_amount(), backDetail, this.backDetail.getBack_count(), medias);
            }
        }
    }

    @Override
    public void onImageAdded(String image) {
        // A fourth image is silently ignored, and the view is not redrawn.
        if (images.size() < 3) {
            AfterSaleContract.UploadItem item = new AfterSaleContract.UploadItem();
            item.setImage(image);
            images.add(item);
            view.showImages(images);
        }
    }

    @Override
    public void onReasonSelected(int position) {
        // Removes the image at position. An out-of-range position throws
        // IndexOutOfBoundsException.
        images.remove(position);
        view.showImages(images);
    }

    @Override
    public void onSubmit() {
        int num = 1;
        try {
            // Example: a count of "2" sends "3". A null or non-numeric count throws
            // NumberFormatException, which is swallowed, so "1" is sent.
            num = Integer.parseInt(backDetail.getBack_count()) + 1;
        } catch (NumberFormatException e) {
        }
        if (this.editMode)
            model.updateBackDetailNums(this.detailId, String.valueOf(num),
                    backDetail.getBack_reason(), backDetail.getBack_detail());
        else {
            model.requestBackDetail(backDetail.getOrderGoods().getProduct_id(), this.orderId,
                    String.valueOf(num), backDetail.getBack_reason(), backDetail.getBack_detail());
        }
    }

    @Override
    public void onPickImage() {
        int num = 1;
        try {
            // Example: "2" sends "1", and "0" sends "-1" unchanged. A count that cannot be parsed
            // sends "1".
            num = Integer.parseInt(backDetail.getBack_count()) - 1;
        } catch (NumberFormatException e) {
        }
        if (this.editMode)
            model.updateBackDetailNums(this.detailId, String.valueOf(num),
                    backDetail.getBack_reason(), backDetail.getBack_detail());
        else {
            // Unlike onSubmit, the create path here sends null reason and detail.
            model.requestBackDetail(backDetail.getOrderGoods().getProduct_id(), this.orderId,
                    String.valueOf(num), null, null);
        }
    }

    @Override
    public void onPickVideo() {
        // Uses the detail id from the current bean, so backDetail must be set.
        CustomerServiceHelper.requestCustomerService(getContext(), "3", backDetail.getDetail_id());
    }
}
