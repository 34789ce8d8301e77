/*
 * Shows a store's profile: avatar, name, collection count, area, phone and three credit scores.
 * onCreate sets the layout whose views the ViewInject fields name, wires back to finish, and
 * requests the store given by the "store_id" intent extra. The callback fills the views from the
 * "store_info" object of the response, or shows an error message.
 */
package com.prisara.app.ui.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.StoreCredit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺信息
 */
public class StoreInfoActivity extends BaseActivity {
	@ViewInject(id = R.id.store_imag) private ImageView store_imag;
	@ViewInject(id = R.id.store_name) private TextView store_name;
	@ViewInject(id = R.id.count) private TextView count;
	@ViewInject(id = R.id.desccreditText) private TextView desccreditText;
	@ViewInject(id = R.id.servicecreditText) private TextView servicecreditText;
	@ViewInject(id = R.id.deliverycreditText) private TextView deliverycreditText;
	@ViewInject(id = R.id.diqu) private TextView diqu;
	@ViewInject(id = R.id.dianhua) private TextView dianhua;
	@ViewInject(id = R.id.back) private View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_info_view);
		// Sets up the image loader with default settings before the displayImage call in the
		// callback.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadStoreInfo(getIntent().getStringExtra("store_id"));
	}

	private void loadStoreInfo(String store_id) {
		// The callback closes this progress dialog first, whatever the outcome.
		showProgressDialog();
		String url = "http://www.shop.example:80/mobile/index.php?act=store&op=store_info";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("store_id", store_id);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					try {
						// getJSONObject throws if store_info is missing, which reaches the catch
						// and the generic message. The optString reads below give an empty string
						// for any missing field instead.
						JSONObject store = new JSONObject(data.getJson()).getJSONObject("store_info");
						ImageLoader.getInstance().displayImage(store.optString("store_avatar"), store_imag,
								new AnimateFirstDisplayListener());
						store_name.setText(store.optString("store_name"));
						count.setText(store.optString("store_collect"));
						diqu.setText(store.optString("area_info"));
						dianhua.setText(store.optString("store_phone"));
						// The credit block is parsed on its own. A null result leaves the three
						// score views unchanged.
						StoreCredit credit = StoreCredit.newInstance(store.optString("store_credit"));
						if (credit != null) {
							desccreditText.setText(credit.getDesccredit().getCredit());
							servicecreditText.setText(credit.getServicecredit().getCredit());
							deliverycreditText.setText(credit.getDeliverycredit().getCredit());
						}
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else if (!displayErrorInfo(data.getJson())) {
					showMsg("数据加载失败，请稍后重试");
				}
			}
		});
	}
}
