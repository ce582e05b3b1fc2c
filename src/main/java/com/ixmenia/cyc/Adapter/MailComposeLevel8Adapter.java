/*
 * Renders the eighth level of the shared mail recipient tree held in CYCApplication.mailNodeList,
 * one row per child of the node reached by following seven stored indices down from the root. Each
 * row shows the node's text, a check icon and a dropdown arrow. Rows with children host a nested
 * RecyclerView driven by MailComposeLevel9Adapter, which receives the same seven indices plus the
 * row position. Checking a row pushes the flag down its subtree and recomputes every ancestor from
 * its children. Unchecking clears the row, its subtree and each ancestor on the path, and both
 * cases end by calling the activity's resetList. Expand state is kept on the Node itself, so it
 * survives view recycling.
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

public class MailComposeLevel8Adapter extends RecyclerView.Adapter<MailComposeLevel8ViewHolder> {

    private MailComposeActivity context;
    /**
     * These are indices into successive Children lists. position1 selects the root entry, each
     * later one selects a child of the previous node, and position7 names the parent whose
     * Children this adapter lists. They are fixed at construction and never revalidated, so the
     * tree must keep this path while the adapter is in use.
     */
    private int position1, position2, position3, position4, position5, position6, position7;

    /**
     * The first argument becomes position1, the root-level index, and the last becomes position7.
     * Callers must pass them in that order, which is also the order forwarded to
     * MailComposeLevel9Adapter.
     */
    MailComposeLevel8Adapter(MailComposeActivity context, int checkClassSelect, int checkGroupSelect, int checkSpecialSubSelect, int checkSubSelect, int checkGradeSelect, int checkSubOrgSelect, int checkMainOrgSelect){
        this.context = context;
        this.position1 = checkClassSelect;
        this.position2 = checkGroupSelect;
        this.position3 = checkSpecialSubSelect;
        this.position4 = checkSubSelect;
        this.position5 = checkGradeSelect;
        this.position6 = checkSubOrgSelect;
        this.position7 = checkMainOrgSelect;
    }

    @NonNull
    @Override
    public MailComposeLevel8ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemPos) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mail_compose_level_8, viewGroup, false);

        return new MailComposeLevel8ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MailComposeLevel8ViewHolder mHolder, int itemPos) {

        // Captured as a final local so the click listeners keep the position bound now.
        final int position = itemPos;

        // Walks seven levels from the root to the parent node, then picks this row's child. The
        // same path is rebuilt inline wherever the handlers below need an ancestor.
        final Node data = CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position);
        mHolder.title.setText(data.Source.text);

        // A true isCollapsed means shown here: the child list is visible and the arrow sits at
        // rotation 0, while false hides the list and turns the arrow to -90. Duration 0 applies
        // the state instantly on bind, so a recycled view takes this row's state without animating
        // from the previous one.
        if(data.isCollapsed){
            mHolder.childRecycler.animate().alpha(1.0f).setDuration(0).start();
            mHolder.dropdown.animate().rotation(0).setDuration(0).start();
            mHolder.childRecycler.setVisibility(View.VISIBLE);
        }else{
            mHolder.childRecycler.animate().alpha(0.0f).setDuration(0).start();
            mHolder.dropdown.animate().rotation(-90).setDuration(0).start();
            mHolder.childRecycler.setVisibility(View.GONE);
        }

        // Only rows with children get a child adapter. Leaf rows hide the arrow with alpha 0,
        // which keeps its layout space, and clear the adapter so a recycled view does not show
        // another row's children.
        if(data.Children.size()>0) {
            mHolder.dropdown.setAlpha(1.0f);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            mHolder.childRecycler.setLayoutManager(layoutManager);

            // A new MailComposeLevel9Adapter is built on every bind, with this row's index as the
            // eighth path element.
            MailComposeLevel9Adapter adapter = new MailComposeLevel9Adapter(context, position1, position2, position3, position4, position5, position6, position7, position);
            mHolder.childRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else {
            mHolder.dropdown.setAlpha(0.0f);
            mHolder.childRecycler.setAdapter(null);
        }

        if(data.isCheck){
            mHolder.check.setImageDrawable(context.getDrawable(R.drawable.ic_choose));
        }else{
            mHolder.check.setImageDrawable(context.getDrawable(R.drawable.ic_unchoose));
        }

        // Toggles this node and pushes the new value exactly three levels down its subtree; nodes
        // deeper than that keep their flags.
        mHolder.check.setOnClickListener(v -> {
            data.isCheck = !data.isCheck;
            if(data.isCheck) {
                for (Node item : data.Children) {
                    item.isCheck = true;
                    for (Node subItem : item.Children) {
                        subItem.isCheck = true;
                        for (Node subItem2 : subItem.Children) {
                            subItem2.isCheck = true;
                        }
                    }
                }

                // Recomputes ancestors bottom-up. Each parent is first set true, then set false if
                // any child is unchecked, so a parent ends checked only when all its children are.
                // For example, children flagged [T, F, T] give listCheck [T, F, T] and leave the
                // parent false. A parent with no children stays true.
                Node item = CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7);
                List<String> listCheck = new ArrayList<>();
                for(Node getCheck : item.Children){
                    if(getCheck.isCheck){
                        listCheck.add("T");
                    }else{
                        listCheck.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).isCheck = true;
                for(String checkItem : listCheck){
                    if(checkItem.equals("F"))
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).isCheck = false;
                }

                // This applies the same rule one level up, reading the flag just computed for the
                // level-7 node. The levels must be handled from the bottom up so each one sees its
                // children's updated flags.
                List<String> listCheck2 = new ArrayList<>();
                for(Node getCheck : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children){
                    if(getCheck.isCheck){
                        listCheck2.add("T");
                    }else{
                        listCheck2.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).isCheck = true;
                for(String checkItem : listCheck2){
                    if(checkItem.equals("F"))
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).isCheck = false;
                }

                List<String> listCheck3 = new ArrayList<>();
                for(Node getCheck : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children){
                    if(getCheck.isCheck){
                        listCheck3.add("T");
                    }else{
                        listCheck3.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).isCheck = true;
                for(String checkItem : listCheck3){
                    if(checkItem.equals("F"))
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).isCheck = false;
                }

                List<String> listCheck4 = new ArrayList<>();
                for(Node getCheck : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children){
                    if(getCheck.isCheck){
                        listCheck4.add("T");
                    }else{
                        listCheck4.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = true;
                for(String checkItem : listCheck4){
                    if(checkItem.equals("F"))
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = false;
                }

                List<String> listCheck5 = new ArrayList<>();
                for(Node getCheck : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children){
                    if(getCheck.isCheck){
                        listCheck5.add("T");
                    }else{
                        listCheck5.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = true;
                for(String checkItem : listCheck5){
                    if(checkItem.equals("F"))
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = false;
                }

                List<String> listCheck6 = new ArrayList<>();
                for(Node getCheck : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children){
                    if(getCheck.isCheck){
                        listCheck6.add("T");
                    }else{
                        listCheck6.add("F");
                    }
                }
                CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = true;
                for(String checkItem : listCheck6){
                    if(checkItem.equals("F"))
                        CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = false;
                }

                List<String> listCheck7 = new ArrayList<>();
                for(Node getCheck : CYCApplication.mailNodeList.get(position1).Children){
                    if(getCheck.isCheck){
                        listCheck7.add("T");
                    }else{
                        listCheck7.add("F");
                    }
                }
                // The root entry is done last, once every level below it is settled.
                CYCApplication.mailNodeList.get(position1).isCheck = true;
                for(String checkItem : listCheck7){
                    if(checkItem.equals("F"))
                        CYCApplication.mailNodeList.get(position1).isCheck = false;
                }

                // The activity is notified only after every flag on the path has its final value.
                context.resetList();
            }else{
                // Unchecking clears the subtree to the same three-level depth.
                for (Node item : data.Children) {
                    item.isCheck = false;
                    for (Node subItem : item.Children) {
                        subItem.isCheck = false;
                        for (Node subItem2 : subItem.Children) {
                            subItem2.isCheck = false;
                        }
                    }
                }

                // One unchecked descendant means no ancestor can have all children checked. Every
                // node on the path up to the root is therefore cleared directly, without scanning
                // siblings.
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = false;
                CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = false;
                CYCApplication.mailNodeList.get(position1).isCheck = false;

                context.resetList();
            }
        });

        // The arrow and the whole row container both toggle expansion.
        mHolder.dropdown.setOnClickListener(v -> dropDownAction(data, mHolder));

        mHolder.container.setOnClickListener(v -> dropDownAction(data, mHolder));
    }

    /**
     * Flips the stored flag first so the state persists on the Node across rebinds. It then
     * animates over 150 ms, using the same flag-to-visibility mapping as onBindViewHolder.
     */
    private void dropDownAction(Node data, MailComposeLevel8ViewHolder holder){
        data.isCollapsed = !data.isCollapsed;
        if(data.isCollapsed){
            holder.childRecycler.animate().alpha(1.0f).setDuration(150).start();
            holder.dropdown.animate().rotation(0).setDuration(150).start();
            holder.childRecycler.setVisibility(View.VISIBLE);
        }else{
            holder.childRecycler.animate().alpha(0.0f).setDuration(150).start();
            holder.dropdown.animate().rotation(-90).setDuration(150).start();
            holder.childRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the children list at the seven-index path. It is read from
        // the shared tree on every call, so it follows changes made there.
        return CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.size();
    }
}
