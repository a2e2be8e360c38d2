/*
 * Defines the after-sale request screen's view and presenter. UploadItem holds either a local
 * image path or an uploaded media record and yields a thumbnail source for display.
 */
package cn.zalvito.shop.contract;

import android.support.annotation.Nullable;

import cn.zalvito.shop.bean.BackReasonBean;
import cn.zalvito.shop.bean.MediaUploadBean;
import cn.zalvito.shop.bean.OrderProductBean;

import java.util.List;

public interface AfterSaleContract {

    interface View2 extends BaseContract.View2 {

        void showReasons(List<BackReasonBean> backReasons);

        void showError(String msg);

        void showProduct(OrderProductBean product);

        void showImages(List<UploadItem> images);

        void showImage(String path);

        void showTip(String msg);

        void showResult(String code, String content);
    }

    interface Presenter extends BaseContract.Presenter {

        void onSubmit();

        void onReasonSelected(int option);

        void onImageAdded(String path);

        void onApply(String code, String reason, @Nullable String content);

        void onPickImage();

        void onPickVideo();
    }

    class UploadItem {
        private String image;
        private MediaUploadBean media;

        public void setImage(String path) {
            this.image = path;
        }

        public void setMedia(MediaUploadBean media) {
            this.media = media;
        }

        public String getImage() {
            return image;
        }

        public MediaUploadBean getMedia() {
            return media;
        }

        /**
         * A set image path wins; otherwise media must be non-null or this throws. Media of type
         * video returns getFirst_frame_img(), and any other type returns its url, so a picture
         * upload shows its own url.
         */
        public String getDisplayImage() {
            if (image != null) return image;
            if ("video".equals(media.getType())) {
                return media.getFirst_frame_img();
            } else {
                return media.getUrl();
            }
        }
    }
}
