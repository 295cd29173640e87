/*
 * Bottom-anchored list dialog for choosing one hotel. setData copies hotels into a list that the
 * adapter reads directly, and the RecyclerView is wired lazily on the first non-empty data. The
 * confirm button passes whatever the adapter reports as selected to the listener. Layout, window
 * sizing and the click handler are set in the constructor, so setData may be called before show.
 * The dialog never dismisses itself; the listener receives it so it can do that.
 */
package com.fentaren.o2o.newo2o.sxy.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.sxy.adapter.SxySelectHotelRecyclerAdapter;
import com.fentaren.o2o.newo2o.sxy.model.ClassDetailModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class HotelSelectDialog extends BaseDialog {
    private HotelSelectListener listener;
    private RecyclerView recyclerView;
    private Button confirmButton;

    private SxySelectHotelRecyclerAdapter adapter;

    /**
     * Owned by the dialog and shared by reference with the adapter, so it is cleared and refilled
     * in place rather than replaced.
     */
    private ArrayList<ClassDetailModel.DataBean.HotelInfo> hotels;
    private Context context;

    public HotelSelectDialog(Context context, HotelSelectListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        hotels = new ArrayList<>();
        initView();
    }

    public void setData(ArrayList<ClassDetailModel.DataBean.HotelInfo> data) {
        // Because the data is copied rather than the caller's list kept, later changes to that
        // list are not seen until the next setData.
        hotels.clear();
        hotels.addAll(data);
        if (hotels.size() > 0) {
            // With one or two hotels, the same bottom, 90%-width, wrap-content window settings as
            // initView are applied again.
            if (hotels.size() <= 2) {
                Window win = this.getWindow();
                if (null != win) {
                    WindowManager.LayoutParams lp = win.getAttributes();
                    lp.width = (int) (App.pageSize * 0.9);
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.BOTTOM;
                    win.setAttributes(lp);
                }
            }
            // Layout manager, divider and adapter are attached only once, so repeated setData
            // calls do not stack divider decorations.
            if (adapter == null) {
                adapter = new SxySelectHotelRecyclerAdapter(hotels);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                        .color(Color.parseColor("#ECEFEF"))
                        .sizeResId(R.dimen.dp_1)
                        .build());
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_select_hotel_list);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_middle:
                        listener.onDialogButtonClick(HotelSelectDialog.this, v, adapter.getSelectedHotel());
                        break;
                }
            }
        };
        confirmButton = (Button) findViewById(R.id.btn_middle);
        recyclerView = (RecyclerView) findViewById(R.id.dialog_select_hotel_recycler_view);
        confirmButton.setOnClickListener(onClickListener);
        // 高是按照内容的高度，位置是在屏幕的底部
        Window win = this.getWindow();
        if (null != win) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = (int) (App.pageSize * 0.9);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            win.setAttributes(lp);
        }
    }


    public interface HotelSelectListener {
        void onDialogButtonClick(HotelSelectDialog dialog, View v, ClassDetailModel.DataBean.HotelInfo selectedHotel);
    }
}
