/*
 * Supplies a RecyclerView with a fixed 15-key payment keypad whose cells are addressed by index as
 * a 4-column grid (row = position / 4, column = position % 4). The constructor fills the key list
 * once through loadItems. onBindViewHolder then works from the position alone: it chooses icon or
 * text, splits long labels over two lines, and sets text color, text size, cell height and
 * background. Slot 15 of the grid is left empty, so the list holds 15 items. Because every style
 * rule tests fixed indices, reordering keys in loadItems needs matching changes to those position
 * checks.
 */
package com.fentaren.o2o.newo2o.module.scanpay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.scanpay.bean.KeyboardItem;
import com.fentaren.o2o.newo2o.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class KeyboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Key models in grid order; the index of each entry is what onBindViewHolder uses to style it.
   */
  private List<KeyboardItem> items;
  private Context context;

  public KeyboardAdapter(Context context) {
    this.context = context;
    loadItems();
  }

  /**
   * Clears an existing list before refilling, so calling this again never duplicates keys.
   */
  private void loadItems() {
    if (items == null) {
      items = new ArrayList<KeyboardItem>();
    } else {
      items.clear();
    }
    //0 1 2 3
    //4 5 6 7
    //8 9 10 11
    //12 13 14 15
    items.add(new KeyboardItem("1"));//0
    items.add(new KeyboardItem("2"));//1
    items.add(new KeyboardItem("3"));//2
    // The delete key is the only entry built from an image resource; binding treats any item with
    // null or empty text as this icon key.
    items.add(new KeyboardItem(R.mipmap.but_del));//3
    items.add(new KeyboardItem("4"));//4
    items.add(new KeyboardItem("5"));//5
    items.add(new KeyboardItem("6"));//6
    items.add(new KeyboardItem("账户"));//7
    items.add(new KeyboardItem("7"));//8
    items.add(new KeyboardItem("8"));//9
    items.add(new KeyboardItem("9"));//10
    items.add(new KeyboardItem("确认支付"));//11
    items.add(new KeyboardItem("付款记录"));//12
    items.add(new KeyboardItem("0"));//13
    items.add(new KeyboardItem("."));//14
    //暂无占位//15
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(context).inflate(R.layout.scan_pay_keyboard_layout_item, parent, false);
    return new KeyHolder(view);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    KeyHolder viewholder = (KeyHolder) holder;
    // Icon branch: the label is forced to the fixed delete word, and the image is set only when a
    // resource id is present.
    if (items.get(position).getNum() == null || items.get(position)
        .getNum()
        .equals("")) {
      // The delete key keeps the word that its layout gives it under the icon.
      viewholder.label.setText("删除");
      if (items.get(position)
          .getImage_resour() != 0) {
        viewholder.icon.setImageResource(items.get(position)
            .getImage_resour());
      }
    } else {
      // Recycled holders may still show the delete icon, so text keys clear it explicitly.
      viewholder.icon.setImageDrawable(null);
      // Labels longer than two characters break after the second one: "确认支付" becomes "确认\n支付" and
      // "付款记录" becomes "付款\n记录", while "账户" (two characters) stays on one line.
      if (items.get(position)
          .getNum()
          .length() > 2) {
        viewholder.label.setText(items.get(position)
            .getNum()
            .substring(0, 2)
            + "\n"
            + items.get(position)
            .getNum()
            .substring(2, items.get(position)
                .getNum()
                .length()));
      } else {
        viewholder.label.setText(items.get(position)
            .getNum());
      }
    }

    //设置按键文字大小
    if (position / 4 < 3 && position % 4 < 3) {
      // Covers rows 0 to 2 and columns 0 to 2, i.e. keys 1 to 9; for example position 10 gives row
      // 2, column 2, which is "9".
      viewholder.label.setTextColor(context.getResources()
          .getColor(R.color.num_color));
      viewholder.label.setTextSize(DensityUtils.dip2px(context, 10));
    } else if (position == 13 || position == 14) {
      // Positions 13 and 14 are "0" and "." in the last row and share the digit style.
      viewholder.label.setTextColor(context.getResources()
          .getColor(R.color.num_color));
      viewholder.label.setTextSize(DensityUtils.dip2px(context, 10));
    } else if (position == 7 || position == 12) {
      // The text keys "账户" and "付款记录" use a smaller, different-colored label.
      viewholder.label.setTextColor(context.getResources()
          .getColor(R.color.news_text_color));
      viewholder.label.setTextSize(DensityUtils.dip2px(context, 5));
    } else if (position == 11) {
      // The confirm key gets white text, to stand out on the green background set below.
      viewholder.label.setTextColor(context.getResources()
          .getColor(R.color.white));
      viewholder.label.setTextSize(DensityUtils.dip2px(context, 6));
    }

    //设置按键大小
    if (position == 11) {
      ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
      // Every cell is 89.5dp wide, and the confirm key is 150dp tall (two 75dp rows) so it spans
      // its own cell and the one beneath.
      layoutParams.width = DensityUtils.dip2px(context, 89.5f);
      layoutParams.height = DensityUtils.dip2px(context, 75f * 2);//2倍高占2个距离
      holder.itemView.setLayoutParams(layoutParams);
      holder.itemView.setBackgroundColor(context.getResources()
          .getColor(R.color.green_pay));
    } else {
      // Size and white background are reset on every other position because a recycled holder may
      // previously have been drawn as the tall green key.
      ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
      layoutParams.width = DensityUtils.dip2px(context, 89.5f);
      layoutParams.height = DensityUtils.dip2px(context, 75f);
      holder.itemView.setLayoutParams(layoutParams);
      holder.itemView.setBackgroundColor(context.getResources()
          .getColor(R.color.white));
    }
  }

  /**
   * Returns 15 once the constructor has run.
   */
  @Override public int getItemCount() {
    if (items == null) {
      return 0;
    }
    return items.size();
  }

  /**
   * Looks up the icon and label once per inflated key view, so binding does not search the view
   * tree again.
   */
  class KeyHolder extends RecyclerView.ViewHolder {

    private final ImageView icon;
    private final TextView label;

    public KeyHolder(View itemView) {
      super(itemView);
      icon = (ImageView) itemView.findViewById(R.id.iv_keyboard);
      label = (TextView) itemView.findViewById(R.id.tv_keyboard);
    }
  }
}
