/*
 * Shows a paged, pull-to-refresh list of red packet activities from the shop's mobile API,
 * filtered by the rpt_ids and voucher_ids extras of the starting Intent. loadingListData builds
 * each request from the shared pageno counter. Its callback either replaces the rows (page 1) or
 * appends to them, and sets the loading and list_flag fields that decide whether the last-item
 * listener may ask for another page. doRedpacket and doRemind post an action for one red packet
 * template with the user's login key, then reload from page 1 on success. doShare fetches share
 * text from the server and opens a popup whose buttons pass it to JShare, and the share results
 * are shown as toasts through a Handler.
 */
package com.prisara.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import com.prisara.app.R;
import com.prisara.app.adapter.RedpacketListViewAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.RedpacketList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.pulltorefresh.library.PullToRefreshBase;
import com.prisara.app.pulltorefresh.library.PullToRefreshListView;
import com.prisara.app.ui.widget.GoodsSharePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class RedpacketListActivity extends BaseActivity {

	@ViewInject(id = R.id.listViewID)
	private PullToRefreshListView mPullRefreshListView;

	@ViewInject(id = R.id.goodsList)
	private RelativeLayout goodsList;

	@ViewInject(id = R.id.image_Back)
	private ImageView backImage;
	@ViewInject(id = R.id.redpacket_title)
	private ImageView redpacket_title;

	/**
	 * Filters read from the launching Intent in onCreate; each is appended to list requests only
	 * when isNotEmpty accepts it.
	 */
	private String rpt_ids = "";
	private String voucher_ids = "";

	@ViewInject(id = R.id.textNoNoDatas)
	private LinearLayout textNoNoDatas;

	private ArrayList<RedpacketList> lists;
	private RedpacketListViewAdapter adapter;
	private Activity context;

	/**
	 * Set from the response's hasMore flag; true once the server reports no further pages, which
	 * stops the last-item listener from requesting more.
	 */
	private Boolean list_flag = false;

	@ViewInject(id = R.id.shoppingBtn)
	private Button shoppingBtn;

	@ViewInject(id = R.id.imageShare)
	private ImageView imageShare;

	private ListView listView;
	/**
	 * 1-based page number sent as curpage; it is incremented before a next-page load and rolled
	 * back by one after a failed load, so the next attempt asks for the same page.
	 */
	private int pageno = 1;
	/**
	 * True from the start of a request until its callback runs, so reaching the list bottom while
	 * a page is in flight does not start a second request.
	 */
	private boolean loading = false;

	/**
	 * Filled by doShare's response and read by itemsOnClick; the popup is only shown after all
	 * four strings have been set.
	 */
	GoodsSharePopupWindow shareWindow;
	private String share_title;
	private String share_sub_title;
	private String share_img;
	private String share_url;

	/**
	 * Closes the popup, builds webpage share parameters from the share_* fields and sends them to
	 * the platform matching the clicked button; an unknown id only dismisses the window.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

			shareWindow.dismiss();
			ShareParams shareParams = new ShareParams();
			shareParams.setTitle(share_title);
			shareParams.setText(share_sub_title);
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			shareParams.setUrl(share_url);
			shareParams.setImageUrl(share_img);

			switch (v.getId()) {
			case R.id.goods_share_weixin_friend:
				JShareInterface.share(WechatMoments.Name, shareParams,
						mPlatActionListener);
				break;
			case R.id.goods_share_weixin:
				JShareInterface.share(Wechat.Name, shareParams,
						mPlatActionListener);
				break;
			case R.id.goods_share_QQ:
				JShareInterface
						.share(QQ.Name, shareParams, mPlatActionListener);
				break;
			case R.id.goods_share_sina:
				JShareInterface.share(SinaWeibo.Name, shareParams,
						mPlatActionListener);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shows each message's obj string as a short toast; the share callbacks post through this
	 * Handler, so the toast runs on the thread it was created on, the one constructing the
	 * activity.
	 */
	private Handler shareHandler = new Handler() {
		public void handleMessage(Message msg) {
			String toastMsg = (String) msg.obj;
			Toast.makeText(RedpacketListActivity.this, toastMsg,
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Turns JShare results into toast text; the error text appends the error code and, when a
	 * throwable is given, its message.
	 */
	private PlatActionListener mPlatActionListener = new PlatActionListener() {

		public void onError(Platform platform, int action, int errorCode, Throwable error) {
			if (shareHandler != null) {
				Message message = shareHandler.obtainMessage();
				message.obj = "分享失败:" + errorCode
						+ (error != null ? error.getMessage() : "");
				shareHandler.sendMessage(message);
			}

		}

		public void onComplete(Platform platform, int action,
				HashMap<String, Object> data) {

			if (shareHandler != null) {
				Message message = shareHandler.obtainMessage();
				message.obj = "分享成功";
				shareHandler.sendMessage(message);
			}

		}

		public void onCancel(Platform platform, int action) {
			if (shareHandler != null) {
				Message message = shareHandler.obtainMessage();
				message.obj = "分享取消";
				shareHandler.sendMessage(message);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackket_list_view);
		context = this;
		myApp = (MyApp) context.getApplication();

		backImage.setVisibility(View.VISIBLE);
		imageShare.setVisibility(View.VISIBLE);
		redpacket_title.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		rpt_ids = intent.getStringExtra("rpt_ids");
		voucher_ids = intent.getStringExtra("voucher_ids");
		// The adapter is bound to the same lists instance that loadingListData clears and appends
		// to, so notifyDataSetChanged is enough to redraw it.
		listView = mPullRefreshListView.getRefreshableView();

		lists = new ArrayList<RedpacketList>();
		adapter = new RedpacketListViewAdapter(this);
		adapter.setLists(lists);
		listView.setAdapter(adapter);
		refreshDataList();

		backImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goback();
			}
		});
		shoppingBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goback();
			}
		});

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						refreshDataList();
						// Pull-to-refresh reloads page 1; the refresh indicator is closed after
						// one second here and also in the load callback.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefreshListView.onRefreshComplete();
							}
						}, 1000);
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					public void onLastItemVisible() {
						// Asks for the next page only when the last response reported more data
						// and no request is pending; e.g. after page 1 with hasMore true, pageno
						// becomes 2 and page 2 is requested.
						if (!list_flag && !loading) {
							pageno += 1;
							loadingListData();
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefreshListView.onRefreshComplete();
							}
						}, 1000);
					}
				});

		imageShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doShare();
			}
		});
	}

	/**
	 * Resetting to page 1 makes the load callback clear the current rows before adding the new
	 * ones.
	 */
	public void refreshDataList() {
		pageno = 1;
		loadingListData();
	}

	public void goback() {
		finish();
	}

	/**
	 * Requests page pageno with 10 rows per page; the loading flag and progress dialog are cleared
	 * again in the callback.
	 */
	public void loadingListData() {
		loading = true;
		showProgressDialog();

		String url = "http://www.shop.example:80/mobile/index.php?act=redpacket_activity&curpage="
				+ pageno + "&page=10";
		if (isNotEmpty(rpt_ids)) {
			url += "&rpt_ids=" + rpt_ids;
		}
		if (isNotEmpty(voucher_ids)) {
			url += "&voucher_ids=" + voucher_ids;
		}

		RemoteDataHandler.asyncStringGet(url,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						mPullRefreshListView.onRefreshComplete();
						dismissProgressDialog();
						loading = false;
						if (data.getCode() == 200) {
							String json = data.getJson();
							if (!data.isHasMore()) {
								list_flag = true;
							} else {
								list_flag = false;
							}
							try {
								JSONObject jsonObject = new JSONObject(json);
								String rpt_t_list = jsonObject
										.getString("rpt_t_list");
								// Page 1 replaces the rows; later pages append, e.g. pageno 2 adds
								// its rows after the ones from page 1.
								if (pageno == 1) {
									lists.clear();
									adapter.notifyDataSetChanged();
								}

								// An empty string, the text array or an empty JSON array means no
								// rows, so nothing is parsed and the rows already shown are kept.
								if (rpt_t_list != null
										&& !rpt_t_list.equals("")
										&& !rpt_t_list.equals("array")
										&& !rpt_t_list.equals("[]")) {
									ArrayList<RedpacketList> goodsLists = RedpacketList
											.newInstanceList(rpt_t_list);
									lists.addAll(goodsLists);
									adapter.setLists(lists);
									adapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A parse failure undoes the page increment, as a non-200 response
								// does below; page 1 is never decremented.
								if (pageno > 1)
									pageno -= 1;
							}

						} else {
							if (pageno > 1)
								pageno -= 1;
							// Shows the server's own error text when displayErrorInfo handles the
							// body, otherwise a generic failure message.
							if (!displayErrorInfo(data.getJson())) {
								showMsg("数据加载失败，请稍后重试");
							}
						}
					}
				});

	}

	public void doRedpacket(String rpt_t_id) {
		// A null or empty key, or the literal string null, counts as logged out and stops before
		// any request is made.
		if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("")
				|| myApp.getLoginKey().equals("null")) {
			showMsg(getString(R.string.not_login_prompt));
			return;
		}

		String url = "http://www.shop.example:80/mobile/index.php?act=member_redpacket&op=rpt_free";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("rpt_t_id", rpt_t_id);

		RemoteDataHandler.asyncPost2(url, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							// The server's message is shown when displayMsgInfo handles it,
							// otherwise a default success text; the list then reloads from page 1.
							if (!displayMsgInfo(data.getJson())) {
								showMsg("领取成功");
							}
							refreshDataList();
						} else {
							if (!displayErrorInfo(data.getJson())) {
								showMsg("请求失败，请稍后重试");
							}
						}
					}
				});
	}

	/**
	 * Same flow as doRedpacket, posting a remind request for the given template instead of a
	 * claim.
	 */
	public void doRemind(String rpt_t_id) {
		if (myApp.getLoginKey() == null || myApp.getLoginKey().equals("")
				|| myApp.getLoginKey().equals("null")) {
			showMsg(getString(R.string.not_login_prompt));
			return;
		}

		String url = "http://www.shop.example:80/mobile/index.php?act=redpacket_activity&op=rpt_remind";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("rpt_t_id", rpt_t_id);

		RemoteDataHandler.asyncPost2(url, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							if (!displayMsgInfo(data.getJson())) {
								showMsg("提醒成功");
							}
							refreshDataList();
						} else {
							if (!displayErrorInfo(data.getJson())) {
								showMsg("请求失败，请稍后重试");
							}
						}
					}
				});
	}

	public void doShare() {

		String url = "http://www.shop.example:80/mobile/index.php?act=share";
		// rpt_ids is sent as the share id only when non-empty; the type parameter is always added.
		if (isNotEmpty(rpt_ids)) {
			url += "&id=" + rpt_ids;
		}
		url += "&type=redpacket_activity";
		RemoteDataHandler.asyncStringGet(url,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							String json = data.getJson();
							try {
								JSONObject jsonObject = new JSONObject(json);
								share_title = jsonObject.getString("title");
								share_sub_title = jsonObject
										.getString("sub_title");
								share_img = jsonObject.getString("img");
								share_url = jsonObject.getString("url");
								// The popup appears only after all four keys parse; a missing key
								// throws JSONException, which is logged and no popup is shown.
								showShareView();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							if (!displayErrorInfo(data.getJson())) {
								showMsg("数据加载失败，请稍后重试");
							}
						}
					}
				});

	}

	public void showShareView() {
		// Created on first use and reused afterwards; it is shown at the bottom centre, anchored
		// to the goodsList layout.
		if (shareWindow == null) {
			shareWindow = new GoodsSharePopupWindow(this, itemsOnClick);
		}
		shareWindow.showAtLocation((View) this.findViewById(R.id.goodsList),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
