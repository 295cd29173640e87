/*
 * Search entry screen. The input is filled in from a saved preference, hot words fetched from the
 * server are shown as radio buttons, and past searches are read from the local database into a
 * list. Typed text, a hot word and a history row all open the goods list with type 1 and the
 * search key, and then close this screen. The delete-history button and the history list are set
 * up inside showHotKeys, so they become ready only after the hot-word request ends, whether it
 * succeeded or failed. History is read again whenever the screen restarts.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.exception.DbException;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.db.DbManager;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.FlowRadioGroup;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.classify.activity.GoodsListActivity;
import com.fentaren.o2o.newo2o.module.home.adapter.SearchHistoryAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.HistoryBean;
import com.fentaren.o2o.newo2o.module.home.bean.HotKeyResponseModel;
import com.fentaren.o2o.newo2o.module.home.bean.SearchHistoryBean;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：搜索页面
 */

public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    @ViewInject(id = R.id.lrecyc_history)
    private LRecyclerView historyList;
    @ViewInject(id = R.id.ib_delete)
    private ImageButton deleteButton;
    @ViewInject(id = R.id.et_search)
    private EditText searchInput;
    @ViewInject(id = R.id.ib_clear_all)
    private ImageButton clearButton;
    @ViewInject(id = R.id.ib_back)
    private ImageButton backButton;
    @ViewInject(id = R.id.tv_search)
    private TextView searchButton;

    /**
     * Looked up in showHotKeys from hotSearchLayout, which initViewsInternal sets. That is why
     * initViews calls it before loadHotKeys.
     */
    private FlowRadioGroup hotKeyGroup;
    private LRecyclerView hotKeyListView;
    private SharedPreferences prefs;
    private LinearLayout hotSearchLayout;

    private SearchHistoryAdapter historyAdapter;
    private List<SearchHistoryBean> historyItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        initViewsInternal();
        loadHotKeys();
    }

    // 加载热词
    private void loadHotKeys() {
        OkhttpUtil.ToastCallback callback = new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("搜索热词-" + json);
                HotKeyResponseModel hotKeyResponseModel = JsonUtil.json2Object(json, HotKeyResponseModel.class);
                // A null response or null data shows no hot words, but the history is still set up.
                if (hotKeyResponseModel == null || hotKeyResponseModel.getData() == null || hotKeyResponseModel.getData() == null) {
                    showHotKeys(new ArrayList<String>());
                    return;
                }
                List<HotKeyResponseModel.DataBean> data = hotKeyResponseModel.getData();
                List<String> hotKeys = new ArrayList<>();
                // Keeps only each entry's key, in the order the server sent them.
                for (int i = 0; i < data.size(); i++) {
                    hotKeys.add(data.get(i).getKey());
                }
                showHotKeys(hotKeys);
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // A failed request still calls showHotKeys with no words, so the history section
                // is set up anyway.
                showHotKeys(new ArrayList<String>());
            }
        };

        // 加载热词
        OkhttpUtil.get(UrlConfig.getHostURL(), "/userCenter/member/v1/searcHotWords", null, callback);
    }

    // 显示搜索热词
    private void showHotKeys(List<String> hotKeys) {
        hotKeyGroup = (FlowRadioGroup) hotSearchLayout.findViewById(R.id.fl_container);
        for (int i = 0; i < hotKeys.size(); i++) {
            RadioButton rb = new RadioButton(this);
            // Height comes from the y46 dimension and text size is 12sp. The transparent button
            // drawable hides the radio mark, so each word shows as a plain tag.
            rb.setHeight((int) getResources().getDimension(R.dimen.y46));
            rb.setText(hotKeys.get(i));
            rb.setTextSize(12);
            rb.setTextColor(getResources().getColor(R.color.product_tag_details_text_color));
            rb.setBackgroundResource(R.drawable.gray_corner_f2f2f2);
            rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            // 10dp of horizontal and 3dp of vertical padding, plus 10dp margins on the right and
            // bottom to space the tags apart as they wrap.
            rb.setPadding(dpToPx(this, 10), dpToPx(this, 3), dpToPx(this, 10), dpToPx(this, 3));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, dpToPx(this, 10), dpToPx(this, 10));
            hotKeyGroup.addView(rb, params);
        }
        hotKeyGroup.setOnCheckedChangeListener(this);

        // History setup happens once the hot-word request ends, whether or not it brought words.
        deleteButton.setVisibility(View.VISIBLE);//显示删除历史搜索的按钮
        deleteButton.setOnClickListener(this);

        historyList.setNestedScrollingEnabled(false);// 不需要独自滑动
        historyList.setHasFixedSize(true);
        loadHistory();
    }

    /**
     * 根据手机的分辨率从dip（像素）的单位转成为px
     */
    private int dpToPx(Context context, float dpValue) {
        // The +0.5 rounds to the nearest pixel instead of cutting off. For example, at density
        // 2.75, 10dp gives 27.5 + 0.5 = 28px, and 3dp gives 8.25 + 0.5 = 8.75, which becomes 8px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void loadHistory() {
        List<HistoryBean> historyBeanList = new ArrayList<>();
        try {
            // On DbException the empty list created above stays. If the result is null, the check
            // below leaves the list on screen unchanged.
            historyBeanList = DbManager.getDbUtils().findAll(HistoryBean.class);
        } catch (DbException exception) {
            exception.printStackTrace();
        }
        if (historyBeanList != null) {
            // The first load creates the layout manager and adapters. Later loads, such as from
            // onRestart, replace the adapter's rows in place.
            if (historyAdapter == null) {
                historyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                historyAdapter = new SearchHistoryAdapter(this, historyBeanList);
                final List<HistoryBean> finalHistoryBeanList = historyBeanList;
                LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(historyAdapter);
                // Tapping a history row searches for that row's saved content.
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String content = finalHistoryBeanList.get(position).getContent();
                        startSearch(content);
                    }
                });
                historyList.setAdapter(adapter);
            } else {
                historyAdapter.clear();
                historyAdapter.addAll(historyBeanList);
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initViewsInternal() {
        prefs = getSharedPreferences("hot_key", MODE_PRIVATE);
        // Uses "hot_key_fist" to fill the input, or an empty string when the key is missing.
        String hotKey = prefs.getString("hot_key_fist", "");

        searchInput.setText(hotKey);
        Editable etable = searchInput.getText();
        // Puts the cursor at the end of the filled-in text, so typing adds to it.
        Selection.setSelection(etable, etable.length());

        clearButton.setOnClickListener(this);//删除edittext内容的按钮
        searchInput.addTextChangedListener(this);//edittext监听
        searchButton.setOnClickListener(this);//搜索按钮
        backButton.setOnClickListener(this);//返回按钮
        hotSearchLayout = (LinearLayout)findViewById(R.id.rl_hotsearch);//热门搜索
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // -1 means no button is checked, so only a real check starts a search. The index and text
        // are read before the button is unchecked.
        if(checkedId != -1) {
            int before = hotKeyGroup.getCheckedRadioButtonIndex();
            String hotKey = hotKeyGroup.getCheckedRadioButtonText();
            startSearch(hotKey);
            RadioButton rb = (RadioButton) group.getChildAt(before);
            rb.setChecked(false);
        }
    }

    // 跳转到商品列表搜索
    private void startSearch(String hotKey) {
        Intent intent = new Intent(this, GoodsListActivity.class);
        // Every search path goes through here with type 1. finish() then removes this screen from
        // the back stack.
        intent.putExtra("type", 1);
        intent.putExtra("search_key", hotKey);
        startActivity(intent);
        finish();
    }

    //搜索栏文本变化前，会调用此函数。比如 名称为mEditText的EditText，原本内容为"ABC"，你通过键盘输入了"D",调用上面函数前的内容是"ABC",调用上面函数后的内容也是"ABC"
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    //搜索栏文本变化时，会调用此函数。调用上面函数前的内容是"ABC",调用上面函数后的内容是"ABCD"。函数的参数 start 记录变化的位置是D
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //搜索栏文本变化后，会调用此函数。
    @Override
    public void afterTextChanged(Editable s) {
        //判断显示和隐藏清空搜索栏的按钮
        if (!isEditEmpty() && clearButton.getVisibility() != View.VISIBLE) {
            // Visibility is changed only when it differs: shown when text exists, gone when the
            // input is empty.
            clearButton.setVisibility(View.VISIBLE);
        } else if (isEditEmpty() && clearButton.getVisibility() != View.GONE) {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * 判断搜索栏内容是否为空
     */
    public boolean isEditEmpty() {
        // Only an exactly empty string counts as empty, so whitespace such as "  " is still
        // searched.
        return searchInput.getText().toString().equals("") || searchInput.getText().equals(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_clear_all:
                // Clearing the text fires afterTextChanged, which hides this clear button.
                searchInput.setText(null);
                break;
            case R.id.tv_search:
                if (!isEditEmpty()) {
                    startSearch(searchInput.getText().toString());
                } else {
                    Toast.makeText(this, "请输入搜索信息", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ib_delete:
                // 删除历史搜索
                try {
                    // All HistoryBean rows are deleted before the list on screen is emptied. If
                    // deletion throws, the list on screen stays as it was.
                    DbManager.getDbUtils().deleteAll(HistoryBean.class);
                    historyAdapter.clear();
                    historyAdapter.notifyDataSetChanged();
                } catch (DbException exception) {
                    exception.printStackTrace();
                }
                break;

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reads the history from the database again each time the screen comes back to the front.
        loadHistory();
    }
}
