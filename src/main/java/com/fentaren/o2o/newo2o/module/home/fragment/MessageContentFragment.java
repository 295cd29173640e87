/*
 * Shows the user's messages in a vertical list, and lets each row delete its message or toggle its
 * read flag through a server request. The data comes from the host through setData.
 * Pull-to-refresh is passed to the host's RefreshLoadListener, which answers with refreshComplete,
 * and load-more is switched off. Row actions arrive from MessageAdapter as onDel and onMarkReaded;
 * each one posts userId and newsId. Only a response code of 10000 changes the local data, and the
 * affected row is then found again by object before the adapter is notified.
 */
package com.fentaren.o2o.newo2o.module.home.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.adapter.MessageAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.MessageBean;
import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.SignUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;
import java.util.List;

public class MessageContentFragment extends BaseFragment implements OnRefreshListener, MessageAdapter.ItemActionListener {
    /**
     * Null until setData is called; initView hands whatever is stored to the adapter, and setData
     * swaps the reference without copying.
     */
    private List<MessageBean> messages;
    private LRecyclerView recyclerView;
    private MessageAdapter adapter;
    private RefreshLoadListener refreshListener;

    /**
     * Before initView only the reference is stored; after it, the adapter is updated directly.
     */
    public void setData(List<MessageBean> newMessages) {
        messages = newMessages;
        if (recyclerView != null) {
            adapter.setData(messages);
        }
    }

    @Override
    protected void initView(View view) {
        recyclerView = (LRecyclerView) view.findViewById(R.id.recyc_news_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageAdapter(getActivity(), messages);
        adapter.setOnDelListener(this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(lRecyclerViewAdapter);
        // Messages arrive only through setData, so the list offers refresh but never load-more.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setOnRefreshListener(this);
    }

    @Override
    public void onDel(int pos) {
        //使用网络请求删除数据
        deleteMessage(pos);
    }

    /**
     * pos is the row index at the time of the tap. When the response arrives, the tapped message is
     * looked up again, and its current index is used for removal and for the notify calls.
     */
    private void deleteMessage(final int pos) {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        // Captured as an object rather than an index; if the message has left the list by the time
        // the response arrives, indexOf returns -1 and nothing is removed.
        final MessageBean message = messages.get(pos);
        model.put("newsId", message.getNewsId());
        OkhttpUtil.post("/userCenter/newsCenter/newsPush/v1/deleteNews", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onFail(IOException e) {
                LogUtil.e("search。。。。。。Message" + e.getMessage());
                Toast.makeText(getContext(), "删除失败！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e("search。。。。。。Message" + response.toString());
                ResponseModel responseModel = JsonUtil.json2Object(response, ResponseModel.class);
                // 10000 is the only code treated as success; any other code shows the failure
                // toast and leaves the list unchanged.
                if (responseModel.getCode() == 10000) {
                    int index = messages.indexOf(message);
                    if (index >= 0) {
                        messages.remove(index);
                        adapter.notifyItemRemoved(index);
                        // After a removal, the rows from index to the end shift up by one. For
                        // example, removing index 2 from five messages leaves four, and positions
                        // 2 and 3 are rebound. When the last row is removed, index equals the new
                        // size and there is nothing to rebind.
                        if (index != messages.size()) { // 如果移除的是最后一个，忽略
                            adapter.notifyItemRangeChanged(index, messages.size() - index);
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "删除失败！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onMarkReaded(int pos) {
        //使用网络请求切换已读状态
        updateReadStatus(pos, messages.get(pos).getIsRead().equals("1") ? "0" : "1");
    }

    private void updateReadStatus(final int pos, final String isReadStatus) {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        final MessageBean message = messages.get(pos);
        model.put("newsId", message.getNewsId());
        // The target state is sent to the server; the local message changes only after a 10000
        // response.
        model.put("isRead", isReadStatus);
        OkhttpUtil.post("/userCenter/newsCenter/newsPush/v1/UpdateNewsIsRead", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onFail(IOException e) {
                LogUtil.e("search。。。。。。Message" + e.getMessage());
                Toast.makeText(getContext(), "状态修改失败！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e("search。。。。。。Message" + response.toString());
                ResponseModel responseModel = JsonUtil.json2Object(response, ResponseModel.class);
                if (responseModel.getCode() == 10000) {
                    // The flag is set on the captured object even if it has left the list; only a
                    // row that is still present gets redrawn.
                    message.setIsRead(isReadStatus);
                    int index = messages.indexOf(message);
                    if (index >= 0) {
                        adapter.notifyItemChanged(index);
                    }
                } else {
                    Toast.makeText(getContext(), "状态修改失败！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @SuppressWarnings("unused")
    private static String buildDeleteSign(RequestModel model) {
        return SignUtil.sign(SignUtil.buildDeleteMessageParamMap(model), "appPayJson");
    }

    @SuppressWarnings("unused")
    private static String buildReadSign(RequestModel model) {
        return SignUtil.sign(SignUtil.buildChangeMessageParamMap(model), "appPayJson");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_content_fragment;
    }

    @Override
    public void onRefresh() {
        // Refreshing is left to the host, which must already have called setRefreshListener; the
        // host ends the refresh through refreshComplete.
        refreshListener.onRefresh();
    }

    /**
     * size is the number of items the refresh produced, and it is passed straight to the list.
     */
    public void refreshComplete(int size) {
        recyclerView.refreshComplete(size);
    }

    public void setRefreshListener(RefreshLoadListener refreshLoadListener) {
        refreshListener = refreshLoadListener;
    }
}
