/*
 * Builds a bottom-anchored dialog of tappable text rows with an optional title and a cancel
 * button. Callers must call build() first, since it inflates the layout and creates the Dialog
 * that setTitle, setCancelable, setCanceledOnTouchOutside, addItemViews and show all use. Rows are
 * queued with addSheetItem into sheetItemList and only become views when addItemViews runs. For
 * that reason setTitle should come before addItemViews, because showTitle changes which background
 * each row gets. Tapping a row calls its listener with a 1-based index and dismisses the dialog,
 * while the cancel button only dismisses.
 */
package cn.zalvito.shop.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.CommonUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的ActionSheet对话框
 */
@SuppressLint("InflateParams")
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	public TextView titleView;
	public TextView cancelButton;
	private LinearLayout lLayout_content;
	private ScrollView sLayout_content;
	/**
	 * Set only by setTitle and read by addItemViews to pick row backgrounds.
	 */
	private boolean showTitle = false;
	/**
	 * Created lazily on the first addSheetItem and stays null when no item is added, which
	 * addItemViews treats as nothing to show.
	 */
	private List<SheetItem> sheetItemList;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must run before every other method except addSheetItem, which only touches the list; calling
	 * it again replaces the view references and the Dialog.
	 */
	public ActionSheetDialog build() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.widget_action_sheet_dialog, null);

		// 获取自定义Dialog布局中的控件
		view.setMinimumWidth(CommonUtils.getScreenWidth(context));
		sLayout_content = (ScrollView) view.findViewById(R.id.scroll_container);
		lLayout_content = (LinearLayout) view.findViewById(R.id.layout_container);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		cancelButton = (TextView) view.findViewById(R.id.cancel_btn);
		// The cancel button dismisses the dialog without calling any item listener; each click
		// handler here calls VdsAgent.onClick first.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dialog.dismiss();
			}
		});

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM); // 改为对话框在底部显示
		// With LEFT|BOTTOM gravity and x and y of zero, the window sits flush at the bottom-left
		// corner, and the minimum width set above makes it span the screen width.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);

		return this;
	}

	/**
	 * Makes the title row visible; call it before addItemViews, since rows already added keep the
	 * backgrounds chosen without a title.
	 */
	public ActionSheetDialog setTitle(String title) {
		showTitle = true;
		titleView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
		titleView.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加选项
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnItemClickListener listener) {
		// Items keep insertion order, which becomes their 1-based click index; a null color falls
		// back to blue when the row is built.
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/**
	 * 设置条目布局
	 */
	public void addItemViews() {
		// Returns without adding rows when nothing was queued; each call appends new views, so
		// calling it twice shows every item twice.
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}

		int size = sheetItemList.size();

		// 超过5项，设置ScrollView的高为屏幕高度的1/3
		if (size >= 6) {
			// Six or more items cap the scroll area at a third of the screen height, e.g. 640 px
			// on a 1920 px screen; fewer items keep the layout's own height.
			ViewGroup.LayoutParams params = sLayout_content.getLayoutParams();
			params.height = CommonUtils.getScreenHeight(context) / 3;
		}

		// 循环添加条目
		for (int i = 1; i <= size; i++) {
			// i runs from 1 to size, so the item is fetched at i - 1, and i itself is what the
			// listener later receives.
			SheetItem sheetItem = sheetItemList.get(i - 1);
			String strItem = sheetItem.text;
			SheetItemColor color = sheetItem.color;
			final OnItemClickListener listener = sheetItem.listener;

			TextView textView = new TextView(context);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setText(strItem);
			textView.setTextSize(17);
			textView.setGravity(Gravity.CENTER);

			// 背景图片
			if (size == 1) {
				// A lone row gets the bottom shape under a title and the single shape without one.
				if (showTitle) {
					textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
				} else {
					textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
				}
			} else {
				if (showTitle) {
					// Under a title, every row but the last uses the middle shape and the last
					// uses the bottom shape, so three items give middle, middle, bottom; without a
					// title they give top, middle, bottom.
					if (i >= 1 && i < size) {
						textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					} else {
						textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
					}
				} else {
					if (i == 1) {
						textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
					} else if (i < size) {
						textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
					} else {
						textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
					}
				}
			}

			// 字体颜色
			if (color == null) {
				// Row text color is parsed from the enum's hex string.
				textView.setTextColor(Color.parseColor(SheetItemColor.Blue.getName()));
			} else {
				textView.setTextColor(Color.parseColor(color.getName()));
			}

			// 高度
			float scale = context.getResources().getDisplayMetrics().density;
			// Converts 45 dp to pixels with rounding: at density 3.0 this is 45 * 3 + 0.5 = 135.5,
			// truncated to 135 px.
			int height = (int) (45 * scale + 0.5f);
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));

			// 点击事件
			final int index = i;
			// index is copied into a final local so the anonymous listener can capture it; the
			// item listener runs before the dialog is dismissed.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					listener.onClick(index);
					dialog.dismiss();
				}
			});

			lLayout_content.addView(textView);
		}
	}

	public void show() {
		dialog.show();
		VdsAgent.showDialog(dialog);
	}

	public enum SheetItemColor {
		/**
		 * Each constant holds a color string in the form Color.parseColor accepts.
		 */
		Blue("#037BFF"), Red("#d32f2f"), Black("#222222");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * which is the 1-based position of the tapped row, in the order the items were added.
	 */
	public interface OnItemClickListener {
		void onClick(int which);
	}

	/**
	 * Holds one queued row; as an inner class, each instance keeps a reference to its dialog.
	 */
	public class SheetItem {
		String text;
		SheetItemColor color;
		OnItemClickListener listener;

		public SheetItem(String text, SheetItemColor color, OnItemClickListener listener) {
			this.text = text;
			this.color = color;
			this.listener = listener;
		}
	}

}
