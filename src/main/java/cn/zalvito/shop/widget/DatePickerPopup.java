/*
 * Shows a bottom popup with three scrolling columns (years, months and days) and turns a full pick
 * into a "year-month-day" string for a listener. populateColumns fills the three lists and then
 * calls showPopup, so it must run first. Both reset and the click handlers rely on the popupWindow
 * that showPopup creates. Each column is a ColumnAdapter reading the shared lists, and each click
 * stores the chosen row's text and index in fields that getView reads to paint that row red.
 * Whichever click completes all three parts delivers the date to the listener and dismisses the
 * popup.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class DatePickerPopup {

    /**
     * Created in showPopup, so it stays null until populateColumns has run; reset dereferences it.
     */
    private PopupWindow popupWindow;
    /**
     * Row labels read by position by the ColumnAdapters; filled by populateColumns.
     */
    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> days = new ArrayList<>();
    private View anchorView;
    /**
     * Text of the chosen row in each column; null means not chosen yet, and isDateComplete needs
     * all three non-empty.
     */
    private String year;
    private String month;
    private String day;
    /**
     * Last assembled "year-month-day" string, written only by isDateComplete.
     */
    private String date;
    /**
     * Position of the highlighted row per column, -1 for none; getView paints the matching row red
     * and every other row black.
     */
    private int selectedYearIndex = -1;
    private int selectedMonthIndex = -1;
    private int selectedDayIndex = -1;
    private OnDateSelectedListener listener;
    private Context context;
    /**
     * Attached to the close image in the popup layout.
     */
    private View.OnClickListener clickListener;

    public DatePickerPopup(Context c, View.OnClickListener close, View anchor) {
        context = c;
        clickListener = close;
        anchorView = anchor;
    }

    /**
     * Builds the labels for 1..31 in one loop. Values up to 12 go to both months and days, larger
     * ones go to days only, and values below 10 get a leading zero. For example, i=3 adds "03" to
     * both lists, i=12 adds "12" to both, and i=20 adds "20" to days only, giving 12 months and 31
     * days.
     */
    public void populateColumns() {
        for (int i = 1; i <= 31; i++) {
            if (i <= 12) {
                if (i < 10) {
                    months.add("0" + i);
                    days.add("0" + i);
                } else {
                    months.add(i + "");
                    days.add(i + "");
                }
            }
            if (i > 12) {
                days.add(i + "");
            }
        }
        // Years 1900 through 2018 inclusive, 119 entries, with no padding.
        for (int i = 1900; i <= 2018; i++)
            years.add(i + "");
        // The popup is shown only after the lists are filled, so the adapters report full counts
        // from the start.
        showPopup(anchorView);
    }

    /**
     * Inflates the popup layout and binds one ColumnAdapter per list by column number 1, 2 or 3.
     * It then shows the popup full width, wrapping its content, at the bottom-left of the anchor's
     * window. The popup is created focusable, so it takes input focus while shown.
     */
    private void showPopup(View anchorView){
        View v = LayoutInflater.from(context).inflate(R.layout.pop, null);
        ImageView im = (ImageView) v.findViewById(R.id.im);
        ListView listYear = (ListView) v.findViewById(R.id.listyear);
        final ListView listMonth = (ListView) v.findViewById(R.id.listmonth);
        final ListView listDay = (ListView) v.findViewById(R.id.listday);
        final ColumnAdapter yearAdapter = new ColumnAdapter(1);
        final ColumnAdapter monthAdapter = new ColumnAdapter(2);
        final ColumnAdapter dayAdapter = new ColumnAdapter(3);
        listYear.setAdapter(yearAdapter);
        listMonth.setAdapter(monthAdapter);
        listDay.setAdapter(dayAdapter);
        im.setOnClickListener(clickListener);

        final int width = ViewGroup.LayoutParams.MATCH_PARENT;
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(v, width, height, true);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        VdsAgent.showAtLocation(popupWindow, anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        listYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The tapped row is recolored at once so the tap shows before the adapter redraws;
                // the stored index keeps the color on later getView calls and turns the previous
                // pick black.
                TextView tv = (TextView) view.findViewById(R.id.dd);
                tv.setTextColor(Color.RED);
                selectedYearIndex = position;
                year = tv.getText().toString();
                // Choosing a year last can complete the date. For example, with month "03" and day
                // "07" already stored, tapping "1995" delivers "1995-03-07" and dismisses the
                // popup.
                refreshColumn(yearAdapter);
                yearAdapter.notifyDataSetChanged();
            }
        });
        listMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                TextView tv = (TextView) view.findViewById(R.id.dd);
                selectedMonthIndex = position;
                tv.setTextColor(Color.RED);
                month = tv.getText().toString();
                refreshColumn(monthAdapter);
                monthAdapter.notifyDataSetChanged();
            }
        });
        listDay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                TextView tv = (TextView) view.findViewById(R.id.dd);
                day = tv.getText().toString();
                tv.setTextColor(Color.RED);
                selectedDayIndex = position;
                // The day is stored even when the date is incomplete, so a later year or month tap
                // can finish it through refreshColumn.
                if (isDateComplete()) {//三个选择条件完全时，返回最终日期
                    if (listener != null)
                        listener.onDateSelected(getDate());
                    popupWindow.dismiss();
                    dayAdapter.notifyDataSetChanged();
                } else {
                    MessageUtils.showToast("请输入完整的年月日");
                }
            }
        });
    }

    /**
     * Shared by the year and month handlers. When isDateComplete succeeds (and so builds the date
     * string), this passes the string to the listener, if any, and closes the popup. Otherwise it
     * does nothing, and the caller only redraws the column.
     */
    private void refreshColumn(ColumnAdapter adapter) {
        if (isDateComplete()) {//三个选择条件完全时，返回最终日期
            if (listener != null)
                listener.onDateSelected(getDate());
            popupWindow.dismiss();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Has a side effect: on success it rebuilds date from the three parts joined by hyphens, which
     * is why getDate is read only after this returns true.
     */
    private boolean isDateComplete() {
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)) {
            date = year + "-" + month + "-" + day;
            return true;
        } else {
            return false;
        }
    }

    private String getDate() {
        return date;
    }

    /**
     * Clears the highlighted indices and the chosen year, month and day strings.
     */
    public void reset() {
        // Also dismisses the popup, so popupWindow must exist, which means populateColumns must
        // have run first.
        year = null;
        month = null;
        day = null;
        selectedYearIndex = -1;
        selectedMonthIndex = -1;
        selectedDayIndex = -1;
        popupWindow.dismiss();
    }

    /**
     * Caches the row's TextView in the view tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView text;
    }

    /**
     * Serves one column, chosen by the number given at construction: 1 for years, 2 for months, 3
     * for days. Any other number yields an empty column with a count of 0 and null items.
     */
    public class ColumnAdapter extends BaseAdapter {
        private int column;

        public ColumnAdapter(int col) {
            column = col;
        }

        @Override
        public int getCount() {
            int len = 0;
            switch (column) {
                case 1:
                    len = years.size();
                    break;
                case 2:
                    len = months.size();
                    break;
                case 3:
                    len = days.size();
                    break;
                default:
                    break;
            }
            return len;
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            switch (column) {
                case 1:
                    // Positions outside the list raise the ArrayList's IndexOutOfBoundsException.
                    object = years.get(position);
                    break;
                case 2:
                    object = months.get(position);
                    break;
                case 3:
                    object = days.get(position);
                    break;
                default:
                    break;
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated without a parent, so the ListView supplies its own layout params.
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem, null, false);
                viewHolder = new ViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.dd);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            switch (column) {
                case 1:
                    viewHolder.text.setText(years.get(position));
                    // Recycled views carry the previous row's color, so both branches set it
                    // explicitly.
                    if (selectedYearIndex == position) {
                        viewHolder.text.setTextColor(Color.RED);
                    } else {
                        viewHolder.text.setTextColor(Color.BLACK);
                    }
                    break;
                case 2:
                    viewHolder.text.setText(months.get(position));
                    if (selectedMonthIndex == position) {
                        viewHolder.text.setTextColor(Color.RED);
                    } else {
                        viewHolder.text.setTextColor(Color.BLACK);
                    }
                    break;
                case 3:
                    viewHolder.text.setText(days.get(position));
                    if (selectedDayIndex == position) {
                        viewHolder.text.setTextColor(Color.RED);
                    } else {
                        viewHolder.text.setTextColor(Color.BLACK);
                    }
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        listener = onDateSelectedListener;
    }

    /**
     * Receives the finished "year-month-day" string just before the popup is dismissed.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(String cleanDate);
    }

}
