// Stand-in for MultiStateLayout (br.com.lordatro.multistatelayout), not served: shows the views of its state only.
package br.com.lordatro.multistatelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

// A state's view is the layout named by app:msl_errorLayout / msl_emptyLayout / msl_loadingLayout, or a child whose
// android:tag is "error" / "empty" / "loading"; untagged children are the content.
public class MultiStateLayout extends FrameLayout {
    public enum State { CONTENT, ERROR, EMPTY, LOADING }

    private static final String[] ATTRS = {null, "msl_errorLayout", "msl_emptyLayout", "msl_loadingLayout"};
    private final int[] layouts = new int[4];
    private final View[] views = new View[4];
    private State state = State.CONTENT;

    public MultiStateLayout(Context context) { super(context); }

    public MultiStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("msl_state".equals(name)) state = State.values()[attrs.getAttributeIntValue(i, 0)];
            for (int s = 1; s < 4; s++) if (ATTRS[s].equals(name)) layouts[s] = attrs.getAttributeResourceValue(i, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            Object tag = getChildAt(i).getTag();
            for (int s = 1; s < 4; s++) if (State.values()[s].name().equalsIgnoreCase(String.valueOf(tag))) views[s] = getChildAt(i);
        }
        setState(state);
    }

    public void setState(State state) {
        this.state = state;
        int s = state.ordinal();
        if (s > 0 && views[s] == null && layouts[s] != 0) {
            views[s] = LayoutInflater.from(getContext()).inflate(layouts[s], this, false);
            addView(views[s]);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int of = 0;
            for (int k = 1; k < 4; k++) if (views[k] == child) of = k;
            child.setVisibility(of == s ? VISIBLE : GONE);
        }
    }
}
