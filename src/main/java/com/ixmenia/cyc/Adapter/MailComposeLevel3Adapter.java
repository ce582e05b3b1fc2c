/*
 * Binds the third level of a checkable, expandable tree kept in the shared static list
 * CYCApplication.mailNodeList, one row per child of the node reached by following position1 and
 * then position2. Each row shows the node's text, a check icon and an arrow, and holds a nested
 * RecyclerView that gets a level-4 adapter whose path is this path plus the row index. Tapping the
 * check icon flips the node's isCheck, copies the new value down to its descendants, updates the
 * two ancestors on the path, then calls the activity's resetList. Tapping the arrow or the row
 * toggles isCollapsed and fades the nested list in or out. Check and expand state live on the Node
 * objects, so each bind reads them again.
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

public class MailComposeLevel3Adapter extends RecyclerView.Adapter<MailComposeLevel3ViewHolder> {
    /**
     * The activity is used both to load the check drawables and to call resetList after a check
     * change.
     */
    private MailComposeActivity context;

    /**
     * Index into mailNodeList of the top-level ancestor; with position2 it fixes which node's
     * children are listed, and it is only assigned here in the constructor.
     */
    private int position1;
    /**
     * Index of the second-level node inside that ancestor's Children.
     */
    private int position2;

    MailComposeLevel3Adapter(MailComposeActivity context, int position1, int position2) {
        this.context = context;
        this.position1 = position1;
        this.position2 = position2;
    }

    @Override
    public MailComposeLevel3ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_compose_level_3, parent, false);
        return new MailComposeLevel3ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MailComposeLevel3ViewHolder holder, int i) {
        // The node is looked up through the stored path on each bind rather than cached, so a bind
        // shows the current contents of the shared list.
        final Node data = CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(i);

        holder.title.setText(data.Source.text);
        // When isCollapsed is true the nested list is shown and the arrow sits at 0 degrees; when
        // false the list is gone and the arrow is turned to -90. A duration of 0 snaps a recycled
        // view to this row's state with no animation.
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

        // The icon is picked from isCheck on every bind, so a change made elsewhere in the tree
        // appears once this row is rebound.
        if (data.isCheck) holder.check.setImageDrawable(context.getDrawable(R.drawable.ic_choose));
        else holder.check.setImageDrawable(context.getDrawable(R.drawable.ic_unchoose));
        // The listener is set again on each bind, so a recycled holder acts on the node it was
        // last bound to.
        holder.check.setOnClickListener(view -> {
            data.isCheck = !data.isCheck;
            if (data.isCheck) {
                // The nested loops mark eight levels below this node, n2 through n9; nodes deeper
                // than that keep their old isCheck.
                for (Node n2 : data.Children) {
                    n2.isCheck = true;
                    for (Node n3 : n2.Children) {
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
                }

                // an ancestor stays checked only if all of its children are checked
                List<String> allChecked = new ArrayList<>();
                // Collects one flag per sibling of the tapped node, the tapped node included, so
                // the list is never empty. Example: three siblings with two checked give T, T, F,
                // and the true set on the parent just below is cleared by the F.
                for (Node n2 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children) {
                    if (n2.isCheck) allChecked.add("T");
                    else allChecked.add("F");
                }
                // The parent is recomputed before the top-level node, because the top-level check
                // reads the parent's new value.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = true;
                for(String s : allChecked) {
                    if (s.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = false;
                    }
                }

                allChecked = new ArrayList<>();
                // Same rule one level up: the top-level node is checked only if every one of its
                // second-level children is checked.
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

                // resetList runs only after the whole tree has been updated; the uncheck branch
                // ends the same way.
                context.resetList();
            }
            else {
                // Unchecking clears the same eight levels below the node.
                for (Node n2 : data.Children) {
                    n2.isCheck = false;
                    for (Node n3 : n2.Children) {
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
                }
                // This reaches the tapped node again through its path; it is the same object as
                // data, already false.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(i).isCheck = false;
                // An unchecked node means no ancestor can have all children checked, so the parent
                // and the top-level node are cleared directly instead of recomputed.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = false;
                CYCApplication.mailNodeList.get(position1).isCheck = false;
                context.resetList();
            }
        });

        // A new nested adapter is built on every bind, with the path extended by i. A row without
        // children gets a transparent arrow and no nested adapter, and the arrow and the row still
        // toggle isCollapsed on tap.
        if (data.Children.size() > 0) {
            holder.dropdown.setAlpha(1f);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            holder.childRecycler.setLayoutManager(layoutManager);
            // The child adapter gets position1, position2 and this row's index i, which lets it
            // walk one level deeper.
            MailComposeLevel4Adapter adapter = new MailComposeLevel4Adapter(context, position1, position2, i);
            holder.childRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else {
            // The arrow is made fully transparent rather than hidden, so it keeps its space in the
            // row and still takes taps.
            holder.dropdown.setAlpha(0f);
            // Clearing the adapter drops child rows left over from a node this recycled holder
            // showed before.
            holder.childRecycler.setAdapter(null);
        }
        // The arrow and the whole row share one toggle.
        holder.dropdown.setOnClickListener(view -> {
            dropDownAction(data, holder);
        });
        holder.container.setOnClickListener(view -> {
            dropDownAction(data, holder);
        });
    }

    /**
     * Flips the expand state stored on the node and animates the nested list and arrow to it over
     * 150 ms; a later bind reproduces the same state with no animation.
     */
    private void dropDownAction(final Node data, final MailComposeLevel3ViewHolder holder) {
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
        // The row count is the number of children of the node at position1, position2.
        return CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.size();
    }
}
