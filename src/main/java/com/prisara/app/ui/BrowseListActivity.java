/*
 * Shows the logged-in member's browsing history as a paged list and lets the member clear it.
 * onCreate wires the adapter, the scroll listener and the buttons, then calls refreshData, which
 * resets to page 1 and calls loadingListData. Each later page is requested by the scroll listener
 * once the list comes to rest on its last row. The callbacks and the scroll listener share pageno,
 * list_flag and loading: loading blocks a second request while one is in flight, and list_flag
 * stops paging once the server reports no more pages.
 */
package com.prisara.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.prisara.app.R;
import com.prisara.app.adapter.BroeseGoodsListViewAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.BrowseGoods;
import com.prisara.app.model.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowseListActivity extends BaseActivity {

    private Activity context;

    ArrayList<BrowseGoods> list;

    /**
     * Page number sent as curpage; it starts at 1, is raised by the scroll listener before a
     * request and is stepped back when that request fails.
     */
    int pageno = 1;

    private MyApp myApp;

    @ViewInject(id = R.id.listView)
    private ListView listView;

    @ViewInject(id = R.id.list_ll)
    private RelativeLayout list_ll;

    private BroeseGoodsListViewAdapter adapter;
    /**
     * True once the last response said there are no more pages, which stops further page requests
     * until a later response reports more.
     */
    private boolean list_flag = false;
    /**
     * True from the start of a list request until its callback runs, so scrolling cannot start an
     * overlapping request.
     */
    private boolean loading = false;

    @ViewInject(id = R.id.image_Back)
    private ImageView image_Back;

    @ViewInject(id = R.id.shoppingBtn1)
    private Button shoppingBtn1;
    @ViewInject(id = R.id.button_right)
    private Button buttonClear;

    @ViewInject(id = R.id.textNoDatas)
    private LinearLayout textNoDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_view);
        context = this;
        myApp = (MyApp) context.getApplication();
        setViewtitle("浏览记录");
        image_Back.setVisibility(View.VISIBLE);
        buttonClear.setVisibility(View.VISIBLE);
        buttonClear.setText("清空");

        adapter = new BroeseGoodsListViewAdapter(context);
        pageno = 1;
        list = new ArrayList<BrowseGoods>();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(hongbaolistviewOnScrollListener);
        addListener();
        refreshData();
    }

    private void addListener() {
        image_Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        buttonClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clearBrowse();
            }
        });
        shoppingBtn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This button only forwards to the back button, so it also closes the screen.
                image_Back.performClick();
            }
        });
    }

    private void clearBrowse() {
        showProgressDialog();
        String url = "http://www.shop.example:80/mobile/index.php?act=member_goodsbrowse&op=browse_clearall";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        // On success the list is reloaded from page 1, so the cleared history ends up showing the
        // empty view.
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                dismissProgressDialog();

                if (data.getCode() == 200) {
                    refreshData();
                } else {
                    if (!displayErrorInfo(data.getJson()))
                        showMsg("数据加载失败，请稍后重试");
                }
            }
        });
    }

    /*
     * 加载数据
     */
    public void loadingListData() {
        loading = true;
        showProgressDialog();
        // Each page holds 10 items; curpage is the current pageno.
        String url = "http://www.shop.example:80/mobile/index.php?act=member_goodsbrowse&op=browse_list&page=10&curpage="
                + pageno;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {

                dismissProgressDialog();
                loading = false;

                if (data.getCode() == 200) {
                    String json = data.getJson();
                    if (!data.isHasMore()) // 判断是否还有更多页
                        list_flag = true;
                    else
                        list_flag = false;
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        String objJson = jsonObj.getString("goodsbrowse_list");
                        // A first page replaces the rows shown, so a refresh does not append to
                        // stale rows; later pages are appended.
                        if (pageno == 1) {
                            list.clear();
                        }
                        if (objJson != "" && !objJson.equals("null") && objJson != null) {
                            list.addAll(BrowseGoods.newInstanceList(objJson));
                        }
                        adapter.setGoodsLists(list);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A failed page rolls the counter back so the next scroll retries it: a
                        // failure on page 3 leaves pageno at 2, and the next scroll raises it to 3
                        // again.
                        if (pageno > 1)
                            pageno -= 1;
                        showMsg("数据加载失败，请稍后重试");
                    }
                } else {
                    if (pageno > 1)
                        pageno -= 1;
                    if (!displayErrorInfo(data.getJson()))
                        showMsg("数据加载失败，请稍后重试");
                }

                // Runs after every response, success or failure, so the empty view and the list
                // container match the rows currently held.
                if (list == null || list.size() == 0) {
                    textNoDatas.setVisibility(View.VISIBLE);
                    list_ll.setVisibility(View.GONE);
                } else {
                    textNoDatas.setVisibility(View.GONE);
                    list_ll.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /*
     * 刷新数据
     */
    private void refreshData() {
        pageno = 1;
        loadingListData();
    }

    private int lastItem;

    private AbsListView.OnScrollListener hongbaolistviewOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Index of the last visible row; rows 5 to 10 on screen give firstVisibleItem 5 and
            // visibleItemCount 6, so lastItem is 10.
            lastItem = firstVisibleItem + visibleItemCount - 1;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads more only when scrolling has stopped with the final row in view, e.g. lastItem
            // 9 in a list of 10 rows.
            if (lastItem == listView.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // No request while one is pending or after the final page has been reached.
                if (!list_flag && !loading) {
                    pageno += 1;
                    loadingListData();
                }
            }
        }
    };

}
