/*
 * Backs an AdapterView with one TextView per label and pairs each label with the drawable at the
 * same index in the TypedArray. The caller owns the TypedArray. It must not be recycled while the
 * adapter is in use, and it needs at least as many entries as the label list.
 */
package com.ixmenia.cyc.MVP.Chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Cells of the attachment menu: an icon from the icon array above its label.
 */
public class ChatMultimediaPopupAdapter extends BaseAdapter {
    private final Context context;
    private final TypedArray icons;
    private final List<String> items;

    public ChatMultimediaPopupAdapter(Context context, TypedArray icons, List<String> items) {
        this.context = context;
        this.icons = icons;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are stable only while the list does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and every property is set again below, so nothing carries over
        // from the cell's earlier position.
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        cell.setGravity(Gravity.CENTER);
        // The padding values are raw pixels, not dp.
        cell.setPadding(8, 16, 8, 16);
        cell.setText(items.get(position));
        // Draws the icon above the text at the drawable's intrinsic size.
        cell.setCompoundDrawablesWithIntrinsicBounds(null, icons.getDrawable(position), null, null);
        return cell;
    }
}
