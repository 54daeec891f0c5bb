/*
 * Lists only the checked WithdrawPerson entries, mapping each adapter position to its index in the
 * full list through toPersonIndex. Each row has an amount field. Every edit goes through
 * updateTax, which stores the amount on the person, shows the tax computed by computeTax and
 * passes the formatted amount to the input listener. The delete icon unchecks the person and
 * reports how many stay checked. Both listeners are optional and set through their setters.
 */
package com.selvalia.taskmobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.WithdrawPerson;
import com.selvalia.taskmobile.util.NumberInputFilter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WithdrawChoiceAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<WithdrawPerson> persons;
    private DeleteListener deleteListener;
    private WithdrawInputListener inputListener;

    public WithdrawChoiceAdapter(Context context) {
        this.context = context;
        this.persons = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy, ignores null and does not notify the
     * view, so the caller must refresh the list afterwards.
     */
    public void setPersons(List<WithdrawPerson> persons) {
        if (persons != null) {
            this.persons = persons;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChoiceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChoiceHolder((WithdrawChoiceViewHolder)holder, position);
    }

    public WithdrawChoiceViewHolder createChoiceViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_withdraw_choice_checked, parent, false);
        return new WithdrawChoiceViewHolder(itemView);
    }

    public void bindChoiceHolder(WithdrawChoiceViewHolder holder, int position) {
        holder.setIsRecyclable(false);
        final WithdrawPerson person = persons.get(toPersonIndex(position));
        holder.tvName.setText(person.getName());

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    person.setChecked(false);
                    // The person is unchecked before counting, so with 3 checked rows the listener
                    // receives 2; the row itself is not removed here.
                    deleteListener.onDelete(getItemCount());
                }
            }
        });

        updateTax(person.getInputWithdraw(), person, holder.tvTax, holder.tvSymbol);

        InputFilter filter =new NumberInputFilter();
        InputFilter[] filters = {filter};
        holder.etMoney.setHint("请输入要提现的金额(" + context.getString(R.string.marker_money_new) + ")");
        holder.etMoney.setLongClickable(false);
        holder.etMoney.setTextIsSelectable(false);
        holder.etMoney.setFilters(filters);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateTax(editable.toString(), person, holder.tvTax, holder.tvSymbol);
            }
        };
        // The old watcher kept in the tag is detached before setText, so filling the field does
        // not fire it. The new watcher is attached only after setText, so the initial text does
        // not trigger updateTax again.
        if (holder.etMoney.getTag() instanceof TextWatcher) {
            holder.etMoney.removeTextChangedListener((TextWatcher)holder.etMoney.getTag());
        }
        holder.etMoney.setText(person.getInputWithdraw());
        holder.etMoney.addTextChangedListener(watcher);
        holder.etMoney.setTag(watcher);
    }

    /**
     * Empty text hides the currency symbol, stores "", shows a tax of 0.00 and reports "0.00".
     * Other text is parsed, taxed and stored with two decimals, so "12.5" becomes "12.50".
     * Locale.ROOT keeps "." as the decimal separator. parseDouble throws NumberFormatException on
     * text that is not a number.
     */
    private void updateTax(String amountText, WithdrawPerson person, TextView tvTax, TextView tvSymb) {
        String marker = context.getString(R.string.marker_money_new);
        DecimalFormat dft = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        double moneyD = 0;
        double taxD = 0;
        if (TextUtils.isEmpty(amountText)) {
            tvSymb.setVisibility(View.GONE);
            amountText = "";
            person.setInputWithdraw(amountText);
        } else {
            tvSymb.setVisibility(View.VISIBLE);
            moneyD = Double.parseDouble(amountText);
            taxD = computeTax(person, String.valueOf(moneyD));
            person.setInputWithdraw(dft.format(moneyD));
        }
        tvTax.setText(Html.fromHtml("缴税:&nbsp;<font color='red'>" +
                marker + dft.format(taxD) + "</font>"));
        if (inputListener != null) {
            inputListener.onInputChanged(dft.format(moneyD));
        }
    }

    /**
     * The row count is the number of checked persons, recounted on every call.
     */
    @Override
    public int getItemCount() {
        int counted = 0;
        for (int i = 0; i < persons.size(); i++) {
            if (persons.get(i).isChecked()) {
                counted += 1;
            }
        }
        return counted;
    }

    /**
     * Returns the list index of the recordIndex-th checked person, or -1 when there is none. For
     * checked flags [false, true, false, true], index 1 maps to 3.
     */
    public  int toPersonIndex(int recordIndex) {
        int checked = -1;
        int person = -1;
        for (int i = 0; i < persons.size(); i++) {
            if (persons.get(i).isChecked()) {
                checked += 1;
                if (checked == recordIndex) {
                    person = i;
                }
            }
        }
        return person;
    }

    public WithdrawPerson getCheckedPerson(int recordIndex) {
        int personIndex = toPersonIndex(recordIndex);
        if (personIndex >= 0 && persons.size() > personIndex) {
            return persons.get(personIndex);
        }
        return null;
    }

    /**
     * The running total is transamount plus the new amount. Up to 800 there is no tax. From 800 to
     * 4000 the tax is 20% of the part above 800, less 20% of the transamount above 800. For
     * transamount 1000 and amount 1000: (2000-800)*0.2 - 200*0.2 = 200.
     */
    private double computeTax(WithdrawPerson person, String money) {
        // result unused; throws if credits is not a number
        Double.parseDouble(person.getCredits());
        double todayCredits = Double.parseDouble(person.getTransamount());
        double moneyD = Double.parseDouble(money);
        double currentMoney = todayCredits + moneyD;
        double creditExceed = todayCredits > 800 ? todayCredits - 800 : 0;

        double tax = 0.0;
        if (currentMoney <= 800) {
            // 无税
            tax = 0.0;
        } else if (currentMoney <= 4000) {
            // 偏税
            double shall = (currentMoney - 800) * 0.2;
            tax = shall - creditExceed * 0.2;
        } else {
            // Above 4000 the rate is 0.2*0.8 = 0.16. If transamount is already at least 4000, only
            // the new amount is taxed: 5000 + 1000 gives 6000*0.16 - 5000*0.16 = 160.
            if (todayCredits >= 4000) {
                tax = currentMoney * 0.2 * 0.8 - todayCredits * 0.2 * 0.8;
            } else {
                // 偏税
                tax = (currentMoney) * 0.2 * 0.8 - creditExceed * 0.2;
            }
        }
        return tax;
    }

    public void setOnDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnWithdrawInputListener(WithdrawInputListener listener) {
        this.inputListener = listener;
    }

    public class WithdrawChoiceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_withdraw_choice_checked_name)
        public TextView tvName;
        @BindView(R.id.item_withdraw_choice_checked_money)
        public EditText etMoney;
        @BindView(R.id.item_withdraw_choice_checked_tax)
        public TextView tvTax;
        @BindView(R.id.item_withdraw_choice_checked_delete)
        public ImageView ivDelete;
        @BindView(R.id.item_withdraw_choice_checked_symbol)
        public TextView tvSymbol;

        public WithdrawChoiceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the number of persons still checked after a delete.
     */
    public interface DeleteListener {
        void onDelete(int remains);
    }

    /**
     * Receives the two-decimal amount of the row just edited, not a total across rows.
     */
    public interface WithdrawInputListener {
        void onInputChanged(String money);
    }
}
