/*
 * Builds a two-pane goods category screen: a left menu of top-level classes and a right pane that
 * shows either recommended brands or the second-level children of the selected class. The menu is
 * filled first from the app-wide cached JSON and then from a network request whose successful
 * result replaces the cache. Selecting a menu row calls displayGoodList, which swaps the visible
 * right-hand view and starts the matching async request. Each request callback fills a shared
 * backing list and notifies its adapter.
 */
package com.prisara.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prisara.app.R;
import com.prisara.app.adapter.MenuClassAdapter;
import com.prisara.app.adapter.RecommendedBrandAdapter;
import com.prisara.app.adapter.SecondClassAdapter;
import com.prisara.app.common.BaseFragment;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.BrandType;
import com.prisara.app.model.GoodsClass;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.ResponseGoodsClass;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类别
 */
public class GoodsTypeFragment extends BaseFragment {
    public static final String TAG = "MyLog";
    private View view;
    /**
     * Backing list of the left menu adapter; after each successful parse, index 0 is a synthetic
     * entry with gc_id "-1" and the parsed classes follow it.
     */
    private ArrayList<GoodsClass> class_list = new ArrayList<>();
    /**
     * Index of the selected menu row; initView sets it to 0 before any list is built, so the
     * synthetic brand entry is selected by default.
     */
    private int classCurrendPosition = -1;
    private GridView mGridViewBran;
    private RecommendedBrandAdapter recommendedBrandAdapter;
    private SecondClassAdapter brandSecondAdapter;
    /**
     * Backing list of the brand grid, cleared and refilled in place so the adapter keeps the same
     * list reference.
     */
    private List<BrandType> brandLists = new ArrayList<>();
    private ListView classList;
    /**
     * Backing list of the second-level class ListView, also refilled in place.
     */
    private List<GoodsClass> mSencondLevelChilds = new ArrayList<GoodsClass>();
    private ListView sub_menu_list;
    private MenuClassAdapter sub_adapter;
    private TextView mTextViewSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_goods_type_view, null);
        initView();
        // The cached JSON is applied first so the menu can show before the network reply arrives;
        // getGoodsClass then rebuilds the menu with fresh data.
        initGoodsClass(myApp.getLeftmenu_json());
        getGoodsClass();
        return view;
    }

    private void initView() {
        // Must be set before initGoodsClass runs, because that method reads this index to pick the
        // row to mark and display.
        classCurrendPosition = 0;
        mTextViewSearch = (TextView) view.findViewById(R.id.main_header_search);

        mTextViewSearch.setText(myApp.getHot_key_word());
        mTextViewSearch.setOnClickListener(searchClickListener);
        sub_menu_list = (ListView) view.findViewById(R.id.goods_type_class_list);
        sub_adapter = new MenuClassAdapter(activity, class_list);
        sub_menu_list.setAdapter(sub_adapter);
        sub_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing, so its content is not
                // reloaded.
                if (classCurrendPosition != position) {
                    // After a reload the list can be shorter than the old index; this guard
                    // prevents an out-of-range get when clearing the old selection flag.
                    if (classCurrendPosition < class_list.size()) {
                        GoodsClass old = class_list.get(classCurrendPosition);
                        old.isSelected = false;
                        class_list.set(classCurrendPosition, old);
                    }
                    GoodsClass classInfo = class_list.get(position);
                    classCurrendPosition = position;
                    classInfo.isSelected = true;
                    class_list.set(classCurrendPosition, classInfo);
                    sub_adapter.notifyDataSetChanged();
                    // show content
                    displayGoodList(classInfo.gc_id, classInfo.gc_name);
                }
            }
        });

        mGridViewBran = (GridView) view.findViewById(R.id.goods_brand_list);
        recommendedBrandAdapter = new RecommendedBrandAdapter(activity, brandLists);
        mGridViewBran.setAdapter(recommendedBrandAdapter);
        // Image loading pauses while the grid is scrolled or flung and resumes once it stops.
        mGridViewBran.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        classList = (ListView) view.findViewById(R.id.class_list);
        brandSecondAdapter = new SecondClassAdapter(activity, mSencondLevelChilds);
        classList.setAdapter(brandSecondAdapter);
    }

    private void getGoodsClass() {
        String url = "http://www.shop.example:80/mobile/index.php?act=goods_class&gc_id=" + "r";
        RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        // Parse failures are caught here and leave the current list and the cache
                        // as they were.
                        initGoodsClass(json);
                        // The cache is written only after initGoodsClass returns without throwing,
                        // so a reply that fails to parse never replaces cached data.
                        if (!TextUtils.isEmpty(json)) {
                            myApp.setLeftmenu_json(json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    displayErrorInfo(data.getJson());
                }
            }
        });
    }

    private void initGoodsClass(String json) {
        if (!TextUtils.isEmpty(json)) {
            // Throws on malformed JSON; the caller catches the exception, and the previous menu
            // contents stay unchanged because clear has not run yet.
            ResponseGoodsClass temList = JSON.parseObject(json, ResponseGoodsClass.class);
            if (temList != null && temList.class_list != null && class_list != null) {
                class_list.clear();
                // This entry has no server counterpart; its id "-1" tells displayGoodList to show
                // the brand grid instead of child classes.
                GoodsClass barnd = new GoodsClass();
                barnd.gc_id = "-1";
                barnd.gc_name = "品牌推荐";
                class_list.add(barnd);
                class_list.addAll(temList.class_list);
                // Because of the synthetic entry the size is at least 1, so the default index 0
                // always passes; a larger index kept from an earlier click passes only if the new
                // list is long enough. Each rebuild that passes also triggers a new content
                // request.
                if (class_list.size() > classCurrendPosition) {
                    GoodsClass classInfo = class_list.get(classCurrendPosition);
                    classInfo.isSelected = true;
                    class_list.set(classCurrendPosition, classInfo);
                    displayGoodList(classInfo.gc_id, classInfo.gc_name);
                }
                // The list holds freshly parsed objects, so any earlier selection flags are gone
                // and only the row marked above is selected.
                sub_adapter.notifyDataSetChanged();
            }
        }
    }

    private void displayGoodList(String gc_id, String gc_name) {

        if (gc_id != null && !gc_id.equals("")) {
            // Example: the synthetic first row gives "-1", which shows the grid and loads brands;
            // any other id such as "5" shows the child list and requests children of class 5.
            if (gc_id.equals("-1")) {
                mGridViewBran.setVisibility(View.VISIBLE);
                classList.setVisibility(View.GONE);
                loadAllBrand();
            } else {
                mGridViewBran.setVisibility(View.GONE);
                classList.setVisibility(View.VISIBLE); // 二级分类
                loadAllClass(gc_id);
            }

        } else {
            // A null or empty id hides both right-hand views, so the pane is left blank apart from
            // the message.
            showMsg("没有内容");
            mGridViewBran.setVisibility(View.GONE);
            classList.setVisibility(View.GONE);
        }
    }

    private void loadAllBrand() {
        String url = "http://www.shop.example:80/mobile/index.php?act=brand&op=recommend_list";

        // The dialog is dismissed at the start of the callback, before the response code is
        // checked, so it also closes on error replies.
        showProgressDialog("请求数据...");
        RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                dismissProgressDialog();
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        // getString throws if the "brand_list" key is missing; the catch below
                        // then leaves the current brands on screen.
                        JSONObject obj = new JSONObject(json);
                        initBrandClass(obj.getString("brand_list"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    displayErrorInfo(data.getJson());
                }
            }
        });
    }

    private void initBrandClass(String string) {
        if (!TextUtils.isEmpty(string)) {
            // On a non-empty string the old brands are replaced; on an empty string the previous
            // brands are kept.
            ArrayList<BrandType> mBrandLists = BrandType.newInstanceList(string);
            brandLists.clear();
            brandLists.addAll(mBrandLists);
            recommendedBrandAdapter.notifyDataSetChanged();
        }
        // Checked after the replacement as well, so the message appears both when the reply held
        // no brands and when nothing was loaded before.
        if (brandLists.size() == 0) {
            showMsg("没有内容");
        }
    }

    private void loadAllClass(String gc_id) {
        showProgressDialog("请求数据...");
        // The selected class id is appended to the query, and the reply uses the same class_list
        // shape as the top-level menu.
        String url = "http://www.shop.example:80/mobile/index.php?act=goods_class&op=get_child_all&gc_id=" + gc_id;
        RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                dismissProgressDialog();
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        initAllClass(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    displayErrorInfo(data.getJson());
                }
            }
        });
    }

    private void initAllClass(String json) {
        if (!TextUtils.isEmpty(json)) {
            // A parse exception here propagates to loadAllClass, which catches it, so the child
            // list keeps its old contents.
            ResponseGoodsClass temList = JSON.parseObject(json, ResponseGoodsClass.class);

            if (temList != null && temList.class_list != null && class_list != null) {
                mSencondLevelChilds.clear();
                mSencondLevelChilds.addAll(temList.class_list);
                brandSecondAdapter.notifyDataSetChanged();
            }
        }

        // The message is shown whenever the child list ends up empty, including after an empty
        // reply that left an already empty list untouched.
        if (mSencondLevelChilds.size() == 0) {
            showMsg("没有内容");
        }
    }

    /**
     * Opens SearchActivity without passing the hot keyword shown in the header.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 搜索
            startActivity(new Intent(activity, SearchActivity.class));
        }
    };
}
