/*
 * Shows a list of bank accounts in a RecyclerView. Each row has a header label built from the bank
 * name and a detail section with the account name, bank name and account number, which the user
 * opens or closes by tapping the header. The open state is kept in a set of accounts owned by the
 * adapter. On bind it is copied into the holder. The header's click listener then updates both the
 * holder and the set, and redraws the detail section, arrow icon and separator directly, without
 * notifying the adapter.
 */
package com.fentaren.o2o.newo2o.module.shopCart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.shopCart.bean.BankAccountListResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 银行账号信息列表Adapter
 */
public class BankInfoAdapter extends RecyclerView.Adapter<BankInfoAdapter.BankInfoViewHolder> {

    /**
     * Used both to inflate rows and to load the arrow drawables for each bind and click.
     */
    private Context context;
    private List<BankAccountListResponse.BankAccount> bankInfos;
    /**
     * Holds the accounts whose details are open; it outlives any single holder, so a row opened
     * and scrolled away is open again when bound later.
     */
    private final Set<BankAccountListResponse.BankAccount> expandedAccounts = new HashSet<>();

    public BankInfoAdapter(Context context, List<BankAccountListResponse.BankAccount> bankInfos) {
        this.context = context;
        this.bankInfos = bankInfos;
    }

    @Override
    @NonNull
    public BankInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_hqda_bak_info, parent, false);
        return new BankInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BankInfoViewHolder holder, int position) {
        // The row's account is captured as final so the click listener below adds or removes the
        // same object from the set.
        final BankAccountListResponse.BankAccount bankAccount = bankInfos.get(position);
        holder.expanded = expandedAccounts.contains(bankAccount);
        // This text is hidden on every bind and never shown again in this adapter.
        holder.bankInfoText.setVisibility(View.GONE);
        holder.bankInfoMoreText.setVisibility(View.GONE);
        holder.separator.setVisibility(View.GONE);
        // Shows at most the first four characters of the bank name; a six-character name shows its
        // first four, and a three-character name is shown whole.
        holder.bankInfoMoreText.setText(bankAccount.getBankName().length() >= 4 ? bankAccount.getBankName().substring(0, 4) : bankAccount.getBankName());
        holder.bankInfoMoreText.setVisibility(View.VISIBLE);
        holder.bankInfoMoreText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                holder.expanded ? context.getResources().getDrawable(R.mipmap.shouqi_more_icon) : context.getResources().getDrawable(R.mipmap.zhankai_more_icon), null);
        // The separator is visible only while the row is closed, and the arrow icon switches
        // between the two mipmaps the same way.
        holder.separator.setVisibility(holder.expanded ? View.GONE : View.VISIBLE);
        holder.accountName.setText(bankAccount.getAccountName());
        holder.bankName.setText(bankAccount.getBankName());
        holder.bankNumber.setText(bankAccount.getAccountNumber());
        holder.bankInfoMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder flag and the set are flipped together, so a later rebind reads the
                // new state from the set.
                holder.expanded = !holder.expanded;
                if (holder.expanded) {
                    expandedAccounts.add(bankAccount);
                } else {
                    expandedAccounts.remove(bankAccount);
                }
                holder.detailLayout.setVisibility(holder.expanded ? View.VISIBLE : View.GONE);
                holder.bankInfoMoreText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        holder.expanded ? context.getResources().getDrawable(R.mipmap.shouqi_more_icon) : context.getResources().getDrawable(R.mipmap.zhankai_more_icon), null);
                holder.separator.setVisibility(holder.expanded ? View.GONE : View.VISIBLE);
            }
        });
        // Expansion state is kept per account and copied into the holder on bind, so a recycled
        // row opens or closes with the state of the account it now shows.
        holder.detailLayout.setVisibility(holder.expanded ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return bankInfos == null ? 0 : bankInfos.size();
    }

    public final class BankInfoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Reset from the set in every bind, so its initial false only matters before the first
         * bind.
         */
        boolean expanded = false;
        TextView accountName, bankNumber, bankName;
        TextView bankInfoText, bankInfoMoreText;
        LinearLayout detailLayout;
        View separator;

        public BankInfoViewHolder(View itemView) {
            super(itemView);
            accountName = (TextView) itemView.findViewById(R.id.tv_account_name);
            bankNumber = (TextView) itemView.findViewById(R.id.tv_bank_num);
            bankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
            bankInfoText = (TextView) itemView.findViewById(R.id.tv_hqda_bank_info);
            bankInfoMoreText = (TextView) itemView.findViewById(R.id.tv_hqda_bank_info_more);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            separator = itemView.findViewById(R.id.view_zhankai_seperator);
        }
    }
}
