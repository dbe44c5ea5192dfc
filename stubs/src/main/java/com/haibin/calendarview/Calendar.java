// Stand-in for CalendarView (haibin, the app's customised fork): one day, with the fork's per-day fields.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

public class Calendar {
    private int year, month, day;
    private boolean currentMonth, currentDay, weekend;
    private String lunar = "", solarTerm = "", scheme;
    private int schemeColor;
    private List<Scheme> schemes;
    // fork fields
    private String priceLabel, userIcon, dayName;
    private int reservationType, dateType, bgLocation = -1;
    private boolean crossedOut;

    public static class Scheme {
    }

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public boolean isCurrentMonth() { return currentMonth; }
    void setCurrentMonth(boolean currentMonth) { this.currentMonth = currentMonth; }
    public boolean isCurrentDay() { return currentDay; }
    void setCurrentDay(boolean currentDay) { this.currentDay = currentDay; }
    public boolean isWeekend() { return weekend; }
    void setWeekend(boolean weekend) { this.weekend = weekend; }
    /**
     * Lunar and solar term always stay empty here. The library fills both when it builds a month.
     */
    public String getLunar() { return lunar; }
    public String getSolarTerm() { return solarTerm; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
    public int getSchemeColor() { return schemeColor; }
    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }

    public void addScheme(Scheme scheme) {
        if (schemes == null) schemes = new ArrayList<>();
        schemes.add(scheme);
    }

    boolean hasScheme() {
        return (scheme != null && !scheme.isEmpty()) || (schemes != null && !schemes.isEmpty());
    }

    public String getPriceLabel() { return priceLabel; }
    public void setPriceLabel(String priceLabel) { this.priceLabel = priceLabel; }
    public String getUserIcon() { return userIcon; }
    public void setUserIcon(String userIcon) { this.userIcon = userIcon; }
    public String getDayName() { return dayName; }
    public void setDayName(String dayName) { this.dayName = dayName; }
    public int getReservationType() { return reservationType; }
    public void setReservationType(int reservationType) { this.reservationType = reservationType; }
    public int getDateType() { return dateType; }
    public void setDateType(int dateType) { this.dateType = dateType; }
    public int getBgLocation() { return bgLocation; }
    public void setBgLocation(int bgLocation) { this.bgLocation = bgLocation; }
    public boolean isCrossedOut() { return crossedOut; }

    // Local midnight of this day.
    public long getTimeInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    // Days from other to this day: positive when this day is later.
    public int differ(Calendar other) {
        return (int) Math.round((getTimeInMillis() - other.getTimeInMillis()) / 86400000.0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) return false;
        Calendar c = (Calendar) o;
        return c.year == year && c.month == month && c.day == day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    // yyyyMMdd, also the key of the scheme map.
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }
}
