/*
 * Drives an ExpandableListView of international cities: each DataBean is a group header showing
 * its group name, and its getListCode entries are child rows showing English name, Chinese name
 * and short area code. At construction it also fills the static letterPositions map on
 * CitySelectionInternationalActivity with the flat row index where each group key begins, counting
 * every group as expanded. Child clicks go to an optional OnChildClickListener, which only reaches
 * rows bound after it is set.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionInternationalActivity;
import com.fentaren.o2o.newo2o.module.home.model.InternationalChildCityModel;
import com.fentaren.o2o.newo2o.module.home.model.InternationalCityModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class InternationalCityAdapter extends BaseExpandableListAdapter {
    private ArrayList<InternationalCityModel.DataBean> groups;
    private Context context;
    private OnChildClickListener childClickListener;
    private final LayoutInflater inflater;

    public InternationalCityAdapter(Context context, ArrayList<InternationalCityModel.DataBean> cityInfos) {
        groups = cityInfos;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // record the list position where each group letter starts
        int pos = 0;
        // Each key is stored once, at the row of its first group; when the key changes, pos moves
        // past the previous group's header and children. With groups 热门地区 (5 cities), A (3), B
        // (2): 热门 maps to 0, A to 0+5+1=6, B to 6+3+1=10.
        for (int i = 0; i < cityInfos.size(); i++) {
            String currentStr = groupKey(groups.get(i).getGroupName());
            // The first group compares against a single space, which groupKey never returns, so it
            // always gets an entry at 0.
            String previewStr = (i-1) >= 0 ? groupKey(groups.get(i-1).getGroupName()) : " ";
            if (!previewStr.equals(currentStr)) {
                String name = groupKey(groups.get(i).getGroupName());
                if (i>0) {
                    pos+=groups.get(i-1).getListCode().size()+1;
                }
                CitySelectionInternationalActivity.letterPositions.put(name, pos);
            }
        }
    }

    /**
     * Maps a group name to its index key: null or blank gives "#", a leading ASCII letter after
     * trimming gives that letter in upper case, the exact untrimmed name 热门地区 gives 热门, and any
     * other first character gives "#". For "  beijing" the key is "B".
     */
    private String groupKey(String name) {
        if (name == null) {
            return "#";
        }
        if (name.trim().length() == 0) {
            return "#";
        }
        char firstChar = name.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(firstChar + "").matches()) {
            return (firstChar + "").toUpperCase();
        } else if (name.equals("热门地区")){
            return "热门";
        } else {
            return "#";
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getListCode().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getListCode().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow data across changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Views are recycled through a holder kept in the tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_international_city_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.groupText = (TextView) convertView.findViewById(R.id.international_city_list_group_item_text);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        ((GroupViewHolder) holder).groupText.setText(groups.get(groupPosition).getGroupName());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_international_city_child_item, parent, false);
            holder = new ChildViewHolder();
            holder.childText = (TextView) convertView.findViewById(R.id.international_city_list_child_item_text);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        List<InternationalChildCityModel> list = groups.get(groupPosition).getListCode();
        ((ChildViewHolder) holder).childText.setText(context.getString(R.string.sxy_str_builder, list.get(childPosition).getNameEn(), list.get(childPosition).getNameZh(), list.get(childPosition).getShortAreaCode()));

        // The listener captures the positions of this bind; a recycled row gets a fresh listener
        // each time it is rebound, but rows bound while no listener was set have none.
        if (childClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childClickListener.onChildClick(groupPosition, childPosition);
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOnChildClikListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    public static final class GroupViewHolder {
        TextView groupText;
    }

    public static final class ChildViewHolder {
        TextView childText;
    }

    public interface OnChildClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }
}
