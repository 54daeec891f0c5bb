/*
 * Lists tax ID cards for a team withdrawal. The user's own card appears as a ViewHolder row, and
 * every other card as a ViewOthersHolder row that adds a delete control and a new marker. The view
 * type comes from each row's uflag. Check state lives in checkStates, which parallels rows by
 * index and is built once in the constructor. Check box and delete taps on other rows go to the
 * ItemActionListener with the view and position, and the adapter never changes checkStates itself.
 */
package com.selvalia.taskmobile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.TaxIDCardInfo;

import java.util.LinkedList;
import java.util.List;

public class TeamWithdrawalRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * checkStates is sized from this list only in the constructor, so the two stay aligned by
     * index only if both change together.
     */
    List<TaxIDCardInfo.Rows> rows;
    private Context context;
    private ItemActionListener listener;
    private CheckBox selectAll;
    /**
     * Holds one flag per row by index. getCheckStates returns this live list, and onBindViewHolder
     * reads it for every row.
     */
    LinkedList<Boolean> checkStates = new LinkedList<>();

    public List<Boolean> getCheckStates(){
        return checkStates;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_idcard_name)
        TextView name;
        @BindView(R.id.tv_idcard_number)
        TextView tvIdcardNumber;
        @BindView(R.id.tv_withdrawal_amount)
        TextView tvWithdrawalAmount;
        @BindView(R.id.tv_exchangeable)
        TextView tvExchangeable;
        @BindView(R.id.cb_team_withdrawal)
        CheckBox ck;

        ViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    static class ViewOthersHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_idcard_name)
        TextView name;
        @BindView(R.id.tv_idcard_number)
        TextView tvIdcardNumber;
        @BindView(R.id.tv_withdrawal_amount)
        TextView tvWithdrawalAmount;
        @BindView(R.id.tv_exchangeable)
        TextView tvExchangeable;
        @BindView(R.id.delete_button)
        LinearLayout delete;
        @BindView(R.id.cb_team_withdrawal)
        CheckBox ck;
        @BindView(R.id.iv_new_add)
        ImageView ivNewAdd;


        public ViewOthersHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public TeamWithdrawalRecyclerViewAdapter(Context context, List<TaxIDCardInfo.Rows> rows, CheckBox selectAll) {
        this.context = context;
        this.rows = rows;
        this.selectAll = selectAll;
        this.inflater = LayoutInflater.from(context);

        // For example, three rows give true, false, false.
        for(int i=0;i<rows.size();i++){
            if(i==0){    //默认选中自己
                checkStates.add(true);
            }else{
                checkStates.add(false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // uflag must be a numeric string, since Integer.valueOf throws NumberFormatException for
        // anything else, null included. A value of 1 selects the own-row layout below, and any
        // other number selects the other-person layout.
        return Integer.valueOf(rows.get(position).getUflag());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Any other view type, such as 0 or 2, gets the other-person layout.
        if (viewType == 1){   //自己
            holder = new ViewHolder(inflater.inflate(R.layout.myaccount_team_withdrawal_self_item, parent, false));
        }else {
            holder = new ViewOthersHolder(inflater.inflate(R.layout.myaccount_team_withdrawal_other_item, parent, false));
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // The branch follows the holder class, which onCreateViewHolder chose from the view type.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.name.setText(rows.get(position).getName());
            viewHolder.tvIdcardNumber.setText(CommonUtils.formatIdNumber(rows.get(position).getIdNumber()));
            viewHolder.tvWithdrawalAmount.setText(context.getString(R.string.marker_money_new)+rows.get(position).getTransamount());
            viewHolder.tvExchangeable.setText(context.getString(R.string.marker_money_new)+rows.get(position).getCredits());
            // The own row's check box gets its state but no click listener.
            viewHolder.ck.setChecked(checkStates.get(position));

        } else if (holder instanceof ViewOthersHolder) {
            final ViewOthersHolder viewHolder = (ViewOthersHolder) holder;
            viewHolder.name.setText(rows.get(position).getName());
            viewHolder.tvIdcardNumber.setText(CommonUtils.formatIdNumber(rows.get(position).getIdNumber()));
            viewHolder.tvWithdrawalAmount.setText(context.getString(R.string.marker_money_new)+rows.get(position).getTransamount());
            viewHolder.tvExchangeable.setText(context.getString(R.string.marker_money_new)+rows.get(position).getCredits());

            // Only a newflag of "0" hides the marker, and null shows it. INVISIBLE keeps the
            // marker's layout space.
            if ("0".equals(rows.get(position).getNewflag())){
                viewHolder.ivNewAdd.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.ivNewAdd.setVisibility(View.VISIBLE);
            }
            viewHolder.ck.setChecked(checkStates.get(position));
            viewHolder.ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time through getLayoutPosition rather than the
                    // bound position, and passes the check box as the view.
                    listener.onItemAction(((ViewOthersHolder)holder).ck,holder.getLayoutPosition());
                }
            });

            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Makes the same call with the delete container as the view.
                    listener.onItemAction(((ViewOthersHolder)holder).delete,holder.getLayoutPosition());
                }
            });
        }
    }

    public void setOnItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public interface ItemActionListener {
        void onItemAction(View view, int position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

}
