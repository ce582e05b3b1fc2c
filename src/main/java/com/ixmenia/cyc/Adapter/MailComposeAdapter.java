/*
 * Draws the top level of a recipient tree that lives in the static CYCApplication.mailNodeList,
 * one row per node. Each row shows the node's text and check icon, plus a nested list of its
 * children. The nested list is built with MailComposeLevel2Adapter from the row's position. Expand
 * state and check state are stored on the Node objects, so they survive recycling and rebinding.
 * Toggling a check copies the new state down the subtree and then calls the activity's resetList.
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

public class MailComposeAdapter extends RecyclerView.Adapter<MailComposeViewHolder> {

    /**
     * Used to build layout managers, load drawables, and as the parent activity passed to the
     * level-2 adapter and resetList.
     */
    private MailComposeActivity context;

    public MailComposeAdapter(MailComposeActivity context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MailComposeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_compose_level_1, parent, false);
        return new MailComposeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MailComposeViewHolder holder, int position) {
        // The node is read by index from the shared static list, which getItemCount also reads.
        // The position is therefore valid only while that list is unchanged.
        Node node = CYCApplication.mailNodeList.get(position);

        holder.title.setText(node.Source.text);

        // isCollapsed true means the children are shown with the arrow at 0°, and false hides them
        // with the arrow at -90°. A zero duration makes a recycled row match the node at once,
        // without animating.
        if (node.isCollapsed) {
            holder.childRecycler.animate().alpha(1f).setDuration(0).start();
            holder.dropdown.animate().rotation(0f).setDuration(0).start();

            holder.childRecycler.setVisibility(View.VISIBLE);
        } else {
            holder.childRecycler.animate().alpha(0f).setDuration(0).start();
            holder.dropdown.animate().rotation(-90f).setDuration(0).start();

            holder.childRecycler.setVisibility(View.GONE);
        }

        // A new layout manager and level-2 adapter are made on every bind. The row position is how
        // the level-2 adapter finds this node's children in the shared list.
        if (node.Children.size() > 0) {
            holder.dropdown.setAlpha(1f);

            LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            holder.childRecycler.setLayoutManager(layoutManager2);

            MailComposeLevel2Adapter level2Adapter = new MailComposeLevel2Adapter(context, position);
            holder.childRecycler.setAdapter(level2Adapter);
            level2Adapter.notifyDataSetChanged();
        } else {
            // Nodes with no children keep the arrow but make it fully transparent. Clearing the
            // adapter stops a recycled row from showing another node's children.
            holder.dropdown.setAlpha(0f);
            holder.childRecycler.setAdapter(null);
        }

        if (node.isCheck) {
            holder.check.setImageDrawable(context.getDrawable(R.drawable.ic_choose));
        } else {
            holder.check.setImageDrawable(context.getDrawable(R.drawable.ic_unchoose));
        }

        // Flipping the flag and then pushing it down keeps each descendant equal to this node. For
        // example, checking a node makes its children and grandchildren checked too. The nested
        // loops reach ten levels below this node, from node_20 to node_110. Nodes deeper than that
        // are not changed.
        holder.check.setOnClickListener(view -> {
            node.isCheck = !node.isCheck;

            if (node.isCheck) {
                for (Node node_20 : node.Children) {
                    node_20.isCheck = true;

                    for (Node node_30 : node_20.Children) {
                        node_30.isCheck = true;

                        for (Node node_40 : node_30.Children) {
                            node_40.isCheck = true;

                            for (Node node_50 : node_40.Children) {
                                node_50.isCheck = true;

                                for (Node node_60 : node_50.Children) {
                                    node_60.isCheck = true;

                                    for (Node node_70 : node_60.Children) {
                                        node_70.isCheck = true;

                                        for (Node node_80 : node_70.Children) {
                                            node_80.isCheck = true;

                                            for (Node node_90 : node_80.Children) {
                                                node_90.isCheck = true;

                                                for (Node node_100 : node_90.Children) {
                                                    node_100.isCheck = true;

                                                    for (Node node_110 : node_100.Children) {
                                                        node_110.isCheck = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Called only after the whole subtree is updated, so the activity rebuilds from
                // the final check states.
                context.resetList();
            } else {
                for (Node node_20 : node.Children) {
                    node_20.isCheck = false;

                    for (Node node_30 : node_20.Children) {
                        node_30.isCheck = false;

                        for (Node node_40 : node_30.Children) {
                            node_40.isCheck = false;

                            for (Node node_50 : node_40.Children) {
                                node_50.isCheck = false;

                                for (Node node_60 : node_50.Children) {
                                    node_60.isCheck = false;

                                    for (Node node_70 : node_60.Children) {
                                        node_70.isCheck = false;

                                        for (Node node_80 : node_70.Children) {
                                            node_80.isCheck = false;

                                            for (Node node_90 : node_80.Children) {
                                                node_90.isCheck = false;

                                                for (Node node_100 : node_90.Children) {
                                                    node_100.isCheck = false;

                                                    for (Node node_110 : node_100.Children) {
                                                        node_110.isCheck = false;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                context.resetList();
            }
        });

        // The arrow and the whole row both run the same toggle.
        holder.dropdown.setOnClickListener(view -> dropDownAction(node, holder));

        holder.container.setOnClickListener(view -> dropDownAction(node, holder));
    }

    @Override
    public int getItemCount() {
        return CYCApplication.mailNodeList.size();
    }

    /**
     * Flips the node's expand flag and shows the same look that onBindViewHolder would draw, but
     * animated over 150 ms. The flag on the node is what later binds restore.
     */
    private void dropDownAction(Node data, MailComposeViewHolder holder) {
        data.isCollapsed = !data.isCollapsed;

        if (data.isCollapsed) {
            holder.childRecycler.animate().alpha(1f).setDuration(150).start();
            holder.dropdown.animate().rotation(0f).setDuration(150).start();

            holder.childRecycler.setVisibility(View.VISIBLE);
        } else {
            holder.childRecycler.animate().alpha(0f).setDuration(150).start();
            holder.dropdown.animate().rotation(-90f).setDuration(150).start();

            holder.childRecycler.setVisibility(View.GONE);
        }
    }
}
