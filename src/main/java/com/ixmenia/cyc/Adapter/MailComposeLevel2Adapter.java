/*
 * Shows the children of one root node in CYCApplication.mailNodeList as rows that can expand,
 * collapse and be checked. Each row with children gets its own nested list, filled by a
 * MailComposeLevel3Adapter built from the root index and the row index, so nested adapters find
 * their nodes by index path and not by reference. Expanded state and check state live on the Node
 * objects, not on the views, so each bind restores them on recycled rows. A check click pushes the
 * new flag down the row's subtree, updates the root's flag, and then calls context.resetList().
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Activity.MailComposeActivity;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Model.Node;
import com.ixmenia.cyc.R;

import java.util.ArrayList;
import java.util.List;

// 2. điều khiển item thứ 2
public class MailComposeLevel2Adapter extends RecyclerView.Adapter<MailComposeLevel2ViewHolder> {
    private MailComposeActivity context;
    /**
     * Index of the root node in mailNodeList; row i is that root's child i.
     */
    private int position;

    MailComposeLevel2Adapter(MailComposeActivity context, int position) {
        this.context = context;
        this.position = position;
    }

    @NonNull
    @Override
    public MailComposeLevel2ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mail_compose_level_2, viewGroup, false);
        return new MailComposeLevel2ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MailComposeLevel2ViewHolder mailComposeLevel2ViewHolder, int i) {
        Node thisParent = CYCApplication.mailNodeList.get(position);
        Node thisDataParent = thisParent.Children.get(i);
        mailComposeLevel2ViewHolder.title.setText(thisDataParent.Source.text);
        if (thisDataParent.isCollapsed) {
            // Duration 0 applies the look at once during bind; the 150 ms animation is kept for
            // taps in dropDownAction. Here isCollapsed true means the child list is shown with the
            // arrow at 0 degrees, and false hides it with the arrow turned to -90.
            mailComposeLevel2ViewHolder.childRecycler.animate().alpha(1).setDuration(0).start(); // set alpha
            mailComposeLevel2ViewHolder.dropdown.animate().rotation(0).setDuration(0).start(); // set rotation
            mailComposeLevel2ViewHolder.childRecycler.setVisibility(View.VISIBLE); // display
        } else {
            mailComposeLevel2ViewHolder.childRecycler.animate().alpha(0).setDuration(0).start(); // set alpha
            mailComposeLevel2ViewHolder.dropdown.animate().rotation(-90).setDuration(0).start(); // set rotation
            mailComposeLevel2ViewHolder.childRecycler.setVisibility(View.GONE); // hide
        }
        if (thisDataParent.Children.size() > 0) {
            mailComposeLevel2ViewHolder.dropdown.setAlpha((float) 1);
            // A new layout manager and Level3 adapter are built on every bind, since a recycled
            // holder may have belonged to another row. The adapter gets position and i so it can
            // walk to this row's node on its own.
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            mailComposeLevel2ViewHolder.childRecycler.setLayoutManager(manager);
            MailComposeLevel3Adapter adapter = new MailComposeLevel3Adapter(context, position, i);
            mailComposeLevel2ViewHolder.childRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            mailComposeLevel2ViewHolder.dropdown.setAlpha((float) 0);
            // A leaf row drops any adapter left from an earlier row, so a recycled holder shows no
            // stale nested rows.
            mailComposeLevel2ViewHolder.childRecycler.setAdapter(null);
        }
        // điều khiển check event
        if (thisDataParent.isCheck) {
            mailComposeLevel2ViewHolder.check.setImageDrawable(context.getDrawable(R.drawable.ic_choose));
        } else {
            mailComposeLevel2ViewHolder.check.setImageDrawable(context.getDrawable(R.drawable.ic_unchoose));
        }
        mailComposeLevel2ViewHolder.check.setOnClickListener(view -> {
            // The flag is flipped first, and both branches act on the new value.
            thisDataParent.isCheck = !thisDataParent.isCheck;
            if (thisDataParent.isCheck) {
                // Nine nested loops push the new flag to every descendant down to nine levels
                // below this row's node; nodes deeper than that keep their flags. Example: a
                // grandchild's child is reached by the child3 loop.
                for (Node child : thisDataParent.Children) {
                    child.isCheck = true;
                    for (Node child2 : child.Children) {
                        child2.isCheck = true;
                        for (Node child3 : child2.Children) {
                            child3.isCheck = true;
                            for (Node child4 : child3.Children) {
                                child4.isCheck = true;
                                for (Node child5 : child4.Children) {
                                    child5.isCheck = true;
                                    for (Node child6 : child5.Children) {
                                        child6.isCheck = true;
                                        for (Node child7 : child6.Children) {
                                            child7.isCheck = true;
                                            for (Node child8 : child7.Children) {
                                                child8.isCheck = true;
                                                for (Node child9 : child8.Children) {
                                                    child9.isCheck = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The root ends checked only if all its children are checked: it is set true, then
                // cleared by any F. Example: root children flagged T, F, T leave the root false
                // even though this row is now checked. Sibling subtrees are not changed.
                List<String> data2 = new ArrayList<>();
                for (Node child2 : CYCApplication.mailNodeList.get(position).Children) {
                    if (child2.isCheck) {
                        data2.add("T");
                    } else {
                        data2.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position).isCheck = true;
                for (String tmp : data2) {
                    if (tmp.equals("F")) {
                        CYCApplication.mailNodeList.get(position).isCheck = false;
                    }
                }
                // Runs once the root's flag is final.
                context.resetList();
            } else {
                // Unchecking clears the same nine levels below this row.
                for (Node child : thisDataParent.Children) {
                    child.isCheck = false;
                    for (Node child2 : child.Children) {
                        child2.isCheck = false;
                        for (Node child3 : child2.Children) {
                            child3.isCheck = false;
                            for (Node child4 : child3.Children) {
                                child4.isCheck = false;
                                for (Node child5 : child4.Children) {
                                    child5.isCheck = false;
                                    for (Node child6 : child5.Children) {
                                        child6.isCheck = false;
                                        for (Node child7 : child6.Children) {
                                            child7.isCheck = false;
                                            for (Node child8 : child7.Children) {
                                                child8.isCheck = false;
                                                for (Node child9 : child8.Children) {
                                                    child9.isCheck = false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                CYCApplication.mailNodeList.get(position).Children.get(i).isCheck = false;
                // With one child unchecked the root cannot have all children checked, so it is
                // cleared without a recount.
                CYCApplication.mailNodeList.get(position).isCheck = false;
                context.resetList();
            }
        });
        // điều khiển dropdown event
        mailComposeLevel2ViewHolder.dropdown.setOnClickListener(view -> {
            dropDownAction(thisDataParent, mailComposeLevel2ViewHolder);
        });
        mailComposeLevel2ViewHolder.container.setOnClickListener(view -> {
            dropDownAction(thisDataParent, mailComposeLevel2ViewHolder);
        });
    }

    /**
     * Điều khiển thẻ cha liên tục
     *
     * @param data  : object của cha thứ
     * @param holder: viewHolder of đối tượng
     */
    private void dropDownAction(Node data, MailComposeLevel2ViewHolder holder) {
        // Flips the expansion flag stored on the node, so the state survives recycling and the
        // next bind redraws it with duration 0. Visibility changes at once, while alpha and
        // rotation animate over 150 ms.
        data.isCollapsed = !data.isCollapsed;
        if (data.isCollapsed) {
            holder.childRecycler.animate().alpha(1).setDuration(150).start(); // set alpha
            holder.dropdown.animate().rotation(0).setDuration(150).start(); // set rotation
            holder.childRecycler.setVisibility(View.VISIBLE); // display
        } else {
            holder.childRecycler.animate().alpha(0).setDuration(150).start(); // set alpha
            holder.dropdown.animate().rotation(-90).setDuration(150).start(); // set rotation
            holder.childRecycler.setVisibility(View.GONE); // hide
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the number of children of the root at position, read fresh on each
        // call.
        return CYCApplication.mailNodeList.get(position).Children.size();
    }
}
