/*
 * Adapter for the trusteeship list that draws two row kinds from one list of BindChildren:
 * ordinary child rows and a single add row, chosen by each item's isAddChildren flag. Taps and
 * long presses are forwarded to a BindChildInter set by the owning activity, which decides what
 * they do. With no listener set, the rows ignore clicks.
 */
package com.telrenor.adm.module.mine.trust;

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
import com.telrenor.adm.utils.ImageLoader;

import java.util.List;

public class TrusteeShipAdapter extends MultiRecyclerAdapter<BindChildren, BaseViewHolder> {

    /**
     * Two distinct view type ids taken from the top of the int range. getItemViewType and
     * getHolder must use the same pair.
     */
    public static final int ITEM_TYPE_CHILDREN = Integer.MAX_VALUE - 16;
    public static final int ITEM_TYPE_FOOTVIEW = Integer.MAX_VALUE - 17;

    private BindChildInter bindChildInter;

    public TrusteeShipAdapter(Context context, List<BindChildren> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // The item flagged isAddChildren maps to the add row, and every other item is a child row.
        return list.get(position).isAddChildren ? ITEM_TYPE_FOOTVIEW : ITEM_TYPE_CHILDREN;
    }

    @Override
    public BaseViewHolder getHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_FOOTVIEW:
                return new AddChildrenHolder(inflater.inflate(R.layout.activity_bind_children_foot, parent, false));
            case ITEM_TYPE_CHILDREN:
                return new ChildrenItemHolder(inflater.inflate(R.layout.activity_trust_ship_item, parent, false));
        }
        // No holder is made for any other view type, and fillData tolerates that through its null
        // check.
        return null;
    }

    @Override
    public void fillData(BaseViewHolder holder, int position) {
        if (holder == null) return;

        if (holder instanceof ChildrenItemHolder) {
            final ChildrenItemHolder itemHolder = (ChildrenItemHolder) holder;
            final BindChildren child = list.get(position);

            ImageLoader.getInstance().loadImage(mContext, itemHolder.iv_child_head, child.avatar, R.drawable.ic_children_head);
            itemHolder.tv_child_name.setText(child.name);

            // The status label is shown only when isTrusteeship equals 1.
            itemHolder.tv_status.setVisibility(child.isTrusteeship == 1 ? View.VISIBLE : View.GONE);

            // Listeners are set again on every bind, so a recycled holder reports the child now at
            // this position rather than an earlier one.
            itemHolder.cl_child_detail.setOnClickListener(v -> {
                if (bindChildInter != null) bindChildInter.onItemBindChild(child);
            });
            itemHolder.cl_child_detail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press asks the activity to toggle this child's trusteeship.
                    if (bindChildInter != null) bindChildInter.onTrustChild(child);
                    // Returning true consumes the long press, so lifting the finger does not also
                    // fire the tap listener.
                    return true;
                }
            });
        } else if (holder instanceof AddChildrenHolder) {
            AddChildrenHolder addChildrenHolder = (AddChildrenHolder) holder;

            addChildrenHolder.cl_add_child.setOnClickListener(v -> {
                // The add row passes null, which the activity reads as adding a new child.
                if (bindChildInter != null) bindChildInter.onItemBindChild(null);
            });
        }
    }

    public interface BindChildInter {
        void onItemBindChild(BindChildren item);

        void onTrustChild(BindChildren item);
    }

    /**
     * Clicks reach the activity only after this is called; the activity sets it in initData.
     */
    public void setBindChildInter(BindChildInter bindChildInter) {
        this.bindChildInter = bindChildInter;
    }

    /**
     * Holds the add row's views, looked up once when the holder is created.
     */
    public class AddChildrenHolder extends BaseViewHolder {

        ConstraintLayout cl_add_child;
        TextView tv_add_child;

        public AddChildrenHolder(View itemView) {
            super(itemView);
            cl_add_child = itemView.findViewById(R.id.cl_add_child);
            tv_add_child = itemView.findViewById(R.id.tv_add_child);
        }
    }

    /**
     * Holds a child row's views, looked up once so fillData can bind them without repeated
     * lookups.
     */
    public class ChildrenItemHolder extends BaseViewHolder {

        ConstraintLayout cl_child_detail;
        ImageView iv_child_head;
        TextView tv_child_name, tv_status;

        public ChildrenItemHolder(View itemView) {
            super(itemView);
            cl_child_detail = itemView.findViewById(R.id.cl_child_detail);
            iv_child_head = itemView.findViewById(R.id.iv_child_head);
            tv_child_name = itemView.findViewById(R.id.tv_child_name);
            tv_status = itemView.findViewById(R.id.tv_status);
        }
    }
}
