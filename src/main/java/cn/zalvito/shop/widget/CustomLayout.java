/*
 * Lays out twelve two-digit month labels ("01" to "12") in wrapping rows and tracks which one is
 * chosen. The constructor reads the spacing and padding and builds the month strings. setItems
 * inflates one TextView per month, adds it as a child and records it in labelViews, so index i of
 * months and labelViews refers to the same month. onMeasure repeats the wrapping that onLayout
 * performs in order to get a height from the line count. The state methods compare positions in
 * the keys list to choose between highlighting one month and showing a range, in which later
 * months are greyed and disabled.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalvito.shop.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义viewgrop自动换行
 */
public class CustomLayout extends ViewGroup {
    /**
     * Receives the text of the tapped month label, for example "03".
     */
    public static interface OnTextClickListener {
        public void onItemSelected(String item);
    }

    /**
     * Gap in pixels between neighbouring labels in a row, read from styleable index 0 with a
     * default of 10.
     */
    private int horizontalSpacing;
    /**
     * Gap in pixels between rows, read from styleable index 1 with a default of 10.
     */
    private int verticalSpacing;
    /**
     * Read from styleable index 2 with a default of 10; each row starts at padding/2, and a row
     * wraps once a child would pass the view width minus padding.
     */
    private int padding;
    /**
     * Month strings "01" to "12", in the same order as labelViews.
     */
    private List<String> months;
    /**
     * Labels created by setItems, in month order; the state methods index them by month position.
     */
    private List<TextView> labelViews = new ArrayList<TextView>();
    /**
     * Keys passed to setItems; only their positions are used, through indexOf, which gives -1 for
     * a key that is absent.
     */
    private List<String> keys = new ArrayList<String>();
    /**
     * The end value passed to setItems; refreshStates and applyRange treat its position in the
     * month list as the last month that stays enabled.
     */
    private String selectedValue;
    private OnTextClickListener textClickListener;

    public CustomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index, in the order they are declared in the layoutattrs
        // styleable, and the array is recycled once they are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.layoutattrs);
        horizontalSpacing = typedArray.getDimensionPixelSize(0, 10);
        verticalSpacing = typedArray.getDimensionPixelSize(1, 10);
        padding = typedArray.getDimensionPixelSize(2, 10);
        typedArray.recycle();
        // Builds the month list at construction, because setItems creates its labels from it.
        fillMonths();
    }

    private void fillMonths() {
        if (months == null) {
            months = new ArrayList<String>();
        }
        months.clear();
        // i runs from 1 to 12, and values below 10 get a leading zero so every entry has two
        // digits: 9 becomes "09", 11 stays "11".
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                months.add("0" + i);
            } else {
                months.add("" + i);
            }
        }
    }

    public CustomLayout(Context context) {

        this(context, null);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so that getMeasuredWidth below returns real widths.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int heightMod = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an EXACTLY height spec, heightSize keeps the size from the spec; in any other mode
        // the height comes from the number of wrapped lines.
        if (heightMod == MeasureSpec.EXACTLY) {
        } else {
            int childCount = getChildCount();
            // Simulates onLayout's wrapping to count lines, starting from the width minus padding
            // and half a padding; the spacing is charged after each child, so a row with widths
            // 100 and 100 in 250 px of usable width leaves 250-100-10-100-10 = 30.
            int realWidth = widthSize - padding - padding / 2;// 一行中剩余的宽度
            int line = 1;// 当前行的索引
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View view = getChildAt(i);
                    int viewWidth = view.getMeasuredWidth();
                    if (realWidth >= viewWidth) {
                        realWidth = realWidth - viewWidth - horizontalSpacing;
                    } else {
                        line++;
                        // The child that did not fit starts the new line, so its width and spacing
                        // are taken from the usable width.
                        realWidth = widthSize - padding - padding / 2 - viewWidth - horizontalSpacing;
                    }
                }
                // Every line takes the first child's height: 3 lines of 40 px with 10 px vertical
                // spacing give 3*40 + 2*10 = 140.
                heightSize = line * getChildAt(0).getMeasuredHeight() + (line - 1)
                        * verticalSpacing;
            } else {
                // A view with no children measures 0 tall.
                heightSize = 0;
            }

        }
        // The width is always the spec size, whatever its mode.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x is the left edge of the next child, and row counts wrapped rows from 0.
        int x = padding / 2;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int rec = x + width;
            // y is the child's bottom edge: with a height of 40 and spacing of 10, row 0 ends at
            // 40, and row 1 spans 50 to 90.
            int y = row * (verticalSpacing + height) + height;
            // Wraps when the child's right edge would pass this view's own width minus padding.
            if (rec > r - l - padding) {
                x = padding / 2;
                row++;
                rec = width + x;
                y = row * (verticalSpacing + height) + height;
            }
            // Children are laid out in the slot from x to rec.
            child.layout(x, y - height, rec, y);
            // The next child starts one horizontal spacing to the right of this child's right
            // edge.
            x = rec + horizontalSpacing;
        }
    }

    /**
     * Stores the keys and end_value, creates a clickable label for each month and then applies the
     * starting state; begin_tag, begin_value and end_tag are passed to updateSelection as state,
     * type and selectedKey.
     */
    public void setItems(List<String> keys, String begin_value, String end_value,
            String begin_tag, String end_tag) {
        this.keys = keys;
        this.selectedValue = end_value;
        if (months != null && months.size() > 0) {
            // Each label is inflated with no parent and then attached by addView below.
            LayoutInflater inflater = LayoutInflater.from(getContext());

            for (String month : months) {
                final TextView label = (TextView) inflater.inflate(
                        R.layout.item_lable, null);
                label.setText(month);
                labelViews.add(label);
                // On a tap, every label is walked: the one whose text matches the tapped label
                // gets the selected background and white text and is reported to the listener, and
                // all other labels get black text and the unselected background.
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        for (TextView l : labelViews) {
                            if (l.getText().toString().equals(label.getText().toString())) {
                                label.setBackgroundResource(R.drawable.shape_item_select_lable_bg);
                                label.setTextColor(Color.parseColor("#FFFFFF"));
                                if (textClickListener != null) {
                                    textClickListener.onItemSelected(label.getText().toString());
                                }
                            } else {
                                l.setBackgroundResource(R.drawable.shape_item_unselect_lable_bg);
                                l.setTextColor(Color.parseColor("#000000"));
                            }
                        }
                    }
                });
                addView(label);
            }

        }
        updateSelection(begin_tag, begin_value, end_tag);
    }

    /**
     * If state sits before type in keys, every label is reset to enabled and unselected; otherwise
     * refreshStates runs on the months. For keys ["a","b"], state "a" and type "b", 0 < 1 gives
     * the reset; a state not in keys gives -1, which sits before any type that is found.
     */
    public void updateStates(String state, String type, boolean disable) {
        int fromPosition = keys.indexOf(type);
        int towPosition = keys.indexOf(state);
        if (towPosition < fromPosition) {
            for (TextView l : labelViews) {
                l.setEnabled(true);
                l.setTextColor(Color.parseColor("#000000"));
                l.setBackgroundResource(R.drawable.shape_item_unselect_lable_bg);
            }
        } else {
            refreshStates(months, disable);
        }

    }

    /**
     * A non-empty state that sits before type in keys highlights only selectedKey; any other
     * non-empty state applies the range that starts at selectedKey. A null or empty state falls
     * back to refreshStates with highlighting on.
     */
    public void updateSelection(String state, String type, String selectedKey) {
        int fromPosition = keys.indexOf(type);
        int towPosition = keys.indexOf(state);
        if (state != null && state.length() > 0) {
            if (towPosition < fromPosition) {
                setdefaultColor(selectedKey);
            } else {
                applyRange(months, selectedKey);
            }
        } else {
            refreshStates(months, true);
        }

    }

    /**
     * Enables every month, gives the month equal to selectKey the selected look and gives every
     * other month the plain look; a key not found among the months gives an index of -1, so
     * nothing is highlighted.
     */
    public void setdefaultColor(String selectKey) {
        int selectedIndex = months.indexOf(selectKey);
        for (int i = 0; i < months.size(); i++) {
            if (i != selectedIndex) {
                labelViews.get(i).setEnabled(true);
                labelViews.get(i).setTextColor(Color.parseColor("#000000"));
                labelViews.get(i).setBackgroundResource(R.drawable.shape_item_unselect_lable_bg);
            } else {
                labelViews.get(i).setEnabled(true);
                labelViews.get(i).setBackgroundResource(R.drawable.shape_item_select_lable_bg);
                labelViews.get(i).setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    /**
     * The position of selectedValue in the list splits the months: earlier months are enabled and
     * plain, that month is enabled and highlighted only when disable is true, and later months are
     * disabled in grey #E1E1E1. With selectedValue "05", 01 to 04 are plain, 05 is marked and 06
     * to 12 are disabled. A value that is not found gives -1, so every month is disabled.
     */
    public void refreshStates(List<String> keys, boolean disable) {
        int selectedIndex = keys.indexOf(selectedValue);
        for (int i = 0; i < keys.size(); i++) {
            if (i < selectedIndex) {
                labelViews.get(i).setEnabled(true);
                labelViews.get(i).setTextColor(Color.parseColor("#000000"));
                labelViews.get(i).setBackgroundResource(R.drawable.shape_item_unselect_lable_bg);
            } else if (i == selectedIndex) {
                labelViews.get(i).setEnabled(true);
                if (disable) {
                    labelViews.get(i).setBackgroundResource(R.drawable.shape_item_select_lable_bg);
                    labelViews.get(i).setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    labelViews.get(i).setTextColor(Color.parseColor("#000000"));
                    labelViews.get(i).setBackgroundResource(R.drawable.shape_item_unselect_lable_bg);
                }
            } else {
                labelViews.get(i).setEnabled(false);
                labelViews.get(i).setTextColor(Color.parseColor("#E1E1E1"));
                labelViews.get(i).setBackgroundResource(R.drawable.shape_item_unselect_lable_bg);
            }
        }
    }

    /**
     * Months before selectedKey are plain, selectedKey is highlighted, months up to selectedValue
     * stay enabled and plain, and the rest are disabled in grey. With selectedKey "03" and
     * selectedValue "06": 01 and 02 are plain, 03 is selected, 04 to 06 are plain, and 07 to 12
     * are disabled.
     */
    public void applyRange(List<String> keys, String selectedKey) {
        int selectedIndex = keys.indexOf(selectedValue);
        int keySelectIndex = keys.indexOf(selectedKey);
        for (int i = 0; i < keys.size(); i++) {
            if (i < keySelectIndex) {
                labelViews.get(i).setEnabled(true);
                labelViews.get(i).setTextColor(Color.parseColor("#000000"));
                labelViews.get(i).setBackgroundResource(R.drawable.shape_item_unselect_lable_bg);
            } else if (i == keySelectIndex) {
                labelViews.get(i).setEnabled(true);
                labelViews.get(i).setBackgroundResource(R.drawable.shape_item_select_lable_bg);
                labelViews.get(i).setTextColor(Color.parseColor("#FFFFFF"));
            } else if (i > keySelectIndex && i <= selectedIndex) {
                labelViews.get(i).setEnabled(true);
                labelViews.get(i).setTextColor(Color.parseColor("#000000"));
                labelViews.get(i).setBackgroundResource(R.drawable.shape_item_unselect_lable_bg);
            } else {
                labelViews.get(i).setEnabled(false);
                labelViews.get(i).setTextColor(Color.parseColor("#E1E1E1"));
                labelViews.get(i).setBackgroundResource(R.drawable.shape_item_unselect_lable_bg);
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops the click reports.
     */
    public void setOntextClicklisten(OnTextClickListener lisenter) {
        textClickListener = lisenter;
    }
}
