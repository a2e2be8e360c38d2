/*
 * Shows and edits a shop's name, logo, sign image and card by routing taps to other screens or
 * image pickers, and sends every result to ShopInfoPresenter, which answers through showInfo. Logo
 * and sign each have a source dialog, their own request codes and an ImagePicker with its own crop
 * size. A dialog choice first requests permissions, onPermissionsGranted starts camera or album,
 * and onActivityResult passes later results to the matching picker. Results from the name, card
 * and default-sign screens go to presenter.onCreate with their extras, and finish returns the last
 * shown ShopInfoBean with RESULT_OK.
 */
package cn.zalvito.shop.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.ShopInfoBean;
import cn.zalvito.shop.contract.ShopInfoContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.presenter.ShopInfoPresenter;
import cn.zalvito.shop.utils.ImagePicker;
import cn.zalvito.shop.utils.PermissionHelper;
import cn.zalvito.shop.widget.ImageSourceDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ShopInfoActivity extends CompereBaseActivity implements ShopInfoContract.View2, View.OnClickListener {

    /**
     * All request codes differ so the result and permission callbacks can tell the flows apart;
     * each picker also uses its permission code as its camera request code.
     */
    private static final int LOGO_PERMISSION_REQUEST = 0x001E;
    private static final int LOGO_STORAGE_REQUEST = 0x003C;
    private static final int LOGO_CROP_REQUEST = 0X0078;

    private static final int SIGN_PERMISSION_REQUEST = 0x01FE;
    private static final int SIGN_STORAGE_REQUEST = 0x03FC;
    private static final int SIGN_EDIT_REQUEST = 0x07F8;
    private static final int SIGN_CROP_REQUEST = 0x0FF0;

    private static final int SHOP_NAME_REQUEST = 0x1FFE;
    private static final int WECHAT_CARD_REQUEST = 0x3FFC;

    private ShopInfoPresenter presenter;

    private ImageView logoImage, signImage;
    private TextView shopNameText;

    private ImageSourceDialog logoDialog, signDialog;

    private PermissionHelper permissionHelper;

    private ImagePicker logoPicker, signPicker;

    /**
     * Last bean passed to showInfo; null until the presenter first reports, and the name and card
     * rows ignore taps while it is null.
     */
    private ShopInfoBean shopInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter gets the launch extras first; later screens' results reuse the same
        // onCreate entry point.
        permissionHelper = new PermissionHelper(this);
        presenter = new ShopInfoPresenter(this, this, this);
        presenter.onCreate(getIntent().getExtras());

        // Logo picks are cropped to 150 by 150 and passed to presenter.onFollow; cancelling does
        // nothing.
        logoPicker = new ImagePicker.Builder(
        ).setActivity(this
        ).setCrop(true
        ).setCropWidth(150
        ).setCropHeight(150
        ).setCameraRequestCode(LOGO_PERMISSION_REQUEST
        ).setAlbumRequestCode(LOGO_STORAGE_REQUEST
        ).setCropRequestCode(LOGO_CROP_REQUEST
        ).build(new ImagePicker.PickCallback(
        ) {
            @Override
            public void onPicked(String newPic, Uri uri) {
                presenter.onFollow(newPic);
            }

            @Override
            public void onCancel() {

            }
        });

        // Sign picks are cropped to 750 by 300, a wider shape than the logo, and passed to
        // presenter.onUnfollow; cancelling does nothing.
        signPicker = new ImagePicker.Builder(
        ).setActivity(this
        ).setCrop(true
        ).setCropWidth(750
        ).setCropHeight(300
        ).setCameraRequestCode(SIGN_PERMISSION_REQUEST
        ).setAlbumRequestCode(SIGN_STORAGE_REQUEST
        ).setCropRequestCode(SIGN_CROP_REQUEST
        ).build(new ImagePicker.PickCallback(
        ) {
            @Override
            public void onPicked(String newPic, Uri uri) {
                presenter.onUnfollow(newPic);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setTitle("店铺信息");

        logoImage = (ImageView) findViewById(R.id.shop_logo_image);
        shopNameText = (TextView) findViewById(R.id.shop_name_text);
        signImage = (ImageView) findViewById(R.id.shop_sign_image);

        // Only the sign dialog acts on the default choice; the logo dialog leaves it empty.
        logoDialog = new ImageSourceDialog(this, "type_logo") {
            @Override
            public void onDefaultSelected() {
            }

            @Override
            public void onTakePhoto() {
                // Camera capture asks for camera and storage write together; the array order
                // matters because onPermissionsGranted matches it element by element.
                permissionHelper.requestPermissionsDefault(null, LOGO_PERMISSION_REQUEST,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }

            @Override
            public void onAlbumSelected() {
                // Album picking asks only for storage read, matched as a one-element array in
                // onPermissionsGranted.
                permissionHelper.requestPermissionsDefault(null, LOGO_STORAGE_REQUEST,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
            }
        };

        signDialog = new ImageSourceDialog(this, "type_sign") {
            @Override
            public void onDefaultSelected() {
                // A default sign comes from DefaultSignActivity, whose result extras go straight
                // to the presenter.
                Intent intent = new Intent(ShopInfoActivity.this, DefaultSignActivity.class);
                ShopInfoActivity.this.startActivityForResult(intent, SIGN_EDIT_REQUEST);
            }

            @Override
            public void onTakePhoto() {
                permissionHelper.requestPermissionsDefault(null, SIGN_PERMISSION_REQUEST,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }

            @Override
            public void onAlbumSelected() {
                permissionHelper.requestPermissionsDefault(null, SIGN_STORAGE_REQUEST,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
            }
        };

        findViewById(R.id.shop_logo).setOnClickListener(this);
        findViewById(R.id.shop_name).setOnClickListener(this);
        findViewById(R.id.shop_sign).setOnClickListener(this);
        findViewById(R.id.wechat_card).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.shop_logo:
                logoDialog.show();
                VdsAgent.showDialog((Dialog) logoDialog);
                break;

            case R.id.shop_name:
                // The name screen is seeded with the current shop name, so it needs loaded info
                // first.
                if (shopInfo != null) {
                    startActivityForResult(new Intent(this, ChangeShopNameActivity.class)
                                    .putExtra("shop_name", shopInfo.getDp_name()),
                            SHOP_NAME_REQUEST);
                }
                break;

            case R.id.shop_sign:
                signDialog.show();
                VdsAgent.showDialog((Dialog) signDialog);
                break;

            case R.id.wechat_card:
                if (shopInfo != null) {
                    // The card screen gets the current card URL and a teacher_chat flag of false.
                    startActivityForResult(new Intent(
                                    this, WeChatCardActivity.class
                            ).putExtra("we_chat_url", shopInfo.getWx_ew_url()
                            ).putExtra("teacher_chat", false),
                            WECHAT_CARD_REQUEST);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are dropped for every request. Logo codes go to logoPicker;
        // the sign permission, album and crop codes go to signPicker; name, card and default-sign
        // results pass their extras to presenter.onCreate.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGO_PERMISSION_REQUEST:
                case LOGO_STORAGE_REQUEST:
                case LOGO_CROP_REQUEST:
                    logoPicker.onActivityResult(requestCode, data);
                    break;

                case SIGN_PERMISSION_REQUEST:
                    signPicker.onActivityResult(requestCode, data);
                    break;

                case SIGN_EDIT_REQUEST:
                    presenter.onCreate(data.getExtras());
                    break;

                case SIGN_STORAGE_REQUEST:
                case SIGN_CROP_REQUEST:
                    signPicker.onActivityResult(requestCode, data);
                    break;

                case SHOP_NAME_REQUEST:
                    presenter.onCreate(data.getExtras());
                    break;

                case WECHAT_CARD_REQUEST:
                    presenter.onCreate(data.getExtras());
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] perms) {
        super.onPermissionsGranted(requestCode, perms);

        // The action depends on both the exact permission array and the request code: camera plus
        // write with the logo code calls logoPicker.takePhoto, read alone with the sign code calls
        // signPicker.pickFromAlbum, and any other pair does nothing.
        if (perms.length == 2 &&
            perms[0].equals(Manifest.permission.CAMERA) &&
            perms[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            if (requestCode == LOGO_PERMISSION_REQUEST) {
                logoPicker.takePhoto();
            } else if (requestCode == SIGN_PERMISSION_REQUEST) {
                signPicker.takePhoto();
            }
        } else if (perms.length == 1 &&
                   perms[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            if (requestCode == LOGO_STORAGE_REQUEST) {
                logoPicker.pickFromAlbum();
            } else if (requestCode == SIGN_STORAGE_REQUEST) {
                signPicker.pickFromAlbum();
            }
        }
    }

    @Override
    public void responseCallback(BaseResult result) {
        // Network results reaching this activity go to the presenter, which ends in showInfo.
        presenter.onResult(result);
    }

    @Override
    public void showInfo(ShopInfoBean result) {
        // Stored before the views are filled, so the name and card rows and finish use the newest
        // info. The logo loads round with a border and a circle default, the sign with its own
        // default.
        shopInfo = result;

        shopNameText.setText(result.getDp_name());
        ImageLoader.loadImageWithTransform(this,
                logoImage, result.getDp_log_url(), new CircleBorderTransform(this),
                R.mipmap.default_l_circle);
        ImageLoader.loadImageWithPlaceholder(this,
                signImage, result.getDp_zp_url(), R.mipmap.default_s);
    }

    @Override
    public void finish() {
        // Every call to finish sends the current shopInfo back with RESULT_OK; it is null if
        // showInfo never ran.
        Intent intent = new Intent();
        intent.putExtra("shop_info", shopInfo);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
