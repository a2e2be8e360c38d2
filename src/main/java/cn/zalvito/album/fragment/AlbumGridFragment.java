/*
 * Shows the media list as a four-column grid, with an optional camera cell first, above a bar with
 * cancel, preview, original-size and complete controls. All data, listeners and shared state come
 * from the GridBuilder that build() attaches, and onCreateView reads it, so the fragment must be
 * made through the builder. Selection is owned outside: the grid asks the builder's ItemCallback
 * to load thumbnails, bind checkboxes and toggle choices. The owner pushes changes back through
 * the AlbumController methods, and getCameraOffset converts between adapter positions and media
 * indices.
 */
package cn.zalvito.album.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.album.AlbumController;
import cn.zalvito.album.R;
import cn.zalvito.album.bean.ImageBean;
import cn.zalvito.album.bean.MediaBean;
import cn.zalvito.album.bean.VideoBean;
import cn.zalvito.album.callback.ItemCallback;
import cn.zalvito.album.widget.ImagePreviewDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

@Instrumented
public class AlbumGridFragment extends Fragment implements AlbumController {
    /**
     * Holds both the configuration and mutable state (fullImage, chosenSize) shared with the
     * caller; it is the same object build() was called on, and every lifecycle method dereferences
     * it.
     */
    private GridBuilder builder;

    private View cancelView;
    private RecyclerView recyclerView;
    private TextView previewView;
    private View fullImageLayout;
    private CheckBox fullImageBox;
    private TextView completeView;
    private RecyclerView.Adapter adapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ablum_grid, container, false);
        // Order matters: setListeners and setupViews dereference the fields bindViews assigns, so
        // running them first would throw a NullPointerException.
        bindViews(rootView);
        setListeners();
        setupViews();
        return rootView;
    }

    private void bindViews(View rootView) {
        cancelView = rootView.findViewById(R.id.cancel);
        recyclerView = rootView.findViewById(R.id.list);
        previewView = rootView.findViewById(R.id.preview);
        fullImageLayout = rootView.findViewById(R.id.full_image_layout);
        fullImageBox = rootView.findViewById(R.id.full_image);
        completeView = rootView.findViewById(R.id.complete);
    }

    private void setListeners() {
        // Builder listeners may be null; setOnClickListener(null) then leaves the view without a
        // click handler.
        cancelView.setOnClickListener(builder.cancelListener);
        completeView.setOnClickListener(builder.completeListener);
        fullImageLayout.setOnClickListener(builder.fullImageListener);
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the preview only when at least one image is chosen and the fragment still
                // has a Context, since getContext() is null once detached.
                if (!builder.imageList.isEmpty() && getContext() != null) {
                    new ImagePreviewDialog(getContext(), builder.imageList).show();
                }
            }
        });
    }

    private void setupViews() {
        // The camera cell, when shown, takes the first of the four columns.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        if (recyclerView.getItemAnimator() != null) {
            // A zero change duration makes notifyItemChanged redraw a cell at once, without the
            // cross-fade after each checkbox toggle.
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        // The icon is sized to the label's text size in pixels plus 4, so a 42 px label gets a
        // 46x46 icon; setCompoundDrawables needs these bounds set first.
        int size = (int) fullImageBox.getTextSize() + 4;
        Drawable drawable = getResources().getDrawable(R.drawable.selector_full_image);
        drawable.setBounds(0, 0, size, size);
        fullImageBox.setCompoundDrawables(drawable, null, null, null);

        // Applies builder state set earlier, because setFullImage and refreshChosen return early
        // while the views do not exist yet.
        setFullImage(builder.fullImage);
        refreshChosen();
    }

    @Override
    public void setFullImage(boolean fullImage) {
        // The value is stored on the builder first, so it is kept even when updateFullImageBox
        // returns early before the views exist.
        builder.fullImage = fullImage;
        updateFullImageBox();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void refreshChosen() {
        // Guards calls made by the owner before onCreateView has bound the views.
        if (completeView == null || previewView == null) return;

        int n = builder.imageList.size();
        // With nothing chosen the button shows the plain label and cannot be clicked; otherwise it
        // shows the count over the limit, e.g. 3 chosen with maxChosen 9 gives "完成 3/9", and
        // becomes clickable with the other background.
        if (n == 0) {
            completeView.setText("完成");
            completeView.setBackgroundResource(R.drawable.shap_d2d2d2_50r);
            completeView.setClickable(false);
            previewView.setTextColor(0xFFaeaeae);
        } else {
            completeView.setText("完成 " + n + "/" + builder.maxChosen);
            completeView.setBackgroundResource(R.drawable.shap_0bb600_50r);
            completeView.setClickable(true);
            previewView.setTextColor(0xFFaeaeae);
        }
    }

    @Override
    public void refreshAll() {
        // The adapter is null until setupViews runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemChanged(int position) {
        if (adapter != null) {
            // The caller passes a media index; adding the offset maps it to the adapter position,
            // e.g. media 5 is adapter position 6 while the camera cell is shown.
            adapter.notifyItemChanged(getCameraOffset() + position);
        }
    }

    @Override
    public void setChosenSize(long chosenSize) {
        // Stores the total size, then rebuilds the label so the size suffix matches it.
        builder.chosenSize = chosenSize;
        updateFullImageBox();
    }

    @SuppressLint("SetTextI18n")
    private void updateFullImageBox() {
        if (fullImageBox == null) {
            return;
        }

        // Brings the box in line with builder.fullImage, which is the value the rest of the code
        // reads.
        if (fullImageBox.isChecked() != builder.fullImage) {
            fullImageBox.setChecked(builder.fullImage);
        }
        
        if (builder.fullImage) {
            fullImageBox.setTextColor(0xFFaeaeae);
            // The formatted size is appended only when fullImage is on and chosenSize is positive;
            // zero or a negative size shows the bare label.
            if (builder.chosenSize > 0) {
                fullImageBox.setText("原图 (" + MediaBean.formatSize(builder.chosenSize) + ")");
            } else {
                fullImageBox.setText("原图");
            }
        } else {
            fullImageBox.setTextColor(0xFFaeaeae);
            fullImageBox.setText("原图");
        }
    }

    private int getCameraOffset() {
        // getItemViewType, onBindViewHolder, getItemCount and notifyItemChanged all use this one
        // value, which keeps their position shifts in step.
        return builder.showCamera ? 1 : 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each of these lifecycle overrides calls super first and then reports the event to
        // VdsAgent.
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Fluent setters return this; showCamera stays false unless showCameraItem() is called.
     * build() gives the fragment this very instance, so later changes to the builder are seen by
     * the fragment.
     */
    public static class GridBuilder extends AlbumController.FragmentBuilder<GridBuilder> {
        private boolean showCamera;
        private View.OnClickListener cancelListener;
        private View.OnClickListener completeListener;
        private View.OnClickListener fullImageListener;
        private OnItemClickListener itemListener;

        public GridBuilder(ItemCallback callback, List<MediaBean> mediaList, List<ImageBean> imageList, int maxChosen) {
            super(callback, mediaList, imageList, maxChosen);
        }

        public GridBuilder showCameraItem() {
            showCamera = true;
            return this;
        }

        public GridBuilder setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public GridBuilder setCompleteListener(View.OnClickListener listener) {
            completeListener = listener;
            return this;
        }

        public GridBuilder setFullImageListener(View.OnClickListener listener) {
            fullImageListener = listener;
            return this;
        }

        public GridBuilder setItemListener(OnItemClickListener listener) {
            itemListener = listener;
            return this;
        }

        @Override
        public AlbumGridFragment build() {
            AlbumGridFragment fragment = new AlbumGridFragment();
            fragment.builder =this;
            return fragment;
        }
    }

    public interface OnItemClickListener {
        /**
         * onItemClick receives a media index, already shifted past the camera cell.
         */
        void onItemClick(int position);
        void onCameraClick();
    }

    /**
     * Maps adapter positions to three layouts: camera, image and video.
     */
    private class GridAdapter extends RecyclerView.Adapter {
        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_IMAGE = 1;
        private static final int TYPE_VIDEO = 2;

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the camera cell only when showCamera is set; every other position is
            // looked up in mediaList after removing the offset, and VideoBean items get the video
            // layout.
            if (position == 0 && builder.showCamera) {
                return TYPE_CAMERA;
            }
            MediaBean media = builder.mediaList.get(position - getCameraOffset());
            if (media instanceof VideoBean) {
                return TYPE_VIDEO;
            } else {
                return TYPE_IMAGE;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_CAMERA:
                    return new CameraViewHolder(parent);
                case TYPE_VIDEO:
                    return new VideoViewHolder(parent);
                case TYPE_IMAGE:
                default:
                    return new ImageViewHolder(parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's class; the position handed on is the media index, adapter
            // position minus the offset.
            if (holder instanceof CameraViewHolder) {
                bindCamera((CameraViewHolder) holder);
            } else if (holder instanceof ImageViewHolder){
                bindImage((ImageViewHolder) holder, position - getCameraOffset());
            } else if (holder instanceof  VideoViewHolder) {
                bindVideo((VideoViewHolder) holder, position - getCameraOffset());
            }
        }

        private void bindCamera(CameraViewHolder holder) {
            // The camera cell has no data to bind, so only its click is wired, and it is ignored
            // while no item listener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (builder.itemListener != null) {
                        builder.itemListener.onCameraClick();
                    }
                }
            });
        }

        private void bindImage(ImageViewHolder holder, final int position) {
            // position is a media index; it is final so the click listeners below can capture it.
            MediaBean media = builder.mediaList.get(position);

            // 缩略图
            builder.callback.loadThumbnail(media, holder.imageView);

            // 选择框
            int n = builder.callback.bindCheckBox(position, holder.selectorBox);
            // A negative result leaves the box blank; any other result n is shown as n + 1, so 0
            // shows "1" and 2 shows "3".
            if (n < 0) {
                holder.selectorBox.setText("");
            } else {
                holder.selectorBox.setText(String.valueOf(n + 1));
            }

            // 选择监听
            holder.selectorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The grid changes no state itself; the callback owns the selection.
                    builder.callback.toggleChosen(position);
                }
            });

            // 点击监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (builder.itemListener != null) {
                        builder.itemListener.onItemClick(position);
                    }
                }
            });
        }

        private void bindVideo(VideoViewHolder holder, final int position) {
            // The cast holds because a VideoViewHolder is created only for TYPE_VIDEO, which
            // getItemViewType returns only for VideoBean items.
            VideoBean media = (VideoBean)builder.mediaList.get(position);

            // 缩略图
            builder.callback.loadThumbnail(media, holder.imageView);
            holder.durationView.setText(media.getDurationText());

            // Videos can be opened only while no image is chosen. Once one is chosen the mask is
            // shown and the listener cleared, which also removes a listener left on a recycled
            // holder. The state is read at bind time, so cells change only after a rebind such as
            // refreshAll.
            if (builder.imageList.size() == 0) {
                holder.maskView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.maskView, View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (builder.itemListener != null) {
                            builder.itemListener.onItemClick(position);
                        }
                    }
                });
            } else {
                holder.maskView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.maskView, View.VISIBLE);
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            // With the camera cell shown, 10 media items give 11 positions.
            return builder.mediaList.size() + getCameraOffset();
        }
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder {

        private CameraViewHolder(ViewGroup parent) {
            // Inflated against the parent for its layout params but not attached; RecyclerView
            // attaches the item view itself.
            super(LayoutInflater.from(getContext()).inflate(R.layout.item_camera, parent, false));
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private CheckBox selectorBox;
        private View selectorLayout;

        private ImageViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(getContext()).inflate(R.layout.item_image, parent, false));
            imageView = findView(R.id.image);
            selectorBox = findView(R.id.selector);
            selectorLayout = findView(R.id.selector_layout);
        }

        /**
         * T is inferred from the field being assigned, so the lookups above need no casts.
         */
        private <T extends View> T findView(int viewId) {
            return itemView.findViewById(viewId);
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView durationView;
        private View maskView;

        private VideoViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(getContext()).inflate(R.layout.item_video, parent, false));
            imageView = findView(R.id.image);
            durationView = findView(R.id.duration);
            maskView = findView(R.id.mask);
        }

        private  <T extends View> T findView(int viewId) {
            return itemView.findViewById(viewId);
        }
    }
}
