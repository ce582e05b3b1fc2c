/*
 * Binds the fifth level of the checkable tree in CYCApplication.mailNodeList, one row per child of
 * the node reached through position1 to position4. Each row shows text, a check icon and an arrow,
 * and nests a RecyclerView driven by a level-6 adapter given this path plus the row index. A check
 * tap flips isCheck, copies it to the descendants, then settles the four ancestors on the path
 * from the nearest one upward before calling the activity's resetList. Taps on the arrow or the
 * row toggle isCollapsed with a 150 ms fade. All check and expand state sits on the shared nodes,
 * so each bind reads it afresh.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Activity.MailComposeActivity;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Model.Node;
import com.ixmenia.cyc.R;

import java.util.ArrayList;
import java.util.List;

public class MailComposeLevel5Adapter extends RecyclerView.Adapter<MailComposeLevel5ViewHolder> {
    /**
     * Used to load the check icons and to call resetList after each check change.
     */
    private MailComposeActivity context;

    /**
     * The four indexes, position1 through position4, form the path from mailNodeList to the parent
     * of this adapter's rows; only the constructor assigns them.
     */
    private int position1;
    private int position2;
    private int position3;
    private int position4;

    MailComposeLevel5Adapter(MailComposeActivity context, int position1, int position2, int position3, int position4) {
        this.context = context;
        this.position1 = position1;
        this.position2 = position2;
        this.position3 = position3;
        this.position4 = position4;
    }

    @Override
    public MailComposeLevel5ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_compose_level_5, parent, false);
        return new MailComposeLevel5ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MailComposeLevel5ViewHolder holder, int i) {
        // The node is found through the stored path on each bind, so the row tracks the shared
        // list's current contents.
        final Node data = CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(i);

        holder.title.setText(data.Source.text);
        // When isCollapsed is true the nested list shows and the arrow rests at 0 degrees; when
        // false the list is gone and the arrow is at -90. Zero-length animations make recycled
        // views match instantly.
        if (data.isCollapsed) {
            holder.childRecycler.animate().alpha(1).setDuration(0).start();
            holder.dropdown.animate().rotation(0).setDuration(0).start();
            holder.childRecycler.setVisibility(View.VISIBLE);
        }
        else {
            holder.childRecycler.animate().alpha(0).setDuration(0).start();
            holder.dropdown.animate().rotation(-90).setDuration(0).start();
            holder.childRecycler.setVisibility(View.GONE);
        }

        // A fresh nested adapter is created on each bind, with i appended as the fifth index. Rows
        // without children get a transparent arrow and no nested adapter but still respond to taps.
        if (data.Children.size() > 0) {
            holder.dropdown.setAlpha(1f);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            holder.childRecycler.setLayoutManager(layoutManager);
            // Five indexes go to the child adapter: the four stored ones and this row's i.
            MailComposeLevel6Adapter adapter = new MailComposeLevel6Adapter(context, position1, position2, position3, position4, i);
            holder.childRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else {
            // The arrow turns transparent instead of hidden, so the row layout keeps its shape and
            // taps on it still toggle isCollapsed.
            holder.dropdown.setAlpha(0f);
            // Detaches any adapter a recycled holder kept from a node that had children.
            holder.childRecycler.setAdapter(null);
        }

        // Chosen on every bind, so checks changed by other rows appear once this row is rebound.
        if (data.isCheck) holder.check.setImageDrawable(context.getDrawable(R.drawable.ic_choose));
        else holder.check.setImageDrawable(context.getDrawable(R.drawable.ic_unchoose));
        // Set again on each bind so the click acts on the node now bound to this holder.
        holder.check.setOnClickListener(view -> {
            data.isCheck = !data.isCheck;
            if (data.isCheck) {
                // Six loops, n4 through n9, mark the levels below this node; deeper nodes keep
                // their old isCheck.
                for (Node n4 : data.Children) {
                    n4.isCheck = true;
                    for (Node n5 : n4.Children) {
                        n5.isCheck = true;
                        for (Node n6 : n5.Children) {
                            n6.isCheck = true;
                            for (Node n7 : n6.Children) {
                                n7.isCheck = true;
                                for (Node n8 : n7.Children) {
                                    n8.isCheck = true;
                                    for (Node n9 : n8.Children) {
                                        n9.isCheck = true;
                                    }
                                }
                            }
                        }
                    }
                }

                // an ancestor stays checked only if all of its children are checked
                List<String> allChecked = new ArrayList<>();
                // Flags every sibling of the tapped node, the node itself included, so the list
                // holds at least one entry. Example: two siblings, one still unchecked, give T, F,
                // so the parent set true below ends false.
                for (Node n2 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children) {
                    if (n2.isCheck) allChecked.add("T");
                    else allChecked.add("F");
                }
                // The parent is settled first; each higher level then reads the value written just
                // before it, so this order must hold.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = true;
                for(String s : allChecked) {
                    if (s.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = false;
                    }
                }

                allChecked = new ArrayList<>();
                // Third-level node: checked only when all of its children, including the parent
                // just settled, are checked.
                for (Node n2 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children) {
                    if (n2.isCheck) allChecked.add("T");
                    else allChecked.add("F");
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = true;
                for(String s : allChecked) {
                    if (s.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = false;
                    }
                }

                allChecked = new ArrayList<>();
                // Second-level node, by the same all-children rule.
                for (Node n2 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children) {
                    if (n2.isCheck) allChecked.add("T");
                    else allChecked.add("F");
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = true;
                for(String s : allChecked) {
                    if (s.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = false;
                    }
                }

                allChecked = new ArrayList<>();
                // Top-level node, last, by the same rule.
                for (Node n2 : CYCApplication.mailNodeList.get(position1).Children) {
                    if (n2.isCheck) allChecked.add("T");
                    else allChecked.add("F");
                }
                CYCApplication.mailNodeList.get(position1).isCheck = true;
                for(String s : allChecked) {
                    if (s.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).isCheck = false;
                    }
                }

                // resetList runs once all four ancestors have their final values; the uncheck
                // branch ends the same way.
                context.resetList();
            }
            else {
                // Unchecking clears the same six levels below the node.
                for (Node n4 : data.Children) {
                    n4.isCheck = false;
                    for (Node n5 : n4.Children) {
                        n5.isCheck = false;
                        for (Node n6 : n5.Children) {
                            n6.isCheck = false;
                            for (Node n7 : n6.Children) {
                                n7.isCheck = false;
                                for (Node n8 : n7.Children) {
                                    n8.isCheck = false;
                                    for (Node n9 : n8.Children) {
                                        n9.isCheck = false;
                                    }
                                }
                            }
                        }
                    }
                }
                // Reaches the tapped node again by its path; it is the same object as data and
                // already false.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(i).isCheck = false;
                // Once this node is unchecked, none of its four ancestors can have all children
                // checked, so each is cleared without a recount.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = false;
                CYCApplication.mailNodeList.get(position1).isCheck = false;
                context.resetList();
            }
        });

        // The arrow and the whole row share the same expand toggle.
        holder.dropdown.setOnClickListener(view -> {
            dropDownAction(data, holder);
        });
        holder.container.setOnClickListener(view -> {
            dropDownAction(data, holder);
        });
    }

    /**
     * Flips isCollapsed on the node and fades the nested list and rotates the arrow over 150 ms;
     * the state is kept on the node, so a later bind restores it with no animation.
     */
    private void dropDownAction(final Node data, final MailComposeLevel5ViewHolder holder) {
        data.isCollapsed = !data.isCollapsed;
        if (data.isCollapsed) {
            holder.childRecycler.animate().alpha(1).setDuration(150).start();
            holder.dropdown.animate().rotation(0).setDuration(150).start();
            holder.childRecycler.setVisibility(View.VISIBLE);
        }
        else {
            holder.childRecycler.animate().alpha(0).setDuration(150).start();
            holder.dropdown.animate().rotation(-90).setDuration(150).start();
            holder.childRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the child count of the node at the four stored indexes.
        return CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.size();
    }
}
