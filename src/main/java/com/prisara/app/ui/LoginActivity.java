/*
 * Runs the login screen, where a typed name and password, a WeChat code, a QQ token or a Weibo
 * token is posted to the shop server. A successful reply stores the login key, name and member id
 * on the shared MyApp object. onCreate first asks the server which third-party buttons to show. It
 * then makes the submit button selectable only when both fields hold text, and if the launching
 * Intent carries a "code" extra it exchanges that code at once. Every successful login path calls
 * info_get_user_list with the new key, which fills the remaining member fields on MyApp, sends a
 * broadcast and finishes the screen.
 */
package com.prisara.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.LoginEvent;
import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.weibo.SinaWeibo;
import cn.jpush.android.api.JPushInterface;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.handler.ImageLoader;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.IMMemberInFo;
import com.prisara.app.model.Login;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.mystore.FindPassword1Activity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each login request adds the push registration id when one can be found. The id is read from
 * MyApp first, then from JPush, and is cached back on MyApp.
 */
public class LoginActivity extends BaseActivity {
    private Button buttonBack;
    private LinearLayout buttonLoginQQ;
    private LinearLayout buttonLoginWeiBo;
    private LinearLayout buttonLoginWeixin;
    private LinearLayout disanfang;
    private EditText editLoginName;
    private EditText editLoginPassWord;
    private Button buttonLoginRegistered;
    private Button buttonLoginSubmit;
    private TextView textLoginPassword;
    private CheckBox checkboxMyAuto;
    private MyApp myApp;
    /**
     * WeChat authorization code read from the launching Intent's "code" extra; a non-empty value
     * triggers loginWeiXin during onCreate.
     */
    private String code;
    /**
     * Created only on the first QQ button click, so onActivityResult forwards results to it only
     * after that click.
     */
    private Tencent mTencent = null;
    /**
     * WeChat API handle, created and registered in onCreate before the WeChat button listener can
     * use it.
     */
    private IWXAPI api;
    /**
     * The connect_* flags stay "" until initData's reply arrives. The value "1" for connect_qq,
     * connect_sn or connect_wx shows the matching third-party button, and connect_sms_reg is
     * handed on to the registration screen.
     */
    String connect_qq = "";
    String connect_sn = "";
    String connect_wx = "";
    String connect_sms_reg = "";
    String connect_sms_lgn = "";
    String connect_sms_psd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_view);
        myApp = (MyApp)getApplication();
        editLoginName = (EditText)findViewById(R.id.editLoginName);
        editLoginPassWord = (EditText)findViewById(R.id.editLoginPassWord);
        buttonLoginSubmit = (Button)findViewById(R.id.buttonLoginSubmit);
        checkboxMyAuto = (CheckBox)findViewById(R.id.checkboxMyAuto);
        buttonBack = (Button)findViewById(R.id.buttonBack);
        buttonLoginRegistered = (Button)findViewById(R.id.buttonLoginRegistered);
        textLoginPassword = (TextView)findViewById(R.id.textLoginPassword);
        buttonLoginWeixin = (LinearLayout)findViewById(R.id.buttonLoginWeixin);
        buttonLoginQQ = (LinearLayout)findViewById(R.id.buttonLoginQQ);
        buttonLoginWeiBo = (LinearLayout)findViewById(R.id.buttonLoginWeiBo);
        disanfang = (LinearLayout)findViewById(R.id.disanfang);
        // initData is asynchronous, so the third-party buttons keep their layout visibility until
        // the server reply sets them.
        initData();
        // Installs the text watchers that keep buttonLoginSubmit's selected state in step with
        // both input fields.
        setButttonStatu();
        code = getIntent().getStringExtra("code");
        // isEmpty comes from BaseActivity. Here it gates the code exchange, so a launch with no
        // "code" extra shows the plain login form.
        if(!isEmpty(code)){
            loginWeiXin(code);
        }
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        this.buttonLoginSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is used as an enabled flag; the watchers set it only while
                // both fields have text, so taps on an unselected button do nothing.
                if (buttonLoginSubmit.isSelected()) {
                    String loginName = editLoginName.getText().toString();
                    String loginPassword = editLoginPassWord.getText().toString();
                    boolean isCheck = checkboxMyAuto.isChecked();
                    // infoLoginCheck repeats the empty-field checks itself, so it can also be
                    // called without going through this button.
                    infoLoginCheck(loginName, loginPassword, isCheck);
                }
            }
        });
        this.buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.buttonLoginRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisteredActivity.class);
                // Passes whatever connect_sms_reg holds at tap time, which is "" if the get_state
                // reply has not arrived yet.
                intent.putExtra("connect_sms_reg",connect_sms_reg);
                startActivity(intent);
                // Finishing here means pressing back on the registration screen does not return to
                // this login screen.
                finish();
            }
        });
        this.buttonLoginWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the WeChat client installed, a toast says so and no request is sent.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(LoginActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks WeChat for permission to read the user's profile. The state
                // string is sent along with the request.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                api.sendReq(req);
                // This instance closes right after the request is sent and never sees the reply.
                // onCreate's "code" check handles a later launch that carries the authorization
                // code.
                finish();
            }
        });
        this.buttonLoginQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTencent == null) {
                    mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                }
                // If the QQ session is already valid, the click does nothing. The logout after a
                // successful login clears that session, so the next click starts a new login.
                if (!mTencent.isSessionValid()) {
                    mTencent.login(LoginActivity.this, "all", new IUiListener() {
                        @Override
                        public void onCancel() {
                            Toast.makeText(LoginActivity.this, R.string.auth_cancel, Toast.LENGTH_LONG).show();
                        }
                        @Override
                        public void onComplete(Object response) {
                            // A null response and an empty JSON object both end with the "unknown
                            // result" toast and no login request.
                            if (response == null){
                                Toast.makeText(LoginActivity.this, R.string.auth_unknown, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            JSONObject jsonResponse = (JSONObject) response;
                            if (jsonResponse != null && jsonResponse.length() == 0) {
                                Toast.makeText(LoginActivity.this, R.string.auth_unknown, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try{
                                // getString throws if "openid" or "access_token" is missing. The
                                // catch below only prints the stack trace, so the user sees no
                                // message in that case.
                                String openId = ((JSONObject) response).getString("openid");
                                String accessToken = ((JSONObject) response).getString("access_token");
                                loginQQ(openId,accessToken);
                                Toast.makeText(LoginActivity.this, R.string.auth_success, Toast.LENGTH_SHORT).show();
                                // Logs out of QQ right after the token has been handed to loginQQ,
                                // so the local QQ session does not persist after the login request
                                // has been started.
                                mTencent.logout(getApplicationContext());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(UiError uiError) {
                            Toast.makeText(LoginActivity.this, R.string.auth_unknown, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        this.buttonLoginWeiBo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authorization result comes back asynchronously through mAuthListener, whose
                // action 1 branch calls loginWeibo.
                JShareInterface.authorize(SinaWeibo.Name, mAuthListener);
            }
        });
        this.textLoginPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, FindPassword1Activity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Sends only the QQ access token, the client type, the app version and the optional reg_id to
     * the server. The server's member_bind field decides whether the QQ account is already tied to
     * a shop member.
     */
    private void loginQQ(String openId, String accessToken) {
        showProgressDialog1("正在跳转中...");
        String url = "http://www.shop.example:80/mobile/index.php?act=connect&op=get_qq_info";
        String VersionName = SystemHelper.getAppVersionName(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", accessToken);
        params.put("client", "android");
        params.put("version", VersionName);
        // Prefers the registration id cached on MyApp and only falls back to asking JPush. A
        // non-empty result is written back so later requests skip the JPush lookup.
        String channelId = myApp.getRegistrationID();
        if (isEmpty(channelId)) {
            channelId = JPushInterface.getRegistrationID(getApplicationContext());
        }
        if (!isEmpty(channelId)) {
            myApp.setRegistrationID(channelId);
            params.put("reg_id", channelId);
        }
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // The progress dialog opened at the start of this method is dismissed on every
                // reply, before the status code is checked.
                dismissProgressDialog();
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    // The reply is processed only when displayErrorInfo returns false for it.
                    if (!displayErrorInfo(json)) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            String member_qq_bind = obj.getString("member_bind");
                            // Only member_bind equal to "1" stores credentials and closes the
                            // screen. For example,
                            // {"member_bind":"1","username":"a","userid":"7","key":"k"} stores key
                            // "k", name "a" and member id "7".
                            if (member_qq_bind != null && !isEmpty(member_qq_bind) && (member_qq_bind.equals("1"))) {
                                String username = obj.getString("username");
                                String userid = obj.getString("userid");
                                String key = obj.getString("key");
                                // The key is stored before info_get_user_list is called with the
                                // same key, which later overwrites the member id with the value
                                // from member_info.
                                myApp.setLoginKey(key);
                                myApp.setLoginName(username);
                                myApp.setMember_id(userid);
                                info_get_user_list(key);
                                finish();
                            } else if (member_qq_bind != null && !isEmpty(member_qq_bind) && (member_qq_bind.equals("0"))) {
                            }
                        } catch (JSONException e) {
                            // A JSONException here comes from malformed JSON or a missing
                            // member_bind, username, userid or key field.
                            Toast.makeText(LoginActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // 处理错误信息
                    if (!displayErrorInfo(data.getJson())) {
                        Toast.makeText(LoginActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * Both watchers evaluate the same condition, so typing in or clearing either field recomputes
     * the button state from both fields. For example, a name with an empty password leaves the
     * button unselected.
     */
    private void setButttonStatu() {
        editLoginName.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count){ }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){ }
            public void afterTextChanged(Editable s) {
                if (isNotEmpty(editLoginName) && isNotEmpty(editLoginPassWord)) {
                    buttonLoginSubmit.setSelected(true);
                } else {
                    buttonLoginSubmit.setSelected(false);
                }
            }
        });
        editLoginPassWord.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void afterTextChanged(Editable s) {
                if (isNotEmpty(editLoginName) && isNotEmpty(editLoginPassWord)) {
                    buttonLoginSubmit.setSelected(true);
                } else {
                    buttonLoginSubmit.setSelected(false);
                }
            }
        });
    }
    /**
     * uid is the openid that mAuthListener reads from the JShare AccessTokenInfo. It is posted as
     * "userID" together with the token as "accessToken" to the get_sina_info endpoint.
     */
    private void loginWeibo(String uid, String accessToken) {
        showProgressDialog1("正在跳转中...");
        String url = "http://www.shop.example:80/mobile/index.php?act=connect&op=get_sina_info";
        String VersionName = SystemHelper.getAppVersionName(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("userID", uid);
        params.put("version", VersionName);
        params.put("client", "android");
        String channelId = myApp.getRegistrationID();
        if (isEmpty(channelId)) {
            channelId = JPushInterface.getRegistrationID(getApplicationContext());
        }
        if (!isEmpty(channelId)) {
            myApp.setRegistrationID(channelId);
            params.put("reg_id", channelId);
        }
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                dismissProgressDialog();
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    if (!displayErrorInfo(json)) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            String member_sina_bind = obj.getString("member_bind");
                            // Handled the same way as the QQ and WeChat replies: only "1" stores
                            // the key, name and member id, requests the member details and
                            // finishes the screen.
                            if (member_sina_bind != null && !isEmpty(member_sina_bind) && (member_sina_bind.equals("1"))) {
                                String username = obj.getString("username");
                                String userid = obj.getString("userid");
                                String key = obj.getString("key");
                                myApp.setLoginKey(key);
                                myApp.setLoginName(username);
                                myApp.setMember_id(userid);
                                info_get_user_list(key);
                                finish();
                            } else if (member_sina_bind != null && !isEmpty(member_sina_bind) && (member_sina_bind.equals("0"))) {
                            }
                        } catch (JSONException e) {
                            Toast.makeText(LoginActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // 处理错误信息
                    if (!displayErrorInfo(data.getJson())) {
                        Toast.makeText(LoginActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     *  从微信中返回到应用
     */
    private void loginWeiXin(String code) {
        // Posts the one-time WeChat code to get_wx_info. The server exchanges it and answers with
        // the same member_bind, username, userid and key fields as the other third-party logins.
        showProgressDialog1("正在跳转中...");
        String url = "http://www.shop.example:80/mobile/index.php?act=connect&op=get_wx_info";
        String VersionName = SystemHelper.getAppVersionName(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("version", VersionName);
        params.put("client", "android");
        String channelId = myApp.getRegistrationID();
        if (isEmpty(channelId)) {
            channelId = JPushInterface.getRegistrationID(getApplicationContext());
        }
        if (!isEmpty(channelId)) {
            myApp.setRegistrationID(channelId);
            params.put("reg_id", channelId);
        }
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                dismissProgressDialog();
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    if (!displayErrorInfo(json)) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            String member_wx_bind = obj.getString("member_bind");
                            // A reply bound as "1" logs the member in and closes the screen, just
                            // as the QQ and Weibo replies do.
                            if (member_wx_bind != null && !isEmpty(member_wx_bind) && (member_wx_bind.equals("1"))) {
                                String username = obj.getString("username");
                                String userid = obj.getString("userid");
                                String key = obj.getString("key");
                                myApp.setLoginKey(key);
                                myApp.setLoginName(username);
                                myApp.setMember_id(userid);
                                info_get_user_list(key);
                                finish();
                            } else if (member_wx_bind != null && !isEmpty(member_wx_bind) && (member_wx_bind.equals("0"))) {
                            }
                        } catch (JSONException e) {
                            Toast.makeText(LoginActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // 处理错误信息
                    if (!displayErrorInfo(data.getJson())) {
                        Toast.makeText(LoginActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * The QQ SDK delivers its login result through this callback. Forwarding it to mTencent is
     * what makes the IUiListener passed to login fire.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Checks the name before the password, so when both are empty only the "enter account" toast
     * is shown. Unlike the third-party paths, no progress dialog is shown while this request runs.
     */
    public void infoLoginCheck(String loginName, final String loginPassword, final boolean isCheck) {
        if (loginName == null || loginName.equals("")) {
            Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
        } else {
            if (loginPassword == null || loginPassword.equals("")) {
                Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                String url = "http://www.shop.example:80/mobile/index.php?act=login&op=index_v3";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("username", loginName);
                params.put("password", loginPassword);
                params.put("client", "android");
                // The version and optional reg_id parameters match those sent by the third-party
                // login methods.
                params.put("version", SystemHelper.getAppVersionName(this));
                String channelId = myApp.getRegistrationID();
                if (isEmpty(channelId)) {
                    channelId = JPushInterface.getRegistrationID(getApplicationContext());
                }
                if (!isEmpty(channelId)) {
                    myApp.setRegistrationID(channelId);
                    params.put("reg_id", channelId);
                }
                RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        if (data.getCode() == 200) {
                            String json = data.getJson();
                            if (!displayErrorInfo(json)) {
                                // A 200 reply that displayErrorInfo does not treat as an error
                                // counts as a successful login for analytics.
                                onLoginEvent("登录", true);
                                // The Login model parses the reply JSON. Its key and username are
                                // stored on MyApp, together with the state of the remember-login
                                // checkbox.
                                Login login = Login.newInstanceList(json);
                                myApp.setLoginKey(login.getKey());
                                myApp.setLoginName(login.getUsername());
                                myApp.setIsCheckLogin(isCheck);
                                // Loads the chat node-info URL, with the new login key appended,
                                // into the WebView held by MyApp. RemoteDataHandler.target
                                // rewrites the URL first. This must come after setLoginKey, since
                                // the URL reads the key back from MyApp.
                                myApp.getSockeIOtWebView().loadUrl(RemoteDataHandler.target( "http://www.shop.example:80/mobile/index.php?act=member_chat&op=get_node_info&version=2.1.0&key=" + myApp.getLoginKey() + ""));
                                info_get_user_list(login.getKey());
                                finish();
                                // The soft keyboard is hidden after finish() has been called on
                                // this screen.
                                hideSoftInputFromWindow();

                            }

                        } else {
                            // 处理错误信息
                            onLoginEvent("登录", false);
                            if (!displayErrorInfo(data.getJson())) {
                                showMsg("数据加载失败，请稍后重试");
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Called by every successful login path with the fresh key. It copies the member_info fields
     * onto MyApp and then sends the broadcast intent, so other components can read the updated
     * member data.
     */
    public void info_get_user_list(String key) {
        String url = "http://www.shop.example:80/mobile/index.php?act=member_chat&op=get_user_list";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        if (!displayErrorInfo(json)) {
                            JSONObject jsobject = new JSONObject(json);
                            // member_info is read as a string and parsed by IMMemberInFo. A
                            // missing member_info field throws and is caught below.
                            String member_info = jsobject.getString("member_info");
                            IMMemberInFo memberINFO = IMMemberInFo.newInstanceList(member_info);
                            myApp.setMember_avatar(memberINFO.getMember_avatar());
                            // Overwrites the member id that a third-party login stored from
                            // "userid" with the id from member_info.
                            myApp.setMember_id(memberINFO.getMember_id());
                            myApp.setMember_name(memberINFO.getMember_name());
                            myApp.setSeller_name(memberINFO.getSeller_name());
                            myApp.setStore_id(memberINFO.getStore_id());
                            myApp.setStore_name(memberINFO.getStore_name());
                            myApp.setGrade_id(memberINFO.getGrade_id());
                            myApp.setLevele_name(memberINFO.getLevele_name());
                            myApp.setLevel(memberINFO.getLevel());
                            myApp.setMember_mobile(memberINFO.getMember_mobile());
                            myApp.setMember_email(memberINFO.getMember_email());

                        }
                    } catch (JSONException e) {
                        // On a JSON failure the method returns before the broadcast, so no
                        // broadcast is sent for that login.
                        e.printStackTrace();
                        return;
                    }

                    // When an avatar URL is present, the broadcast waits until ImageLoader's
                    // callback fires. Otherwise the same broadcast is sent at once.
                    if (myApp.getMember_avatar() != null
                            && !myApp.getMember_avatar().equals("")) {
                        ImageLoader.getInstance().asyncLoadBitmap(
                                myApp.getMember_avatar(),
                                new ImageLoader.ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp,
                                                            String url) {
                                        Intent mIntent = new Intent(
                                                "www.prisara.com1");
                                        sendBroadcast(mIntent);
                                    }
                                });
                    } else {
                        Intent mIntent = new Intent(
                                "www.prisara.com1");
                        sendBroadcast(mIntent);
                    }
                } else {
                    // 处理错误信息
                    displayErrorInfo(data.getJson());
                }
            }
        });
    }
    /**
     * JShare result listener for Weibo. Each callback picks a toast text by action code and posts
     * it to handler as message 1. Only the action 1 branch with an AccessTokenInfo payload goes on
     * to log in.
     */
    AuthListener mAuthListener = new AuthListener() {

        @Override
        public void onComplete(Platform platform, int action,
                               BaseResponseInfo data) {
            Logger.dd(TAG, "onComplete:" + platform + ",action:" + action
                    + ",data:" + data);
            String toastMsg = null;
            switch (action) {
                case 1: // 授权
                    // Payloads that are not AccessTokenInfo produce no login and leave toastMsg
                    // null.
                    if (data instanceof AccessTokenInfo) { // 授权信息
                        String token = ((AccessTokenInfo) data).getToken(); // token
                        long expiration = ((AccessTokenInfo) data).getExpiresIn(); // token有效时长
                        String openid = ((AccessTokenInfo) data).getOpenid(); // openid，用户在此平台的ID
                        toastMsg = "授权成功:" + data.toString();
                        Logger.dd(TAG, "openid:" + openid
                                + ",expiration:" + expiration);
                        // The platform openid is passed as the Weibo uid, and the token as the
                        // access token.
                        loginWeibo(openid,token);
                    }
                    break;
                case 7: // 删除授权
                    toastMsg = "删除授权成功";
                    break;
                case 8: // 获取个人信息
                    // The user-info branch only logs the profile fields and builds a toast; it
                    // neither changes login state nor calls the server.
                    if (data instanceof UserInfo) { // 用户信息
                        String openid = ((UserInfo) data).getOpenid(); // 获取openid
                        String name = ((UserInfo) data).getName(); // 获取用户名
                        String imageUrl = ((UserInfo) data).getImageUrl(); // 头像url
                        int gender = ((UserInfo) data).getGender(); // 性别
                        String originData = data.getOriginData(); // 原始数据
                        toastMsg = "获取个人信息成功:" + data.toString();
                        Logger.dd(TAG, "openid:" + openid + ",name:" + name
                                + ",gender:" + gender + ",imageUrl:" + imageUrl);
                        Logger.dd(TAG, "originData:" + originData);
                    }
                    break;
            }
            // handler is declared after this field, so it is still null while this listener is
            // being constructed. It is read only when a callback runs, by which time the field
            // initializer has assigned it.
            if (handler != null) {
                Message msg = handler.obtainMessage(1);
                // toastMsg stays null when action matches none of the cases in the switch.
                msg.obj = toastMsg;
                msg.sendToTarget();
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode,
                            Throwable error) {
            Logger.dd(TAG, "onError:" + platform + ",action:" + action
                    + ",error:" + error);
            String toastMsg = null;
            switch (action) {
                // Maps each failing action to its own failure toast; the error code and throwable
                // are only logged.
                case 1:
                    toastMsg = "授权失败";
                    break;
                case 7:
                    toastMsg = "删除授权失败";
                    break;
                case 8:
                    toastMsg = "获取个人信息失败";
                    break;
            }
            if (handler != null) {
                Message msg = handler.obtainMessage(1);
                msg.obj = toastMsg;
                msg.sendToTarget();
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Logger.dd(TAG, "onCancel:" + platform + ",action:" + action);
            String toastMsg = null;
            // Unlike onComplete and onError, action 7 has no case here, so cancelling it posts a
            // null message.
            switch (action) {
                case 1:
                    toastMsg = "取消授权";
                    break;
                case 8:
                    toastMsg = "取消获取个人信息";
                    break;
            }
            if (handler != null) {
                Message msg = handler.obtainMessage(1);
                msg.obj = toastMsg;
                msg.sendToTarget();
            }
        }
    };
    /**
     * A Handler built with no Looper argument binds to the thread that creates it. Because this
     * field is initialized while the activity is constructed, the toasts run on that thread's
     * looper whichever thread the JShare callback used.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String toastMsg = (String) msg.obj;
            Toast.makeText(LoginActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
        }

    };
    /**
     * optString returns "" for a missing key, so any flag absent from the reply hides its button.
     * For example, {"connect_qq":"1","connect_sn":"0"} shows QQ, hides Weibo and WeChat, and keeps
     * the disanfang container visible.
     */
    private void initData() {
        String url = "http://www.shop.example:80/mobile/index.php?act=connect&op=get_state";
        RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // A non-200 status or malformed JSON leaves every button and the container at
                // their layout visibility.
                if (data.getCode() == 200) {

                    String json = data.getJson();
                    try {
                        JSONObject obj = new JSONObject(json);
                        connect_qq = obj.optString("connect_qq");
                        connect_sn = obj.optString("connect_sn");
                        connect_wx = obj.optString("connect_wx");
                        connect_sms_reg = obj.optString("connect_sms_reg");
                        connect_sms_lgn = obj.optString("connect_sms_lgn");
                        connect_sms_psd = obj.optString("connect_sms_psd");
                        if(connect_qq.equals("1")){
                            buttonLoginQQ.setVisibility(View.VISIBLE);
                        }else{
                            buttonLoginQQ.setVisibility(View.GONE);
                        }
                        if(connect_sn.equals("1")){
                            buttonLoginWeiBo.setVisibility(View.VISIBLE);
                        }else{
                            buttonLoginWeiBo.setVisibility(View.GONE);
                        }
                        if(connect_wx.equals("1")){
                            buttonLoginWeixin.setVisibility(View.VISIBLE);
                        }else{
                            buttonLoginWeixin.setVisibility(View.GONE);
                        }
                        // The disanfang container holding the third-party buttons is hidden only
                        // when all three buttons are GONE.
                        if(buttonLoginQQ.getVisibility()==View.VISIBLE||buttonLoginWeiBo.getVisibility()==View.VISIBLE||buttonLoginWeixin.getVisibility()==View.VISIBLE){
                            disanfang.setVisibility(View.VISIBLE);
                        }else{
                            disanfang.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        });
    }

    /**
     * Reports a login attempt and its outcome to JAnalytics. infoLoginCheck is its only caller, so
     * the third-party logins record no event.
     */
    private void onLoginEvent(String type, boolean isSuccess) {
        LoginEvent loginEvent = new LoginEvent(type, isSuccess);
        JAnalyticsInterface.onEvent(getApplicationContext(), loginEvent);
    }
}
