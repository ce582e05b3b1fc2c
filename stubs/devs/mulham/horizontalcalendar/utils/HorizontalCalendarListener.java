// Stand-in for HorizontalCalendar's listener (devs.mulham.horizontalcalendar), not served.
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

public abstract class HorizontalCalendarListener {
    public abstract void onDateSelected(Calendar date, int position);
}
