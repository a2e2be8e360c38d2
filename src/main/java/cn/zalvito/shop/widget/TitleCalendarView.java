/*
 * Title bar for a live list that shows a selected day with its previous and next days, and opens a
 * grid picker of days. Day data arrives over the default EventBus as a BaseResult tagged
 * "get_live_time_list". The last entry's date seeds MonthCalendar, which builds the days list.
 * getValidBetween then fixes the earliest day, today and the selection. The step buttons, the side
 * labels and grid taps all move one shared selectedIndex and its isSelected flag, then tell the
 * listener. The step methods and getCurrentDate expect a list result to have arrived first.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseListAdapter;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.base.ViewHolder;
import cn.zalvito.shop.bean.DayBean;
import cn.zalvito.shop.bean.LiveDateBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.MonthCalendar;
import cn.zalvito.shop.utils.SpUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 带日历选择器，左边角的按钮，几天前的选择，几天后的选择按钮的直播列表标题
 */

public class TitleCalendarView extends FrameLayout implements View.OnClickListener {

    /**
     * Passed to getMonthDays and also used as the span from the earliest day to today: if the
     * first clickable day sits at index 3, today gets index 3 + 15 - 1 = 17.
     */
    private static final int DAY_COUNT = 15;
    private View rootView;
    private View calendarLayout;
    private Button cutButton, addButton;
    private GridView calendarGrid;
    private TextView titleView, beforeDayView, currentDayView, afterDayView;
    private View dateOptionView; //上一天，今天，下一天。日历选择按钮布局
    private View bottomLayout; //带点击操作
    private DayBean earliestDate, todayDate; //日历选择器中，可以选择的最早一天，最晚一天（今天就是最晚一天）
    private List<DayBean> days;
    private BaseListAdapter<DayBean> adapter;
    /**
     * Index into days of the selected entry; each move clears isSelected on the old entry and sets
     * it on the new one, so the flag and this index agree.
     */
    private int selectedIndex;
    private OnCalendarListener listener;
    private Context context;
    private EventBus eventBus;
    private MonthCalendar calendarHelper;
    /**
     * Set by lockUpdates and never cleared here; once set, list results no longer replace days or
     * the labels.
     */
    private boolean locked;

    public TitleCalendarView(Context context) {
        super(context);
        initView(context);
    }

    public TitleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        eventBus = EventBus.getDefault();
        // The view registers itself on the default bus when it is built; it leaves the bus when
        // detached and joins again when attached.
        eventBus.register(this);
        rootView = LayoutInflater.from(context).inflate(R.layout.widget_title_calender, this, true);
        cutButton = (Button) rootView.findViewById(R.id.cut_btn);
        addButton = (Button) rootView.findViewById(R.id.add_btn);
        calendarGrid = (GridView) rootView.findViewById(R.id.calendar_body);
        titleView = (TextView) rootView.findViewById(R.id.calendar_title);
        calendarLayout = rootView.findViewById(R.id.calender_layout);
        beforeDayView = (TextView) rootView.findViewById(R.id.before_day);
        currentDayView = (TextView) rootView.findViewById(R.id.current_day);
        afterDayView = (TextView) rootView.findViewById(R.id.after_day);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        dateOptionView = rootView.findViewById(R.id.date_option);

        cutButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        rootView.findViewById(R.id.before_day).setOnClickListener(this);
        rootView.findViewById(R.id.after_day).setOnClickListener(this);
        rootView.findViewById(R.id.left_btn).setOnClickListener(this);
        rootView.findViewById(R.id.right_btn).setOnClickListener(this);
        rootView.findViewById(R.id.close_pop).setOnClickListener(this);
        if (context instanceof CompereBaseActivity){
        }
        if (SpUtils.getInt(context, "status bar", 48) == 68) {
            rootView.setPadding(0, (int) (0.2 * Enums.dp100), 0, 0);
        }
        rootView.setBackgroundColor(Color.WHITE);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already registered, so without this check the first attach would
        // register twice, which EventBus 2 rejects.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here stops results from reaching a view that is off screen;
        // onAttachedToWindow registers it again.
        eventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Every BaseResult posted on the bus arrives here on the main thread; only the tag
     * "get_live_time_list" is handled.
     */
    public void onEventMainThread(BaseResult result) {
        if (result.getTag().equals("get_live_time_list")) {
            if (locked) {
                return;
            }
            // Only the last entry of the result list is read, so the list must not be empty.
            LiveDateBean dateBean = (LiveDateBean) result.getDatas().get(result.getDatas().size() - 1);
            calendarHelper = new MonthCalendar(dateBean.getYmd());
            // days is rebuilt on every unlocked result, and an adapter already built (or an open
            // picker) is rebuilt over the new list.
            days = calendarHelper.getMonthDays(DAY_COUNT);
            if (adapter != null || calendarLayout.isShown()) {
                createAdapter();
                calendarGrid.setAdapter(adapter);
            }
            // The listener runs before getValidBetween, so during onDataLoaded earliestDate,
            // todayDate and selectedIndex still hold their earlier values, or null on the first
            // load.
            if (listener != null) {
                listener.onDataLoaded(dateBean);
            }
            // Besides building the range text, getValidBetween sets earliestDate, todayDate and
            // selectedIndex and refreshes the three labels.
            titleView.setText(getValidBetween());
            // The step buttons and the option row become usable only once days exist.
            cutButton.setEnabled(true);
            addButton.setEnabled(true);
            dateOptionView.setVisibility(VISIBLE);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cut_btn:
                showPreviousDay();
                break;
            case R.id.add_btn:
                showNextDay();
                break;
            case R.id.right_btn:
                // The right button toggles the picker. The grid adapter is built lazily on the
                // first open, or by the list result if the picker was opened before the days came.
                if (calendarLayout.isShown()) {
                    calendarLayout.setVisibility(GONE);
                    bottomLayout.setVisibility(GONE);
                } else {
                    if (adapter == null && days != null) {
                        createAdapter();
                        calendarGrid.setAdapter(adapter);
                    }
                    calendarLayout.setVisibility(VISIBLE);
                    bottomLayout.setVisibility(VISIBLE);
                }
                break;
            case R.id.left_btn:
                if (listener != null) {
                    listener.onLeftButtonClick();
                }
                break;
            case R.id.before_day:
                showPreviousDay();
                break;
            case R.id.after_day:
                showNextDay();
                break;
            case R.id.bottom_layout:
            case R.id.close_pop:
                calendarLayout.setVisibility(GONE);
                bottomLayout.setVisibility(GONE);
                break;
        }
    }
    /**
     * At todayDate.index this only shows a toast saying the last viewable day is reached.
     * Otherwise the selection moves one entry later, and the labels and any grid are refreshed.
     * The listener gets position -1, which sets a step apart from a grid tap.
     */
    private void showNextDay() {
        if (selectedIndex == todayDate.index) {

            MessageUtils.showToast("当前已经是可以查看的最后一天了");
        } else {
            addButton.setEnabled(true);
            days.get(selectedIndex).isSelected = false;
            selectedIndex++;

            days.get(selectedIndex).isSelected = true;
            refreshDateLabels();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (listener != null) {
                listener.onDaySelected(days.get(selectedIndex), -1);
            }
        }
    }

    /**
     * Mirror of showNextDay, bounded by earliestDate.index with a toast saying the earliest day is
     * reached, and reporting position -1.
     */
    public void showPreviousDay() {
        if (selectedIndex == earliestDate.index) {
            MessageUtils.showToast("当前已经是可以查看的最早一天了");
        } else {
            cutButton.setEnabled(true);

            days.get(selectedIndex).isSelected = false;
            selectedIndex--;

            days.get(selectedIndex).isSelected = true;
            refreshDateLabels();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (listener != null) {
                listener.onDaySelected(days.get(selectedIndex), -1);
            }
        }
    }

    /**
     * Builds the adapter over the current days list and attaches the grid's item listener; it runs
     * again whenever a new list arrives while an adapter exists or the picker is shown.
     */
    private void createAdapter() {
        adapter = new BaseListAdapter<DayBean>(context, days, R.layout.tv_list_calendar_item) {
            @Override
            public void convert(ViewHolder helper, DayBean item) {
                TextView dayText = (TextView) helper.getView(R.id.calendar_day);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dayText.getLayoutParams();
                // Seven cells across, each made 5 dp shorter than a seventh of the screen width;
                // at 1080 px wide and 3 px per dp, that is 1080 / 7 = 154, minus 15, giving 139
                // px.
                params.height = CommonUtils.getScreenWidth(mContext) / 7 - CommonUtils.dp2px(mContext, 1.0F) * 5;
                dayText.setText(item.getDayOfMonth());
                // Clickable days get the selector background and dark text, other days a grey
                // look. The selected style below is applied afterwards so it overrides both, and
                // disabled cells take no taps.
                if (item.isClick) {
                    dayText.setBackgroundResource(R.drawable.item_calendar_selector);
                    dayText.setTextColor(mContext.getResources().getColor(R.color._222222));
                } else {
                    dayText.setBackgroundResource(R.color._f8f8f8);
                    dayText.setTextColor(mContext.getResources().getColor(R.color._BFBFBF));
                }
                if (item.isSelected) {
                    dayText.setBackgroundColor(mContext.getResources().getColor(R.color._39c9da));
                    dayText.setTextColor(Color.WHITE);
                }
                dayText.setEnabled(item.isClick);
            }
        };
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DayBean item = (DayBean) parent.getAdapter().getItem(position);
                // Taps on the day already selected or on a non-clickable day are ignored. The grid
                // position is used directly as selectedIndex because the adapter holds the same
                // days list.
                if (!item.isSelected && item.isClick) {
                    adapter.getData().get(selectedIndex).isSelected = false;
                    selectedIndex = position;
                    adapter.getData().get(selectedIndex).isSelected = true;
                    adapter.notifyDataSetChanged();
                    refreshDateLabels();
                    if (listener != null) {
                        listener.onDaySelected(item, position);
                    }
                    // The picker closes only after a real change of day.
                    hidePanel();
                }
            }
        });
    }

    /**
     * Scans days for the first clickable entry and takes it as the earliest day, recording its
     * index. Today is calendarHelper.today rather than an entry of days; it gets the index
     * DAY_COUNT - 1 past the earliest day and becomes the selection. The result reads "earliest ~
     * today".
     */
    public String getValidBetween() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).isClick) {
                earliestDate = days.get(i);
                earliestDate.index = i;

                todayDate = calendarHelper.today;
                todayDate.index = (i + DAY_COUNT) - 1; //今天具备的索引应该是结束时间的索引

                selectedIndex = todayDate.index;//当天选中

                break;
            }
        }
        refreshDateLabels();

        buffer.append(earliestDate.toString())
                .append(" ~ ").append(todayDate.toString());
        return buffer.toString();
    }

    /**
     * Reads the entries on both sides of the selection, so days must hold an entry before and
     * after selectedIndex.
     */
    public void refreshDateLabels() {
        beforeDayView.setText(days.get(selectedIndex - 1).toString());
        currentDayView.setText(days.get(selectedIndex).toString());
        afterDayView.setText(days.get(selectedIndex + 1).toString());
    }

    /**
     * Returns the list entry at selectedIndex, which is not the same object as todayDate even when
     * today is selected.
     */
    public DayBean getCurrentDate() {
        return days.get(selectedIndex);
    }

    public void setOnCalenderClick(OnCalendarListener listener) {
        this.listener = listener;
    }

    public void hidePanel() {
        calendarLayout.setVisibility(GONE);
        bottomLayout.setVisibility(GONE);
    }

    public interface OnCalendarListener {
        void onLeftButtonClick();

        void onDaySelected(DayBean dayBean, int position);

        void onDataLoaded(LiveDateBean dateBean);
    }

    public DayBean getTodayDate() {
        return todayDate;
    }

    /**
     * Called by the host to freeze the current days; later list results return early.
     */
    public void lockUpdates() {
        locked = true;
    }

}
