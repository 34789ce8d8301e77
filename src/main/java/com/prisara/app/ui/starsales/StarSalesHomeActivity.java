/*
 * Shows sales guides in two columns, loaded page by page from a remote endpoint, along with a row
 * of mall filters and a separate paged list of the user's bookings. onCreate resets the state,
 * clears the views, wires the listeners, starts both requests and registers a broadcast receiver
 * that reloads both lists. Each load builds a URL from the login key, its page counter and any
 * filters, and its callback fills the shared lists and column layouts. The page counters and
 * no-more-pages flags are shared by the buttons, pull-to-refresh, the receiver and the callbacks.
 * Setting a counter back to 1 makes the next response replace the data instead of appending to it.
 */
package com.prisara.app.ui.starsales;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.MallList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.StarSalesList;
import com.prisara.app.pulltorefresh.library.PullToRefreshBase;
import com.prisara.app.pulltorefresh.library.PullToRefreshScrollView;
import com.prisara.app.ui.widget.RoundImageView;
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

public class StarSalesHomeActivity extends BaseActivity {
	@ViewInject(id = R.id.image_Back)
	private ImageView image_Back;
	@ViewInject(id = R.id.search_editText)
	private EditText editText;
	@ViewInject(id = R.id.search_button)
	private Button search_button;
	@ViewInject(id = R.id.guide_left)
	private LinearLayout guide_left;
	@ViewInject(id = R.id.guide_right)
	private LinearLayout guide_right;
	@ViewInject(id = R.id.more_button)
	private Button more_button;
	@ViewInject(id = R.id.book_more_button)
	private Button book_more_button;
	@ViewInject(id = R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView mPullRefreshScrollView;
	@ViewInject(id = R.id.dianmian_ll)
	private LinearLayout dianmian_ll;
	@ViewInject(id = R.id.yuyue_ll)
	private LinearLayout yuyue_ll;
	@ViewInject(id = R.id.dianmian_all)
	private TextView dianmian_all;
	@ViewInject(id = R.id.dianmina_left)
	private LinearLayout dianmina_left;
	/**
	 * Holds the id of the chosen mall. An empty value means all malls, and loadData then sends no
	 * mall parameter.
	 */
	private String dianminaKey = "";// 用于筛选的Key
	@ViewInject(id = R.id.dianmina_right)
	private LinearLayout dianmina_right;
	@ViewInject(id = R.id.yuyue_left)
	private LinearLayout yuyue_left;
	@ViewInject(id = R.id.yuyue_right)
	private LinearLayout yuyue_right;
	/**
	 * Accumulates every guide fetched across pages, in order. Each entry's index here decides
	 * which column it goes into.
	 */
	private  ArrayList<StarSalesList> starSalesList;
	/**
	 * The filter options, refilled only when page 1 of the guide list arrives.
	 */
	private  ArrayList<MallList> mallList;
	/**
	 * Accumulates booked guides across the pages of the bookings list.
	 */
	private  ArrayList<StarSalesList> myBookList;
	// Get singleton instance of ImageLoader
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * The next guide page loadData asks for. When it is 1, the response clears and rebuilds the
	 * guide columns and the mall list.
	 */
	private int salesPage = 1;
	/**
	 * Set from the response's has-more flag. It is true once the server reports no further guide
	 * pages, which hides the more button.
	 */
	private boolean sales_flag = false;
	/**
	 * Page counter for the bookings list, used the same way as salesPage.
	 */
	private int myBookPage = 1;
	/**
	 * True once the bookings endpoint reports no further pages, which hides book_more_button.
	 */
	private boolean myBook_flag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_sales_home_view);
		// Avatars are cached on disk but not in memory, and decoded as RGB_565 at the view's exact
		// size.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0)
				.showImageOnFail(0)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Initialises the shared ImageLoader before any callback reaches addGuideView and calls
		// displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Lists and counters must exist before the two requests start, because their callbacks
		// write into them.
		initData();
		initView();
		addListener();
		loadData();
		loadMyBookData();
		registerBoradcastReceiver();
	}
	/**
	 * Starts from page 1 with no filter, so the first responses of both loads rebuild their
	 * sections.
	 */
	private void initData() {
		starSalesList = new ArrayList<StarSalesList>();
		mallList = new ArrayList<MallList>();
		myBookList = new ArrayList<StarSalesList>();
		dianminaKey = "";
		salesPage = 1;
		sales_flag = false;
		myBookPage = 1;
		myBook_flag = false;
	 }
	private void initView() {
		editText.setText("");
		guide_left.removeAllViews();
		guide_right.removeAllViews();
		more_button.setVisibility(View.GONE);
		book_more_button.setVisibility(View.GONE);
		dianmian_ll.setVisibility(View.GONE);
		dianmina_left.removeAllViews();
		dianmina_right.removeAllViews();
		yuyue_ll.setVisibility(View.GONE);
		yuyue_left.removeAllViews();
		yuyue_right.removeAllViews();
	}
	private void addListener() {
		image_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		search_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A search restarts at page 1 so its results replace the current ones. The mall
				// filter stays applied.
				salesPage = 1;
				sales_flag = false;
				loadData();
			}
		});
		
		more_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMoreGuide();
			}
		});
		
		book_more_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMoreBook();
			}
		});
		
		dianmian_all.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				salesPage = 1;
				sales_flag = false;
				// Clearing the key drops the mall parameter, and showMall then highlights this
				// "all" option.
				dianminaKey = "";
				loadData();
			}
		});

		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-to-refresh restarts both lists from page 1. loadData dismisses the
						// indicator on a timer.
						salesPage = 1;
						sales_flag = false;
						myBookPage = 1;
						myBook_flag = false;
						loadData();
						loadMyBookData();
					}
				});
	}
	
	/**
	 * Page 1 shows only its first 6 entries, so the first press places the rest. For example, with
	 * 9 entries it adds index 6 and 8 on the left and 7 on the right, then asks for page 2 unless
	 * the last response said there were no more.
	 */
	private void showMoreGuide() {
		if(salesPage == 1) {
			for (int i = 6; i < starSalesList.size(); i++) {
				if(i % 2 == 0) {
					addGuideView(guide_left, starSalesList.get(i));
				} else {
					addGuideView(guide_right, starSalesList.get(i));
				}
			}
		}
		if (!sales_flag) {
			salesPage++;
			loadData();
		} else {
			more_button.setVisibility(View.GONE);
		}
	}
	/**
	 * Does nothing once the bookings endpoint has reported its last page.
	 */
	private void showMoreBook() {
		if (!myBook_flag) {
			myBookPage++;
			loadMyBookData();
		}
	}
	
	
	/**
	 * Rebuilds the mall filter buttons from mallList, alternating columns, and highlights "all"
	 * when no mall is chosen. The section is hidden when the list is empty.
	 */
	private void showMall() {
		dianmina_left.removeAllViews();
		dianmina_right.removeAllViews();
		if(dianminaKey == null || dianminaKey.equals("")) {
			dianmian_all.setSelected(true);
		} else {
			dianmian_all.setSelected(false);
		}
		if (mallList != null && mallList.size() > 0) {
			dianmian_ll.setVisibility(View.VISIBLE);
			for (int i = 0; i < mallList.size(); i++) {
				if(i % 2 == 0) {
					addDianmianView(dianmina_left, mallList.get(i));
				} else {
					addDianmianView(dianmina_right, mallList.get(i));
				}
			}
		} else {
			dianmian_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 拼接导购信息的显示框
	 */
	private void addGuideView(LinearLayout view, final StarSalesList bean) {
		// The card is inflated without a parent and then attached with addView. Both the avatar
		// and the whole card open the detail screen with the guide's sales id.
		View guideViewItem = getLayoutInflater().inflate(R.layout.star_sales_home_info_item, null);
		view.addView(guideViewItem);
		RoundImageView image = (RoundImageView) guideViewItem.findViewById(R.id.avaterImage);
		TextView name = (TextView) guideViewItem.findViewById(R.id.name);
		TextView dianmian = (TextView) guideViewItem.findViewById(R.id.dianmian);
		TextView shichang= (TextView) guideViewItem.findViewById(R.id.shichang);
        imageLoader.displayImage(bean.getAvatar(), image, options, animateFirstListener);
        name.setText("姓     名：" + bean.getName());
        dianmian.setText("店     面：" + bean.getStore_name());
        shichang.setText("商     场：" + bean.getMall());
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(StarSalesHomeActivity.this, StarSalesDetailActivity.class);
				intent.putExtra("id", bean.getSales_id());
				startActivity(intent);
			}
		});
		guideViewItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(StarSalesHomeActivity.this, StarSalesDetailActivity.class);
				intent.putExtra("id", bean.getSales_id());
				startActivity(intent);
			}
		});
	}
	/**
	 * 拼接商场筛选项的显示框
	 */
	private void addDianmianView(LinearLayout view, final MallList bean) {
		View dianmianViewItem = getLayoutInflater().inflate(R.layout.star_sales_home_mall_item, null);
		view.addView(dianmianViewItem);
		TextView dianmian = (TextView) dianmianViewItem.findViewById(R.id.dianmian);
        dianmian.setText(bean.getName());
        // Highlights the mall whose id matches the current filter key.
        if(dianminaKey != null && dianminaKey.equals(bean.getId())) {
        	dianmian.setSelected(true);
        } else {
        	dianmian.setSelected(false);
        }
        dianmian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Choosing a mall restarts at page 1 so the filtered results replace the current
				// ones.
				dianminaKey = bean.getId();
				salesPage = 1;
				sales_flag = false;
				loadData();
			}
		});
	}
	public void loadData() {
		// The refresh indicator is dismissed after 1 second, whether or not the request has
		// finished.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshScrollView.onRefreshComplete();
			}
		}, 1000);
		showProgressDialog();
		// Every input travels in the query string; params stays empty. The keyword is URI-encoded.
		// The mall id is appended as it is.
		String url = "http://www.shop.example:80/mobile/index.php?act=star_sales&key=" + myApp.getLoginKey() + "&curpage=" + salesPage;
		if(isNotEmpty(editText)) {
			url += "&keyword=" + Uri.encode(editText.getText().toString());
		}
		if(isNotEmpty(dianminaKey)) {
			url += "&mall=" + dianminaKey;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
						// The flag is set before parsing, so it matches the response even if the
						// JSON then fails to parse.
						if(!data.isHasMore()){
							sales_flag = true;
						}else{
							sales_flag = false;
						}
						JSONObject obj = new JSONObject(json);
						String objJson = obj.optString("star_sales_list");
						ArrayList<StarSalesList> tempList = StarSalesList.newInstanceList(objJson);
						// On page 1, the guides, malls and columns are replaced rather than added
						// to.
						if(salesPage == 1){
							starSalesList.clear();
							mallList.clear();
							guide_left.removeAllViews();
							guide_right.removeAllViews();
							mallList.addAll(MallList.newInstanceList(obj.optString("mall_list")));
							starSalesList.addAll(tempList);
							int size = starSalesList.size();
							// Only 6 guides are shown at first. The more button appears when more
							// are held locally or the server has more pages.
							if(size > 6) {
								size = 6;
								more_button.setVisibility(View.VISIBLE);
							} else if (!sales_flag) {
								more_button.setVisibility(View.VISIBLE);
							} else {
								more_button.setVisibility(View.GONE);
							}
							for (int i = 0; i < size; i++) {
								if(i % 2 == 0) {
									addGuideView(guide_left, starSalesList.get(i));
								} else {
									addGuideView(guide_right, starSalesList.get(i));
								}
							}
						} else {
							starSalesList.addAll(tempList);
							// Adds only the new entries, starting at the old list size. For
							// example, with 9 held and 5 new, indices 9 to 13 are added: odd ones
							// on the right, even ones on the left.
							for (int i = starSalesList.size() - tempList.size(); i < starSalesList.size(); i++) {
								if(i % 2 == 0) {
									addGuideView(guide_left, starSalesList.get(i));
								} else {
									addGuideView(guide_right, starSalesList.get(i));
								}
							}
							if (!sales_flag) {
								more_button.setVisibility(View.VISIBLE);
							} else {
								more_button.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
				// Runs after every response, including errors, and redraws the filters from
				// whatever mallList holds.
				showMall();
			}
		});
	}
	
	public void loadMyBookData() {
		showProgressDialog();
		// Asks for the user's own bookings, 10 per page.
		String url = "http://www.shop.example:80/mobile/index.php?act=star_sales&op=my_star_sales_list&key=" + myApp.getLoginKey() + "&curpage=" + myBookPage + "&page=10";
		HashMap<String, String> params = new HashMap<String, String>();
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
						JSONObject obj = new JSONObject(json);
						
						if(!data.isHasMore()){
							myBook_flag = true;
						}else{
							myBook_flag = false;
						}
						// Only page 1 clears the list and the columns; later pages append.
						if(myBookPage == 1) {
							myBookList.clear();
							yuyue_left.removeAllViews();
							yuyue_right.removeAllViews();
						}
						ArrayList<StarSalesList> tempList = StarSalesList.newInstanceList(obj.optString("star_sales_list"));
						myBookList.addAll(tempList);
						// Column choice uses the index within this response, so each page's first
						// entry goes on the left.
						for (int i = 0; i < tempList.size(); i++) {
							if(i % 2 == 0) {
								addGuideView(yuyue_left, tempList.get(i));
							} else {
								addGuideView(yuyue_right, tempList.get(i));
							}
						}
						// Shows the bookings section only when at least one booking has been
						// loaded.
						if(myBookList != null && myBookList.size() > 0) {
							yuyue_ll.setVisibility(View.VISIBLE);
						} else {
							yuyue_ll.setVisibility(View.GONE);
						}
						if (!myBook_flag) {
							book_more_button.setVisibility(View.VISIBLE);
						} else {
							book_more_button.setVisibility(View.GONE);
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
	
	@Override
	protected void onDestroy() {
		// Any exception from unregistering is ignored, so onDestroy still reaches super.onDestroy.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	/**
	 * The broadcast action that makes this screen reload both lists.
	 */
	private static final String updateBook = "com_prisara_android_update_guide_info";

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(updateBook);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When the action matches, both lists restart at page 1 and are fetched again.
			if (action.equals(updateBook)) {
				salesPage = 1;
				sales_flag = false;
				myBookPage = 1;
				myBook_flag = false;
				loadData();
				loadMyBookData();
			}
		}
	};
}
