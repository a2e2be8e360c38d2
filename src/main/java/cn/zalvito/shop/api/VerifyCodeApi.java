/*
 * Fetches a verification-code image and shows it in the given ImageView: the download goes into a
 * verifycode cache directory under a fixed file name, and on success that same file is decoded
 * into a Bitmap. It is static and builds its own RequestManager from the caller's RequestCallback,
 * since it inherits no request object.
 */
package cn.zalvito.shop.api;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.ImageUtils;

import java.io.File;

public class VerifyCodeApi {
    public static void loadVerifyCode(RequestCallback view, final ImageView imageView){
        final File file = CacheUtils.getStorageDir("/verifycode", 0);
        // Without a storage directory nothing happens at all: no request and no callback, and the
        // ImageView keeps whatever it showed.
        if(file != null){
            RequestManager manager = new RequestManager(view);
            manager.new ApiRequest(1003,AppConfig.apiBaseUrl+"services/user/code")
                    .downloadDir(file.getAbsolutePath())
                    .fileName("verify_code.jpg")
                    .execute(new ResponseHandler<String>() {
                        @Override
                        public void onSuccess(BaseResult<String> result) {
                            // Only flag "3" triggers decoding; the path is rebuilt from the same
                            // directory and the fixed name given to the download, so the two
                            // strings have to stay in step.
                            if(result.getFlag().equals("3")){
                                Bitmap bitmap = ImageUtils.decodeBitmapFile(file.getAbsolutePath() + "/verify_code.jpg");
                                imageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onError(BaseResult<String> result) {

                        }

                        @Override
                        public void onProgress(int progress, long total) {
                            super.onProgress(progress, total);
                        }
                    });
        }
    }
}
