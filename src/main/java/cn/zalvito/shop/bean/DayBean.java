/*
 * Represents one calendar cell as a date, with public flags that callers set for display state.
 */
package cn.zalvito.shop.bean;

public class DayBean {
    public int    dayOfMonth;
    public int    index;
    public int    year;
    public int    month;
    public int dayOfWeek;
    public boolean isToday;
    public boolean isCurrentMonth;
    public boolean isSelected;
    public boolean isClick = false;

    /**
     * Sets only the date fields. index, isToday, isCurrentMonth and isSelected keep their defaults
     * until a caller assigns them.
     */
    public DayBean(int year, int month, int dayOfMonth, int dayOfWeek) {
        this.dayOfMonth = dayOfMonth;
        this.dayOfWeek = dayOfWeek;
        this.year = year;
        this.month = month;
    }

    @Override
    public String toString() {
        // Month and day are not padded here, so month 3, day 9 gives "3-9".
        return month + "-" + getDayOfMonth();
    }

    public String getDayOfMonth(){
		return String.valueOf(dayOfMonth);
    }
    
    
	/**
	 * Pads month and day below 10 with a leading zero. Month 3 becomes "03" and day 12 stays "12".
	 * The year is appended as is.
	 */
	public String getYMD() {
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		sb.append("-");
		if (month < 10) {
			sb.append("0");
		}
		sb.append(month);
		sb.append("-");
		if (dayOfMonth < 10) {
			sb.append("0");
		}
		sb.append(dayOfMonth);
		return sb.toString();
	}
}
