/*
 * Shows withdrawal persons in a RecyclerView, one row each with a name, a masked id, a status tag,
 * a check image and tax totals. setPersons supplies the list, buildViewHolder inflates rows and
 * populateHolder fills them, reached through onCreateViewHolder and onBindViewHolder. Tapping any
 * row after the first opens DelegatedActivity, the check image toggles a person only for status
 * "2", and the delete text removes a person after a confirmation dialog. Toggles and deletions go
 * to the IDCardFunctionListener from setOnItemFunctionListener, and with none set neither changes
 * anything.
 */
package com.selvalia.taskmobile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.WithdrawPerson;
import com.selvalia.taskmobile.module.account.DelegatedActivity;

import java.util.ArrayList;
import java.util.List;

public class IDCardAdapter extends RecyclerView.Adapter{
    /**
     * Inflates rows, reads resources and shows the dialog. It must be an Activity because rows
     * start DelegatedActivity for a result.
     */
    private Activity activity;
    private List<WithdrawPerson> persons;
    private IDCardFunctionListener listener;

    public IDCardAdapter(Activity activity){
        this.activity = activity;
        persons = new ArrayList<>();
    }
    
    /**
     * A null list is ignored. Otherwise the list is stored by reference and no notify call is
     * made, so the RecyclerView shows it only after a refresh.
     */
    public void setPersons(List<WithdrawPerson> persons){
        if(persons!=null){
            this.persons = persons;
        }
    }

    public IDCardViewHolder buildViewHolder(ViewGroup parent,int viewType){
        View root = LayoutInflater.from(activity).inflate(R.layout.item_withdraw_choice_idcard,parent,false);
        return new IDCardViewHolder(root);
    }

    public void populateHolder(IDCardViewHolder holder, int position){
        WithdrawPerson person = persons.get(position);

        holder.tvName.setText(person.getName());

        final String id = person.getId();
        
        StringBuffer strBuf = new StringBuffer();
        // Keeps only the first and last characters around a fixed run of sixteen asterisks,
        // whatever the length. For example "A12345" becomes "A****************5", and a
        // one-character "7" becomes "7****************7". A null or empty id leaves tvIdNumber
        // untouched.
        if(!TextUtils.isEmpty(id)){
            strBuf.append(id.charAt(0)).append("****************")
                    .append(id.charAt(id.length()-1));
            holder.tvIdNumber.setText(strBuf.toString());
        }

        // Row 0 gets no arrow and no click listener. Clearing the listener matters because a
        // recycled holder may still carry one from another row.
        if(position==0){
            holder.ivEnter.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
        }else{
            holder.ivEnter.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the id as "subUid" and the name as "name" with request code 1002, so
                    // the result comes back to the activity's onActivityResult.
                    if(!TextUtils.isEmpty(id)) {
                        Intent intent = new Intent(activity, DelegatedActivity.class);
                        intent.putExtra("subUid",id);
                        intent.putExtra("name",person.getName());
                        activity.startActivityForResult(intent,1002);
                    }
                }
            });
        }

        holder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "2" is the only handled status that shows the check image, and a listener
                // must be set so onCheckChanged can follow the toggle.
                if(TextUtils.equals(person.getStatus(),"2")&&listener!=null){
                    person.toggle();
                    listener.onCheckChanged();
                }
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("删除后相应的委托书信息同步删除，你确定要删除吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes by the position captured when this row was bound, then
                                // passes the removed person's id to onDelete; no notify call
                                // happens here.
                                if(listener!=null){
                                    persons.remove(position);
                                    listener.onDelete(person.getId());
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
        
        // The icon follows the checked flag that the toggle above flips.
        if(person.isChecked()){
            holder.ivCheck.setImageResource(R.drawable.ic_checked);
        }else{
            holder.ivCheck.setImageResource(R.drawable.ic_unchecked);
        }
        
        // Each handled status sets the tag and the check and tax visibilities together. A status
        // outside "1" to "4" touches none of them, so a recycled holder keeps its previous look.
        if(TextUtils.equals(person.getStatus(),"1")){
            Drawable bg = activity.getResources().getDrawable(R.drawable.shape_tag_unauthorized);
            holder.tvStatus.setBackgroundDrawable(bg);
            holder.tvStatus.setText("未认证");
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.ivCheck.setVisibility(View.GONE);
            holder.tvTax.setVisibility(View.GONE);
        }else if(TextUtils.equals(person.getStatus(),"2")){
            Drawable bg = activity.getResources().getDrawable(R.drawable.shape_tag_unauthorized);
            holder.tvStatus.setBackgroundDrawable(bg);
            holder.tvStatus.setText("");
            holder.tvStatus.setVisibility(View.GONE);
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.tvTax.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(person.getStatus(),"3")){
            Drawable bg = activity.getResources().getDrawable(R.drawable.shape_tag_nopass);
            holder.tvStatus.setBackgroundDrawable(bg);
            holder.tvStatus.setText("未通过");
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.ivCheck.setVisibility(View.GONE);
            holder.tvTax.setVisibility(View.GONE);
        }else if(TextUtils.equals(person.getStatus(),"4")){
            Drawable bg = activity.getResources().getDrawable(R.drawable.shape_tag_pending);
            holder.tvStatus.setBackgroundDrawable(bg);
            holder.tvStatus.setText("待审核");
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.ivCheck.setVisibility(View.GONE);
            holder.tvTax.setVisibility(View.GONE);
        }

        String markerMoney = activity.getString(R.string.marker_money_new);

        StringBuilder taxBuf = new StringBuilder();
        // Builds two lines split by an HTML line break and parsed with Html.fromHtml: the
        // platform's remaining tax-free credit, then its yearly withdrawn total, each after the
        // marker_money_new string.
        taxBuf.append("平台剩余免税额度 ")
                .append(markerMoney).append(person.getCredits())
                .append("<br/>")
                .append("平台年累计提现金额 ")
                .append(markerMoney).append(person.getTotalTransAmount());
        holder.tvTax.setText(Html.fromHtml(taxBuf.toString()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates IDCardViewHolder.
        populateHolder((IDCardViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public void setOnItemFunctionListener(IDCardFunctionListener listener){
        this.listener = listener;
    }
    
    public interface IDCardFunctionListener{
        void onCheckChanged();
        void onDelete(String id);
    }
    
    /**
     * Inner, non-static class; ButterKnife.bind fills its annotated fields through
     * IDCardAdapter$IDCardViewHolder_ViewBinding.
     */
    class IDCardViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_withdraw_choice_idcard_name)
        TextView tvName;
        @BindView(R.id.item_withdraw_choice_idcard_id)
        TextView tvIdNumber;
        @BindView(R.id.item_withdraw_choice_idcard_tax)
        TextView tvTax;
        @BindView(R.id.item_withdraw_choice_idcard_checkbox)
        ImageView ivCheck;
        @BindView(R.id.item_withdraw_choice_idcard_status)
        TextView tvStatus;
        @BindView(R.id.item_withdraw_choice_idcard_enter)
        ImageView ivEnter;
        @BindView(R.id.item_withdraw_choice_idcard_delete)
        TextView tvDelete;

        public IDCardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
