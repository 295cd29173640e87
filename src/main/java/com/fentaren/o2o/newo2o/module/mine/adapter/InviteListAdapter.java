/*
 * ListView adapter showing invited members as rows with a formatted account code and a balance,
 * with row backgrounds alternating by position. setmList swaps in a whole new list and refreshes;
 * getCount and getItem treat a null list as empty.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.InvitedMember;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;

import java.util.List;

public class InviteListAdapter extends BaseAdapter {
    private List<InvitedMember> members;
    private Context context;

    public InviteListAdapter(Context context, List<InvitedMember> members) {
        this.context = context;
        this.members = members;
    }

    public void setmList(List<InvitedMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (members != null) {
            return members.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (members != null) {
            return members.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only for a new row and without a parent; recycled convertViews skip this
            // and are rebound below.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_yaoqing_layout, null);
        }
        InvitedMember member = members.get(position);
        //设置背景颜色
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#fff5f8"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        TextView userView = convertView.findViewById(R.id.tv_user);
        TextView moneyView = convertView.findViewById(R.id.tv_money);
        String memberCode = member.getMemberCode();
        // Codes containing @ go through the email formatter, all others through the phone
        // formatter; a null or empty code clears the text so a recycled row shows nothing stale.
        if (!TextUtils.isEmpty(memberCode)) {
            userView.setText(memberCode.contains("@") ? PhoneUtils.dealWithEmail(memberCode) : PhoneUtils.dealWithPhone(memberCode));
        } else {
            userView.setText("");
        }
        // Concatenating with an empty string turns the balance into text as-is.
        moneyView.setText(member.getPerShareBalance() + "");
        return convertView;
    }
}
