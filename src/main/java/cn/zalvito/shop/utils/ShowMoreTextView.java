/*
 * A LinearLayout that shows text clipped to four lines, with a toggle label that switches between
 * "全文" and "收起". Clicking the fullText layout flips between unlimited lines and four lines.
 * setText resets the clip and decides after layout whether the toggle is needed.
 */
package cn.zalvito.shop.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;

/*
 * 文字展开与收缩
 *
 */

public class ShowMoreTextView extends LinearLayout {
    private TextView contentView;
    private LinearLayout fullTextLayout;
    private TextView toggleView;
    /**
     * True while the text is limited to four lines, so the next click lifts the limit.
     */
    private boolean expanded = true;

    public ShowMoreTextView(Context context) {
        this(context, null);
    }

    public ShowMoreTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches showmore_view directly, so the ids below are
        // found inside it.
        View view = inflater.inflate(R.layout.showmore_view, this);
        fullTextLayout = (LinearLayout) view.findViewById(R.id.fullText);
        contentView = (TextView) view.findViewById(R.id.content);
        contentView.setMaxLines(4);
        toggleView = (TextView) view.findViewById(R.id.receive);
        toggleView.setText("全文");
        // Clicks are taken on the whole fullText layout, not only on the label.
        fullTextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expanded) {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    toggleView.setText("收起");
                    expanded = false;
                } else {
                    contentView.setMaxLines(4);
                    toggleView.setText("全文");
                    expanded = true;
                }
            }
        });
    }

    public void setText(String text) {
        // The line count is known only after layout, so the toggle's visibility is set in a
        // pre-draw pass; returning true lets the frame draw.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Text of four lines or fewer hides the toggle, and GONE also frees its space.
                if (contentView.getLineCount() <= 4) {
                    toggleView.setVisibility(GONE);
                } else {
                    toggleView.setVisibility(VISIBLE);
                }
                return true;
            }
        });
        // Resets the view to four lines and the "全文" label before the new text is laid out.
        contentView.setMaxLines(4);
        toggleView.setText("全文");
        contentView.setText(text);
    }
}
