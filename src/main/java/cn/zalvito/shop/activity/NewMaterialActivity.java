/*
 * Lets the user compose material for one product: up to 200 characters of text plus either up to
 * nine images or a single video, then saves it through LocalMaterialManager. Product fields come
 * from the launching intent. Media come from AlbumActivity, which opens only after the camera and
 * audio permissions are granted, and return in onActivityResult. MediaAdapter renders image cells,
 * the video cell or an add cell from the shared images and video fields, and DragSortCallback
 * reorders the same images list. While the page is loading, submit and back presses are ignored;
 * responseCallback either moves on to the material list or clears loading after a QR-code
 * rejection.
 */
package cn.zalvito.shop.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.album.activity.AlbumActivity;
import cn.zalvito.album.bean.ImageBean;
import cn.zalvito.album.bean.VideoBean;
import cn.zalvito.album.widget.ImagePreviewDialog;
import cn.zalvito.shop.R;
import cn.zalvito.shop.api.LocalMaterialManager;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.CacheUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.PermissionHelper;
import cn.zalvito.shop.widget.AlertDialogBuilder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A set video takes precedence over images: the grid shows only the video cell and submit sends
 * only the video.
 */
public class NewMaterialActivity extends CompereBaseActivity {

    private static final boolean DEBUG_MODE = false;

    /**
     * Enforced by an InputFilter on the edit box and also used to compute the remaining-count
     * label.
     */
    private static final int MAX_TEXT_LENGTH = 200;

    /**
     * Caps the grid: the add cell disappears once this many images are chosen, and the album is
     * asked only for the slots still free.
     */
    private static final int MAX_IMAGE_COUNT = 9;

    /**
     * Product fields copied from intent extras and passed unchanged to saveLocalMaterial.
     */
    private String goodsId;
    private String goodsBn;
    private String goodsName;
    private String goodsPrice;
    private String goodsUrl;

    private EditText contentEdit;
    private TextView remainingText;
    private RecyclerView imageList;

    private TextView howToWriteView;

    /**
     * Whether full-size images were chosen; sent to the album, updated from its result and saved
     * with the material.
     */
    private boolean fullImage;

    /**
     * Ordered image selection; grid order equals list order, which drag sorting rewrites in place.
     */
    private List<ImageBean> images;
    private VideoBean video;
    /**
     * Attached to imageList in initData; drags are started by hand from a thumbnail long press.
     */
    private ItemTouchHelper touchHelper2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_material;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setRightTxtColored("发布", getResources().getColor(R.color.theme_red), new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submit();
            }
        });
        titleView.setLeftTxtColored("取消", 0xFF595959, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        contentEdit = (EditText) findViewById(R.id.content);
        remainingText = (TextView) findViewById(R.id.text_remaining);
        imageList = (RecyclerView) findViewById(R.id.list);
        howToWriteView = (TextView) findViewById(R.id.how_to_write);

        imageList.requestFocus();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        goodsId = getIntent().getStringExtra("goods_id");
        goodsBn = getIntent().getStringExtra("goods_bn");
        goodsName = getIntent().getStringExtra("goods_name");
        goodsPrice = getIntent().getStringExtra("goods_price");
        goodsUrl = getIntent().getStringExtra("goods_url");
        images = new ArrayList<>();
        fullImage = false;

        // Three columns; the trailing add cell wraps like any other cell.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        imageList.setLayoutManager(manager);
        imageList.setAdapter(new MediaAdapter());
        touchHelper2 = new ItemTouchHelper(new DragSortCallback());
        touchHelper2.attachToRecyclerView(imageList);
        howToWriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startActivity(new Intent(NewMaterialActivity.this, WebExplainActivity.class)
                        .putExtra(Intent.EXTRA_TITLE, "3005"));
            }
        });

        // The filter stops input past 200 characters, so the count computed in afterTextChanged
        // stays at or above zero; with 150 characters typed the label shows 50 followed by the
        // unit character.
        contentEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String remaining = String.valueOf(MAX_TEXT_LENGTH - s.length()) + "字";
                remainingText.setText(remaining);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While loading, the press is swallowed: super is not called and no dialog appears.
        // Otherwise the activity closes only when the user confirms in the dialog.
        if (!isBusy()) {
            new AlertDialogBuilder(this)
                    .create()
                    .setMessage("\n\n\n确定放弃编辑？\n\n")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("放弃", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // The success tag moves on to the material list and closes this screen, so loading is not
        // cleared there. The QR-code tag clears loading so the user can edit and submit again.
        switch (result.getTag()) {
            case "upload_local_list": {
                startActivity(new Intent(this, MySourceMaterialHmActivity.class));
                finish();
            }
            break;
            case "qr_code_cant_upload": {
                MessageUtils.showToast("不能上传含有二维码的图片");
                setLoading(false);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; the only startActivityForResult here uses 0. A returned
        // video replaces what the grid shows, otherwise returned images are appended after the
        // existing ones. fullImage keeps its previous value when the extra is absent.
        if (resultCode == RESULT_OK) {
            fullImage = data.getBooleanExtra("full_image", fullImage);
            video = data.getParcelableExtra("video");
            if (video != null) {
                imageList.getAdapter().notifyDataSetChanged();
            } else {
                ArrayList<ImageBean> list = data.getParcelableArrayListExtra("image_list");
                if (list != null) {
                    images.addAll(list);
                    imageList.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        // Reacts only to exactly the pair the add cell requests, in that order.
        if (permissions.length == 2 && permissions[0].equals(Manifest.permission.CAMERA) && permissions[1].equals(Manifest.permission.RECORD_AUDIO)) {
            File dir = CacheUtils.getStorageDir(null, 0);
            assert dir != null;
            // Example: with 4 images already chosen, max_chosen is 5. Video is offered only while
            // no image is chosen, and captured video and images both go to the same storage
            // directory.
            startActivityForResult(new Intent(this, AlbumActivity.class)
                    .putExtra("max_chosen", MAX_IMAGE_COUNT - images.size())
                    .putExtra("full_image", fullImage)
                    .putExtra("has_camera", true)
                    .putExtra("can_video", images.isEmpty())
                    .putExtra("max_video_duration", 30000)
                    .putExtra("video_dir", dir.getAbsolutePath())
                    .putExtra("image_dir", dir.getAbsolutePath())
                    , 0);
        }
    }

    private void submit() {
        if (!isBusy()) {
            // The busy check ignores taps while loading. Text is checked first, then media; both
            // must be present to save.
            String content = contentEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                MessageUtils.showToast("心得不能为空");
            } else if (!images.isEmpty() || video != null) {
                setLoading(true);
                LocalMaterialManager.getInstance().saveLocalMaterial(
                        this, goodsId, goodsBn, goodsName, goodsPrice, goodsUrl, fullImage, content,
                        video == null ? images : Collections.singletonList(video));
            } else {
                MessageUtils.showToast("请选择图片或者视频");
            }
        }
    }

    /**
     * Shared by submit and onBackPressed to ignore input while the page is loading.
     */
    private boolean isBusy() {
        // 1001 is the loading state of the page
        return getLayout() == 1001;
    }

    /**
     * Cell layout: with a video, one video cell; otherwise one cell per image followed by an add
     * cell, unless nine images are already chosen.
     */
    private class MediaAdapter extends RecyclerView.Adapter {

        private static final int TYPE_ADD = 0;
        private static final int TYPE_IMAGE= 1;
        private static final int TYPE_VIDEO = 2;

        @Override
        public int getItemViewType(int position) {
            // The video check comes before the position check, so every position maps to the video
            // type while one is set.
            return video != null ? TYPE_VIDEO : position < images.size() ? TYPE_IMAGE : TYPE_ADD;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case TYPE_ADD:
                    holder = new AddViewHolder(parent);
                    break;
                case TYPE_IMAGE:
                    holder = new ImageViewHolder(parent);
                    break;
                case TYPE_VIDEO:
                    holder = new VideoViewHolder(parent);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AddViewHolder) {
                bindAddHolder((AddViewHolder) holder);
            } else if (holder instanceof ImageViewHolder) {
                bindImageHolder((ImageViewHolder) holder, position);
            } else if (holder instanceof VideoViewHolder) {
                bindVideoHolder((VideoViewHolder) holder);
            }
        }

        private void bindAddHolder(AddViewHolder holder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The grant arrives through onPermissionsGranted, which opens the album.
                    new PermissionHelper(NewMaterialActivity.this)
                            .requestPermissionsDefault(null, 0, new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO});
                }
            });
        }

        private void bindImageHolder(final ImageViewHolder holder, int position) {
            ImageLoader.loadImage(NewMaterialActivity.this, holder.thumbnail, images.get(position).getPath());
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The preview gets the whole image list, not just the tapped image.
                    new ImagePreviewDialog(NewMaterialActivity.this, images).show();
                }
            });

            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Drag starts only here because long-press drag is turned off in
                    // DragSortCallback, which keeps the add and video cells from being dragged.
                    touchHelper2.startDrag(holder);
                    return true;
                }
            });

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Position is read when the remove button is tapped, before the dialog, and
                    // used as-is when the user confirms.
                    final int adapterPosition = holder.getAdapterPosition();
                    new AlertDialogBuilder(NewMaterialActivity.this)
                            .create()
                            .setMessage("\n\n\n确定删除图片？\n\n")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    images.remove(adapterPosition);
                                    MediaAdapter.this.notifyItemRemoved(adapterPosition);
                                }
                            })
                            .show();
                }
            });
        }

        private void bindVideoHolder(VideoViewHolder holder) {
            // The thumbnail is loaded from the video file path, center-cropped to fill the cell.
            ImageLoader.loadImageCenterCrop(NewMaterialActivity.this, holder.thumbnail, video.getVideoPath());
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    new AlertDialogBuilder(NewMaterialActivity.this)
                            .create()
                            .setMessage("\n\n\n确定删除视频？\n\n")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    video = null;
                                    // Whole-list refresh, because removing the video changes every
                                    // cell: the one video cell becomes the images plus an add
                                    // cell.
                                    MediaAdapter.this.notifyDataSetChanged();
                                }
                            })
                            .show();
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                }
            });
        }

        /**
         * Examples: a set video gives 1; 3 images give 4 (three image cells and the add cell); 9
         * images give 9 with no add cell.
         */
        @Override
        public int getItemCount() {
            int count;
            if (video != null) {
                count = 1;
            } else {
                count = images.size();
                if (count < MAX_IMAGE_COUNT) {
                    count++;
                }
            }
            return count;
        }
    }

    private class AddViewHolder extends RecyclerView.ViewHolder {

        private AddViewHolder(ViewGroup parent) {
            // Inflated against the parent without attaching, so the grid's layout params apply and
            // RecyclerView adds the view itself.
            super(LayoutInflater.from(NewMaterialActivity.this).inflate(R.layout.item_new_material_add, parent, false));
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private View removeButton;

        private ImageViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(NewMaterialActivity.this).inflate(R.layout.item_new_material_image, parent, false));
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            removeButton = itemView.findViewById(R.id.remove);
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private View removeButton;

        private VideoViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(NewMaterialActivity.this).inflate(R.layout.item_new_material_video, parent, false));
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            removeButton = itemView.findViewById(R.id.remove);
        }
    }

    /**
     * Drag-only callback: all four directions so images can move across grid rows and columns, and
     * no swipe.
     */
    private class DragSortCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int swipeFlags = 0;
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int sourcePosition = source.getAdapterPosition();
            int targetPosition = target.getAdapterPosition();

            // Example: with 5 images the add cell sits at position 5; a drop on it (target 5)
            // clamps to 4, the last image slot, so the add cell stays at the end.
            int imagesCount = images.size();

            // keep images in front of the trailing "add" item
            if (imagesCount < MAX_IMAGE_COUNT && targetPosition >= imagesCount - 1) {
                targetPosition = imagesCount - 1;
            }

            // The list is updated by remove-then-insert before the adapter is told of the move, so
            // list order and displayed order stay in step.
            ImageBean image = images.remove(sourcePosition);
            images.add(targetPosition, image);
            imageList.getAdapter().notifyItemMoved(sourcePosition, targetPosition);
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            switch (actionState) {
                case ItemTouchHelper.ACTION_STATE_DRAG:
                    // Shrinks the dragged cell; clearView restores full size when the drag ends.
                    viewHolder.itemView.setScaleX(0.8f);
                    viewHolder.itemView.setScaleY(0.8f);
                    break;

            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setScaleX(1f);
            viewHolder.itemView.setScaleY(1f);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Off, so drags begin only from the long-click listener set in bindImageHolder.
            return false;
        }
    }
}
