/*
 * Shows the bound children as a list where each row is either an existing child or an add entry,
 * chosen by the item's isAddChildren flag. getItemViewType maps each item to one of two type
 * constants, getHolder inflates the matching layout, and fillData fills in the avatar and name or
 * the add label. Taps, long presses and taps on the add entry all go to one BindChildInter set
 * through setBindChildInter; while none is set they are ignored.
 */
package com.telrenor.adm.module.home.bind.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;
import com.telrenor.adm.module.home.bind.model.BindChildren;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.utils.ImageLoader;

import java.util.List;

public class BindChildrenAdapter extends MultiRecyclerAdapter<BindChildren, BaseViewHolder> {
    /**
     * Two distinct view-type codes: MAX_VALUE minus 16 gives 2147483631 for a child row, and minus
     * 17 gives 2147483630 for the add entry; getHolder switches on exactly these values.
     */
    public static final int ITEM_TYPE_CHILDREN = Integer.MAX_VALUE - 0x10;
    public static final int ITEM_TYPE_FOOTVIEW = Integer.MAX_VALUE - 0x11;

    public BindChildrenAdapter(Context context, List<BindChildren> list) {
        super(context, list);
    }

    /**
     * Receiver for row events; it may stay null, and every call through it in fillData is
     * null-checked.
     */
    private BindChildInter bindChildInter;

    /**
     * onItemBindChild gets the tapped child, or null when the add entry is tapped; onDeleteChild
     * gets the child that was long-pressed.
     */
    public interface BindChildInter {
        public void onItemBindChild(BindChildren children);
        public void onDeleteChild(BindChildren children);
    }

    public void setBindChildInter(BindChildInter bindChildInter) {
        this.bindChildInter = bindChildInter;
    }

    /**
     * Any item with isAddChildren set becomes the add entry wherever it sits in the list; every
     * other item is a child row.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.get(position).isAddChildren) {
            return ITEM_TYPE_FOOTVIEW;
        }
        return ITEM_TYPE_CHILDREN;
    }

    /**
     * Returns null for any view type other than the two constants, and getItemViewType produces no
     * others.
     */
    @Override
    public BaseViewHolder getHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_CHILDREN:
                return new ChildrenItemHolder(inflater.inflate(R.layout.activity_bind_children_item, parent, false));
            case ITEM_TYPE_FOOTVIEW:
                return new AddChildrenHolder(inflater.inflate(R.layout.activity_bind_children_foot, parent, false));
        }
        return null;
    }

    /**
     * Chooses the binding by holder class rather than by view type. Listeners are set again on
     * every bind, so a recycled holder reports the item at its current position and not the one it
     * showed before.
     */
    @Override
    public void fillData(BaseViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            return;
        }
        if (viewHolder instanceof ChildrenItemHolder) {
            ChildrenItemHolder holder = (ChildrenItemHolder) viewHolder;
            // This model is captured by both listeners below, tying the tap and the long press to
            // this row's child.
            BindChildren model = list.get(position);
            ImageLoader.getInstance().loadImage(mContext, holder.iv_child_head, model.avatar, R.drawable.ic_children_head);
            holder.tv_child_name.setText(model.name);
            holder.cl_child_detail.setOnClickListener(view -> {
                if (bindChildInter != null) {
                    bindChildInter.onItemBindChild(model);
                }
            });
            holder.cl_child_detail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (bindChildInter!=null) bindChildInter.onDeleteChild(model);
                    // Returning true consumes the long press, so lifting the finger does not also
                    // open the child's detail.
                    return true;
                }
            });
        } else if (viewHolder instanceof AddChildrenHolder) {
            AddChildrenHolder holder = (AddChildrenHolder) viewHolder;
            // The label depends on the stored userrole preference: exactly "3" shows the add-child
            // text, and any other value shows the add-student text.
            if ("3".equals(PreferManager.getString("userrole"))) {
                holder.tv_add_child.setText("添加孩子");
            } else {
                holder.tv_add_child.setText("添加学生");
            }
            // The add entry reuses onItemBindChild and passes null, so the receiver can tell it
            // apart from a real child.
            holder.cl_add_child.setOnClickListener(view -> {
                if (bindChildInter != null) {
                    bindChildInter.onItemBindChild(null);
                }
            });
        }
    }

    /**
     * Holder for the add entry; it looks up its container and label once, when created.
     */
    public class AddChildrenHolder extends BaseViewHolder {
        ConstraintLayout cl_add_child;

        TextView tv_add_child;

        public AddChildrenHolder(View view) {
            super(view);
            cl_add_child = view.findViewById(R.id.cl_add_child);
            tv_add_child = view.findViewById(R.id.tv_add_child);
        }
    }
    /**
     * Holder for a child row; its container receives both the tap and the long-press listener.
     */
    public class ChildrenItemHolder extends BaseViewHolder {
        ConstraintLayout cl_child_detail;

        ImageView iv_child_head;

        TextView tv_child_name;

        public ChildrenItemHolder(View view) {
            super(view);

            cl_child_detail = view.findViewById(R.id.cl_child_detail);

            iv_child_head = view.findViewById(R.id.iv_child_head);

            tv_child_name = view.findViewById(R.id.tv_child_name);
        }
    }
}
