// Stand-in for HorizontalCalendar (devs.mulham.horizontalcalendar), not served: shows the days of its range, a tap selects one.
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

public class HorizontalCalendar {
    private final RecyclerView view;
    private final List<Calendar> days = new ArrayList<>();
    private final int onScreen;
    private int selected;
    private HorizontalCalendarListener listener;

    private HorizontalCalendar(RecyclerView view, Calendar from, Calendar to, int onScreen) {
        this.view = view;
        this.onScreen = onScreen;
        Calendar day = (Calendar) from.clone();
        Calendar today = Calendar.getInstance();
        while (!day.after(to)) {
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) selected = days.size();
            days.add((Calendar) day.clone());
            day.add(Calendar.DATE, 1);
        }
        LinearLayoutManager lm = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
        view.setLayoutManager(lm);
        view.setAdapter(new DayAdapter());
        lm.scrollToPositionWithOffset(Math.max(0, selected - onScreen / 2), 0);
    }

    public void setCalendarListener(HorizontalCalendarListener listener) { this.listener = listener; }

    private class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
            item.setLayoutParams(new RecyclerView.LayoutParams(width / onScreen, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < 3; i++) {
                TextView t = new TextView(parent.getContext());
                t.setGravity(Gravity.CENTER);
                t.setTextSize(i == 1 ? 20 : 12);
                item.addView(t);
            }
            return new RecyclerView.ViewHolder(item) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LinearLayout item = (LinearLayout) holder.itemView;
            Calendar day = days.get(position);
            String[] texts = {new SimpleDateFormat("EEE", Locale.getDefault()).format(day.getTime()),
                    String.valueOf(day.get(Calendar.DAY_OF_MONTH)), new SimpleDateFormat("MMM", Locale.getDefault()).format(day.getTime())};
            for (int i = 0; i < 3; i++) {
                TextView t = (TextView) item.getChildAt(i);
                t.setText(texts[i]);
                t.setTextColor(position == selected ? Color.BLACK : Color.GRAY);
            }
            item.setBackgroundColor(position == selected ? Color.argb(40, 0, 0, 0) : Color.TRANSPARENT);
            // Only a tap changes the selection here; the real library also selects and reports the
            // date that a scroll stops on in the centre.
            item.setOnClickListener(v -> {
                int p = holder.getBindingAdapterPosition();
                if (p == RecyclerView.NO_POSITION) return;
                int old = selected;
                selected = p;
                notifyItemChanged(old);
                notifyItemChanged(p);
                view.smoothScrollToPosition(p);
                if (listener != null) listener.onDateSelected((Calendar) days.get(p).clone(), p);
            });
        }

        @Override
        public int getItemCount() { return days.size(); }
    }

    public static class Builder {
        private final Activity activity;
        private final int viewId;
        private Calendar from, to;
        private int onScreen = 5;

        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
        }

        public Builder range(Calendar from, Calendar to) {
            this.from = from;
            this.to = to;
            return this;
        }

        public Builder datesNumberOnScreen(int n) { onScreen = n; return this; }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(activity.findViewById(viewId), from, to, onScreen);
        }
    }
}
