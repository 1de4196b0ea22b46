/*
 * Binds top-up history entries to list rows. Each row shows an amount, a status message and a
 * start date. The amount is a currency value for talktime entries; for data entries it is a byte
 * size or a converted currency value, depending on the allowance variant. Submitted entries are
 * greyed out and show a waiting marker.
 */
package com.pelsatro.app.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatro.app.R;
import com.pelsatro.app.common.RechargeStatus;
import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.model.topup.TopupPlan;

import java.util.List;
import java.util.Locale;

public class RechargeListAdapter extends RecyclerView.Adapter<RechargeListAdapter.RechargeViewHolder> {

    private List<TopupPlan> items;
    private Context context;

    /**
     * The list is kept as given, not copied. The context supplies prefs, strings and colours at
     * bind time.
     */
    public RechargeListAdapter(Context context, List<TopupPlan> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RechargeListAdapter.RechargeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recharge_list_item, viewGroup, false);

        return new RechargeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RechargeListAdapter.RechargeViewHolder rechargeViewHolder, int position) {
        fillViewHolder(rechargeViewHolder, position);
    }

    public void fillViewHolder(RechargeViewHolder holder, int position) {
        TopupPlan rechargePlan = items.get(position);
        String amount;
        // An amount of -1 marks a data entry; any other value is already talktime in the stored
        // currency.
        if (rechargePlan.getAmount() != -1L) {
            // Received a talktime amount
            holder.amount.setText(ByteFormat.formatCurrency(Float.valueOf(rechargePlan.getAmount()),
                    AllowancePrefs.getTalktimeCurrencyCode(context)));
        } else {
            // Data entries keep their byte count in getEndTime. The talktime variant multiplies it
            // by the exchange rate, so 100 at rate 0.25 shows 25 in the currency.
            if (!AllowancePrefs.isInTalktimeVariant(context)) {
                // Received a data package
                amount = ByteFormat.formatWithUnit(rechargePlan.getEndTime());
                holder.amount.setText(amount);
            } else {
                // Received a data amount. Convert to talktime based on
                // the data -> talktime exchange rate
                holder.amount.setText(
                        ByteFormat.formatCurrency(Float.valueOf((
                                        rechargePlan.getEndTime() * AllowancePrefs.getDataExchangeRate(context))),
                                AllowancePrefs.getTalktimeCurrencyCode(context))
                );
            }
        }

        // A null category is shown as the success message.
        if (rechargePlan.getCategory() != null) {
            holder.status.setText(context.getString(rechargePlan.getCategory().getMessageResId()));
        } else {
            holder.status.setText(context.getString(RechargeStatus.SUCCESS.getMessageResId()));
        }
        String date = DateFormatter.formatDate(rechargePlan.getStartTime(), Locale.getDefault());
        holder.date.setText(date);


        // Both branches set visibility and colour because recycled holders keep whatever the
        // previous row set.
        if (rechargePlan.getCategory() == RechargeStatus.SUBMITTED) {
            holder.waiting.setVisibility(View.VISIBLE);
            holder.amount.setTextColor(context.getResources().getColor(R.color.grey));
        } else {
            holder.waiting.setVisibility(View.GONE);
            holder.amount.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the four row views, found once at creation, so binding does not repeat the lookups.
     */
    public static class RechargeViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public TextView amount;
        public TextView status;
        public TextView waiting;

        public RechargeViewHolder(View itemView) {
            super(itemView);

            amount = (TextView) itemView.findViewById(R.id.recharge_amount);
            status = (TextView) itemView.findViewById(R.id.recharge_status);
            date = (TextView) itemView.findViewById(R.id.recharge_date);
            waiting = (TextView) itemView.findViewById(R.id.recharge_waiting);
        }
    }
}
