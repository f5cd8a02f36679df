/*
 * Binds each Website to a row showing its address. The row's delete icon is shown only while its
 * isDelete flag is set, and a leading view is shown only on the first row. Tapping the icon hands
 * that row's Website to the listener the activity registers, and WebsiteActivity then asks for
 * confirmation before deleting it.
 */
package com.telrenor.adm.module.home.website;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;

import java.util.List;

/**
 * 网址适配器适配
 */
public class WebsiteAdapter extends MultiRecyclerAdapter<Website, WebsiteAdapter.ViewHolder> {

    private OnWebsiteInterface onWebsiteInterface;

    public WebsiteAdapter(Context context, List<Website> list) {
        super(context, list);
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_web_site_item,parent,false));
    }

    @Override
    public void fillData(ViewHolder holder, int position) {
        // The click listener is replaced on every bind, so it refers to the Website now at this
        // position and not to one from a recycled row.
        Website model = list.get(position);
        holder.iv_delete.setVisibility(model.isDelete?View.VISIBLE:View.GONE);
        holder.view_start.setVisibility(position == 0?View.VISIBLE:View.GONE);
        holder.tv_website.setText(model.websiteUrl);
        holder.iv_delete.setOnClickListener(v -> {
            // With no listener set, taps on the delete icon do nothing.
            if (onWebsiteInterface != null)
                onWebsiteInterface.OnWebsiteClick(model);
        });

    }

    public class ViewHolder extends BaseViewHolder{
        View view_start;
        TextView tv_website;
        ImageView iv_delete;
        public ViewHolder(View itemView) {
            super(itemView);
            view_start = itemView.findViewById(R.id.view_start);
            tv_website = itemView.findViewById(R.id.tv_website);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public void setOnWebsiteInterface(OnWebsiteInterface onWebsiteInterface) {
        this.onWebsiteInterface = onWebsiteInterface;
    }

    public interface OnWebsiteInterface{
        void OnWebsiteClick(Website model);
    }
}
