/*
 * Shows one store's front page: a header with the store avatar, name, follower count and follow
 * toggle, a row of four tabs that swap fragments into a content frame, and a voucher panel that
 * slides up from the bottom. onCreate reads store_id from the launching intent, builds the
 * fragments, shows the home tab, wires the click handlers and requests the store info. Every
 * network call goes through RemoteDataHandler.asyncPost2, and its callback updates the views.
 * store_count and the two follow layouts are shared by loadStoreInfo and the add/remove follow
 * calls, which keep the shown count in step locally. Vouchers are fetched only when the voucher
 * button is pressed, and each row's button reports back through CartButtonClickListener to claim
 * that voucher.
 */
package com.prisara.app.ui.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.adapter.Voucher1ListViewAdapter;
import com.prisara.app.common.BitmapUtil;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.PickerViewUtil;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.Voucher1List;
import com.prisara.app.ui.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreHomeActivity extends FragmentActivity {
    private static final String TAG = "【HomeActivity】";

    /**
     * The four tab pages. They are created once in initFragments, and their order in tabs decides
     * which index changeTab uses for each.
     */
    private Fragment homeFragment, newFragment, goodsFragment, selleFragment;
    private Fragment currentFragment;

    /**
     * Index 0 is home, 1 goods, 2 new and 3 promotion, matching the numbers passed to changeTab in
     * addListener.
     */
    private ArrayList<Fragment> tabs = new ArrayList<Fragment>();

    private ImageView image_Back;
    private TextView search_editText;

    private ImageView store_imag;
    private TextView store_name;
    private TextView count;
    /**
     * After each successful follow response exactly one of these two is visible. The "yes" layout
     * means the store is already followed and clicking it unfollows; the "no" layout means not
     * followed and clicking it follows.
     */
    private LinearLayout store_favorate_yes;
    private LinearLayout store_favorate_no;

    private LinearLayout home_index_ll;
    private ImageView home_index_image;
    private TextView home_index;
    private View home_index_xian;

    private LinearLayout goods_index_ll;
    private ImageView goods_index_iamge;
    private TextView goods_index;
    private View goods_index_xian;

    private LinearLayout new_idnex_ll;
    private ImageView new_idnex_image;
    private TextView new_idnex;
    private View new_idnex_xian;

    private LinearLayout sale_index_ll;
    private ImageView sale_index_iamge;
    private TextView sale_index;
    private View sale_index_xian;

    private TextView store_info;
    private TextView store_quan;
    private TextView store_kefu;

    /**
     * The voucher panel. PickerViewUtil slides it in after a voucher request and slides it out on
     * a tap or after a successful claim.
     */
    RelativeLayout daijinquan_ll;

    private MyApp myApp;
    private Voucher1ListViewAdapter adapter;
    /**
     * Handed to the voucher adapter so that buttons inside list rows report clicks back to this
     * activity.
     */
    private CartButtonClickListener listener = new CartButtonClickListener();
    /**
     * Public and static, so other classes can read it without a reference to the activity. It is
     * overwritten from the intent extra in onCreate and onResume, and it becomes null when the
     * extra is absent.
     */
    public static String store_id = "";
    /**
     * Follower count shown in count. It is loaded from the server in loadStoreInfo and then
     * adjusted locally by the follow and unfollow callbacks, without a reload.
     */
    private int store_count = 0;
    ListView listView;
    ArrayList<Voucher1List> voucherList;
    LinearLayout textNoNoDatas;

    /**
     * Customer service address from the store info. While it is null or empty, the service button
     * does nothing.
     */
    private String service_online;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myApp = (MyApp) getApplication();
        store_id = getIntent().getStringExtra("store_id");

        // A missing or failed avatar falls back to the default goods image. RGB_565 stores two
        // bytes per pixel and no alpha, which halves memory compared with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_goods_image_240_adv)
                .showImageOnFail(R.drawable.default_goods_image_240_adv)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // The shared loader must be initialised before loadStoreInfo calls displayImage on it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(StoreHomeActivity.this));

        // Only the fragment objects are needed here, so this can run before the layout exists. The
        // transaction below then needs content_frame, which setContentView supplies.
        initFragments(savedInstanceState);

        setContentView(R.layout.activity_store_home);


        // Set before setView runs so that the home tab is drawn as selected.
        currentFragment = homeFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, homeFragment).commit();

        // initView must come first because setView, addListener and the loadStoreInfo callback all
        // dereference the view fields it fills.
        initView();
        setView();
        addListener();
        loadStoreInfo();

        // The list starts empty. showVoucher later replaces voucherList with the server's list and
        // rebinds it.
        adapter = new Voucher1ListViewAdapter(this, listener);
        voucherList = new ArrayList<Voucher1List>();
        adapter.setAddressLists(voucherList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the extra restores this activity's store into the static field when it
        // returns to the front, even if another instance of this screen changed it in the
        // meantime.
        store_id = getIntent().getStringExtra("store_id");
    }

    /**
     * savedInstanceState is only logged, so new fragment instances are always built, since the
     * fields are null on a fresh activity. Each call appends four entries to tabs, and it is
     * called once per onCreate.
     */
    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Log.e(TAG, "从savedInstanceState取出mContent");
        }
        if (homeFragment == null) {
            homeFragment = new StoreHomeFragment();
        }

        if (goodsFragment == null) {
            goodsFragment = new StoreGoodsListFragment();
        }

        if (newFragment == null) {
            newFragment = new StoreNewFragment();
        }

        if (selleFragment == null) {
            selleFragment = new StorePromotionFragment();
        }

        tabs.add(homeFragment);
        tabs.add(goodsFragment);
        tabs.add(newFragment);
        tabs.add(selleFragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(TAG, "保存mContent");
    }

    /**
     * checkId indexes tabs directly, so only 0 to 3 are valid. setView re-highlights the tab bar
     * before the swap. commitAllowingStateLoss lets the replace run even after the state has been
     * saved, at the cost of the change possibly not surviving a restore.
     */
    public void changeTab(int checkId) {
        Log.i("changeHomeTab", "" + checkId);
        currentFragment = tabs.get(checkId);
        setView();
        getSupportFragmentManager().beginTransaction().replace(R.id
                .content_frame, currentFragment).commitAllowingStateLoss();
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when jsonStr is a JSON object with an "error" key, and then toasts that
     * message. For example, {"error":"x"} shows "x" and returns true. A body such as "1", or an
     * object without the key, throws a JSONException, which is caught, and the method returns
     * false. Callers use the false result to show their own generic message or to treat the reply
     * as a success.
     */
    public boolean displayErrorInfo(String jsonStr) {
        JSONObject jsonObj;
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                jsonObj = new JSONObject(jsonStr);
                String error = jsonObj.getString("error");
                if (error != null) {
                    this.showMsg(error);
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every id looked up here must exist in activity_store_home. Otherwise the field stays null
     * and the later setup calls fail.
     */
    private void initView() {
        image_Back = (ImageView) findViewById(R.id.image_Back);
        search_editText = (TextView) findViewById(R.id.search_editText);

        store_imag = (ImageView) findViewById(R.id.store_imag);
        store_name = (TextView) findViewById(R.id.store_name);
        store_favorate_yes = (LinearLayout) findViewById(R.id.store_favorate_yes);
        store_favorate_no = (LinearLayout) findViewById(R.id.store_favorate_no);
        count = (TextView) findViewById(R.id.count);

        home_index_ll = (LinearLayout) findViewById(R.id.home_index_ll);
        home_index_image = (ImageView) findViewById(R.id.home_index_image);
        home_index = (TextView) findViewById(R.id.home_index);
        home_index_xian = findViewById(R.id.home_index_xian);

        goods_index_ll = (LinearLayout) findViewById(R.id.goods_index_ll);
        goods_index_iamge = (ImageView) findViewById(R.id.goods_index_iamge);
        goods_index = (TextView) findViewById(R.id.goods_index);
        goods_index_xian = findViewById(R.id.goods_index_xian);

        new_idnex_ll = (LinearLayout) findViewById(R.id.new_idnex_ll);
        new_idnex_image = (ImageView) findViewById(R.id.new_idnex_image);
        new_idnex = (TextView) findViewById(R.id.new_idnex);
        new_idnex_xian = findViewById(R.id.new_idnex_xian);

        sale_index_ll = (LinearLayout) findViewById(R.id.sale_index_ll);
        sale_index_iamge = (ImageView) findViewById(R.id.sale_index_iamge);
        sale_index = (TextView) findViewById(R.id.sale_index);
        sale_index_xian = findViewById(R.id.sale_index_xian);

        store_info = (TextView) findViewById(R.id.store_info);
        store_quan = (TextView) findViewById(R.id.store_quan);
        store_kefu = (TextView) findViewById(R.id.store_kefu);


        daijinquan_ll = (RelativeLayout) findViewById(R.id.daijinquan_ll);

        textNoNoDatas = (LinearLayout) findViewById(R.id.textNoNoDatas);
        listView = (ListView) findViewById(R.id.listView);
    }

    /**
     * Wires the header, tab, store-info, voucher and service buttons. Clicks that need a login
     * check for it first and send the user to LoginActivity instead of calling the server.
     */
    private void addListener() {
        image_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreHomeActivity.this.finish();
            }
        });

        search_editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreHomeActivity.this, StoreSearchActivity.class);
                intent.putExtra("store_id", store_id);
                StoreHomeActivity.this.startActivity(intent);
            }
        });

        store_favorate_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A login key that is null, empty or the literal text "null" counts as logged out,
                // so no unfollow request is sent.
                if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")) {
                    showMsg(getString(R.string.not_login_prompt));
                    Intent intent = new Intent(StoreHomeActivity.this, LoginActivity.class);
                    StoreHomeActivity.this.startActivity(intent);
                } else {
                    deleteFavoritesStore();
                }
            }
        });

        store_favorate_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same logged-out test guards the follow request.
                if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")) {
                    showMsg(getString(R.string.not_login_prompt));
                    Intent intent = new Intent(StoreHomeActivity.this, LoginActivity.class);
                    StoreHomeActivity.this.startActivity(intent);
                } else {
                    addFavoritesStore();
                }
            }
        });

        // The tab indexes 0 to 3 here must stay in the same order as the entries added to tabs in
        // initFragments.
        home_index_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(0);
            }
        });

        goods_index_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });

        new_idnex_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(2);
            }
        });

        sale_index_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(3);
            }
        });

        store_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreHomeActivity.this, StoreInfoActivity.class);
                intent.putExtra("store_id", store_id);
                StoreHomeActivity.this.startActivity(intent);
            }
        });

        store_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoucher();
            }
        });

        // Tapping the panel itself slides it away.
        daijinquan_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuige();
            }
        });

        store_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty address is opened. ACTION_VIEW lets the system pick an app that
                // handles the parsed URI.
                if(service_online != null && !service_online.equals("")){
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(service_online));
                    startActivity(myIntent);
                }
            }
        });
    }

    /**
     * Requests the free vouchers for this store, sending the login key as it stands, which can be
     * null or empty when logged out. The panel is shown after every response, whether it succeeded
     * or not.
     */
    private void showVoucher() {
        String url = "http://www.shop-api.example:80/mobile/index.php?act=voucher&op=voucher_tpl_list";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("store_id", store_id);
        params.put("key", myApp.getLoginKey());
        params.put("gettype", "free");
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String objJson = jsonObject.getString("voucher_list");
                        // Replaces the list and rebinds it. If parsing fails, the previous
                        // voucherList stays, and the empty check below uses it.
                        voucherList = Voucher1List.newInstanceList(objJson);
                        adapter.setAddressLists(voucherList);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                } else {
                    displayErrorInfo(data.getJson());
                }

                // An empty or missing list shows the no-data view in place of the ListView, so the
                // panel is never blank.
                if (voucherList == null || voucherList.size() == 0) {
                    textNoNoDatas.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    textNoNoDatas.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }


                // This runs on the error paths too, so the user sees the no-data view along with
                // any toast.
                showGuige();
            }
        });
    }

    private void showGuige() {
        PickerViewUtil.bottom_in(daijinquan_ll, this);
    }

    private void hideGuige() {
        PickerViewUtil.bottom_out(daijinquan_ll, this);
    }

    /**
     * First greys out all four tabs: a grey copy of the icon, black text and a hidden underline.
     * Then it restores the full-colour icon, red text and visible underline on the tab whose
     * fragment is currentFragment. The match is by object identity against the four fields, so a
     * fragment not among them leaves every tab grey.
     */
    private void setView() {
        home_index_image.setImageBitmap(BitmapUtil.bitmap2Gray(BitmapUtil.ReadBitmapById(StoreHomeActivity.this, R.drawable.store_r)));
        home_index.setTextColor(getResources().getColor(R.color.black));
        home_index_xian.setVisibility(View.INVISIBLE);

        goods_index_iamge.setImageBitmap(BitmapUtil.bitmap2Gray(BitmapUtil.ReadBitmapById(StoreHomeActivity.this, R.drawable.goods_r)));
        goods_index.setTextColor(getResources().getColor(R.color.black));
        goods_index_xian.setVisibility(View.INVISIBLE);

        new_idnex_image.setImageBitmap(BitmapUtil.bitmap2Gray(BitmapUtil.ReadBitmapById(StoreHomeActivity.this, R.drawable.new_r)));
        new_idnex.setTextColor(getResources().getColor(R.color.black));
        new_idnex_xian.setVisibility(View.INVISIBLE);

        sale_index_iamge.setImageBitmap(BitmapUtil.bitmap2Gray(BitmapUtil.ReadBitmapById(StoreHomeActivity.this, R.drawable.sale_r)));
        sale_index.setTextColor(getResources().getColor(R.color.black));
        sale_index_xian.setVisibility(View.INVISIBLE);

        if (currentFragment == homeFragment) {
            home_index_image.setImageBitmap(BitmapUtil.ReadBitmapById(StoreHomeActivity.this, R.drawable.store_r));
            home_index.setTextColor(getResources().getColor(R.color.red));
            home_index_xian.setVisibility(View.VISIBLE);
        } else if (currentFragment == goodsFragment) {
            goods_index_iamge.setImageBitmap(BitmapUtil.ReadBitmapById(StoreHomeActivity.this, R.drawable.goods_r));
            goods_index.setTextColor(getResources().getColor(R.color.red));
            goods_index_xian.setVisibility(View.VISIBLE);
        } else if (currentFragment == newFragment) {
            new_idnex_image.setImageBitmap(BitmapUtil.ReadBitmapById(StoreHomeActivity.this, R.drawable.new_r));
            new_idnex.setTextColor(getResources().getColor(R.color.red));
            new_idnex_xian.setVisibility(View.VISIBLE);
        } else if (currentFragment == selleFragment) {
            sale_index_iamge.setImageBitmap(BitmapUtil.ReadBitmapById(StoreHomeActivity.this, R.drawable.sale_r));
            sale_index.setTextColor(getResources().getColor(R.color.red));
            sale_index_xian.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The server replies with the literal body "1" on success, and any other body is passed to
     * displayErrorInfo.
     */
    public void deleteFavoritesStore() {
        String url = "http://www.shop-api.example:80/mobile/index.php?act=member_favorites_store&op=favorites_del";
        HashMap<String, String> params = new HashMap<String, String>();
        //client 端以 key=value的形式提交到 store_id、key 值
        params.put("store_id", store_id);
        params.put("key", myApp.getLoginKey());
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    if (json.equals("1")) {
                        // The count is decremented but never drops below zero. For example, 3
                        // becomes 2, while 0 stays 0.
                        if (store_count > 0) {
                            store_count--;
                        }
                        store_favorate_yes.setVisibility(View.GONE);
                        store_favorate_no.setVisibility(View.VISIBLE);
                        count.setText(String.valueOf(store_count));
                    } else {
                        displayErrorInfo(json);
                    }
                } else {
                    displayErrorInfo(data.getJson());
                }
            }
        });
    }

    /**
     * Mirrors deleteFavoritesStore. A "1" reply shows the followed layout and raises the local
     * count by one, so 5 becomes 6, with no upper guard and no reload from the server.
     */
    public void addFavoritesStore() {
        String url = "http://www.shop-api.example:80/mobile/index.php?act=member_favorites_store&op=favorites_add";
        HashMap<String, String> params = new HashMap<String, String>();
        //client 端以 key=value的形式提交到 store_id、key 值
        params.put("store_id", store_id);
        params.put("key", myApp.getLoginKey());
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();

                    //如果返回为1，表示加入收藏成功，否则给出出错提示
                    if (json.equals("1")) {
                        store_favorate_yes.setVisibility(View.VISIBLE);
                        store_favorate_no.setVisibility(View.GONE);
                        store_count++;
                        count.setText(String.valueOf(store_count));
                    } else {
                        displayErrorInfo(json);
                    }
                } else {
                    displayErrorInfo(data.getJson());
                }
            }
        });
    }

    /**
     * Reacts only to clicks on views with the voucher_button id. The clicked view's tag is cast to
     * String and sent as the voucher template id.
     */
    class CartButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.voucher_button:
                    String id = (String) v.getTag();
                    voucherFreeex(id);
                    break;
            }
        }
    }

    /**
     * Claims one voucher template with the user's key. A 200 reply with no "error" key counts as
     * success: it shows a success toast and closes the panel. Any other status shows the server's
     * error message if one can be parsed, and otherwise a generic load-failure toast.
     */
    private void voucherFreeex(String id) {
        String url = "http://www.shop-api.example:80/mobile/index.php?act=member_voucher&op=voucher_freeex";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("tid", id);
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    if (!displayErrorInfo(data.getJson())) {
                        showMsg("领取成功");
                        hideGuige();
                    }
                } else {
                    if (!displayErrorInfo(data.getJson())) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * Fetches the store header data. A missing store_info object throws a JSONException, which
     * shows the load-failure toast and leaves the header unchanged.
     */
    private void loadStoreInfo() {
        String url = "http://www.shop-api.example:80/mobile/index.php?act=store&op=store_info";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("store_id", store_id);
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject store = jsonObject.getJSONObject("store_info");

                        // optString gives an empty string for a missing key. For the avatar, that
                        // triggers the empty-URI placeholder set in options.
                        String url = store.optString("store_avatar");
                        service_online = store.optString("service_online");

                        // Once the image loads, it replaces the loader's own result with a copy
                        // passed through BitmapUtil.getBitmapByWidth with 150 and then
                        // getRoundedCornerBitmap with 10.
                        imageLoader.displayImage(url, store_imag, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                store_imag.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(BitmapUtil.getBitmapByWidth(loadedImage, 150), 10));
                            }
                        });

                        store_name.setText(store.optString("store_name"));
                        // Overwrites any local follow adjustments with the server's count, and
                        // optInt gives 0 when the key is absent.
                        store_count = store.optInt("store_collect");
                        count.setText(String.valueOf(store_count));
                        // A missing or non-boolean value reads as false, so the not-followed
                        // layout is shown.
                        boolean is_favorate = store.optBoolean("is_favorate");
                        if (is_favorate) {
                            store_favorate_yes.setVisibility(View.VISIBLE);
                            store_favorate_no.setVisibility(View.GONE);
                        } else {
                            store_favorate_yes.setVisibility(View.GONE);
                            store_favorate_no.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                } else {
                    if (!displayErrorInfo(data.getJson())) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                }
            }
        });
    }
}
