/*
 * Shows the rows for the children of one node nine steps deep in the shared
 * CYCApplication.mailNodeList tree, and lets each row be checked or unchecked. The node is never
 * stored. onBindViewHolder, the click listener and getItemCount each walk the path position1
 * through position9 from the root again, so they always read the tree as it is at that moment. A
 * check click changes the clicked row's own children, then sets the flags of each ancestor on the
 * path, and ends by calling context.resetList(). Every index in the path must be in range for the
 * tree whenever these methods run.
 */
package com.ixmenia.cyc.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Activity.MailComposeActivity;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Model.Node;
import com.ixmenia.cyc.R;

import java.util.ArrayList;
import java.util.List;

// 10. điều khiển item thứ 10
public class MailComposeLevel10Adapter extends RecyclerView.Adapter<MailComposeLevel10ViewHolder> {
    /**
     * Activity used to load the check icons and, after each check change, to have resetList called
     * on it.
     */
    private MailComposeActivity context;
    /**
     * Index path into the tree. position1 picks the root in mailNodeList, and each later index
     * picks a child of the node found by the one before. Together the nine name the node whose
     * children this list shows. Example: 0, 2, 1, ... means root 0, then its child 2, then that
     * child's child 1, and so on.
     */
    private int position1, position2, position3, position4, position5, position6, position7, position8, position9;

    /**
     * Only stores the path and looks up no node, so a path that is out of range first shows up
     * when getItemCount or onBindViewHolder walks it.
     */
    MailComposeLevel10Adapter(MailComposeActivity context, int position1, int position2, int position3, int position4, int position5, int position6, int position7, int position8, int position9) {
        this.context = context;
        this.position1 = position1;
        this.position2 = position2;
        this.position3 = position3;
        this.position4 = position4;
        this.position5 = position5;
        this.position6 = position6;
        this.position7 = position7;
        this.position8 = position8;
        this.position9 = position9;
    }

    @NonNull
    @Override
    public MailComposeLevel10ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params be resolved.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mail_compose_level_10, viewGroup, false);
        return new MailComposeLevel10ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MailComposeLevel10ViewHolder mailComposeLevel10ViewHolder, int i) {
        // Walks from the root down the nine stored indices to the node whose children are the
        // rows; row i is that node's child i.
        Node thisParent = CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position9);
        // Only the node for this row is captured by the listener below; every other node is
        // reached again through the path at click time.
        Node child = thisParent.Children.get(i);
        mailComposeLevel10ViewHolder.title.setText(child.Source.text);
        // A row that has children shows its dropdown icon at full alpha and makes its child list
        // visible. A leaf row makes the icon fully transparent and removes the list from the
        // layout with GONE.
        if (child.Children.size() > 0) {
            mailComposeLevel10ViewHolder.dropdown.setAlpha((float) 1);
            mailComposeLevel10ViewHolder.childRecycler.setVisibility(View.VISIBLE);
        } else {
            mailComposeLevel10ViewHolder.dropdown.setAlpha((float) 0);
            mailComposeLevel10ViewHolder.childRecycler.setVisibility(View.GONE);
        }
        // The icon follows the node's stored isCheck, so a recycled row shows the flag of the node
        // it is now bound to and not the one it showed before.
        if (child.isCheck) {
            mailComposeLevel10ViewHolder.check.setImageDrawable(context.getDrawable(R.drawable.ic_choose));
        } else {
            mailComposeLevel10ViewHolder.check.setImageDrawable(context.getDrawable(R.drawable.ic_unchoose));
        }
        // The listener keeps the child and i from this bind. It flips the flag first and then
        // branches on the new value.
        mailComposeLevel10ViewHolder.check.setOnClickListener(view -> {
            child.isCheck = !child.isCheck;
            if (child.isCheck) {
                // On checking, the clicked node's direct children are also set checked. Only that
                // one level below changes; deeper descendants keep their flags. The path is walked
                // again with the bind-time i to reach the node.
                if (CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position9).Children.get(i).Children.size() > 0) {
                    for (Node child8 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position9).Children.get(i).Children) {
                        child8.isCheck = true;
                    }
                }
                // From here up, each ancestor on the path is recomputed from the deepest level
                // upward. Each one is set checked, then cleared if any of its children is
                // unchecked, so it ends checked only when all its children are. The order matters
                // because each level reads the flag just written for the level below. Example: if
                // the nine-deep node has children flagged T, T, F, it ends false, and its own
                // parent then sees an F too.
                List<String> data = new ArrayList<>();
                for (Node child7 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position9).Children) {
                    if (child7.isCheck) {
                        data.add("T");
                    } else {
                        data.add("F");
                    }
                }
                // Setting true first means a list of only T leaves the node checked; any single F
                // clears it.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position9).isCheck = true;
                for (String tmp : data) {
                    if (tmp.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position9).isCheck = false;
                    }
                }
                // Same rule one level up, for the node at position8, whose children include the
                // node just recomputed.
                List<String> data6 = new ArrayList<>();
                for (Node child6 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children) {
                    if (child6.isCheck) {
                        data6.add("T");
                    } else {
                        data6.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).isCheck = true;
                for (String tmp : data6) {
                    if (tmp.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).isCheck = false;
                    }
                }
                List<String> data5 = new ArrayList<>();
                for (Node node2 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children) {
                    if (node2.isCheck) {
                        data5.add("T");
                    } else {
                        data5.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).isCheck = true;
                for (String tmp : data5) {
                    if (tmp.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).isCheck = false;
                    }
                }
                List<String> data4 = new ArrayList<>();
                for (Node node2 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children) {
                    if (node2.isCheck) {
                        data4.add("T");
                    } else {
                        data4.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).isCheck = true;
                for (String tmp : data4) {
                    if (tmp.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).isCheck = false;
                    }
                }
                List<String> data3 = new ArrayList<>();
                for (Node node2 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children) {
                    if (node2.isCheck) {
                        data3.add("T");
                    } else {
                        data3.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).isCheck = true;
                for (String tmp : data3) {
                    if (tmp.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).isCheck = false;
                    }
                }
                List<String> data2 = new ArrayList<>();
                for (Node node2 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children) {
                    if (node2.isCheck) {
                        data2.add("T");
                    } else {
                        data2.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = true;
                for (String tmp : data2) {
                    if (tmp.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = false;
                    }
                }
                // This block handles the node at position3. The data list names do not follow
                // depth; only the deepest-first order of these blocks matters.
                List<String> data0 = new ArrayList<>();
                for (Node node : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children) {
                    if (node.isCheck) {
                        data0.add("T");
                    } else {
                        data0.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = true;
                for (String tmp : data0) {
                    if (tmp.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = false;
                    }
                }
                List<String> data1 = new ArrayList<>();
                for (Node node : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children) {
                    if (node.isCheck) {
                        data1.add("T");
                    } else {
                        data1.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = true;
                for (String tmp : data1) {
                    if (tmp.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = false;
                    }
                }
                // Last step: the root in mailNodeList ends checked only when all its direct
                // children are.
                List<String> ds = new ArrayList<>();
                for (Node node : CYCApplication.mailNodeList.get(position1).Children) {
                    if (node.isCheck) {
                        ds.add("T");
                    } else {
                        ds.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).isCheck = true;
                for (String tmp : ds) {
                    if (tmp.equals("F")) {
                        CYCApplication.mailNodeList.get(position1).isCheck = false;
                    }
                }
                // Called only after every flag on the path has its final value, so it sees the
                // whole updated tree.
                context.resetList();
            } else {
                // On unchecking, the clicked node's direct children are cleared too, again one
                // level only.
                if (CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position9).Children.get(i).Children.size() > 0) {
                    for (Node child8 : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position9).Children.get(i).Children) {
                        child8.isCheck = false;
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position9).Children.get(i).isCheck = false;
                // Unchecking needs no recount. Under the rule above, once a node is unchecked none
                // of its ancestors can have all children checked, so each node on the path up to
                // the root is cleared directly.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position9).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = false;
                CYCApplication.mailNodeList.get(position1).isCheck = false;
                // Runs after the whole path is cleared, as on the checking branch.
                context.resetList();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the number of children of the node at the end of the path, read fresh
        // on each call rather than cached.
        return CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position9).Children.size();
    }
}
