/*
 * Shows a contact card with a person's name, avatar, phone number and an optional WeChat QR image,
 * with buttons to dial the number or save the QR image to the gallery. show() inflates and sets up
 * the dialog and starts the FansMasterApi request. The dialog becomes visible only in
 * responseCallback when the reply has flag "1"; any other reply shows an error toast instead. The
 * reply fills qrUrl and phone, which the click handler reads later. Saving loads the image as a
 * Bitmap, writes it as PNG on an RxJava io thread, and reports back on the main thread through the
 * LoadingDialog and toasts.
 */
package cn.zalvito.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.FansMasterApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.FansContactMasterBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.ImageUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class FansContactMasterDialog implements View.OnClickListener, RequestCallback {
    private Context context;
    private Display display;
    private Dialog dialog;
    private RelativeLayout fansContactLayout;
    private Button closeButton;
    private Button callPhoneButton;
    private RelativeLayout noWechatImageLayout;
    private RelativeLayout callPhoneLayout;
    private ImageView masterPhoto;
    private TextView masterName;
    private TextView masterContact;
    private RelativeLayout saveWechatCardLayout;
    /**
     * Stays null when the reply carries a blank QR URL.
     */
    private String qrUrl;
    private ImageView wechatImage;
    private LoadingDialog loadingDialog;
    /**
     * Set only when the reply has a non-null mobile; while it is null the dial buttons do nothing.
     */
    private String phone;
    private LinearLayout wechatImageLayout;
    private RelativeLayout selectLayout;

    private FansMasterApi presenter;

    public FansContactMasterDialog(Context context){
        this.context =context;
        WindowManager windowManager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

   /**
    * The dialog is created here but not shown, so if the request never succeeds the user sees only
    * the error toast.
    */
   public FansContactMasterDialog show(){
        View view = View.inflate(context, R.layout.fans_contact_master, null);
        fansContactLayout = (RelativeLayout)view.findViewById(R.id.fans_contact_layout);
        masterPhoto = (ImageView)view.findViewById(R.id.master_photo);
        masterName = (TextView)view.findViewById(R.id.master_name);
        masterContact = (TextView)view.findViewById(R.id.master_contact);
        callPhoneLayout = (RelativeLayout)view.findViewById(R.id.bu_call_phone);
       saveWechatCardLayout = (RelativeLayout)view.findViewById(R.id.save_wechat_card);
       selectLayout = (RelativeLayout)view.findViewById(R.id.select_layout);
        closeButton = (Button)view.findViewById(R.id.bu_close);
        wechatImage = (ImageView) view.findViewById(R.id.master_wechat_image);
        noWechatImageLayout = (RelativeLayout) view.findViewById(R.id.no_wechat_image);
        callPhoneButton = (Button) view.findViewById(R.id.call_phone);
        wechatImageLayout = (LinearLayout) view.findViewById(R.id.wechat_image_layout);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The width is 76% of the display width, so a 1080-pixel display gives (int) 820.8 = 820
        // pixels, and the height wraps the content.
        dialog.getWindow().setLayout((int)(display.getWidth() * .76), ViewGroup.LayoutParams.WRAP_CONTENT);

       callPhoneLayout.setOnClickListener(this);
        saveWechatCardLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        callPhoneButton.setOnClickListener(this);

        //请求数据
       if (presenter == null){
           presenter = new FansMasterApi(this);
       }
       presenter.loadMasterInfo();

        return this;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The call-phone row and the call_phone button share this branch; dialing needs
            // CommonUtils.isPhoneTypeNone() to be false and a phone number from the reply.
            case R.id.bu_call_phone://拨打电话
            case R.id.call_phone:
                if (!CommonUtils.isPhoneTypeNone()) {
                    if (phone != null) {
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }
                break;
            case  R.id.save_wechat_card://保存微信名片
                // The dialog closes at once while the save keeps running through ImageLoader's
                // callback, so progress and the outcome show only through the loading dialog and
                // toasts.
                saveWechatCard(qrUrl);
                dialog.dismiss();
                break;
            case R.id.bu_close:
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void requestBefore(String path) {

    }

    @Override
    public void requestAfter(String path) {
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Only a flag of "1" counts as success; the cast expects this reply to carry a
        // FansContactMasterBean, and ClassCastException is declared for when it does not.
        if ("1".equals(result.getFlag())) {
            FansContactMasterBean data = (FansContactMasterBean) result.getData();
            masterName.setText(data.getNick_name());

            // A non-blank QR URL is loaded straight into wechatImage with Glide; a blank or null
            // one shows the no-image layout, hides the image and select layouts, and leaves qrUrl
            // unset.
            if (!StringUtils.isBlank(data.getWx_ew_url())){
                qrUrl  = data.getWx_ew_url();
                Glide.with(context).load(qrUrl).into(wechatImage);
            }else{
                noWechatImageLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noWechatImageLayout, View.VISIBLE);
                wechatImageLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(wechatImageLayout, View.GONE);
                selectLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(selectLayout, View.GONE);
            }

            // The avatar and the mobile are each applied only when non-null, so the layout
            // defaults stay for missing fields.
            if(data.getDp_log_url()  != null) {
                ImageLoader.loadImageWithTransform(context, masterPhoto, data.getDp_log_url(), new CircleBorderTransform(context), R.mipmap.default_circle);
            }
            if (data.getMobile() != null){
                phone = data.getMobile();
                // The number is formatted into the master_contact string resource.
                masterContact.setText(String.format(context.getString(R.string.master_contact), data.getMobile()));
            }
            // Shown only after every field has been filled from the reply.
            dialog.show();
            VdsAgent.showDialog(dialog);
        } else {
            MessageUtils.showToast(result.getError());
        }
    }

    //保存图片
    private void saveWechatCard(String imageUrl){
        // The bitmap is loaded first; if that load fails, onLoadFailed runs and the Rx chain is
        // never started.
        ImageLoader.loadBitmap(context, imageUrl, new ImageLoader.ImageCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // The name uses the current time in milliseconds, so saves made in
                        // different milliseconds get different file names.
                        String imagePath = "download/" + System.currentTimeMillis() + ".png";
                        try {
                            byte[] data = ImageUtils.bitmapToPngBytes(bitmap);
                            File file = CacheUtils.saveFile(imagePath, data, 0);

                            // When saveFile returns null the path falls back to an empty string,
                            // and the scan broadcast and completion still follow.
                            String path = file != null ? file.getAbsolutePath() : "";
                            //通知图库更新
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                            // Completion is sent without any onNext, so the observer's onComplete
                            // is what shows the saved toast.
                            e.onComplete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Any failure while encoding or writing goes to onError, which shows
                            // the failure toast on the main thread.
                            e.onError(ex);
                        }

                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())//指定回调位置
                        .subscribe(new Observer<String>() {
                            Disposable disposable = null;

                            @Override
                            public void onSubscribe(Disposable d) {
                                // onSubscribe runs on the subscribing thread before the work moves
                                // to io, so the loading dialog appears as soon as the bitmap is
                                // ready.
                                if (loadingDialog == null) {
                                    loadingDialog = new LoadingDialog(context);
                                }
                                loadingDialog.show();
                                disposable = d;
                            }

                            @Override
                            public void onNext(String strings) {
                                handleResult(strings);
                            }

                            public void handleResult(String path) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                MessageUtils.showToast("保存失败，请重试");
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                                MessageUtils.showToast("已保存，请到相册中查看");
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
            }

            @Override
            public void onLoadFailed() {
                // Hides the loading dialog only if it is up, since it may not have been shown
                // before the load failed.
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                MessageUtils.showToast("保存失败，请重试");
            }
        });
    }
}
