/*
 * Backs a cart ExpandableListView in which each group is a supplier's cart with a check box and
 * each child is a cart item. An item row shows the image, a price split into integer and decimal
 * parts, quantity buttons, a check box and a delete button, and the last item of a group also
 * shows the supplier's discount text. Check state lives in the model objects. A group click pushes
 * the group's state down to all its items. An item click recomputes the group from its items. An
 * EventBus CheckedState event sets every group and item. Each of these paths mirrors checked into
 * isSelect as 1 or 0 and then calls notifyDataSetChanged. Row actions go to listeners set by the
 * caller: the delete and goods listeners are null-checked, but the check box and quantity
 * listeners are called directly, so they must be set before those controls are tapped.
 */
package com.fentaren.o2o.newo2o.module.shopCart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.customview.SwipeMenuView;
import com.fentaren.o2o.newo2o.event.CheckedState;
import com.fentaren.o2o.newo2o.module.shopCart.bean.CartItem;
import com.fentaren.o2o.newo2o.module.shopCart.bean.SupplierCart;
import com.fentaren.o2o.newo2o.module.shopCart.bean.SupplierDiscountInfo;
import com.fentaren.o2o.newo2o.utils.ToastUtil;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 购物车ListView的Adapter
 */
public class CartExpandableAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

    private Context context;
    private List<SupplierCart> groups;
    private int imageRadius;
    LayoutInflater inflater;
    private NumEditListener numEditListener;
    private OnGoodsClickListener goodsClickListener;
    private OnCheckBoxClickListener checkBoxListener;
    private OnChildDeleteListener deleteListener;
    /**
     * Shared by every child image load; its placeholder is set once in the constructor.
     */
    com.bumptech.glide.request.RequestOptions imageOptions = new com.bumptech.glide.request.RequestOptions();

    public CartExpandableAdapter(Context context, List<SupplierCart> groups) {
        imageOptions.placeholder(R.mipmap.shouye_cpzs1_zwt_pic);
        // Pixel size of the corner radius, applied once to each newly inflated item image.
        this.imageRadius = context.getResources().getDimensionPixelSize(R.dimen.x6);
        this.context = context;
        this.groups = groups;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Registers with the default EventBus so onEventMainThread receives CheckedState events.
        EventBus.getDefault().register(this);
    }

    public void setmGoodClickListener(OnGoodsClickListener l) {
        this.goodsClickListener = l;
    }

    public void setmNumEditListener(NumEditListener l) {
        this.numEditListener = l;
    }

    public void setmListener(OnCheckBoxClickListener l) {
        this.checkBoxListener = l;
    }

    /**
     * Ids are plain positions (see getGroupId and getChildId), so they change whenever rows move
     * and cannot be stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Delegates to the supplier cart, so the list's child count always follows the model's
        // item list.
        return groups.get(groupPosition).getChildrenCount();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildItem(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // The view holder is created only on first inflation and stored in the tag; recycled rows
        // reuse it and only their data is rebound.
        final SupplierCart group = (SupplierCart) getGroup(groupPosition);
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.group_layout, null);
            holder.title = (TextView) convertView.findViewById(R.id.tvGroup);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chbGroup);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.title.setText(group.getSupplierName());
        // The check box reflects the group's model flag on every bind, so notifyDataSetChanged
        // after a model change is enough to redraw it.
        holder.checkBox.setChecked(group.getChecked());
        // Both the check box and the whole group row toggle selection; a new listener per bind
        // captures the current group position.
        holder.checkBox.setOnClickListener(new GroupCheckClickListener(groupPosition));
        convertView.setOnClickListener(new GroupCheckClickListener(groupPosition));
        return convertView;
    }

    class GroupViewHolder {
        TextView title;
        CheckBox checkBox;
    }

    class GroupCheckClickListener implements View.OnClickListener {

        private int groupPosition;

        GroupCheckClickListener(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            // The group flips first, and its new state is then copied to every item: an unchecked
            // group with 3 items becomes checked, and all 3 items get checked true and isSelect 1.
            groups.get(groupPosition).toggle();
            int childCount = groups.get(groupPosition).getChildrenCount();
            boolean groupChecked = groups.get(groupPosition).getChecked();
            for (int i = 0; i < childCount; i++) {
                groups.get(groupPosition).getChildItem(i).setChecked(groupChecked);
                groups.get(groupPosition).getChildItem(i).setIsSelect(groupChecked ? 1 : 0);
            }
            notifyDataSetChanged();
            // A child position of -1 tells the listener that the whole group was toggled rather
            // than one item.
            checkBoxListener.onCheckBoxClick(groupPosition, -1);
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final CartItem childItem = groups.get(groupPosition).getChildItem(childPosition);
        final ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.child_layout, null);
            holder.roundImage = (RoundCornerImageView) convertView.findViewById(R.id.img_goods);
            holder.roundImage.setRadius(imageRadius);
            holder.name = (TextView) convertView.findViewById(R.id.tv_good_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_good_price);
            holder.priceDot = (TextView) convertView.findViewById(R.id.tv_good_price_dot);
            holder.size = (TextView) convertView.findViewById(R.id.tv_size);
            holder.jfText = (TextView) convertView.findViewById(R.id.tv_good_jf);
            holder.num = (TextView) convertView.findViewById(R.id.tv_good_num);
            holder.subtractButton = (ImageButton) convertView.findViewById(R.id.img_subtract);
            holder.plusButton = (ImageButton) convertView.findViewById(R.id.img_plus);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chbChild);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.promoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_huodong);
            holder.promoInfo = (TextView) convertView.findViewById(R.id.tv_huodong_info);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Looked up on every bind because the holder does not keep this view.
        LinearLayout llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsClickListener != null) {
                    goodsClickListener.onItemClick(groupPosition, childPosition);
                }
            }
        });
        // The child layout's root must be a SwipeMenuView, because its background is swapped below
        // for last and non-last items.
        SwipeMenuView menuLayout = (SwipeMenuView) convertView;
        com.bumptech.glide.Glide.with(context).load(childItem.getImg())
                .apply(imageOptions).into(holder.roundImage);
        holder.name.setText(childItem.getName());
        String currentPrice = childItem.getCurrentPrice();
        // A price such as "12.50" is split into "12" in the main text and ".50" in the smaller
        // decimal text; a price with no dot goes whole into the main text with an empty decimal
        // part.
        if (currentPrice != null && currentPrice.contains(".")) {
            String[] strings = currentPrice.split("\\.");
            if (strings.length > 1) {
                holder.price.setText(strings[0]);
                holder.priceDot.setText("." + strings[1]);
            }
        } else {
            holder.price.setText(childItem.getCurrentPrice());
            holder.priceDot.setText("");
        }
        holder.size.setText(childItem.getPdtDest());
        // Any gift-roll value other than "0" shows the points deduction text using the item's
        // ratio; INVISIBLE keeps the row's space reserved when it is hidden.
        if (!childItem.getIsGiftroll().equals("0")) {
            holder.jfText.setVisibility(View.VISIBLE);
            holder.jfText.setText("消费福豆可抵" + childItem.getIntegralUseRatio() + "元");
        } else {
            holder.jfText.setVisibility(View.INVISIBLE);
        }
        holder.num.setText(childItem.getNumber() + "");
        holder.subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike plus, subtract also receives the clicked button. Both callbacks get the
                // row's quantity TextView and the captured item.
                numEditListener.subtract(v, holder.num, childItem);
            }
        });
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numEditListener.plus(holder.num, childItem);
            }
        });
        //是否默认被选择
        if (childItem.getIsSelect() == 1) {
            // An isSelect of 1 forces the item checked on bind, but 0 does not uncheck it, so a
            // checked flag set elsewhere is kept.
            childItem.setChecked(true);
        }
        holder.checkBox.setChecked(childItem.getChecked());
        holder.checkBox.setOnClickListener(new ChildCheckClickListener(groupPosition, childPosition));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(childItem);
                }
            }
        });
        // Only the last item of a group shows the discount strip and uses the rounded last-item
        // backgrounds; the other items always hide the strip.
        if (isLastChild) {
            //显示优惠信息
            List<SupplierDiscountInfo> infos = groups.get(groupPosition).getDiscountInfos();
            if (infos != null && infos.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (SupplierDiscountInfo info : infos) {
                    if (info != null && info.getContent() != null) {
                        // Entries that are null or have null content are skipped; each kept entry
                        // is followed by a comma.
                        sb.append(info.getContent()).append(",");
                    }
                }
                String promoInfo;
                if (sb.length() > 0) {
                    // Drops the trailing comma: contents "A" and "B" build "A,B," and display
                    // "A,B". If every entry was skipped, the text is empty but the strip is still
                    // shown.
                    promoInfo = sb.substring(0, sb.length() - 1);
                } else {
                    promoInfo = "";
                }
                holder.promoInfo.setText(promoInfo);
                holder.promoLayout.setVisibility(View.VISIBLE);
            } else {
                holder.promoLayout.setVisibility(View.GONE);
            }
            holder.deleteButton.setBackgroundResource(R.drawable.cart_item_last_delete_bg);
            menuLayout.setBackgroundResource(R.drawable.cart_item_last_bg);
        } else {
            holder.promoLayout.setVisibility(View.GONE);
            holder.deleteButton.setBackgroundResource(R.drawable.cart_item_not_last_delete_bg);
            menuLayout.setBackgroundResource(R.drawable.cart_item_not_last_bg);
        }
        return convertView;
    }

    class ChildViewHolder {
        RoundCornerImageView roundImage;
        TextView name;
        TextView price;
        TextView priceDot;
        TextView size;
        TextView jfText;
        TextView num;
        ImageButton subtractButton;
        ImageButton plusButton;
        CheckBox checkBox;
        TextView deleteButton;
        RelativeLayout promoLayout;
        TextView promoInfo;
    }

    /**
     * Captures the group and child positions at bind time; they are refreshed because every bind
     * creates a new instance.
     */
    class ChildCheckClickListener implements View.OnClickListener {

        private int groupPosition;
        private int childPosition;

        ChildCheckClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            handleClick(childPosition, groupPosition);
        }
    }

    public void setOnChildDeleteClickListener(OnChildDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnChildDeleteListener {
        void onDeleteClick(CartItem cartItem);
    }

    /**
     * The groupId parameter is a group position. The clicked item is toggled, then all items are
     * walked. The group ends checked only if every item is checked, so 3 items with 2 checked
     * leave the group unchecked. Every item's isSelect is rewritten to match its checked flag, and
     * a group with no items counts as checked.
     */
    public void handleClick(int childPosition, int groupId) {
        groups.get(groupId).getChildItem(childPosition).toggle();
        int childNum = groups.get(groupId).getChildrenCount();
        boolean isChecked = true;
        for (int i = 0; i < childNum; i++) {
            if (!groups.get(groupId).getChildItem(i).getChecked()) {
                groups.get(groupId).getChildItem(i).setIsSelect(0);
                isChecked = false;
            } else {
                groups.get(groupId).getChildItem(i).setIsSelect(1);
            }
        }
        groups.get(groupId).setChecked(isChecked);
        notifyDataSetChanged();
        checkBoxListener.onCheckBoxClick(groupId, childPosition);
    }

    /**
     * Shows the child position in a toast, runs the same toggle as the item check box, and returns
     * true to mark the click handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        ToastUtil.showToast(context, childPosition + "");
        handleClick(childPosition, groupPosition);
        return true;
    }

    //商品数量编辑器
    public interface NumEditListener {
        /**
         * Both methods get the row's quantity TextView along with the item it displays.
         */
        void plus(TextView numView, CartItem cartItem);

        void subtract(View v, TextView numView, CartItem cartItem);
    }

    //商品item点击事件监听器
    public interface OnGoodsClickListener {
        void onItemClick(int groupPosition, int childPosition);
    }

    //点击checkbox的监听器
    public interface OnCheckBoxClickListener {
        void onCheckBoxClick(int groupPosition, int childPosition);
    }

    /**
     * Sets every group and every item to the same state, keeping isSelect in step as 1 or 0, then
     * redraws once at the end.
     */
    private void setAllChecked(boolean checked) {
        int groupCount = groups.size();
        for (int i = 0; i < groupCount; i++) {
            groups.get(i).setChecked(checked);
            int childCount = groups.get(i).getChildrenCount();
            for (int j = 0; j < childCount; j++) {
                groups.get(i).getChildItem(j).setChecked(checked);
                groups.get(i).getChildItem(j).setIsSelect(checked ? 1 : 0);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The handler for CheckedState events; isCheck decides whether the whole cart is checked or
     * cleared.
     */
    public void onEventMainThread(CheckedState checkedState) {
        if (checkedState.isCheck()) {
            setAllChecked(true);
        } else {
            setAllChecked(false);
        }
    }
}
