/*
 * Offers a choice of image source (camera, album and, for shop signs, a default image) in a
 * floating dialog. Subclasses supply the three abstract callbacks. The type passed to the
 * constructor sets the title and whether the default option is shown. Each option runs its
 * callback and then dismisses the dialog.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.view.View;

import cn.zalvito.shop.R;

public abstract class ImageSourceDialog extends FloatLayoutDialog {
    /**
     * The switch compares type by string value, so only these five values are accepted;
     * TYPE_AFTER_SALES and TYPE_WEB use values without the "type_" prefix.
     */
    public static final String TYPE_LOGO = "type_logo";
    public static final String TYPE_SIGN = "type_sign";
    public static final String TYPE_AVATAR = "type_avatar";
    public static final String TYPE_AFTER_SALES = "after_sales";
    public static final String TYPE_WEB = "web";

    public ImageSourceDialog(Context context, String type) {
        super(context);

        // A null type is rejected here because a switch on a null String would throw without this
        // message.
        if (type == null) {
            throw new NullPointerException("type is null");
        }

        View root = View.inflate(context, R.layout.dialog_shop_info, null);
        setView(root);

        View defaultView = root.findViewById(R.id.default_sign);
        View cameraView = root.findViewById(R.id.take_photo);
        View albumView = root.findViewById(R.id.album);
        // Only TYPE_SIGN shows the default option; every other accepted type hides it and differs
        // only in title. Any unknown type throws before any click listener is attached.
        switch (type) {
            case TYPE_LOGO:
                setTitle("请选择图像来源");
                defaultView.setVisibility(View.GONE);
                break;
            case TYPE_SIGN:
                setTitle("请选择店招来源");
                defaultView.setVisibility(View.VISIBLE);
                break;
            case TYPE_AVATAR:
                setTitle("请选择图像来源");
                defaultView.setVisibility(View.GONE);
                break;
            case TYPE_WEB:
            case TYPE_AFTER_SALES:
                setTitle("请选择图像来源");
                defaultView.setVisibility(View.GONE);
                break;
            default:
                throw new RuntimeException("type should be TYPE_LOGO, TYPE_SIGN, TYPE_AVATAR, TYPE_AFTER_SALES or TYPE_WEB");
        }

        defaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so a subclass can still use the dialog's state
                // inside it.
                onDefaultSelected();
                dismiss();
            }
        });

        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTakePhoto();
                dismiss();
            }
        });

        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlbumSelected();
                dismiss();
            }
        });
    }

    /**
     * callback when album selected
     */
    public abstract void onAlbumSelected();

    /**
     * callback when default sign selected
     */
    public abstract void onDefaultSelected();

    /**
     * callback when take photo selected
     */
    public abstract void onTakePhoto();
}
