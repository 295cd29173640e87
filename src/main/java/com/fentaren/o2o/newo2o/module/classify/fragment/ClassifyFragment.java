/*
 * Shows a two-pane category browser: a first-level list on the left and the subcategories of the
 * selected entry on the right. Both panes are fetched from the same goods-type endpoint, with pid
 * 0 for the top level and an entry's id for its children. initView builds the views and starts the
 * top-level request; when it returns, showClassifyList fills the left list and at once requests
 * the selected entry's children, which showSecondClassify renders under an optional ad header.
 * Clicks on the left list go through onItemClick, which takes children from secondClassifyCache or
 * requests them. selectedPosition, classifyItems and the cache are shared by all these paths, and
 * event-bus messages refresh the city label and the unread badge.
 */
package com.fentaren.o2o.newo2o.module.classify.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.MyBadgeView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.DividerDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonFooter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonHeader;
import com.fentaren.o2o.newo2o.db.DbHelper;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.classify.adapter.FirstClassifyAdapter;
import com.fentaren.o2o.newo2o.module.classify.adapter.SecondClassifyAdapter;
import com.fentaren.o2o.newo2o.module.classify.bean.ClassifyModel;
import com.fentaren.o2o.newo2o.module.classify.bean.SecondClassifyModel;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionActivity;
import com.fentaren.o2o.newo2o.module.home.activity.MessageActivity;
import com.fentaren.o2o.newo2o.module.home.activity.SearchActivity;
import com.fentaren.o2o.newo2o.utils.AppDataRequest;
import com.fentaren.o2o.newo2o.utils.IntentUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the search bar, city label and message icon, and as the item
 * listener of the left list.
 */
public class ClassifyFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener {

    @ViewInject(id = R.id.tv_hot_key)
    private TextView hotKeyText;
    @ViewInject(id = R.id.lrecyc_classify_first)
    private LRecyclerView firstClassifyList;
    @ViewInject(id = R.id.lrecyc_classify_second)
    private LRecyclerView secondClassifyList;
    @ViewInject(id = R.id.rl_search)
    private RelativeLayout searchLayout;
    @ViewInject(id = R.id.tv_current_city)
    private TextView currentCityText;
    @ViewInject(id = R.id.iv_main_message)
    private TextView messageIcon;
    @ViewInject(id = R.id.no_network_layout)
    private RelativeLayout noNetworkLayout;
    @ViewInject(id = R.id.second_no_network_layout)
    private RelativeLayout secondNoNetworkLayout;
    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;
    @ViewInject(id = R.id.second_loading_layout)
    private LinearLayout secondLoadingLayout;
    private ImageView unreadMessageIcon;

    private ClassifyModel classifyModel;
    /**
     * Rows of the left list; null until the first top-level response arrives, so code that indexes
     * it relies on that response having come in.
     */
    private List<ClassifyModel.ClassifyItem2> classifyItems;
    private FirstClassifyAdapter firstClassifyAdapter;
    /**
     * Index into classifyItems of the highlighted left row; starts at 0 and is kept when the top
     * level is reloaded.
     */
    private int selectedPosition = 0;
    private SecondClassifyAdapter secondClassifyAdapter;
    private LRecyclerViewAdapter firstAdapter;
    private LRecyclerViewAdapter secondAdapter;
    private CommonHeader secondHeader;
    private ImageView adsImage;
    /**
     * Children per category id, filled only from non-empty lists and keyed by the parsed pid of
     * the first child, so a hit in onItemClick needs that pid to equal the clicked id.
     */
    private Map<Integer, List<SecondClassifyModel.SecondClassifyItem>> secondClassifyCache = new HashMap<>();
    /**
     * scrollOffset accumulates the vertical scroll of the right list; scrollState is 0 while
     * tracking, 1 after onResume while waiting to restore, and 2 once the restoring scrollBy has
     * been issued.
     */
    private int scrollOffset;
    private int scrollState = 0;
    private LinearLayoutManager firstLayoutManager;
    private SharedPreferences hotKeyPrefs;
    @Override
    protected int getLayoutId() {
        return R.layout.frag_classify;
    }

    @Override
    protected void initView(View view) {
        setupViews(view);
        // The first request always loads the top level; children follow from showClassifyList.
        requestClassify(0);
    }

    private void setupViews(View view) {
        //设置搜索框
        hotKeyPrefs = getActivity().getSharedPreferences("hot_key", Context.MODE_PRIVATE);
        hotKeyText.setText(hotKeyPrefs.getString("hot_key_fist","输入关键词查找"));
        unreadMessageIcon = (ImageView) view.findViewById(R.id.iv_unread_message);
        initBadge();
        // Each retry layout contains its own btn_reload, so the same id is looked up inside each
        // parent.
        Button reloadBtn = (Button) noNetworkLayout.findViewById(R.id.btn_reload);
        Button secondReloadBtn = (Button) secondNoNetworkLayout.findViewById(R.id.btn_reload);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.showView(noNetworkLayout, false);
                requestClassify(0);
            }
        });
        secondReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.showView(secondNoNetworkLayout, false);
                // Only reachable after a child request failed, which needs the top list to be
                // loaded, so classifyItems is set by then.
                requestClassify(classifyItems.get(selectedPosition).getId());
            }
        });
        searchLayout.setOnClickListener(this);

        // classifyItems is still null here; rows reach the adapter later through addAll in
        // showClassifyList.
        firstClassifyAdapter = new FirstClassifyAdapter(getActivity(), selectedPosition, classifyItems);
        firstAdapter = new LRecyclerViewAdapter(firstClassifyAdapter);
        firstAdapter.addFooterView(new CommonFooter(getActivity(), R.layout.recyclerview_empty_footer));
        firstAdapter.setOnItemClickListener(this);
        firstClassifyList.addItemDecoration(new DividerDecoration((int) getResources().getDimension(R.dimen.seperator_size), 0, 0,
                getResources().getColor(R.color.classify_first_bg)));

        firstLayoutManager = new LinearLayoutManager(getActivity());
        firstClassifyList.setLayoutManager(firstLayoutManager);
        firstClassifyList.setAdapter(firstAdapter);
        // Both lists show a fixed set of rows, so paging and pull-to-refresh are switched off.
        firstClassifyList.setLoadMoreEnabled(false);
        firstClassifyList.setPullRefreshEnabled(false);

        secondHeader = new CommonHeader(getActivity(), R.layout.second_classify_head);
        adsImage = (ImageView) secondHeader.findViewById(R.id.iv_second_classify_ads);
        secondClassifyAdapter = new SecondClassifyAdapter(getActivity());
        secondAdapter = new LRecyclerViewAdapter(secondClassifyAdapter);
        secondAdapter.addFooterView(new CommonFooter(getActivity(), R.layout.recyclerview_empty_footer));
        secondClassifyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        secondClassifyList.setAdapter(secondAdapter);
        secondClassifyList.setLoadMoreEnabled(false);
        secondClassifyList.setPullRefreshEnabled(false);
        secondClassifyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Restores the previous scroll offset of the second list after returning to the page
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: after scrolling down 300 px the user leaves and returns; onResume sets
                // state 1, the first callback with dy 0 scrolls by 300, and the callback caused by
                // that scroll stores its actual dy as the new offset and returns to state 0.
                if (scrollState == 1 && dy == 0) {
                    scrollState = 2;
                    recyclerView.scrollBy(0, scrollOffset);
                } else if (scrollState == 2) {
                    scrollOffset = 0;
                    scrollOffset += dy;
                    scrollState = 0;
                } else {
                    scrollOffset += dy;
                }
            }
        });

    }

    private MyBadgeView badgeView;
    private void initBadge() {
        //定位
        searchLayout.setOnClickListener(this);
        currentCityText.setOnClickListener(this);
        // The city label shows App.currentCity when it is set, otherwise the location-failed text.
        if (App.currentCity != null) {
            currentCityText.setTextSize(10);
            currentCityText.setText(App.currentCity);
        } else {
            currentCityText.setTextSize(10);
            currentCityText.setText("定位失敗");
        }

        messageIcon.setOnClickListener(this);
        badgeView = new MyBadgeView(getContext());
        badgeView.setTargetView(messageIcon);
        //设置未读消息条数
        badgeView.setBadgeCount(App.pageIndex, 8);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Requests the unread-news state on every start; the badge is redrawn in handleEventBus
        // when HAS_UNREAD_MESSAGE arrives.
        AppDataRequest.requestHasUnreadNews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the right list and marks that the saved scrollOffset should be reapplied on its
        // next zero-dy scroll callback.
        secondClassifyList.setObserver();
        scrollState = 1;
    }

    /**
     * pid 0 loads the first level; any other pid loads the children of that category. The callback
     * uses pid to route loaders, retry layouts and results to the matching pane.
     */
    private void requestClassify(final int pid) {
        OkhttpUtil.RequestCallback callback = new OkhttpUtil.RequestCallback() {
            @Override
            public void onStart() {
                if (pid == 0) {
                    ViewUtils.showView(loadingLayout, true);
                } else {
                    ViewUtils.showView(secondLoadingLayout, true);
                }
            }

            @Override
            public void onFinish() {
                if (pid == 0) {
                    ViewUtils.showView(loadingLayout, false);
                } else {
                    ViewUtils.showView(secondLoadingLayout, false);
                }

            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // The "no_network" message may fall back to the saved list. Other failures show
                // the matching retry layout.
                if (e != null && "no_network".equals(e.getMessage())) {
                    if (pid == 0) {
                        // Only the first level has a saved copy to fall back on; failed child
                        // requests always show the right pane's retry layout.
                        ClassifyModel jsonDbModel = DbHelper.getInstance().queryJsonDbModel(ClassifyModel.class, true);
                        if (jsonDbModel != null) {
                            showClassifyList(jsonDbModel.getData());
                        } else {
                            ViewUtils.showView(noNetworkLayout, true);
                        }
                    } else {
                        ViewUtils.showView(secondNoNetworkLayout, true);
                    }
                } else if (pid == 0) {
                    // Any other failure, including a null exception, shows the pane's retry layout
                    // with no fallback.
                    ViewUtils.showView(noNetworkLayout, true);
                } else {
                    ViewUtils.showView(secondNoNetworkLayout, true);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e("search。。。。。。classify"+json.toString());
                if (pid == 0) {
                    // The top-level result is stored in the database before its data is checked,
                    // giving the offline path in onFail its source.
                    classifyModel = JsonUtil.json2Object(json, ClassifyModel.class);
                    DbHelper.getInstance().insertOrUpdateJsonDbModel(classifyModel, true);
                    if (classifyModel.getData() != null) {
                        showClassifyList(classifyModel.getData());
                    }
                } else {
                    SecondClassifyModel secondClassifyModel = JsonUtil.json2Object(json, SecondClassifyModel.class);
                    // The id check drops a late response when the user has since selected another
                    // category, so the right pane is not filled with the wrong children.
                    if (secondClassifyModel.getData() != null && classifyItems.get(selectedPosition).getId() == pid) {
                        showSecondClassify(secondClassifyModel.getData());
                    }
                }
            }
        };
        Map<String,Object> params=new HashMap<>();
        params.put("pid",pid);
        OkhttpUtil.get(UrlConfig.getHostURL(),"/goodsCenter/app/goodsType/v1/list",params,callback);
    }


    /**
     * Called from both network responses and the cache. The banner is refreshed even for an empty
     * list, rows are replaced only when data is non-empty, and only the first list seen per parent
     * id is cached.
     */
    private void showSecondClassify(List<SecondClassifyModel.SecondClassifyItem> data) {
        updateAdsBanner(selectedPosition);
        if (data != null && data.size() != 0) {
            secondClassifyAdapter.clear();
            secondClassifyAdapter.addAll(data);
            if (!secondClassifyCache.containsKey(Integer.parseInt(data.get(0).getPid()))) {
                secondClassifyCache.put(Integer.parseInt(data.get(0).getPid()), data);
            }
        }
        // On a cache hit no request runs, so onFinish never hides the loader that onItemClick
        // showed; this step does.
        if (secondLoadingLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.showView(secondLoadingLayout, false);
        }
    }

    private void showClassifyList(List<ClassifyModel.ClassifyItem2> data) {
        if (classifyItems != null) {
            // A later load replaces the rows. The adapter holds this same list, so clearing it
            // here and the addAll below leave the new rows once.
            firstClassifyAdapter.clear();
        } else {
            // The first load adopts the response list itself as classifyItems.
            classifyItems = data;
        }
        firstClassifyAdapter.addAll(data);
        // Loads the subcategories of the selected entry right away when the list holds it.
        if (selectedPosition < classifyItems.size()) {
            requestClassify(classifyItems.get(selectedPosition).getId());
        }
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Selection and highlight are updated first, then the right pane is emptied and its header
        // removed, and only then is data shown from cache or requested, so the loader covers the
        // pane in between.
        selectedPosition = position;
        scrollToCenter(position);
        firstClassifyAdapter.setCurPosition(position);
        firstAdapter.notifyDataSetChanged();
        ViewUtils.showView(secondLoadingLayout, true);
        secondClassifyAdapter.clear();
        if (secondAdapter.getHeaderViewsCount() > 0) {
            secondAdapter.removeHeaderView();
        }
        // The new category starts at the top, so the saved scroll position of the previous one is
        // discarded.
        scrollOffset = 0;
        // The same id serves as the cache key and as the request pid.
        int cid = classifyItems.get(position).getId();
        if(secondClassifyCache.containsKey(cid)){
            showSecondClassify(secondClassifyCache.get(cid));
        }else {
            requestClassify(cid);
        }
    }

    private void scrollToCenter(int position) {
        int recyclerViewHeight = firstClassifyList.getHeight();
        int scrollToY = 0;
        // Needs an attached view at position, which holds because the row was just clicked.
        // Example: top 500, row height 100 and list height 800 give 550, then a scrollBy of 150.
        scrollToY = firstLayoutManager.findViewByPosition(position).getTop() + (firstLayoutManager.findViewByPosition(position).getHeight()) / 2;
        firstClassifyList.scrollBy(0, scrollToY - recyclerViewHeight / 2);
    }

    /**
     * Removes any current header first, so a category without a usable ad shows no banner left
     * over from the previous one.
     */
    private void updateAdsBanner(final int position) {
        if (secondAdapter.getHeaderViewsCount() > 0) {
            secondAdapter.removeHeaderView();
        }
        if (classifyItems.get(position).getAdsList() != null) {
            // A header is added only when the first ad exists and has a non-empty image; later ads
            // in the list are not used.
            if (classifyItems.get(position).getAdsList().size() > 0 && classifyItems.get(position).getAdsList().get(0) != null &&
                    classifyItems.get(position).getAdsList().get(0).getImage() != null && !classifyItems.get(position).getAdsList().get(0).getImage().equals("")) {
                String imageUrl = classifyItems.get(position).getAdsList().get(0).getImage();

                if (imageUrl != null) {
                    secondAdapter.addHeaderView(secondHeader);
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.mipmap.fenlei_banner_pic);
                    Glide.with(getActivity()).load(imageUrl).apply(requestOptions).into(adsImage);
                    adsImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 1 opens the link, and type 2 passes the trimmed link to the
                            // product-details screen; other types do nothing on click.
                            if (classifyItems.get(position).getAdsList().get(0).getType() == 1) {
                                IntentUtil.startToLink(getActivity(), classifyItems.get(position).getAdsList().get(0).getLink());
                            } else if (classifyItems.get(position).getAdsList().get(0).getType() == 2) {
                                IntentUtil.startToProductDetails(getActivity(), classifyItems.get(position).getAdsList().get(0).getLink().trim());
                            }
                        }
                    });

                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;

            case R.id.tv_current_city:
                startActivity(new Intent(getActivity(), CitySelectionActivity.class));
                break;

            case R.id.iv_main_message:
                // Messages need a logged-in session; without one the login screen opens instead,
                // started with argument 1.
                if (UserSessionUtil.checkLoginState()) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                } else {
                    LoginActivity.actionStart(getContext(), 1);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void handleEventBus(EventMessage message) {
        super.handleEventBus(message);
        // The tag int is mapped back to an enum; only city changes and unread-message notices are
        // handled here.
        EnumEventTag eventTag = EnumEventTag.valueOf(message.getTagInt());
        switch (eventTag) {
            case CITY_CHANGE:
                if (currentCityText != null) {
                    currentCityText.setTextSize(10);
                    currentCityText.setText(App.currentCity);
                }
                break;
            case HAS_UNREAD_MESSAGE:
                // badgeView is null until initBadge runs during initView, so an early event is
                // skipped.
                if (badgeView != null) {
                    //设置未读消息条数
                    badgeView.setBadgeCount(App.pageIndex, 8);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps label length to a text size: lengths 0 to 2 give 14, 3 gives 13, and anything longer
     * gives 10, so a five-character label gets 10.
     */
    private float getTextSizeByLength(String text) {
        int len = text.length();
        float textSize;
        switch (len) {
            case 1:
            case 2:
            case 0:
                textSize = 14;
                break;
            case 3:
                textSize = 13;
                break;
            default:
                textSize = 10;
                break;
        }
        return textSize;
    }
}
