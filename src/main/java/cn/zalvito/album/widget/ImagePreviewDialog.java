/*
 * Shows a list of images full screen as pages in a ViewPager; a tap on any image closes the
 * dialog. show() puts the pager inflated in the constructor into the window and stretches the
 * window to the whole screen with no padding. The adapter keeps the ImageViews that destroyItem
 * removes and hands them out again in instantiateItem, and Glide loads each page's path into its
 * view.
 */
package cn.zalvito.album.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.zalvito.album.R;
import cn.zalvito.album.bean.ImageBean;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewDialog extends Dialog {

	private View contentView;
	private List<ImageBean> images;
	/**
	 * The adapter reads images live in getCount and instantiateItem, so the list must not be null
	 * and must not shrink while pages are shown.
	 */
	public ImagePreviewDialog(@NonNull Context context, List<ImageBean> images) {
		super(context, R.style.FullDialog);
		this.images = images;
		contentView = View.inflate(getContext(), R.layout.view_checked_list, null);
		ViewPager root = (ViewPager) contentView.findViewById(R.id.root);
		root.setAdapter(new ImagePagerAdapter());
	}

	@Override
	public void show() {
		super.show();
		VdsAgent.showDialog(this);
		Window window = getWindow();
		if (window != null) {
			window.getDecorView().setPadding(0, 0, 0, 0);
			window.setGravity(Gravity.CENTER);
			// The pager becomes the window content only here, after super.show; the attributes
			// that follow make the window fill the screen.
			window.setContentView(contentView);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Holds the ImageViews that destroyItem hands back; instantiateItem reuses them before
		 * creating new ones.
		 */
		private List<ImageView> recycledViews = new ArrayList<>();

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			// Each page's key object is its ImageView itself.
			return view == object;
		}

		@Override
		@NonNull
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			ImageView image;
			// Only newly created views get the dismiss listener; recycled views keep the one set
			// when they were made.
			if (recycledViews.isEmpty()) {
				image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						dismiss();
					}
				});
				
			} else {
				image = recycledViews.get(0);
				recycledViews.remove(0);
			}
			// Loads the image for the new position into the view, including reused ones, replacing
			// what the view showed before.
			Glide.with(getContext()).load(images.get(position).getPath()).fitCenter().dontAnimate().into(image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			ImageView view = (ImageView) object;
			container.removeView(view);
			recycledViews.add(view);
		}
	}
}
