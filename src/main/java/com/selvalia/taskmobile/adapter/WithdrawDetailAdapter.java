/*
 * Shows withdraw records as a table whose first row is a fixed header. Every later row shows one
 * record, so adapter position n reads record n-1. setRecords replaces the contents of the
 * adapter's own list and refreshes the view. The status of each record decides whether tax and fee
 * values appear.
 */
package com.selvalia.taskmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.WithdrawRecordDetail;

import java.util.ArrayList;
import java.util.List;

public class WithdrawDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Owned by the adapter; setRecords copies entries into it instead of keeping the caller's
     * list.
     */
    private List<WithdrawRecordDetail> records;

    public WithdrawDetailAdapter(Context context) {
        this.context = context;
        this.records = new ArrayList<>();
    }

    /**
     * Null is ignored and keeps the current rows; an empty list leaves only the header.
     */
    public void setRecords(List<WithdrawRecordDetail> records) {
        if (records != null) {
            this.records.clear();
            this.records.addAll(records);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDetailViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDetailHolder((WithdrawDetailViewHolder)holder, position);
    }

    public WithdrawDetailViewHolder createDetailViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_withdraw_detail, parent, false);
        return new WithdrawDetailViewHolder(itemView);
    }

    public void bindDetailHolder(WithdrawDetailViewHolder viewHolder, int position) {
        // Position 0 is always the header, in dark 16sp text.
        if (position == 0) {
            viewHolder.tvAlipay.setText("支付宝账号");
            viewHolder.tvApply.setText("申请");
            viewHolder.tvTax.setText("扣税");
            viewHolder.tvPocedures.setText("手续");
            viewHolder.tvGetMoney.setText("到账");
            viewHolder.tvAlipay.setTextColor(Color.parseColor("#222222"));
            viewHolder.tvApply.setTextColor(Color.parseColor("#222222"));
            viewHolder.tvTax.setTextColor(Color.parseColor("#222222"));
            viewHolder.tvPocedures.setTextColor(Color.parseColor("#222222"));
            viewHolder.tvGetMoney.setTextColor(Color.parseColor("#222222"));
            viewHolder.tvAlipay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewHolder.tvApply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewHolder.tvTax.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewHolder.tvPocedures.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewHolder.tvGetMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            // The header shifts records by one, so position 3 shows records.get(2).
            WithdrawRecordDetail record = records.get(position - 1);
            viewHolder.tvAlipay.setText(record.getAlipay());
            viewHolder.tvApply.setText(record.getWithdrawAmount());
            viewHolder.tvGetMoney.setText(record.getActualWithdraw());

            // Status "0" and "2" show "-" for tax and fee. Status "1" shows the record's tax and a
            // fee of 1.00. Any other status sets neither field.
            if (TextUtils.equals(record.getWithdrawStatus(), "0")) {
                viewHolder.tvTax.setText("-");
                viewHolder.tvPocedures.setText("-");
            }
            if (TextUtils.equals(record.getWithdrawStatus(), "1")) {
                viewHolder.tvTax.setText(record.getTaxAmount());
                viewHolder.tvPocedures.setText("1.00");
            }
            if (TextUtils.equals(record.getWithdrawStatus(), "2")) {
                viewHolder.tvTax.setText("-");
                viewHolder.tvPocedures.setText("-");
            }
            viewHolder.tvAlipay.setTextColor(Color.parseColor("#222222"));
            viewHolder.tvApply.setTextColor(Color.parseColor("#FF713E"));
            viewHolder.tvTax.setTextColor(Color.parseColor("#FF713E"));
            viewHolder.tvPocedures.setTextColor(Color.parseColor("#FF713E"));
            viewHolder.tvGetMoney.setTextColor(Color.parseColor("#FF713E"));

            viewHolder.tvAlipay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewHolder.tvApply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewHolder.tvTax.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewHolder.tvPocedures.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewHolder.tvGetMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so there is 1 row even with no records.
        return records.size() + 1;
    }

    public class WithdrawDetailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_withdraw_detail_alipay)
        TextView tvAlipay;
        @BindView(R.id.item_withdraw_detail_apply)
        TextView tvApply;
        @BindView(R.id.item_withdraw_detail_tax)
        TextView tvTax;
        @BindView(R.id.item_withdraw_detail_procedures)
        TextView tvPocedures;
        @BindView(R.id.item_withdraw_detail_get)
        TextView tvGetMoney;

        public WithdrawDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
