/*
 * Shows the member's voucher and red-packet counts and opens the matching list screens. onCreate
 * wires the back button and two rows, then initData posts the stored login key and writes the
 * returned "voucher" and "redpacket" values into the two text views. Each row opens its list only
 * when a login key exists, and otherwise sends the user to LoginActivity with a prompt.
 */
package com.prisara.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.mystore.HongbaoListActivity;
import com.prisara.app.ui.mystore.VoucherListActivity;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MemberAssetctivity
 * @Description: (我的资产)
 */
public class MemberAssetctivity extends BaseActivity {
	
	@ViewInject(id = R.id.image_Back)
	private ImageView image_Back;//返回
	private Activity context;
	
	@ViewInject(id=R.id.daijinquan_ll)
	private LinearLayout daijinquan_ll;//代金券列表轮
	@ViewInject(id=R.id.hongbao_ll)
	private LinearLayout hongbao_ll;//红包列表轮
	
	@ViewInject(id=R.id.daijinquan)
	private TextView daijinquan;//代金券
	@ViewInject(id=R.id.hongbao)
	private TextView hongbao;//红包
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_asset_view);
		context =MemberAssetctivity.this;
		setViewtitle("我的财产");
		image_Back.setVisibility(View.VISIBLE);
		addListener();
		initData();
	}
	
	/**
	 * 注册监听
	 */
   private void addListener(){
	   image_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	   
	    //代金券
	    daijinquan_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A key that is null, empty or the text "null" counts as not logged in.
				if(myApp.getLoginKey()==null||myApp.getLoginKey().equals("")||myApp.getLoginKey().equals("null")){
               	    gotoLoginActivity();
                    showMsg(context.getString(R.string.not_login_prompt));
                }else{
                	Intent intent =new Intent(context , VoucherListActivity.class);
    			    startActivity(intent);
	            }
			}
		});
	    //红包
	    hongbao_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myApp.getLoginKey()==null||myApp.getLoginKey().equals("")||myApp.getLoginKey().equals("null")){
	               	gotoLoginActivity();
	                showMsg(context.getString(R.string.not_login_prompt));
	            }else{
                	Intent intent =new Intent(context , HongbaoListActivity.class);
    			    startActivity(intent);
                }
			}
		});
	}
	
    /**
     * 跳转到登录
     */
	private void gotoLoginActivity(){
        Intent intent=new Intent(context, LoginActivity.class);
	    startActivity(intent);
    }

	/**
	   * 请求服务器   获取数据 
	   */
	private void  initData(){
		showProgressDialog();
		String url="http://www.shop.example:80/mobile/index.php?act=member_index&op=my_asset";
		HashMap<String, String> paramsPost = new HashMap<String, String>();
		// The login key is sent as the "key" post field; the request is made even when no one is
		// logged in.
		paramsPost.put("key", myApp.getLoginKey() );
		RemoteDataHandler.asyncPost2(url, paramsPost,  new RemoteDataHandler.Callback() {    			
        	@Override
   			public void dataLoaded(ResponseData data) {
        		dismissProgressDialog();
        		if (data.getCode() == 200) {
        			  String json = data.getJson();// 从服务器获取的json数据字符串
					  try {
						
						JSONObject obj = new JSONObject(json); 
						// Each count gets its unit suffix, e.g. a voucher value of "3" shows as "3
						// 张".
						daijinquan.setText(obj.getString("voucher")+" 张");//代金券
						hongbao.setText(obj.getString("redpacket")+" 个");//红包
						
					} catch (JSONException e) {
						// A missing field or bad JSON shows the same failure message as a server
						// error.
						showMsg("数据加载失败，请稍后重试");
					}
        	    }else{
        	    	// displayErrorInfo is tried first on the error body; the generic message is
        	    	// shown only when it returns false.
        	    	if(!displayErrorInfo(data.getJson())){
					  showMsg("数据加载失败，请稍后重试");
					}
        	    }
   			}
      	});
	}
}
