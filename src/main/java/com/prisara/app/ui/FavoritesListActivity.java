/*
 * Shows the signed-in user's favourite goods and favourite stores in two lists, one visible at a
 * time, switched by two radio buttons. Each list pages its data from the server: a refresh sets
 * its page counter to 1 and loads, a scroll listener loads the next page when scrolling stops on
 * the last row, and each response callback clears the list on page 1, appends rows, switches an
 * empty-state panel and advances the counter. Goods and stores keep separate counters, end flags
 * and in-flight flags, which their scroll listeners check before requesting. A successful delete
 * reloads the affected list from page 1.
 */
package com.prisara.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.prisara.app.R;
import com.prisara.app.adapter.GoodsFavoritesListViewAdapter2;
import com.prisara.app.adapter.StoreFavoritesViewAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.GoodsEvaluateList;
import com.prisara.app.model.GoodsEvaluateList2;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.StoreEvaluateList;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品与店铺收藏列表
 */
public class FavoritesListActivity extends BaseActivity {

    @ViewInject(id = R.id.listViewFavorites)
    private ListView listView;
    /**
     * Each adapter row holds up to two goods, built by the pairing loop in loadingGoodsListData.
     */
    private GoodsFavoritesListViewAdapter2 adapter;
    /**
     * Backing list of paired rows; the same instance is handed to the adapter, cleared when page 1
     * arrives and appended to for later pages.
     */
    ArrayList<GoodsEvaluateList2> favList;
    @ViewInject(id = R.id.shoppingBtn1)
    private Button shoppingBtn1;//去购物按钮
    @ViewInject(id = R.id.shoppingBtn2)
    private Button shoppingBtn2;//去购物按钮
    /**
     * Next goods page to request; reset to 1 by refreshGoodsData and advanced in the callback
     * unless the empty state is shown.
     */
    int pageno = 1;//数据请求页码的
    /**
     * Set from the server's has-more answer on each successful response; while true the scroll
     * listener requests no further goods pages.
     */
    Boolean list_flag = false;
    /**
     * True between starting a goods request and its callback, so a scroll stop during a load does
     * not start a second request.
     */
    boolean loading = false;
    private MyApp myApp;

    @ViewInject(id = R.id.textNoNoDatas)
    private LinearLayout textNoNoDatas;


    @ViewInject(id = R.id.storeListViewFavorites)
    private ListView storeListView;
    /**
     * Store list counterparts of the goods fields above, used the same way by loadinStoreListData
     * and its scroll listener.
     */
    private StoreFavoritesViewAdapter storeAdapter;
    ArrayList<StoreEvaluateList> stroeList;
    @ViewInject(id = R.id.storeTextNoNoDatas)
    private LinearLayout storeTextNoNoDatas;
    int stroe_pageno = 1;//数据请求页码的
    Boolean stroe_list_flag = false;
    boolean stroe_loading = false;

    @ViewInject(id = R.id.image_Back)
    private ImageView image_Back;
    @ViewInject(id = R.id.goods_rb)
    private RadioButton goods_rb;
    @ViewInject(id = R.id.store_rb)
    private RadioButton store_rb;

    @ViewInject(id = R.id.goods_ll)
    private LinearLayout goods_ll;

    @ViewInject(id = R.id.store_ll)
    private LinearLayout store_ll;

    @ViewInject(id = R.id.goods_favorites_ll)
    private RelativeLayout goods_favorites_ll;
    @ViewInject(id = R.id.store_favorites_ll)
    private RelativeLayout store_favorites_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites_view);

        myApp = (MyApp) getApplication();
        adapter = new GoodsFavoritesListViewAdapter2(this);
        favList = new ArrayList<GoodsEvaluateList2>();

        // Adapters are attached empty here; rows only appear once a load callback fills the lists.
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();//通知刷新商品数据

        storeAdapter = new StoreFavoritesViewAdapter(this);
        stroeList = new ArrayList<StoreEvaluateList>();
        storeListView.setAdapter(storeAdapter);

        storeAdapter.notifyDataSetChanged();//通知刷新店铺数据

        // Must run before the performClick calls below, otherwise the initial click has no
        // listener and no first load happens.
        addlinster();//添加事件

        // The optional "type" extra picks the opening tab: "store" opens stores, anything else,
        // including a missing intent or extra, opens goods.
        Intent args = getIntent();
        String type;
        if (args == null) {
            type = "";
        } else {
            type = args.getStringExtra("type");
        }
        if ("store".equals(type)) {
            // performClick runs the tab's click listener, which shows its panel and starts the
            // first page load.
            store_rb.performClick();
        } else {
            goods_rb.performClick();
        }
    }

    private void addlinster() {
        image_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        goods_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when switching from the other tab, so tapping the tab already shown
                // does not reload; switching always reloads from page 1.
                if (goods_ll.getVisibility() != View.VISIBLE) {
                    goods_ll.setVisibility(View.VISIBLE);
                    store_ll.setVisibility(View.GONE);
                    refreshGoodsData();  //用于初始化页面的数据
                }
            }
        });

        store_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (store_ll.getVisibility() != View.VISIBLE) {
                    goods_ll.setVisibility(View.GONE);
                    store_ll.setVisibility(View.VISIBLE);
                    refreshStoreData();  //用于初始化页面的数据
                }
            }
        });

        shoppingBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the back button's listener, which finishes the activity.
                image_Back.performClick();//关闭当前页面
            }
        });

        shoppingBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_Back.performClick();//关闭当前页面
            }
        });

        //滑动到底部控制加载更多
        listView.setOnScrollListener(favlistviewOnScrollListener);
        storeListView.setOnScrollListener(storeFavlistviewOnScrollListener);
    }

    /**
     * Setting pageno to 1 makes the callback clear favList before adding rows, so the list is
     * rebuilt rather than appended to.
     */
    private void refreshGoodsData() {
        pageno = 1;//设置初始数据索引
        loadingGoodsListData();//获取商品收藏列表的数据
    }

    private void refreshStoreData() {
        stroe_pageno = 1;
        loadinStoreListData();//获取商铺收藏列表的数据
    }

    /**
     * 获取商铺收藏列表
     */
    private void loadinStoreListData() {
        // Cleared at the start of the callback whatever the outcome, so a failed request does not
        // block later scroll loads.
        stroe_loading = true;
        showProgressDialog();
        String url = "http://www.shop.example:80/mobile/index.php?act=member_favorites_store&op=favorites_list&page=10&curpage="
                + stroe_pageno;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());

        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                dismissProgressDialog();
                stroe_loading = false;
                // On a non-200 reply the list, end flag and page counter stay as they were, so the
                // next scroll stop at the bottom asks for the same page again.
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    // The end flag is stored before parsing, so it is updated even if the JSON
                    // below fails.
                    if (!data.isHasMore()) {
                        stroe_list_flag = true;
                    } else {
                        stroe_list_flag = false;
                    }

                    try {
                        JSONObject obj = new JSONObject(json);
                        // A missing "favorites_list" key throws JSONException, which shows the
                        // failure message and leaves the list untouched.
                        String objJson = obj.getString("favorites_list");
                        // Page 1 means a fresh load after a tab switch or delete, so old rows are
                        // dropped before new ones are appended.
                        if (stroe_pageno == 1) {
                            stroeList.clear();//表示重新加载新的数据,第一次页码数据显示的时候，数据要从头开始
                            storeAdapter.setLists(stroeList);
                            storeAdapter.notifyDataSetChanged();
                        }
                        // Rows are parsed and appended only when the field holds something other
                        // than null or the text "null".
                        if (objJson != null && objJson != "" && !objJson.equals("null")) {
                            ArrayList<StoreEvaluateList> listTemp = StoreEvaluateList.newInstanceLists(objJson);
                            stroeList.addAll(listTemp);
                            storeAdapter.setLists(stroeList);
                            storeAdapter.notifyDataSetChanged();
                        }

                        // The empty panel shows only when the server reports no more pages and the
                        // list is still empty; otherwise the counter advances, e.g. after page 1
                        // arrives with rows, stroe_pageno becomes 2 for the next scroll load.
                        if (stroe_list_flag && stroeList.size() == 0) {
                            storeTextNoNoDatas.setVisibility(View.VISIBLE);
                            store_favorites_ll.setVisibility(View.GONE);
                        } else {
                            storeTextNoNoDatas.setVisibility(View.GONE);
                            store_favorites_ll.setVisibility(View.VISIBLE);
                            stroe_pageno++;
                        }
                    } catch (JSONException e) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                } else {
                    // 如果ServerBizErr为真，则不显示通用的系统错误提示
                    if (!displayErrorInfo(data.getJson())) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * Works with loadinStoreListData through stroe_lastItem, stroe_list_flag and stroe_loading.
     */
    private AbsListView.OnScrollListener storeFavlistviewOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Index of the last visible row, e.g. first visible 5 with 4 rows on screen gives 8.
            stroe_lastItem = firstVisibleItem + visibleItemCount - 1;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A next-page request needs all four: last row on screen, scrolling stopped, more
            // pages reported, and no store request running.
            if (stroe_lastItem == storeListView.getCount() - 1) {
                //只有滚动到底部时，scrollState == 0，scrollState 表示滚动的状态码，0表示滚动结束，1表示开始滚动，2表示抬起手指后，listView视图由于惯性滑动定位
                if (scrollState == SCROLL_STATE_IDLE && !stroe_list_flag && !stroe_loading) {
                    loadinStoreListData();//加载下一页的数据
                }
            }
        }
    };

    /**
     * 获取商品收藏列表
     */
    public void loadingGoodsListData() {
        // Set here and cleared in the callback, bracketing the request for the scroll listener's
        // check.
        loading = true;
        showProgressDialog();
        String url = "http://www.shop.example:80/mobile/index.php?act=member_favorites&op=favorites_list&page=10&curpage="
                + pageno;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());

        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                dismissProgressDialog();
                loading = false;
                // Same failure handling as the store list: nothing but the in-flight flag changes,
                // so the page is retried on a later scroll.
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    if (!data.isHasMore()) {
                        list_flag = true;
                    } else {
                        list_flag = false;
                    }

                    try {
                        JSONObject obj = new JSONObject(json);
                        String objJson = obj.getString("favorites_list");
                        // Clearing on page 1 is what lets refreshGoodsData replace the list after
                        // a tab switch or delete.
                        if (pageno == 1) {
                            favList.clear();//表示重新加载新的数据,第一次页码数据显示的时候，数据要从头开始
                            adapter.setGoodsLists(favList);
                            adapter.notifyDataSetChanged();
                        }
                        if (objJson != null && objJson != "" && !objJson.equals("null")) {
                            ArrayList<GoodsEvaluateList> listTemp = GoodsEvaluateList.newInstanceLists(objJson);
                            // 每两个商品合并为一行，左右各一个
                            GoodsEvaluateList2 goodslist2 = null;
                            // Even indices start a new row as its left item and odd indices fill
                            // the right of the row just started, e.g. 5 goods give rows (0,1),
                            // (2,3) and (4 alone); pairing restarts on each page, so an odd-sized
                            // page leaves its last row half filled instead of joining the next
                            // page's first item.
                            for (int i = 0; i < listTemp.size(); i++) {
                                if (i % 2 == 0) {
                                    goodslist2 = new GoodsEvaluateList2();
                                    goodslist2.setLeftGoods(listTemp.get(i));
                                    favList.add(goodslist2);
                                } else {
                                    if (goodslist2 != null) {
                                        goodslist2.setRightGoods(listTemp.get(i));
                                    }
                                }
                            }
                            adapter.setGoodsLists(favList);
                            adapter.notifyDataSetChanged();
                        }

                        // The goods empty state hides the ListView itself, while the store empty
                        // state hides its wrapping layout.
                        if (list_flag && favList.size() == 0) {
                            textNoNoDatas.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            textNoNoDatas.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // favList.size() counts paired rows, not goods, but it is zero exactly
                            // when no goods were added.
                            pageno++;
                        }
                    } catch (JSONException e) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                } else {
                    // 如果ServerBizErr为真，则不显示通用的系统错误提示
                    if (!displayErrorInfo(data.getJson())) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * 滚动监听器
     */
    private AbsListView.OnScrollListener favlistviewOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            //    firstVisibleItem表示第一个可见的Item   visibleItemCount表示总共可见的数量   totalItemCount 表示总共listView的条数
            lastItem = firstVisibleItem + visibleItemCount - 1;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Same four conditions as the store listener, read from lastItem, list_flag and
            // loading.
            if (lastItem == listView.getCount() - 1) {
                //只有滚动到底部时，scrollState == 0，scrollState 表示滚动的状态码，0表示滚动结束，1表示开始滚动，2表示抬起手指后，listView视图由于惯性滑动定位
                if (scrollState == SCROLL_STATE_IDLE && !list_flag && !loading) {
                    loadingGoodsListData();//加载下一页的数据
                }
            }
        }
    };


    /**
     * Written by each list's onScroll and read in its onScrollStateChanged; both start at 0 until
     * the first onScroll.
     */
    private int lastItem;
    private int stroe_lastItem;

    /**
     * Removes one favourite good by its fav_id; a null item sends nothing and leaves the dialog
     * unshown.
     */
    public void delete(GoodsEvaluateList item) {
        if (item != null) {
            showProgressDialog("删除收藏...");

            String url = "http://www.shop.example:80/mobile/index.php?act=member_favorites&op=favorites_del";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("fav_id", item.getFav_id());
            params.put("key", myApp.getLoginKey());

            RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
                @Override
                public void dataLoaded(ResponseData data) {
                    dismissProgressDialog();
                    if (data.getCode() == 200) {
                        String json = data.getJson();
                        // Success is a body of exactly "1"; any other body goes to
                        // displayErrorInfo and the list is left as it was.
                        if (json.equals("1")) {
                            //刷新数据的时候，重新加载第一页数据，则两页的数据可能有重复
                            //所以，在这里应该清空已有的数据，并且从第一页开始刷新数据
                            refreshGoodsData(); //用于删除成功,刷新数据
                        } else {
                            displayErrorInfo(json);
                        }
                    } else {
                        // 如果ServerBizErr为真，则不显示通用的系统错误提示
                        if (!displayErrorInfo(data.getJson())) {
                            showMsg("数据加载失败，请稍后重试");
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes one favourite store, identified to the server by store_id rather than a favourite
     * id.
     */
    public void deleteStore(StoreEvaluateList item) {
        if (item != null) {
            showProgressDialog("删除收藏...");

            String url = "http://www.shop.example:80/mobile/index.php?act=member_favorites_store&op=favorites_del";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("store_id", item.getStore_id());
            params.put("key", myApp.getLoginKey());

            RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
                @Override
                public void dataLoaded(ResponseData data) {
                    dismissProgressDialog();
                    if (data.getCode() == 200) {
                        String json = data.getJson();
                        // Only the body "1" triggers the reload from page 1; other bodies go to
                        // displayErrorInfo and the list is not reloaded.
                        if (json.equals("1")) {
                            //刷新数据的时候，重新加载第一页数据，则两页的数据可能有重复
                            //所以，在这里应该清空已有的数据，并且从第一页开始刷新数据
                            refreshStoreData(); //用于删除成功,刷新数据
                        } else {
                            displayErrorInfo(json);
                        }
                    } else {
                        // 如果ServerBizErr为真，则不显示通用的系统错误提示
                        if (!displayErrorInfo(data.getJson())) {
                            showMsg("数据加载失败，请稍后重试");
                        }
                    }
                }
            });
        }
    }
}
