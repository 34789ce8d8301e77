/*
 * Hosts the shop's main screen: one of four tab fragments (home, goods categories, cart, personal
 * center) is swapped into content_frame, driven by the footer radio buttons, the back key and the
 * ChangeHomeTab role the activity hands to MyApp. onCreate takes an optional type/data pair from
 * its launching intent, and checkGotoView routes it to another screen or tab; setUrl routes
 * decoded QR scan results the same way. Background requests fill MyApp with member details and the
 * hot search keyword, and check for an app update. A broadcast receiver keeps the cart badge in
 * step with MyApp's cart count.
 */
package com.prisara.app;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.prisara.app.common.ChangeHomeTab;
import com.prisara.app.common.HttpUrlUtil;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.IMMemberInFo;
import com.prisara.app.model.ResponseData;
import com.prisara.app.qrcode.CaptureActivity;
import com.prisara.app.ui.ArticleWebActivity;
import com.prisara.app.ui.CartFragment;
import com.prisara.app.ui.GoodsListActivity;
import com.prisara.app.ui.GoodsTypeFragment;
import com.prisara.app.ui.GroupBuyGoodsListActivity;
import com.prisara.app.ui.HomeFragment;
import com.prisara.app.ui.LoginActivity;
import com.prisara.app.ui.PersonCenterFragment;
import com.prisara.app.ui.RedpacketListActivity;
import com.prisara.app.ui.RegisteredActivity;
import com.prisara.app.ui.SearchActivity;
import com.prisara.app.ui.SubjectWebActivity;
import com.prisara.app.ui.mystore.HongbaoListActivity;
import com.prisara.app.ui.mystore.MessageListActivity;
import com.prisara.app.ui.mystore.OrderDetailActivity1;
import com.prisara.app.ui.mystore.OrderEvaluationCommitActivity;
import com.prisara.app.ui.mystore.OrderListTabActivity;
import com.prisara.app.ui.mystore.UpdateManager;
import com.prisara.app.ui.mystore.VoucherListActivity;
import com.prisara.app.ui.starsales.StarSalesDetailActivity;
import com.prisara.app.ui.starsales.StarSalesHomeActivity;
import com.prisara.app.ui.store.StoreHomeActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both changeHomeTab and displayHomeFragment are ChangeHomeTab methods, so code holding this
 * activity only as that interface can still switch tabs.
 */
public class HomeActivity extends FragmentActivity implements ChangeHomeTab {

    private static final String TAG = "【HomeActivity】";
    /**
     * Every request URL is this prefix plus an act value and further query text, e.g.
     * "member_chat&op=get_user_list" gives ...index.php?act=member_chat&op=get_user_list.
     */
    private static final String Url = "http://www.mall.example:80/mobile/index.php?act=";
    /**
     * Filled by initFragments in a fixed order: 0 home, 1 goods type, 2 cart, 3 mine.
     * changeHomeTab and the footer listener rely on these indices.
     */
    private ArrayList<Fragment> tabs = new ArrayList<Fragment>();
    private Fragment homeFragment;
    private Fragment cartFragment;
    private Fragment mineFragment;
    /**
     * The fragment last placed in content_frame. displayHomeFragment compares against it to skip
     * redundant transactions, and onBackPressed compares it with homeFragment.
     */
    private Fragment currentFragment;
    private MyApp myApp;
    public WebView SokectIOWebViewID;
    private final int REQUEST_CODE_QR = 1;
    private final int HONGBAO_CODE_QR = 2;
    private Fragment goodsTypeFragment;
    /**
     * Time of the last back press that showed the exit prompt. Starting at 0 makes the first press
     * always prompt rather than exit.
     */
    private long exitTime = 0;

    private RadioButton mRadioButtonIndex;
    private RadioButton mRadioButtonType;
    private RadioButton mRadioButtonCart;
    private RadioButton mRadioButtonMine;
    LinearLayout ll;
    private ImageView cart_tip;

    /**
     * Listeners that see every touch event before normal dispatch; see dispatchTouchEvent.
     */
    private ArrayList<MyOntouchListener> touchListeners = new ArrayList<MyOntouchListener>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are null on a normal launch, and checkGotoView then does nothing.
        String type = getIntent().getStringExtra("type");
        String data = getIntent().getStringExtra("data");
        myApp = (MyApp) getApplication();
        myApp.setChangeHomeTab(this);
        // Must come before the first transaction below, which needs homeFragment to exist.
        initFragments(savedInstanceState);
        setContentView(R.layout.activity_home);
        // currentFragment is set to match, so a later click on the home footer button finds the
        // same fragment and does nothing.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, homeFragment).commit();
        currentFragment = homeFragment;
        initWebView();
        // checkGotoView comes after the fragments and footer are set up, so routes that switch
        // tabs act on a complete layout.
        initFooter();
        getHotSerch();
        checkGotoView(type, data);
        // Balanced by unregisterReceiver in onDestroy.
        registerBoradcastReceiver();
    }

    /**
     * Maps a type keyword to a screen, passing data as that screen's extra. Several branches also
     * need non-null data, and some need a login: gotoLoginActivity returns true when logged out
     * and has already opened LoginActivity, so the branch is skipped. A failed branch falls
     * through the rest of the chain, but no later branch matches the same type, so nothing else
     * opens. Unknown types do nothing.
     */
    public void checkGotoView(String type, String data) {
        // The literal text "null" counts as missing, like null and "".
        if (type != null && !type.equals("") && !type.equals("null")) {
            if (type.equals("order") && data != null && !gotoLoginActivity()) {
                Intent intent = new Intent(this, OrderDetailActivity1.class);
                intent.putExtra("order_id", data);
                startActivity(intent);
            } else if (type.equals("voucher") && !gotoLoginActivity()) {
                //代金券
                Intent intent = new Intent(this, VoucherListActivity.class);
                startActivity(intent);
            } else if ((type.equals("goods") || type.equals("goods_id"))) {
                //单个商品
                Intent intent = new Intent(this, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", data);
                startActivity(intent);
            } else if (type.equals("cart") && !gotoLoginActivity()) {
                //购物车
                myApp.changeHomeTab(2);
            } else if (type.equals("evaluate") && data != null && !gotoLoginActivity()) {
                //评价
                Intent intent = new Intent(this, OrderEvaluationCommitActivity.class);
                intent.putExtra("order_id", data);
                startActivity(intent);
            } else if (type.equals("redpacket") && !gotoLoginActivity()) {
                //红包
                Intent intent = new Intent(this, HongbaoListActivity.class);
                startActivity(intent);
            } else if (type.equals("special") && data != null) {
                //专题web
                Intent intent = new Intent(this, SubjectWebActivity.class);
                intent.putExtra("type", "special");
                intent.putExtra("data", data);
                startActivity(intent);

            } else if (type.equals("article") && data != null) {
                //文章
                Intent intent = new Intent(this, ArticleWebActivity.class);
                intent.putExtra("type", "article");
                intent.putExtra("data", data);
                startActivity(intent);

            } else if (type.equals("url") && data != null) {
                //外链
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                startActivity(myIntent);
            } else if (type.equals("keywords") && data != null) {
                //关键字
                Intent intent = new Intent(this, GoodsListActivity.class);
                intent.putExtra("keyword", data);
                intent.putExtra("title", data);
                startActivity(intent);
            } else if (type.equals("login")) {
                //登录
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else if (type.equals("register")) {
                //注册
                Intent intent = new Intent(this, RegisteredActivity.class);
                startActivity(intent);
            } else if (type.equals("goodsType")) {
                //跳到商品分类
                myApp.changeHomeTab(1);
            } else if (type.equals("goods_class")) {
                //商品分类列表
                Intent intent = new Intent(this, GoodsListActivity.class);
                // Here GoodsListActivity gets type "class" and an empty title. setUrl's category
                // branch sends "gc" for the same gc_id extra.
                intent.putExtra("type", "class");
                intent.putExtra("gc_id", data);
                intent.putExtra("title", "");
                startActivity(intent);

            } else if (type.equals("mine") && !gotoLoginActivity()) {
                // Index 3 in tabs is the personal center fragment.
                myApp.changeHomeTab(3);
            } else if (type.equals("store") && data != null) {
                //店铺页
                Intent intent = new Intent(this, StoreHomeActivity.class);
                intent.putExtra("store_id", data);
                startActivity(intent);
            } else if (type.equals("upgrade")) {
                //更新
                versionUpdate();
            } else if (type.equals("order_list") && data != null && !gotoLoginActivity()) {
                //订单列表
                Intent intent = new Intent(this, OrderListTabActivity.class);
                intent.putExtra("state_type", data);
                startActivity(intent);
            } else if (type.equals("return") && data != null && !gotoLoginActivity()) {
                //跳转到订单详情
                Intent intent = new Intent(this, OrderDetailActivity1.class);
                intent.putExtra("order_id", data);
                startActivity(intent);
            } else if (type.equals("redpacket_activity") && data != null) {
                //红包活动
                Intent intent = new Intent(this, RedpacketListActivity.class);
                intent.putExtra("rpt_ids", data);
                startActivity(intent);
            } else if (type.equals("groupbuy_activity")) {
                //抢购活动
                Intent intent = new Intent(this, GroupBuyGoodsListActivity.class);
                intent.putExtra("groupbuy_ids", data);
                startActivity(intent);
            } else if (type.equals("voucher_activity") && data != null) {
                //代金券
                Intent intent = new Intent(this, RedpacketListActivity.class);
                intent.putExtra("voucher_ids", data);
                startActivity(intent);
            } else if (type.equals("star_sales")) {
                Intent intent = new Intent(this, StarSalesHomeActivity.class);
                startActivity(intent);
            } else if (type.equals("star_sales_detail")) {
                Intent intent = new Intent(this, StarSalesDetailActivity.class);
                intent.putExtra("id", data);
                startActivity(intent);
            }
        }
    }


    /**
     * 判断是否登录，没有登录就显示需要登录，并跳转
     */
    private boolean gotoLoginActivity() {
        //判断是否登录
        boolean isLogin = true;

        if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")) {
            isLogin = false;
            showMsg(getString(R.string.not_login_prompt));
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

        return !isLogin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_QR:
                //扫描二维码
                if (RESULT_OK == resultCode) {
                    // The scanner returns its decoded text under the "result" extra. The raw text
                    // goes to setUrl for routing.
                    String result = data.getExtras().getString("result");
                    Log.d(TAG, "扫描结果：" + result);
                    setUrl(result);
                }
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        SokectIOWebViewID = (WebView) findViewById(R.id.SokectIOWebViewID);
        if (!myApp.isIsCheckLogin()) {
            myApp.setLoginKey("");
        }
        if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
            info_get_user_list(myApp.getLoginKey());
        }
        // The WebView is only looked up and handed to MyApp. Nothing here loads content into it.
        myApp.setSockeIOtWebView(SokectIOWebViewID);

        versionUpdate();

    }

    /**
     * On the call from onCreate the fields are still null, so four new fragments are created. A
     * saved state only produces a log line; nothing is restored from it. Each call appends four
     * entries to tabs, which keeps indices 0 to 3 as listed.
     */
    public void initFragments(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            Log.e(TAG, "从savedInstanceState取出mContent");
        }
        //添加主页，分类，购物车，我的四个Fragment
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (cartFragment == null) {
            cartFragment = new CartFragment();
        }
        if (mineFragment == null) {
            mineFragment = new PersonCenterFragment();
        }
        if (goodsTypeFragment == null) {
            goodsTypeFragment = new GoodsTypeFragment();
        }
        tabs.add(homeFragment);
        tabs.add(goodsTypeFragment);
        tabs.add(cartFragment);
        tabs.add(mineFragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(TAG, "保存mContent");
    }


    /**
     * Handles header views by id. The message list needs a login, search opens directly, and
     * productList starts the QR scanner.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rightmenu:
                //消息
                if (!gotoLoginActivity()) {
                    startActivity(new Intent(this, MessageListActivity.class));
                }
                break;

            case R.id.main_header_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.productList:
                //点击了二维码
                gotoScan();
                break;
            default:
                break;
        }
    }


    @Override
    public void changeHomeTab(int index) {
        Log.i("changeHomeTab", "" + index);
        displayHomeFragment(tabs.get(index));
        if (index == 0) {
            mRadioButtonIndex.setChecked(true);
        } else if (index == 1) {
            mRadioButtonType.setChecked(true);
        } else if (index == 2) {
            mRadioButtonCart.setChecked(true);
        } else if (index == 3) {
            mRadioButtonMine.setChecked(true);
        }
    }

    @Override
    public void displayHomeFragment(Fragment fragment) {
        if (fragment == currentFragment) {
            return;
        }
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (currentFragment == homeFragment) {
            exit();
        } else {
            displayHomeFragment(homeFragment);
            mRadioButtonIndex.setChecked(true);
        }
    }

    public void exit() {
        // The second press must come within 2000 ms. Example: a press at t=10000 prompts and
        // stores 10000. A press at 11500 differs by 1500 and finishes the activity. A press at
        // 12500 instead differs by 2500 and prompts again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showMsg("再按一次退出");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    private void showMsg(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the login key and, on code 200, parses the member_info string into IMMemberInFo and
     * copies its fields into MyApp. Other codes are ignored. getString throws when member_info is
     * absent, and the catch then leaves MyApp unchanged.
     */
    public void info_get_user_list(String MobileCookie) {
        String url = Url + "member_chat&op=get_user_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("key", MobileCookie);
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        JSONObject dataJSON = new JSONObject(json);
                        String member_info = dataJSON.getString("member_info");
                        IMMemberInFo memberINFO;
                        memberINFO = IMMemberInFo.newInstanceList(member_info);
                        myApp.setMember_avatar(memberINFO.getMember_avatar());
                        myApp.setMember_id(memberINFO.getMember_id());
                        myApp.setMember_name(memberINFO.getMember_name());
                        myApp.setSeller_name(memberINFO.getSeller_name());
                        myApp.setStore_id(memberINFO.getStore_id());
                        myApp.setStore_name(memberINFO.getStore_name());
                        myApp.setGrade_id(memberINFO.getGrade_id());
                        myApp.setMember_mobile(memberINFO.getMember_mobile());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 判断是否需要更新
     */
    public void versionUpdate() {

        String url = Url + "index&op=apk_version&version=2.1.0";

        RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {

                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        JSONObject obj = new JSONObject(json);
                        String objJson = obj.getString("version");//服务器版本
                        String urlJSON = obj.getString("url");//更新地址
                        // optString returns "" for a missing key, so a missing flag falls to the
                        // optional update path.
                        String upgrade = obj.optString("upgrade");

                        String VersionName = SystemHelper.getAppVersionName(HomeActivity.this);

                        if (!VersionName.equals(objJson) && !VersionName.equals("") && !isFinishing()) {

                            UpdateManager mUpdateManager = new UpdateManager(HomeActivity.this, urlJSON);
                            // Example: installed "2.0.5", server "2.1.0" and upgrade "1" call
                            // mustUpdateInfo("2.1.0", "2.0.5"). Any other upgrade value calls
                            // checkUpdateInfo.
                            if (upgrade != null && upgrade.equals("1")) {
                                mUpdateManager.mustUpdateInfo(objJson, VersionName);
                            } else {
                                mUpdateManager.checkUpdateInfo(objJson, VersionName);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Routes scanned text using the parameter map from HttpUrlUtil.analysis. A null map does
     * nothing. Recognised actions open goods, goods lists, special pages or red packets, and an
     * empty required parameter shows the expired-code toast. Text with no matching action is
     * opened as a URI.
     */
    private void setUrl(String url) {
        Map<String, String> paramMap = HttpUrlUtil.analysis(url);
        if (paramMap != null) {
            String action = paramMap.get("action");
            if (action != null && action.equals("goods")) {
                String goods_id = paramMap.get("goods_id");
                if (goods_id != null && !goods_id.equals("")) {
                    //商品详情
                    checkGotoView("goods_id", goods_id);
                } else {
                    showMsg("该二维码已失效");
                }
            } else if (action != null && action.equals("goods_list")) {
                String brand_id = paramMap.get("b_id");
                String gc_id = paramMap.get("gc_id");
                String keyword = paramMap.get("keyword");
                // When several are present, brand wins over category, and category over keyword.
                // Example: b_id "5" and gc_id "3" open the brand list for 5.
                if ((brand_id != null && !brand_id.equals("")) ||
                        (gc_id != null && !gc_id.equals("")) ||
                        (keyword != null && !keyword.equals(""))) {
                    Intent intent = new Intent(this, GoodsListActivity.class);
                    if (brand_id != null && !brand_id.equals("")) {
                        intent.putExtra("brand_id", brand_id);
                        intent.putExtra("type", "brand_id");
                        intent.putExtra("title", "");
                    } else if (gc_id != null && !gc_id.equals("")) {
                        intent.putExtra("gc_id", gc_id);
                        intent.putExtra("type", "gc");
                        intent.putExtra("title", "");
                    } else if (keyword != null && !keyword.equals("")) {
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("title", keyword);
                        // The keyword list is also sent with type "brand_id"; GoodsListActivity
                        // receives it that way.
                        intent.putExtra("type", "brand_id");
                    } else {
                        return;
                    }
                    startActivity(intent);
                } else {
                    showMsg("该二维码已失效");
                }
            } else if (action != null && action.equals("special")) {
                //专题
                String special_id = paramMap.get("special");
                if (special_id != null && !special_id.equals("")) {
                    checkGotoView("special", special_id);
                } else {
                    showMsg("该二维码已失效");
                }
            } else if (action != null && action.equals("redpacket")) {
                //红包
                if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
                    String rpt = paramMap.get("rpt");
                    String rpt_id = paramMap.get("rpt_id");
                    // rpt takes priority over rpt_id. Either one being non-empty decides the
                    // route.
                    if (rpt != null && !rpt.equals("")) {
                        //红包列表
                        Intent intent = new Intent(this, HongbaoListActivity.class);
                        startActivity(intent);
                    } else if (rpt_id != null && !rpt_id.equals("")) {
                        //直接去领取红包
                        hongbaoRedpchet(rpt_id);
                    } else {
                        showMsg("该二维码已失效");
                    }
                } else {
                    showMsg(getString(R.string.not_login_prompt));
                }
            } else {
                // If no app can open the scanned text as a URI, the text itself is shown as a
                // toast instead.
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    showMsg(url);
                }
            }
        }
    }

    /**
     * Posts the login key and red packet id to claim the packet. On code 200 it shows a success
     * toast; otherwise the server's error text is shown through displayErrorInfo. Either way the
     * red packet list opens afterwards.
     */
    private void hongbaoRedpchet(String id) {
        String url = Url + "member_redpacket&op=redpacket_free";
        HashMap<String, String> params = new HashMap<>();
        params.put("key", myApp.getLoginKey());
        params.put("rpt_id", id);
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    showMsg("领取成功");
                } else {
                    displayErrorInfo(data.getJson());
                }
                Intent intent = new Intent(HomeActivity.this, HongbaoListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true only when the JSON is non-empty and has an "error" key whose text was shown.
     * Empty input, malformed JSON or a missing key (getString throws) all return false without a
     * toast.
     */
    public boolean displayErrorInfo(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                String error = jsonObject.getString("error");
                if (error != null) {
                    showMsg(error);
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyOntouchListener listener : touchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The same listener added twice receives each event twice.
     */
    public void registerListener(MyOntouchListener listener) {
        touchListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first matching occurrence.
     */
    public void unRegisterListener(MyOntouchListener listener) {
        touchListeners.remove(listener);
    }

    public interface MyOntouchListener {
        public boolean onTouchEvent(MotionEvent event);
    }

    /*** 初始化底部 */
    private void initFooter() {
        cart_tip = (ImageView) findViewById(R.id.cart_tip);

        mRadioButtonIndex = (RadioButton) findViewById(R.id.home_footer_radio_index);
        mRadioButtonType = (RadioButton) findViewById(R.id.home_footer_radio_type);
        mRadioButtonCart = (RadioButton) findViewById(R.id.home_footer_radio_cart);
        mRadioButtonMine = (RadioButton) findViewById(R.id.home_footer_radio_mine);

        mRadioButtonIndex.setOnClickListener(footerClickListener);
        mRadioButtonType.setOnClickListener(footerClickListener);
        mRadioButtonCart.setOnClickListener(footerClickListener);
        mRadioButtonMine.setOnClickListener(footerClickListener);

        mRadioButtonIndex.setChecked(true);
    }

    /*** 底部事件 */
    private View.OnClickListener footerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.home_footer_radio_index:
                    changeHomeTab(0);
                    break;
                case R.id.home_footer_radio_type:
                    changeHomeTab(1);
                    break;
                case R.id.home_footer_radio_cart:
                    changeHomeTab(2);
                    break;
                case R.id.home_footer_radio_mine:
                    changeHomeTab(3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 扫一扫
     */
    private void gotoScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_QR);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // This must match the sender's action string exactly, or the badge never updates.
        myIntentFilter.addAction("com_prisara_android_update_cart_num");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is registered, so the check passes for every delivered intent.
            if (action.equals("com_prisara_android_update_cart_num")) {
                setCartNum();
            }


        }
    };

    /**
     * Only toggles the badge image; no count is shown. Example: a count of 3 shows it when logged
     * in and hides it when logged out. A count of 0 always hides it.
     */
    private void setCartNum() {
        //设置购物车数字
        if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")) {
            cart_tip.setVisibility(View.GONE);
        } else {
            if (myApp.getCartGoodsCount() > 0) {
                cart_tip.setVisibility(View.VISIBLE);
            } else {
                cart_tip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores hot_info.name as MyApp's hot search keyword. A missing hot_info leaves the previous
     * value. A missing name stores "", since optString defaults to it. Parse errors are ignored
     * silently.
     */
    private void getHotSerch(){
        String url = Url + "index&op=search_hot_info";
        RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        JSONObject dataJSON = new JSONObject(json);
                        JSONObject hot_info = dataJSON.optJSONObject("hot_info");
                        if (hot_info != null) {
                            String name = hot_info.optString("name");
                            myApp.setHot_key_word(name);
                        }

                    } catch (JSONException e) {
                    }
                }
            }
        });
    }
}
