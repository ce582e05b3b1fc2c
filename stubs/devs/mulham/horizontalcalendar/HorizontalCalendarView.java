// Stand-in for HorizontalCalendar's view (devs.mulham.horizontalcalendar), not served: a horizontal RecyclerView of days.
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalCalendarView extends RecyclerView {
    public HorizontalCalendarView(Context context) { super(context); }

    public HorizontalCalendarView(Context context, AttributeSet attrs) { super(context, attrs); }
}
