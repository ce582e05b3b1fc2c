/*
 * Binds the fourth level of the checkable tree in CYCApplication.mailNodeList, one row per child
 * of the node reached by position1, position2 and position3. Each row shows text, a check icon and
 * an arrow, and nests a RecyclerView driven by a level-5 adapter whose path adds the row index. A
 * check tap flips isCheck, copies it to the descendants, updates the three ancestors on the path
 * from the nearest upward, and calls the activity's resetList. Arrow or row taps toggle
 * isCollapsed with a short fade. Because state is stored on the nodes, each bind rebuilds the row
 * from them.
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

public class MailComposeLevel4Adapter extends RecyclerView.Adapter<MailComposeLevel4ViewHolder> {
    /**
     * Supplies the check drawables and the resetList call made after each check change.
     */
    private MailComposeActivity context;

    /**
     * position1 to position3 form the path from mailNodeList to the node whose children are the
     * rows; they are assigned only in the constructor.
     */
    private int position1;
    private int position2;
    private int position3;

    MailComposeLevel4Adapter(MailComposeActivity context, int position1, int position2, int position3) {
        this.context = context;
        this.position1 = position1;
        this.position2 = position2;
        this.position3 = position3;
    }

    @Override
    public MailComposeLevel4ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_compose_level_4, parent, false);
        return new MailComposeLevel4ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MailComposeLevel4ViewHolder holder, int i) {
        // Looked up by path on each bind, so the row reflects the shared list as it is now.
        final Node data = CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(i);

        holder.title.setText(data.Source.text);
        // A true isCollapsed shows the nested list with the arrow at 0 degrees; false hides it and
        // turns the arrow to -90. Zero duration snaps recycled views to this state.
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

        // The nested adapter is rebuilt on every bind with i appended to the path. A childless row
        // hides its arrow by alpha and drops the nested adapter; taps still toggle isCollapsed.
        if (data.Children.size() > 0) {
            holder.dropdown.setAlpha(1f);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            holder.childRecycler.setLayoutManager(layoutManager);
            // Passing the three stored indexes plus i lets the level-5 adapter find this row's
            // children.
            MailComposeLevel5Adapter adapter = new MailComposeLevel5Adapter(context, position1, position2, position3, i);
            holder.childRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else {
            // A transparent arrow keeps its place in the layout and still takes taps, which toggle
            // isCollapsed with nothing to show.
            holder.dropdown.setAlpha(0f);
            // Removes child rows a recycled holder may still show from a previous node.
            holder.childRecycler.setAdapter(null);
        }

        // Recomputed on every bind, so checks set by another row appear after rebinding.
        if (data.isCheck) holder.check.setImageDrawable(context.getDrawable(R.drawable.ic_choose));
        else holder.check.setImageDrawable(context.getDrawable(R.drawable.ic_unchoose));
        // Re-registered on each bind so the lambda captures this row's current node and holder.
        holder.check.setOnClickListener(view -> {
            data.isCheck = !data.isCheck;
            if (data.isCheck) {
                // Seven nested loops, n3 through n9, mark the levels below this node; anything
                // deeper is left as it was.
                for (Node n3 : data.Children) {
                    n3.isCheck = true;
                    for (Node n4 : n3.Children) {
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
                }

                // an ancestor stays checked only if all of its children are checked
                List<String> allChecked = new ArrayList<>();
                // One flag per sibling, the tapped node included, so at least one entry exists.
                // Example: four siblings all checked give T, T, T, T, so the parent stays true;
                // one F would clear it.
                for (Node n2 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children) {
                    if (n2.isCheck) allChecked.add("T");
                    else allChecked.add("F");
                }
                // The nearest ancestor is settled first, because each level above reads the value
                // set just before it.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = true;
                for(String s : allChecked) {
                    if (s.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = false;
                    }
                }

                allChecked = new ArrayList<>();
                // The second-level node is checked only if all of its children, including the node
                // just recomputed, are checked.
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
                // Last, the top-level node follows the same all-children rule.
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

                // Called only after every ancestor has its final value; the uncheck branch ends
                // the same way.
                context.resetList();
            }
            else {
                // Unchecking clears the same seven levels below the node.
                for (Node n3 : data.Children) {
                    n3.isCheck = false;
                    for (Node n4 : n3.Children) {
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
                }
                // Reaches the tapped node again by its path; it is the same object as data and is
                // already false.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(i).isCheck = false;
                // An unchecked descendant means none of the three ancestors can have all children
                // checked, so each is cleared directly.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = false;
                CYCApplication.mailNodeList.get(position1).isCheck = false;
                context.resetList();
            }
        });

        // Both the arrow and the whole row run the same expand toggle.
        holder.dropdown.setOnClickListener(view -> {
            dropDownAction(data, holder);
        });
        holder.container.setOnClickListener(view -> {
            dropDownAction(data, holder);
        });
    }

    /**
     * Flips isCollapsed on the node and animates the nested list's alpha and the arrow's rotation
     * over 150 ms; the new state is kept on the node, so later binds restore it without animation.
     */
    private void dropDownAction(final Node data, final MailComposeLevel4ViewHolder holder) {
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
        // The row count is the child count of the node at the three stored indexes.
        return CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.size();
    }
}
