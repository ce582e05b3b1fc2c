/*
 * Binds the ninth depth of a checkable, expandable tree held in the shared
 * CYCApplication.mailNodeList, listing the children of one node reached by eight fixed indices.
 * Each row shows a title, a check icon and a nested list. When the row has children, that list
 * gets a fresh MailComposeLevel10Adapter carrying the path plus the row's own index. Tapping the
 * check toggles the row, pushes the flag two levels down, then recomputes or clears every
 * ancestor's flag up to the root before calling the activity's resetList. Tapping the arrow or the
 * row shows or hides the nested list with a short animation.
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

public class MailComposeLevel9Adapter extends RecyclerView.Adapter<MailComposeLevel9ViewHolder> {
	private MailComposeActivity context;
	/**
	 * Indices from the root down to the level-8 node whose Children this adapter lists: position1
	 * indexes mailNodeList itself, and each later one indexes the previous node's Children. They
	 * are fixed for the adapter's life, so the tree must not be reshaped under it unless a new
	 * adapter is built.
	 */
	private int position1;
	private int position2;
	private int position3;
	private int position4;
	private int position5;
	private int position6;
	private int position7;
	private int position8;

	/**
	 * Package-private, so it is built only from this package; every index must be in range when
	 * rows bind, or the path lookups throw IndexOutOfBoundsException.
	 */
	MailComposeLevel9Adapter(MailComposeActivity context, int position1, int position2, int position3, int position4, int position5, int position6, int position7, int position8) {
		this.context = context;
		this.position1 = position1;
		this.position2 = position2;
		this.position3 = position3;
		this.position4 = position4;
		this.position5 = position5;
		this.position6 = position6;
		this.position7 = position7;
		this.position8 = position8;
	}

	@Override
	public MailComposeLevel9ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// attachToRoot is false because the RecyclerView adds the row itself.
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_mail_compose_level_9, viewGroup, false);

		return new MailComposeLevel9ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MailComposeLevel9ViewHolder holder, final int position) {
		// Resolves the row's node by walking all nine indices from the root; the listeners below
		// capture this same Node object and change it in place.
		Node data = CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position);
		holder.title.setText(data.Source.text);

		// When isCollapsed is true the nested list is shown with the arrow upright; when false it
		// is hidden with the arrow turned -90 degrees. Zero-duration animations set alpha and
		// rotation at once, because a recycled holder may still carry another row's state.
		if (data.isCollapsed) {
			holder.childRecycler.animate().alpha(1.0f).setDuration(0).start();
			holder.dropdown.animate().rotation(0).setDuration(0).start();
			holder.childRecycler.setVisibility(View.VISIBLE);
		} else {
			holder.childRecycler.animate().alpha(0.0f).setDuration(0).start();
			holder.dropdown.animate().rotation(-90).setDuration(0).start();
			holder.childRecycler.setVisibility(View.GONE);
		}

		// A new layout manager and child adapter are made on every bind, and the child adapter
		// receives this row's position as its ninth index.
		if (data.Children.size() > 0) {
			holder.dropdown.setAlpha(1f);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
			holder.childRecycler.setLayoutManager(layoutManager);
			MailComposeLevel10Adapter adapter = new MailComposeLevel10Adapter(context, position1, position2, position3, position4, position5, position6, position7, position8, position);
			holder.childRecycler.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			// Rows without children get no child adapter, so a recycled holder stops showing the
			// previous row's nested items. The arrow is only made transparent, so it and the row
			// still respond to taps through dropDownAction.
			holder.dropdown.setAlpha(0f);
			holder.childRecycler.setAdapter(null);
		}

		if (data.isCheck) {
			holder.check.setImageDrawable(context.getDrawable(R.drawable.ic_choose));
		} else {
			holder.check.setImageDrawable(context.getDrawable(R.drawable.ic_unchoose));
		}

		// Checking marks the row's children and grandchildren and leaves deeper levels as they
		// were. Each ancestor from level 8 up to the root is then set checked only if all of its
		// children are. Unchecking clears the children, the grandchildren, the row and every
		// ancestor.
		holder.check.setOnClickListener(v -> {
			data.isCheck = !data.isCheck;

			if (data.isCheck) {
				for (Node level4 : data.Children) {
					level4.isCheck = true;
					for (Node level5 : level4.Children) {
						level5.isCheck = true;
					}
				}

				// The bottom-up order matters, because each level reads flags the previous step
				// just wrote. For example, a level-8 node has three children and two are already
				// checked; checking the third gives T,T,T, so the level-8 node becomes checked and
				// level 7 then counts it as T.
				List<String> checkLevel8 = new ArrayList<>();
				for (Node item : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children) {
					if (item.isCheck) {
						checkLevel8.add("T");
					} else {
						checkLevel8.add("F");
					}
				}

				// The flag is set true first, and any F among the children turns it false again; a
				// node with an empty Children list therefore stays true.
				CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).isCheck = true;
				for (String level9 : checkLevel8) {
					if (level9.equals("F")) {
						CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).isCheck = false;
					}
				}

				List<String> checkLevel7 = new ArrayList<>();
				for (Node item : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children) {
					if (item.isCheck) {
						checkLevel7.add("T");
					} else {
						checkLevel7.add("F");
					}
				}

				CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).isCheck = true;
				for (String level8 : checkLevel7) {
					if (level8.equals("F")) {
						CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).isCheck = false;
					}
				}

				List<String> checkLevel6 = new ArrayList<>();
				for (Node item : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children) {
					if (item.isCheck) {
						checkLevel6.add("T");
					} else {
						checkLevel6.add("F");
					}
				}

				CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).isCheck = true;
				for (String level7 : checkLevel6) {
					if (level7.equals("F")) {
						CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).isCheck = false;
					}
				}

				List<String> checkLevel5 = new ArrayList<>();
				for (Node item : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children) {
					if (item.isCheck) {
						checkLevel5.add("T");
					} else {
						checkLevel5.add("F");
					}
				}

				CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).isCheck = true;
				for (String level6 : checkLevel5) {
					if (level6.equals("F")) {
						CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).isCheck = false;
					}
				}

				List<String> checkLevel4 = new ArrayList<>();
				for (Node item : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children) {
					if (item.isCheck) {
						checkLevel4.add("T");
					} else {
						checkLevel4.add("F");
					}
				}

				CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = true;
				for (String level5 : checkLevel4) {
					if (level5.equals("F")) {
						CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).isCheck = false;
					}
				}

				List<String> checkLevel3 = new ArrayList<>();
				for (Node item : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children) {
					if (item.isCheck) {
						checkLevel3.add("T");
					} else {
						checkLevel3.add("F");
					}
				}

				CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = true;
				for (String level4 : checkLevel3) {
					if (level4.equals("F")) {
						CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).isCheck = false;
					}
				}

				List<String> checkLevel2 = new ArrayList<>();
				for (Node item : CYCApplication.mailNodeList.get(position1).Children.get(position2).Children) {
					if (item.isCheck) {
						checkLevel2.add("T");
					} else {
						checkLevel2.add("F");
					}
				}

				CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = true;
				for (String level3 : checkLevel2) {
					if (level3.equals("F")) {
						CYCApplication.mailNodeList.get(position1).Children.get(position2).isCheck = false;
					}
				}

				List<String> checkLevel1 = new ArrayList<>();
				for (Node item : CYCApplication.mailNodeList.get(position1).Children) {
					if (item.isCheck) {
						checkLevel1.add("T");
					} else {
						checkLevel1.add("F");
					}
				}

				// The root entry at position1 is the last one recomputed; other root entries of
				// mailNodeList are never touched.
				CYCApplication.mailNodeList.get(position1).isCheck = true;
				for (String level2 : checkLevel1) {
					if (level2.equals("F")) {
						CYCApplication.mailNodeList.get(position1).isCheck = false;
					}
				}

				// The listener changes only the model, and resetList is called after every flag
				// has been written.
				context.resetList();
			} else {
				for (Node level4 : data.Children) {
					level4.isCheck = false;
					for (Node level5 : level4.Children) {
						level5.isCheck = false;
					}
				}

				// Unchecking needs no recount: no ancestor of an unchecked node can have all its
				// children checked, so the whole chain to the root is cleared directly. This line
				// writes the same node as data, which is already false from the toggle.
				CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.get(position).isCheck = false;
				CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).isCheck = false;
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

		// The arrow and the whole row container share one toggle.
		holder.dropdown.setOnClickListener(v -> dropDownAction(data, holder));

		holder.container.setOnClickListener(v -> dropDownAction(data, holder));
	}

	/**
	 * Flips isCollapsed and animates the arrow and nested list over 150 ms; visibility changes at
	 * once rather than at the end of the fade.
	 */
	private void dropDownAction(Node data, MailComposeLevel9ViewHolder holder) {
		data.isCollapsed = !data.isCollapsed;

		if (data.isCollapsed) {
			holder.childRecycler.animate().alpha(1.0f).setDuration(150).start();
			holder.dropdown.animate().rotation(0).setDuration(150).start();
			holder.childRecycler.setVisibility(View.VISIBLE);
		} else {
			holder.childRecycler.animate().alpha(0.0f).setDuration(150).start();
			holder.dropdown.animate().rotation(-90).setDuration(150).start();
			holder.childRecycler.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// The row count is the level-8 node's child count, and the full path is walked again on
		// each call.
		return CYCApplication.mailNodeList.get(position1).Children.get(position2).Children.get(position3).Children.get(position4).Children.get(position5).Children.get(position6).Children.get(position7).Children.get(position8).Children.size();
	}
}
