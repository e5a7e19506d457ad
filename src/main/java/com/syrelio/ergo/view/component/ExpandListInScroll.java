/*
 * Builds an expandable list by hand inside a LinearLayout, with one header row per
 * ListProfileModel and child rows added or removed on demand. initExpandList inflates each header
 * row, stores a GroupHolder as the row's tag and puts a click handler on the row's first child. A
 * header tap expands the row by appending one child_row per content item, or collapses it by
 * removing everything after index 0. Picking a child writes its text into the header, reports it
 * through getTextHeader and collapses the row, while a tap on a header whose model has no content
 * goes to OnClickHeader. Both callbacks are made without a null check, so setOnClickResultListener
 * must run before the user taps.
 */
package com.syrelio.ergo.view.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrelio.ergo.model.ListProfileModel;
import com.syrelio.ergo.model.ModelItemProfile;
import com.syrelio.ergo2.R;

import java.util.ArrayList;

public class ExpandListInScroll {

    private LinearLayout parentView;
    private Context context;
    private ArrayList<ListProfileModel> arrProfileModel;
    private OnClickItemResultListener resultListener;

    /**
     * getTextHeader gets the group index, the chosen item's id and its text; OnClickHeader gets
     * the row, the clicked header view and the group's model id.
     */
    public interface OnClickItemResultListener {
        void getTextHeader(int index, int id, String text);

        void OnClickHeader(ViewGroup viewGroup, View view, int id);
    }

    public ExpandListInScroll(Context context, LinearLayout parent, ArrayList<ListProfileModel> arr) {
        this.context = context;
        this.parentView = parent;
        this.arrProfileModel = arr;
    }

    public void setOnClickResultListener(OnClickItemResultListener result) {
        this.resultListener = result;
    }

    /**
     * Appends rows without clearing parentView, so calling it twice duplicates every header; a
     * null list adds nothing. Inflating against parentView with attachToRoot false gives each row
     * its layout params before the explicit addView.
     */
    public void initExpandList() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (arrProfileModel != null) {
            for (int i = 0; i < arrProfileModel.size(); i++) {

                LinearLayout convertView = (LinearLayout) inflater
                        .inflate(R.layout.group_row, parentView, false);
                final GroupHolder groupHolder = new GroupHolder();
                groupHolder.isExpandable = false;
                groupHolder.index = i;
                groupHolder.id = arrProfileModel.get(i).getId();
                groupHolder.imgArrow = (ImageView) convertView
                        .findViewById(R.id.imgArrow);
                groupHolder.tvGroup = (TextView) convertView
                        .findViewById(R.id.tvGroup);
                groupHolder.tvGroup.setText(arrProfileModel.get(i).getHeader());
                convertView.setTag(groupHolder);
                View view = convertView.getChildAt(0);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag sits on the row, the parent of the tapped header view, which is
                        // also the layout that addAllChildView and removeChildView change.
                        GroupHolder groupView = (GroupHolder) ((View) v
                                .getParent()).getTag();
                        if (arrProfileModel.get(groupView.index)
                                .getContent() != null) {
                            if (groupView.isExpandable)// expanded: collapse
                            {
                                groupView.imgArrow
                                        .setImageResource(R.drawable.arrow_normal);
                                removeChildView((LinearLayout) v.getParent());

                            } else {// collapsed: expand
                                groupView.imgArrow
                                        .setImageResource(R.drawable.arrow_norma_pressed);
                                addAllChildView((LinearLayout) v.getParent());
                            }
                        } else {
                            resultListener.OnClickHeader((ViewGroup) v.getParent(), v, groupView.id);
                        }
                        // The flag flips even for a header without content, where nothing expands,
                        // and it is the state read on the next tap.
                        groupView.isExpandable = !groupView.isExpandable;
                        ((View) v.getParent()).setTag(groupView);
                    }

                });
                parentView.addView(convertView);
            }
        }
    }

    private void addAllChildView(final LinearLayout v) {
        final ListProfileModel model = arrProfileModel.get((((GroupHolder) v
                .getTag())).index);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (ModelItemProfile myModel : model.getContent()) {
            View itemView = inflater.inflate(R.layout.child_row, null);
            ChildHolder child = new ChildHolder();
            child.tvItem = (TextView) itemView.findViewById(R.id.tvItem);
            child.id = myModel.getId();
            child.tvItem.setText(myModel.getString());
            itemView.setTag(child);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View item) {
                    // Copies the row's holder, updates the header text and arrow, then stores the
                    // copy back as the row tag with the flag flipped. The row was expanded while
                    // this child existed, so the flip marks it collapsed and the next header tap
                    // expands it again.
                    final GroupHolder group = new GroupHolder();
                    group.tvGroup = ((GroupHolder) v.getTag()).tvGroup;
                    group.imgArrow = ((GroupHolder) v.getTag()).imgArrow;
                    group.id = ((GroupHolder) v.getTag()).id;
                    group.isExpandable = ((GroupHolder) v.getTag()).isExpandable;
                    group.index = ((GroupHolder) v.getTag()).index;
                    final ChildHolder itemHolder = new ChildHolder();
                    itemHolder.tvItem = ((ChildHolder) item.getTag()).tvItem;
                    itemHolder.id = ((ChildHolder) item.getTag()).id;
                    group.tvGroup.setText(itemHolder.tvItem.getText().toString());
                    resultListener.getTextHeader(group.index, itemHolder.id, itemHolder.tvItem.getText().toString());
                    // This also removes the tapped item view itself, which is why its text was
                    // read just before.
                    removeChildView(v);
                    group.imgArrow
                            .setImageResource(R.drawable.arrow_hoz);
                    group.isExpandable = !group.isExpandable;
                    v.setTag(group);
                }

            });
            v.addView(itemView);
        }

    }

    private void removeChildView(LinearLayout v) {
        // Keeps child 0, the header, and drops the rest. Example: a header plus 3 items is 4
        // children, so 3 views are removed starting at index 1, and a lone header removes 0.
        v.removeViews(1, v.getChildCount() - 1);

    }

    /**
     * Per-row state held in the view tag: the row's position in arrProfileModel, the model id, and
     * whether the row is currently expanded.
     */
    public static final class GroupHolder {
        public TextView tvGroup;
        private ImageView imgArrow;
        private int index;
        private int id;
        private boolean isExpandable;
    }

    static class ChildHolder {
        private TextView tvItem;
        private int id;
    }
}
