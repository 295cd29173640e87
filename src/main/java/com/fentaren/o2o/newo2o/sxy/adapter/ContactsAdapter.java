/*
 * Lists contacts, each row showing a name above a stack of tappable phone number views, and
 * reports a tapped number to an optional OnPhoneNumberClickListener. createPhoneView builds the
 * phone views in code. Each bind clears and rebuilds them because rows are recycled. As a
 * SectionIndexer, the adapter uses each contact's getFirstChar value directly as its section
 * number.
 */
package com.fentaren.o2o.newo2o.sxy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.sxy.model.ContactItem;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> implements SectionIndexer {

    private Context context;
    private List<ContactItem> contacts;
    private LayoutInflater inflater;
    /**
     * Optional; while it is null, a tap on a number is only logged.
     */
    private OnPhoneNumberClickListener phoneNumberClickListener;

    public OnPhoneNumberClickListener getOnPhoneNumberClickListener() {
        return phoneNumberClickListener;
    }

    public void setOnPhoneNumberClickListener(OnPhoneNumberClickListener phoneNumberClickListener) {
        this.phoneNumberClickListener = phoneNumberClickListener;
    }

    public ContactsAdapter(Context context, List<ContactItem> contacts) {
        this.context = context;
        this.contacts = contacts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.contacts_item, parent, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {

        holder.nameView.setText(contacts.get(position).getName());

        List<String> phones = contacts.get(position).getPhones();

        // A recycled holder still contains the previous contact's phone views, and without this
        // call numbers from several contacts would pile up in one row.
        holder.phonesContainer.removeAllViews();
        // A null or empty phone list leaves the container empty and shows only the name.
        if (phones != null && phones.size() > 0) {
            for (String phone : phones) {
                TextView view = createPhoneView();
                view.setText(phone);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is read back from the tapped view's own text, so the handler
                        // needs no reference to the contact or position.
                        TextView textView = (TextView) v;
                        LogUtils.e("点击了号码 ：" + textView.getText().toString());
                        if (phoneNumberClickListener != null) {
                            phoneNumberClickListener.onPhoneNumberClick(textView.getText().toString());
                        }
                    }
                });
                holder.phonesContainer.addView(view);
            }
        }

    }

    @Override
    public int getItemCount() {

        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {

        // The section index is the first-character value itself, so 'A' maps to section 65.
        return contacts.get(position).getFirstChar();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // Linear scan that returns the first contact in the section, or -1 when none matches; with
        // first characters A, A, B and section 66 ('B'), the result is 2.
        for (int i = 0; i < getItemCount(); i++) {

            if (contacts.get(i).getFirstChar() == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    public final class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        LinearLayout phonesContainer;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phonesContainer = (LinearLayout) itemView.findViewById(R.id.ll_phones);
        }
    }

    private TextView createPhoneView() {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        // Converts 8dp to pixels for the device density, e.g. 16px at density 2.0, and uses it as
        // equal padding on all four sides.
        int padding = DensityUtil.dp2px(context, 8);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    public interface OnPhoneNumberClickListener {
        public void onPhoneNumberClick(String number);
    }
}
