/*
 * Binds the sixth level of a checkable tree kept in the shared static list
 * CYCApplication.mailNodeList, with one row for each child of the node reached by five stored
 * indexes. Each row that has children gets a new MailComposeLevel7Adapter for its nested list, and
 * the row passes its own index down so the next level can walk the same path. Tapping the check
 * icon flips the row's flag, pushes that flag onto the row's descendants, recomputes every
 * ancestor from the deepest one upward, and then calls the activity's resetList. Tapping the arrow
 * or the row body toggles isCollapsed, which shows or hides the nested list.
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

public class MailComposeLevel6Adapter extends RecyclerView.Adapter<MailComposeLevel6ViewHolder> {

    private MailComposeActivity context;
    /**
     * Together these fields form the index path into mailNodeList. position1 picks the root, and
     * each later field picks a child of the node chosen before it, so position5 names the node
     * whose children this adapter lists.
     */
    private int position1 = 0;
    private int position2 = 0;
    private int position3 = 0;
    private int position4 = 0;
    private int position5 = 0;

    /**
     * The arguments are the path from the root downward, in order. Each one is stored one field
     * name higher, so position0 lands in position1 and position4 lands in position5.
     */
    MailComposeLevel6Adapter(MailComposeActivity context, int position0, int position1, int position2, int position3, int position4) {
        this.context = context;
        this.position1 = position0;
        this.position2 = position1;
        this.position3 = position2;
        this.position4 = position3;
        this.position5 = position4;
    }

    @NonNull
    @Override
    public MailComposeLevel6ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_compose_level_6, parent, false);
        return new MailComposeLevel6ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MailComposeLevel6ViewHolder holder, int position) {

        // The node is found by walking the whole six-step path on every bind instead of caching
        // it. Any index out of range throws IndexOutOfBoundsException.
        final Node data = CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position);

        holder.title.setText(data.Source.text);

        // When isCollapsed is true, the nested list is shown. A zero duration applies alpha and
        // rotation at once, because a recycled holder may still carry the arrow angle and fade
        // left by a previous row.
        if (data.isCollapsed) {
            holder.childRecycler.animate().alpha(1f).setDuration(0).start();
            holder.dropdown.animate().rotation(0).setDuration(0).start();
            holder.childRecycler.setVisibility(View.VISIBLE);
        } else {
            holder.childRecycler.animate().alpha(0f).setDuration(0).start();
            holder.dropdown.animate().rotation(-90f).setDuration(0).start();
            holder.childRecycler.setVisibility(View.GONE);
        }

        // A row without children hides its arrow through alpha alone. Setting the nested adapter
        // to null stops a recycled holder from still showing another row's children.
        if (data.Children.size() > 0) {
            holder.dropdown.setAlpha(1.0f);

            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            holder.childRecycler.setLayoutManager(manager);

            // The next level receives the five stored indexes plus this row's position, which
            // gives it a six-step path to its parent node.
            MailComposeLevel7Adapter adapter = new MailComposeLevel7Adapter(context, position1, position2, position3, position4, position5, position);
            holder.childRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            holder.dropdown.setAlpha(0.0f);
            holder.childRecycler.setAdapter(null);
        }

        // The icon only mirrors the flag at bind time. Clicks change the flag itself and leave
        // redrawing to resetList.
        if (data.isCheck) {
            holder.check.setImageDrawable(context.getDrawable(R.drawable.ic_choose));
        } else {
            holder.check.setImageDrawable(context.getDrawable(R.drawable.ic_unchoose));
        }

        // The lambda captures data and position as they were at bind time, so a later tap acts on
        // the node that was bound then.
        holder.check.setOnClickListener(view -> {
            data.isCheck = !data.isCheck;

            if (data.isCheck) {
                // Checking cascades through five generations below this row: its children and four
                // deeper levels. Nodes deeper than that keep their current flags.
                for (Node level1 : data.Children) {
                    level1.isCheck = true;
                    for (Node level2 : level1.Children) {
                        level2.isCheck = true;
                        for (Node level3 : level2.Children) {
                            level3.isCheck = true;
                            for (Node level4 : level3.Children) {
                                level4.isCheck = true;
                                for (Node level5 : level4.Children) {
                                    level5.isCheck = true;
                                }
                            }
                        }
                    }
                }

                //PARENT_5
                final List<String> checks5 = new ArrayList<>();
                // Each ancestor becomes checked only when all of its children are. Its flag is set
                // true first and then cleared by any F in the list. For example, children flagged
                // T, T, F give the list [T, T, F], and the parent ends false.
                for (Node level6 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children) {
                    if (level6.isCheck) {
                        checks5.add("T");
                    } else {
                        checks5.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).isCheck = true;
                for (String check : checks5) {
                    if (check.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).isCheck = false;
                    }
                }

                //PARENT_4
                final List<String> checks4 = new ArrayList<>();
                // This block must run after the level-5 parent is settled, because that parent's
                // new flag is one of the values read here. Running the blocks in reverse order
                // would read stale flags.
                for (Node level5 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children) {
                    if (level5.isCheck) {
                        checks4.add("T");
                    } else {
                        checks4.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = true;
                for (String check : checks4) {
                    if (check.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = false;
                    }
                }

                //PARENT_3
                final List<String> checks3 = new ArrayList<>();
                // The same all-children rule, one level higher.
                for (Node level4 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children) {
                    if (level4.isCheck) {
                        checks3.add("T");
                    } else {
                        checks3.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = true;
                for (String check : checks3) {
                    if (check.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = false;
                    }
                }

                //PARENT_2
                final List<String> checks2 = new ArrayList<>();
                for (Node level3 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children) {
                    if (level3.isCheck) {
                        checks2.add("T");
                    } else {
                        checks2.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = true;
                for (String check : checks2) {
                    if (check.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = false;
                    }
                }

                //PARENT_1
                final List<String> checks1 = new ArrayList<>();
                // The last step settles the root that position1 picks.
                for (Node level2 : CYCApplication.mailNodeList.get(position1).Children) {
                    if (level2.isCheck) {
                        checks1.add("T");
                    } else {
                        checks1.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).isCheck = true;
                for (String check : checks1) {
                    if (check.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).isCheck = false;
                    }
                }

                // resetList is called only after every flag on the path and below it has been
                // updated.
                context.resetList();
            } else {
                // Unchecking clears the same five descendant levels that checking sets.
                for (Node level1 : data.Children) {
                    level1.isCheck = false;
                    for (Node level2 : level1.Children) {
                        level2.isCheck = false;
                        for (Node level3 : level2.Children) {
                            level3.isCheck = false;
                            for (Node level4 : level3.Children) {
                                level4.isCheck = false;
                                for (Node level5 : level4.Children) {
                                    level5.isCheck = false;
                                }
                            }
                        }
                    }
                }

                // One unchecked child is enough to make every ancestor unchecked, so the whole
                // path is cleared directly with no scan. The first assignment repeats, on this
                // row's own node, the value the toggle already set.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = false;
                CYCApplication.mailNodeList.get(position1).isCheck = false;

                context.resetList();
            }
        });

        // The arrow and the row body share one toggle, so tapping either one expands or collapses
        // the row.
        holder.dropdown.setOnClickListener(view -> {
            dropDownAction(data, holder);
        });

        holder.container.setOnClickListener(view -> {
            dropDownAction(data, holder);
        });
    }

    /**
     * Flips isCollapsed and animates the arrow and the list alpha over 150 ms. Visibility changes
     * at once, so when collapsing, the list is already GONE while its fade runs.
     */
    private void dropDownAction(Node data, MailComposeLevel6ViewHolder holder) {
        data.isCollapsed = !data.isCollapsed;

        if (data.isCollapsed) {
            holder.childRecycler.animate().alpha(1.0f).setDuration(150).start();
            holder.dropdown.animate().rotation(0).setDuration(150).start();
            holder.childRecycler.setVisibility(View.VISIBLE);
        } else {
            holder.childRecycler.animate().alpha(0.0f).setDuration(150).start();
            holder.dropdown.animate().rotation(-90f).setDuration(150).start();
            holder.childRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the child count of the node at the five-index path. It is read live
        // from the shared list each time RecyclerView asks.
        return CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.size();
    }
}
