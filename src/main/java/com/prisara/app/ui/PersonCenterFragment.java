/*
 * Builds the personal-center screen of a shopping app. It shows either a logged-out state with
 * login prompts, or the signed-in member's avatar, name, level, favorites counts and order badges,
 * and sends taps on each entry to the matching activity. Member data lives in the shared MyApp
 * object. On each resume, isLogin checks the login key, switches the layout, paints cached values
 * through setUserInfo, then posts the key to the member endpoint, whose reply is stored back into
 * MyApp before setUserInfo runs again. A broadcast receiver, registered in onCreateView and
 * dropped in onDestroy, re-runs isLogin when its action arrives.
 */
package com.prisara.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BaseFragment;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.ImageLoader;
import com.prisara.app.handler.ImageLoader.ImageCallback;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.handler.RemoteDataHandler.Callback;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.UserInFo;
import com.prisara.app.ui.address.AddressActivity;
import com.prisara.app.ui.mystore.HongbaoListActivity;
import com.prisara.app.ui.mystore.OrderListTabActivity;
import com.prisara.app.ui.mystore.VoucherListActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterFragment extends BaseFragment {

	/**
	 * Host activity, captured in onCreateView. It is the Context for every Intent here and for
	 * registering and unregistering the broadcast receiver.
	 */
	private Activity context;
	/**
	 * Application-wide holder of the login key and cached member fields. setUserInfo reads it and
	 * info_get_user_list writes to it.
	 */
	private MyApp myApp;
	private View view;

	private ImageView setting;
	private ImageView avaterImg;// 头像
	private ImageView defaultavaterImage;// 头像

	private RelativeLayout userLevelLay;// 用户等级容器

	private TextView userLevel;
	private TextView username;
	private TextView buttonLoginSubmit;// 去登录

	private LinearLayout shoucang_ll;// 关注宝贝
	private LinearLayout myfavouritetext_ll;// 宝贝问文字选择
	private TextView myfavouritetext;
	private ImageView myfavourite_image;
	private LinearLayout myfavourite_store_ll;// 关注店铺
	private TextView myfavourite_store;
	private ImageView myfavourite_store_image;

	private LinearLayout zuji_ll;// 足迹

	private RelativeLayout my_order;// 我的订单
	/**
	 * Passed as the state_type extra when the order entries below open OrderListTabActivity.
	 */
	public static final String ORDER_ALL = "";// 全部订单
	public static final String ORDER_UNPAY = "state_new";/* 待付款 */
	public static final String ORDER_NUDELIVER = "state_pay";/* 待发货 */
	public static final String ORDER_NURECEIVE = "state_send";/* 待收货 */
	public static final String ORDER_NUJUDGE = "state_noeval";/* 待评价 */
	private RelativeLayout dai_payment;// 待付款
	private ImageView dai_tip;
	private RelativeLayout dai_shouhuo;// 待收货
	private ImageView daishou_tip;
	private RelativeLayout dai_evaluate;// 待评价
	private ImageView pingjia_tip;
	private RelativeLayout tuihuo;// 待退货
	private ImageView tuihuo_tip;

	private LinearLayout hongbao;// 红包
	private LinearLayout daijinquan;// 代金券

	private RelativeLayout my_caiwu;// 我的财务
	private RelativeLayout my_address;// 我的地址
	private RelativeLayout my_setting;// 设置

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.activity_personcenter, null);
		// context must be assigned before registerBoradcastReceiver runs, because registration
		// goes through it.
		context = getActivity();
		myApp = (MyApp) context.getApplication();
		registerBoradcastReceiver();

		setting = (ImageView) view.findViewById(R.id.setting);

		avaterImg = (ImageView) view.findViewById(R.id.avaterImage);
		defaultavaterImage = (ImageView) view.findViewById(R.id.defaultavaterImage);

		userLevelLay = (RelativeLayout) view.findViewById(R.id.userLevelLay);
		userLevel = (TextView) view.findViewById(R.id.userLevel);
		username = (TextView) view.findViewById(R.id.username);
		buttonLoginSubmit = (TextView) view.findViewById(R.id.buttonLoginSubmit);

		shoucang_ll = (LinearLayout) view.findViewById(R.id.shoucang_ll);
		myfavouritetext_ll = (LinearLayout) view.findViewById(R.id.myfavouritetext_ll);
		myfavouritetext = (TextView) view.findViewById(R.id.myfavouritetext);

		myfavourite_image = (ImageView) view.findViewById(R.id.myfavourite_image);
		myfavourite_store_ll = (LinearLayout) view.findViewById(R.id.myfavourite_store_ll);
		myfavourite_store = (TextView) view.findViewById(R.id.myfavourite_store);
		myfavourite_store_image = (ImageView) view.findViewById(R.id.myfavourite_store_image);

		zuji_ll = (LinearLayout) view.findViewById(R.id.zuji_ll);

		dai_tip = (ImageView) view.findViewById(R.id.dai_tip);
		daishou_tip = (ImageView) view.findViewById(R.id.daishou_tip);
		pingjia_tip = (ImageView) view.findViewById(R.id.pingjia_tip);
		tuihuo_tip = (ImageView) view.findViewById(R.id.tuihuo_tip);

		my_order = (RelativeLayout) view.findViewById(R.id.my_order);// 我的订单

		dai_payment = (RelativeLayout) view.findViewById(R.id.dai_payment);// 待付款
		dai_shouhuo = (RelativeLayout) view.findViewById(R.id.dai_shouhuo);// 待收货
		dai_evaluate = (RelativeLayout) view.findViewById(R.id.dai_evaluate);// 待评价
		tuihuo = (RelativeLayout) view.findViewById(R.id.tuihuo);// 待退货

		my_caiwu = (RelativeLayout) view.findViewById(R.id.my_caiwu);// 我的财务
		daijinquan = (LinearLayout) view.findViewById(R.id.daijinquan);// 代金券
		hongbao = (LinearLayout) view.findViewById(R.id.hongbao);// 红包

		my_address = (RelativeLayout) view.findViewById(R.id.my_address);// 地址
		my_setting = (RelativeLayout) view.findViewById(R.id.my_setting);// 设置

		// 后台透明化
		shoucang_ll.getBackground().mutate().setAlpha(20);

		// The two logged-out entry points, this button and the default avatar, open the login
		// screen directly with no key check.
		buttonLoginSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		});

		defaultavaterImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		});

		// The settings icon opens SettingActivity only when a usable login key exists; otherwise
		// it opens login and shows the not-logged-in prompt.
		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A key counts as usable when it is non-null, non-empty and not the literal text
				// "null". The same three-part test guards each listener in myOnclick.
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					Intent intent = new Intent(context, SettingActivity.class);
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});

		// Listeners are attached once per view creation. Their login checks run at tap time, so
		// they follow later login or logout without being reattached.
		myOnclick();
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a login or logout done in another activity is reflected here,
		// and member data is refetched each time the user is logged in.
		isLogin();
	}
	
	/**
	 * Switches between the two states by visibility alone. Logged in hides the login button and
	 * default avatar and shows the real avatar, the level and the favorites count texts. Logged
	 * out does the reverse and shows the favorites icons in place of the counts. TextUtils.isEmpty
	 * already covers null, so the test passes for any key other than null, "" or "null".
	 */
	private void isLogin() {
		if (!TextUtils.isEmpty(myApp.getLoginKey()) && myApp.getLoginKey() != null && !myApp.getLoginKey().equals("null")) {

			buttonLoginSubmit.setVisibility(View.GONE);
			defaultavaterImage.setVisibility(View.GONE);

			userLevelLay.setVisibility(View.VISIBLE);

			avaterImg.setVisibility(View.VISIBLE);
			myfavouritetext.setVisibility(View.VISIBLE);
			myfavourite_image.setVisibility(View.GONE);
			myfavourite_store.setVisibility(View.VISIBLE);
			myfavourite_store_image.setVisibility(View.GONE);

			// Cached values are painted first so the screen fills at once; the server reply later
			// calls setUserInfo a second time with fresh data.
			setUserInfo();
			info_get_user_list(myApp.getLoginKey());

		} else {

			buttonLoginSubmit.setVisibility(View.VISIBLE);

			userLevelLay.setVisibility(View.GONE);

			defaultavaterImage.setVisibility(View.VISIBLE);
			avaterImg.setVisibility(View.GONE);
			myfavouritetext.setVisibility(View.GONE);
			myfavourite_image.setVisibility(View.VISIBLE);
			myfavourite_store.setVisibility(View.GONE);
			myfavourite_store_image.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies the member fields cached in MyApp onto the views. Each branch sets its view
	 * explicitly rather than toggling it, so repeated calls give the same result for the same
	 * cached data.
	 */
	private void setUserInfo() {
		// An empty or null name leaves whatever text username already shows.
		if (isNotEmpty(myApp.getLoginName())) {
			username.setText(myApp.getLoginName());
		}
		if (myApp.getMember_avatar() != null && !myApp.getMember_avatar().equals("")) {

			// The avatar arrives asynchronously. The callback falls back to the default drawable
			// when the bitmap is null, and the else branch below does the same when no avatar URL
			// is cached.
			ImageLoader.getInstance().asyncLoadBitmap(myApp.getMember_avatar(), new ImageCallback() {

				@Override
				public void imageLoaded(Bitmap bmp, String url) {

					if (bmp != null) {
						avaterImg.setImageDrawable(new BitmapDrawable(bmp));
					} else {
						avaterImg.setImageResource(R.drawable.mystore_avatar_default);
					}
				}
			});

		} else {
			avaterImg.setImageResource(R.drawable.mystore_avatar_default);
		}
		myfavouritetext.setText(myApp.getFavoritesSoods());
		myfavourite_store.setText(myApp.getFavoritesStore());

		// Each badge dot appears only when its count string is non-null, non-empty and not exactly
		// "0". For example "3" shows dai_tip, while "0", "" or null hides it. The counts are
		// compared as text and never parsed.
		if (myApp.getOrder_nopay_count() != null && !myApp.getOrder_nopay_count().equals("") && !myApp.getOrder_nopay_count().equals("0")) {
			dai_tip.setVisibility(View.VISIBLE);
		} else {
			dai_tip.setVisibility(View.GONE);
		}

		if (myApp.getOrder_noreceipt_count() != null && !myApp.getOrder_noreceipt_count().equals("") && !myApp.getOrder_noreceipt_count().equals("0")) {
			daishou_tip.setVisibility(View.VISIBLE);
		} else {
			daishou_tip.setVisibility(View.GONE);
		}

		if (myApp.getOrder_noeval_count() != null && !myApp.getOrder_noeval_count().equals("") && !myApp.getOrder_noeval_count().equals("0")) {
			pingjia_tip.setVisibility(View.VISIBLE);
		} else {
			pingjia_tip.setVisibility(View.GONE);
		}

		if (myApp.getOrder_refund_return_count() != null && !myApp.getOrder_refund_return_count().equals("") && !myApp.getOrder_refund_return_count().equals("0")) {
			tuihuo_tip.setVisibility(View.VISIBLE);
		} else {
			tuihuo_tip.setVisibility(View.GONE);
		}

		// A null or empty level hides the level text instead of showing a blank label.
		if (myApp.getLevel() != null && !myApp.getLevel().equals("")) {
			userLevel.setVisibility(View.VISIBLE);
			setLevel(myApp.getLevel());
		} else {
			userLevel.setVisibility(View.GONE);
		}

	}

	/**
	 * Called by each gated listener when no usable key exists, just before the not-logged-in
	 * message is shown.
	 */
	private void gotoLoginActivity() {
		Intent intent = new Intent(context, LoginActivity.class);
		startActivity(intent);

	}

	/**
	 * Posts the login key to the member endpoint. On HTTP 200 with a body that displayErrorInfo
	 * does not report as an error, it parses member_info into UserInFo, stores its fields in MyApp
	 * and repaints through setUserInfo. The fresh data reaches the views only by way of MyApp.
	 */
	public void info_get_user_list(String key) {
		String url = "http://www.shop.example:80/mobile/index.php?act=member_index";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		RemoteDataHandler.asyncPost2(url, params, new Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// Any other response code leaves the cached data untouched and passes the body to
				// displayErrorInfo.
				if (data.getCode() == 200) {
					String json = data.getJson();

					JSONObject pobjResult;
					try {
						// When displayErrorInfo reports an error, nothing is stored and the views
						// keep the values painted earlier.
						boolean isError = displayErrorInfo(json);
						if (isError) {
						} else {
							pobjResult = new JSONObject(json);
							// getString throws JSONException if member_info is absent, as does the
							// JSONObject constructor on malformed text. The catch below only logs
							// the stack trace, so MyApp and the views stay as they were.
							String member_info = pobjResult.getString("member_info");
							UserInFo memberINFO = UserInFo.newInstanceList(member_info);

							// The order of these setters does not matter, because setUserInfo
							// reads MyApp only after all of them have run.
							myApp.setMember_avatar(memberINFO.getAvatar());
							myApp.setMember_name(memberINFO.getUser_name());
							myApp.setLevel(memberINFO.getLevel_name());
							myApp.setFavoritesStore(memberINFO.getFavorites_store());
							myApp.setFavoritesSoods(memberINFO.getFavorites_goods());
							myApp.setOrder_nopay_count(memberINFO.getOrder_nopay_count());
							myApp.setOrder_noreceipt_count(memberINFO.getOrder_noreceipt_count());
							myApp.setOrder_noeval_count(memberINFO.getOrder_noeval_count());
							setUserInfo();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					displayErrorInfo(data.getJson());
				}
			}
		});
	}

	private void setLevel(String level_name) {
		userLevel.setText(level_name);
	}

	private void myOnclick() {
		// One Intent is shared by every listener below. setClass replaces the target on each tap,
		// and putExtra replaces a value under the same key. Extras set by earlier taps stay on the
		// intent, though: after opening goods favorites, "type" is still present when orders are
		// opened.
		final Intent intent = new Intent();

		myfavouritetext_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					intent.setClass(context, FavoritesListActivity.class);
					// "type" tells FavoritesListActivity which list to show: "goods" here, "store"
					// in the next listener.
					intent.putExtra("type", "goods");
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});

		myfavourite_store_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					intent.setClass(context, FavoritesListActivity.class);
					intent.putExtra("type", "store");
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});

		zuji_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					intent.setClass(context, BrowseListActivity.class);
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});

		my_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					intent.setClass(context, OrderListTabActivity.class);
					// state_type picks the order filter the list opens on. The unpaid, to-receive
					// and to-evaluate entries below pass their own constants.
					intent.putExtra("state_type", ORDER_ALL);
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});
		dai_payment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					intent.setClass(context, OrderListTabActivity.class);
					intent.putExtra("state_type", ORDER_UNPAY);
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});

		dai_shouhuo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					intent.setClass(context, OrderListTabActivity.class);
					intent.putExtra("state_type", ORDER_NURECEIVE);
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});

		dai_evaluate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					intent.setClass(context, OrderListTabActivity.class);
					intent.putExtra("state_type", ORDER_NUJUDGE);
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});

		tuihuo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					// Refunds and returns open a separate list activity instead of passing a
					// state_type filter.
					intent.setClass(context, OrderReturnListActivity.class);
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});

		// The finance, red-packet, voucher, address and settings entries below follow the same
		// pattern: check the key, then open one activity with no extras of their own.
		my_caiwu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					intent.setClass(context, MemberAssetctivity.class);
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});

		hongbao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					intent.setClass(context, HongbaoListActivity.class);
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});

		daijinquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					intent.setClass(context, VoucherListActivity.class);
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});
		
		my_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					intent.setClass(context, AddressActivity.class);
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});
		
		my_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")) {
					intent.setClass(context, SettingActivity.class);
					startActivity(intent);
				} else {
					gotoLoginActivity();
					showMsg(context.getString(R.string.not_login_prompt));
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Unregistering is tied to the fragment's destruction because registration happens in
		// onCreateView against the host activity.
		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the empty catch absorbs that and any other failure, so destruction
			// carries on.
			context.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}

	}

	/**
	 * Registers the receiver on the host activity for a single action string. It stays registered
	 * until onDestroy unregisters it, even while this fragment's view is not shown.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("www.prisara.com1");
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Field initializers run when the fragment is constructed, so the receiver exists before
	 * onCreateView registers it. On the matching action it re-runs isLogin, which updates the
	 * login layout and, when logged in, reloads member data from the server.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The Context parameter shadows the fragment's context field; isLogin works only with
			// fragment fields, so the parameter is not used.
			String myaction = intent.getAction();
			if ("www.prisara.com1".equals(myaction)) {
				isLogin();
			}
		}

	};

}
