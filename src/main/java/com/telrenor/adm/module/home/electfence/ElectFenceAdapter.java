/*
 * Binds a list of ElectFence entries to rows that show each title, and forwards row taps and
 * delete-icon taps to an ElectFenceInterface. The base MultiRecyclerAdapter supplies the inflater
 * and the list field. getHolder inflates each row, and fillData wires its listeners. The callback
 * is read at tap time, so setElectFenceInterface may be called after rows are bound.
 */
package com.telrenor.adm.module.home.electfence;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;

import java.util.List;

public class ElectFenceAdapter extends MultiRecyclerAdapter<ElectFence, ElectFenceAdapter.ViewHolder> {

    private ElectFenceInterface electFenceInterface;
    public ElectFenceAdapter(Context context, List<ElectFence> data) {
        super(context, data);
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent,int viewType) {
        // Passing false lets the row take layout params from parent without attaching it;
        // RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.activity_elect_fence_item, parent, false));
    }
    /**
     * Listeners are set again on each bind, so a recycled row reports the fence bound at this
     * position; when no callback is set, taps do nothing.
     */
    @Override
    public void fillData(ElectFenceAdapter.ViewHolder holder, int position) {
        ElectFence electFence = this.list.get(position);
        holder.tv_elect_fence.setText(electFence.title);
        holder.iv_delete.setOnClickListener(v->{//删除
            if (electFenceInterface!=null){
                electFenceInterface.onDelElectFence(electFence);
            }
        });
        holder.cl_elect_fence.setOnClickListener(v->{//点击item
            if (electFenceInterface!=null){
                electFenceInterface.onItemClickElectFence(electFence);
            }
        });
    }

    public class ViewHolder extends BaseViewHolder {
        ConstraintLayout cl_elect_fence;
        TextView tv_elect_fence;
        ImageView iv_delete;
        View view_line;
        public ViewHolder(View itemView) {
            super(itemView);
            cl_elect_fence  =itemView.findViewById(R.id.cl_elect_fence);
            tv_elect_fence = itemView.findViewById(R.id.tv_elect_fence);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            view_line= itemView.findViewById(R.id.view_line);
        }
    }

    public void setElectFenceInterface(ElectFenceInterface electFenceInterface) {
        this.electFenceInterface = electFenceInterface;
    }

    public interface ElectFenceInterface {
        void onDelElectFence(ElectFence electFence);//删除
        void onItemClickElectFence(ElectFence electFence);//点击item
    }

}
