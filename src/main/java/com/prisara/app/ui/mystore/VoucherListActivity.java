/*
 * Shows the signed-in member's vouchers in a paged list on one tab, and lets them redeem a voucher
 * with a card code and an image captcha on a second tab. The two radio buttons switch which panel
 * is visible. Opening the list panel reloads page one, and opening the redeem panel clears both
 * inputs and fetches a fresh captcha. Scrolling to the end of the list asks for the next page. The
 * shared fields pageno, loading and list_flag keep the paging calls in step, and codekey links
 * each captcha image to the redeem request that follows.
 */
package com.prisara.app.ui.mystore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.adapter.VoucherListViewAdapter;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.VoucherList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherListActivity  extends BaseActivity {

    private Activity context;
    private MyApp myApp;
    @ViewInject(id=R.id.hongbao_rb)
    private RadioButton hongbao_rb;
    @ViewInject(id=R.id.hongbao_dui)
    private RadioButton hongbao_dui;
    @ViewInject(id=R.id.image_Back)
    private ImageView image_Back;
    @ViewInject(id=R.id.hongbao_ll)
    private LinearLayout hongbao_ll;
    @ViewInject(id=R.id.code_image)
    private ImageView code_image;
    @ViewInject(id=R.id.buttonSend)
    private Button buttonSend;
    @ViewInject(id=R.id.hongbao_dui_ll)
    private LinearLayout hongbao_dui_ll;
    @ViewInject(id=R.id.textNoNoDatas)
    private LinearLayout textNoNoDatas;
    @ViewInject(id = R.id.listViewHongbao)
    private ListView listViewHongbao;
    @ViewInject(id=R.id.hongbaolist_ll)
    private RelativeLayout hongbaolist_ll;
    @ViewInject(id=R.id.codekey)
    private EditText pwd_code;
    @ViewInject(id=R.id.editCode)
    private EditText editCode;

    /**
     * One-based page number sent as curpage. It is reset to 1 by refreshData, raised by the scroll
     * listener, and stepped back when a page request fails.
     */
    int pageno = 1;
    private VoucherListViewAdapter adapter;
    /**
     * True once a list response reports no more pages, which stops the scroll listener from asking
     * for further pages.
     */
    private boolean list_flag = false;
    /**
     * True while a list request is in flight, so a second scroll to the bottom cannot start an
     * overlapping request for the next page.
     */
    private boolean loading = false;
    /**
     * Index of the last visible row, written by onScroll and read when scrolling stops.
     */
    private int lastItem;
    /**
     * Key returned by the makecodekey call. It names the captcha image shown and is sent back as
     * codekey when redeeming, so a new captcha must be fetched before each redeem attempt.
     */
    String codekey = "";
    /**
     * Holds every page loaded so far. The adapter is handed this same list after each page
     * arrives.
     */
    ArrayList<VoucherList> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_view);
        context = this;
        myApp = (MyApp)context.getApplication();
        adapter = new VoucherListViewAdapter(context);
        pageno = 1;
        list = new ArrayList<VoucherList>();
        listViewHongbao.setAdapter(adapter);
        listViewHongbao.setOnScrollListener(hongbaolistviewOnScrollListener);
        // Image options must be built before getCode can display a captcha. Disc caching is on and
        // memory caching is off.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(0)
                .showImageOnFail(0)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        addListener();
        // Simulated click that runs the list tab's listener. It loads page one only if hongbao_ll
        // is not already visible when the layout is inflated.
        hongbao_rb.performClick();
    }
    /**
     * Two-step captcha fetch. A first request returns codekey, then the image is loaded from a URL
     * built with that key.
     */
    private void getCode() {
        String url = "http://shop.example:80/mobile/index.php?act=seccode&op=makecodekey";
        RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (data.getCode() == 200){
                    try {
                        JSONObject obj = new JSONObject(json);
                        codekey = obj.getString("codekey");
                        // The random t parameter makes each image URL different, so the disc cache
                        // enabled in options never serves an older captcha for a reused key.
                        String url = "http://shop.example:80/mobile/index.php?act=seccode&op=makecode&k="+codekey+"&t="+String.valueOf(Math.random());
                        imageLoader.displayImage(url, code_image, options,
                                animateFirstListener);
                    } catch (JSONException e) {
                        // A reply with code 200 but without a codekey string is passed to
                        // displayErrorInfo, and no image is loaded.
                        displayErrorInfo(json);
                    }
                }else{
                    if(!displayErrorInfo(data.getJson())){
                        showMsg("数据加载失败，请稍后重试");
                    }
                }
            }
        });

    }

    private void addListener() {
        image_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hongbao_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility check makes repeated taps on the already-selected tab do nothing,
                // which avoids reloading the list each time.
                if(hongbao_ll.getVisibility() != View.VISIBLE){
                    hongbao_ll.setVisibility(View.VISIBLE);
                    hongbao_dui_ll.setVisibility(View.GONE);
                    refreshData();
                }
            }
        });

        hongbao_dui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the redeem panel always resets the inputs and requests a new
                // captcha, because the earlier codekey is tied to the previous image.
                if(hongbao_dui_ll.getVisibility() != View.VISIBLE){
                    hongbao_ll.setVisibility(View.GONE);
                    hongbao_dui_ll.setVisibility(View.VISIBLE);
                    clearCode();
                }
            }
        });

        code_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });


        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getexchange_hongbao();
            }
        });
        pwd_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Marks the send button as selected only while both fields hold text. The click
                // handler still checks each field itself.
                if (isNotEmpty(pwd_code) && isNotEmpty(editCode)) {
                    buttonSend.setSelected(true);
                } else {
                    buttonSend.setSelected(false);
                }
            }
        });
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the card-code watcher, so the button state follows whichever field
                // changed last.
                if (isNotEmpty(pwd_code) && isNotEmpty(editCode)) {
                    buttonSend.setSelected(true);
                } else {
                    buttonSend.setSelected(false);
                }
            }
        });
    }

    private void clearCode(){
        pwd_code.setText("");
        editCode.setText("");
        getCode();
    }

    /**
     * Requests pageno with 10 rows per page, appends the rows to list and refreshes the adapter.
     * It always ends by toggling the empty view against the list size.
     */
    public void loadingListData() {
        showProgressDialog();
        loading = true;
        String url="http://shop.example:80/mobile/index.php?act=member_voucher&op=voucher_list&curpage="+pageno+"&page=10";
        HashMap<String,String> params= new HashMap<>();
        params.put("key",myApp.getLoginKey());
        RemoteDataHandler.asyncPost2(url,params,new RemoteDataHandler.Callback(){
            @Override
            public void dataLoaded(ResponseData data) {
                dismissProgressDialog();
                loading = false;
                if(data.getCode()==200){
                    String json = data.getJson();
                    // has-more comes from the response object rather than the JSON, and its
                    // negation becomes list_flag.
                    if(data.isHasMore()==false){
                        list_flag = true;
                    }else {
                        list_flag = false;
                    }
                    try {
                        String objJson = new JSONObject(json).getString("voucher_list");
                        // The list is cleared for page one only when the reply carries a non-empty
                        // voucher_list. An empty or "null" value leaves the current rows
                        // untouched.
                        if(objJson!=null&&!objJson.equals("")&&!objJson.equals("null")){
                            if(pageno==1){
                                list.clear();
                            }
                            ArrayList<VoucherList> voucherList= VoucherList.newInstanceList(objJson);
                            list.addAll(voucherList);
                            adapter.setVoucherList(list);
                            adapter.notifyDataSetChanged();
                        }
                    }catch (JSONException e){
                        showMsg("数据加载失败，请稍后重试");
                    }
                }else{
                    // Steps the page back after a failed request so the next scroll asks again for
                    // the same page. For example, if page 3 fails, pageno returns to 2 and the
                    // next scroll requests 3.
                    if (pageno > 1) {
                        pageno--;
                    }
                    if(!displayErrorInfo(data.getJson())){
                        showMsg("数据加载失败，请稍后重试");
                    }
                }

                // Runs after every reply, success or failure, so the empty-state view always
                // matches what the adapter holds.
                if (list == null || list.size() == 0) {
                    textNoNoDatas.setVisibility(View.VISIBLE);
                    hongbaolist_ll.setVisibility(View.GONE);
                } else {
                    textNoNoDatas.setVisibility(View.GONE);
                    hongbaolist_ll.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Restarting at page one makes loadingListData clear the old rows before adding new ones.
     */
    private void refreshData() {
        pageno = 1;
        loadingListData();
    }

    /**
     * Checks each field in turn and shows a message naming the first empty one. Only when both are
     * filled does it post the trimmed card code, the captcha and the current codekey.
     */
    private void getexchange_hongbao() {
        if (TextUtils.isEmpty(pwd_code.getText().toString())) {
            showMsg("卡密不能为空");
        } else if (TextUtils.isEmpty(editCode.getText().toString())) {
            showMsg("验证码不能为空");
        } else {
            String url = "http://shop.example:80/mobile/index.php?act=member_voucher&op=voucher_pwex";
            showProgressDialog("正在兑换中..");

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("key", myApp.getLoginKey());
            params.put("pwd_code", pwd_code.getText().toString().trim());
            params.put("captcha", editCode.getText().toString().trim());
            params.put("codekey",codekey);

            RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
                @Override
                public void dataLoaded(ResponseData data) {
                    dismissProgressDialog();
                    if(data.getCode()==200) {
                        // A 200 reply can still carry an error message. Success is assumed only
                        // when displayErrorInfo finds nothing to show.
                        if (!displayErrorInfo(data.getJson())) {
                            Toast.makeText(context,
                                    "代金券兑换成功", Toast.LENGTH_SHORT).show();
                            // Clicking the list tab from the redeem panel shows the list and
                            // reloads page one, so the new voucher appears.
                            hongbao_rb.performClick();
                        }
                    }else{
                        if(!displayErrorInfo(data.getJson())){
                            showMsg("数据请求失败，请稍后重试");
                        }
                    }
                }
            });


        }
    }

    /**
     * Shared loader singleton. It is initialised in onCreate before getCode first uses it.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    // Loads the next page once the list is scrolled to its last item and comes to rest
    private AbsListView.OnScrollListener hongbaolistviewOnScrollListener = new AbsListView.OnScrollListener() {

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Index of the last visible row. With firstVisibleItem 6 and visibleItemCount 4 this
            // gives 9.
            lastItem = firstVisibleItem + visibleItemCount - 1;
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only when scrolling stops with the final row visible. With 10 rows and
            // lastItem 9 this holds, and page 2 is requested unless the last page is loaded or a
            // request is pending.
            if (listViewHongbao.getCount() > 0 && lastItem == listViewHongbao.getCount() - 1
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (!list_flag && !loading) {
                    pageno = pageno + 1;
                    loadingListData();
                }
            }
        }
    };
}
