/*
 * Binds membership products into list rows and keeps one of them selected. Each bind formats the
 * current price with a smaller currency sign and unit, strikes through the original price, and
 * picks the background from the item's isChoose flag, remembering that position. A tap on an
 * unselected row marks it chosen and tells the listener. It also clears and rebinds the row chosen
 * before, so only one item keeps isChoose set while changes go through the tap handler.
 */
package com.telrenor.adm.module.vip;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseViewHolder;
import com.telrenor.adm.base.MultiRecyclerAdapter;

import java.util.List;

public class VipAdapter extends MultiRecyclerAdapter<VipModel, VipAdapter.ViewHolder> {

    private OnVipClickListener onVipClickListener;

    public void setOnVipClickListener(OnVipClickListener onVipClickListener) {
        this.onVipClickListener = onVipClickListener;
    }

    public class ViewHolder extends BaseViewHolder {

        ConstraintLayout cl_item;
        TextView  tv_title;
        TextView  tv_price;
        TextView  tv_original_price;
        TextView  tv_desc;

        public ViewHolder(View itemView) {
            super(itemView);
            cl_item=itemView.findViewById(R.id.cl_item);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_original_price = itemView.findViewById(R.id.tv_original_price);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }

    //做一个计数的标志位,用来标识当前选中是哪个
    private int mLastCheckoutPosition = -1;


    public VipAdapter(Context context, List<VipModel> lists) {
        super(context, lists);
    }

    @Override
    public ViewHolder getHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_vip_list_item,parent,false));
    }

    @Override
    public void fillData(ViewHolder holder, final int position) {

        if (holder == null){
            return;
        }
        VipModel item = list.get(position);
        holder.tv_title.setText(item.title);
        // For example, price 198 gives "¥198 /年" (length 8): the first span shrinks "¥" [0,1) and
        // the second shrinks the last two characters "/年" [6,8) to 58% size.
        String price="¥"+item.price+" /年";
        SpannableString priceText = new SpannableString(price);
        priceText.setSpan(new RelativeSizeSpan(0.58f),0,1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        priceText.setSpan(new RelativeSizeSpan(0.58f),price.length()-2,price.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_price.setText(priceText);
        // Unlike the current price there is no space before the unit, and the whole string is
        // struck through.
        String originalPrice="¥"+item.originalPrice+"/年";
        SpannableString originalPriceText = new SpannableString(originalPrice);
        originalPriceText.setSpan(new StrikethroughSpan(),0,originalPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_original_price.setText(originalPriceText);
        holder.tv_desc.setText(item.describe);

        holder.cl_item.setSelected(item.isChoose);

        // Binding a chosen item records its position, so an item that arrives already chosen is
        // the one cleared on the first tap elsewhere.
        if (item.isChoose){
            mLastCheckoutPosition=position;
            holder.cl_item.setBackgroundResource(R.drawable.bg_vip_chose_corners_15);
        }else{
            holder.cl_item.setBackgroundResource(R.drawable.common_shadow_bg);
        }
        holder.cl_item.setOnClickListener(view -> {
            // Tapping the row that is already selected does nothing, so the listener fires only
            // when the selection changes.
            if (!holder.cl_item.isSelected()){
                holder.cl_item.setSelected(true);
                holder.cl_item.setBackgroundResource(R.drawable.bg_vip_chose_corners_15);
                item.isChoose=true;
                if (onVipClickListener!=null){
                    onVipClickListener.onItemClick(item);
                }
                // For example, with row 2 chosen and row 0 tapped, row 2's flag is cleared and it
                // is rebound with the plain background, then the marker becomes 0.
                if (mLastCheckoutPosition != -1 && mLastCheckoutPosition != position) {
                    list.get(mLastCheckoutPosition).isChoose = false;
                    notifyItemChanged(mLastCheckoutPosition);
                }
                //记录选中位置
                mLastCheckoutPosition = position;
            }
        });

    }


    public interface OnVipClickListener{
        void onItemClick(VipModel bean);
    }
}
