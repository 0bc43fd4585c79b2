/*
 * Draws the withdrawal tiers in the amount dialog, one row per CashAmountBean. It holds the
 * activity's list, not a copy, and the balance as passed at construction. Rows the balance covers
 * get the shared click listener and their position as tag, while the rest are greyed and get no
 * listener. A bean whose isSelected flag is set shows the check icon and the selected text color.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.bean.CashAmountBean;

import java.util.ArrayList;
import java.util.List;

public class CashAmountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private double balance; //余额
    private List<CashAmountBean> amounts = new ArrayList<>();
    private Context context;
    private View.OnClickListener clickListener;

    public CashAmountListAdapter(Context context, List<CashAmountBean> amounts, double balance, View.OnClickListener listener) {
        this.clickListener = listener;
        this.balance = balance;
        this.amounts = amounts;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CahsAMountViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cash_amount, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CahsAMountViewHolder) holder).bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is never reused for another position.
        return position;
    }

    @Override
    public int getItemCount() {
        return amounts.size();
    }

    public class CahsAMountViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout amountLayout;
        TextView amountText;
        ImageView selectedIcon;

        CahsAMountViewHolder(View itemView) {
            super(itemView);
            amountLayout = (RelativeLayout) itemView.findViewById(R.id.rl_cash_value);
            amountText = (TextView) itemView.findViewById(R.id.tv_cash_amount);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
        }

        public void bind(int position) {
            // With no listener or context, the row is left unbound.
            if (clickListener == null || context == null) {
                return;
            }
            CashAmountBean amountBean = amounts.get(position);
            amountText.setText(amountBean.name);
            // Equal counts as affordable: a balance of 10 enables a tier worth 10.
            if (balance >= amountBean.value) {
                //设置item背景及点击事件
                amountLayout.setBackgroundResource(R.drawable.common_list_item_bg);
                amountLayout.setOnClickListener(clickListener);
                // The activity's onClick reads this position back to mark the tier selected.
                amountLayout.setTag(position);
            } else {
                //余额不够，不可以点击
                amountLayout.setBackgroundResource(R.color.no_selected);
                amountLayout.setOnClickListener(null);
            }
            //是否被选中
            if (amountBean.isSelected) {
                selectedIcon.setVisibility(View.VISIBLE);
                amountText.setTextColor(context.getResources().getColor(R.color.magic_tag_selected));
            } else {
                selectedIcon.setVisibility(View.GONE);
                amountText.setTextColor(context.getResources().getColor(R.color.magic_tag));
            }
        }
    }
}
