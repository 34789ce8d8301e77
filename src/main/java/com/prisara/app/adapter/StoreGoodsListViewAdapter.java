/*
 * Binds a list of goods to list rows, each showing image, name, jingle text, price, sales count, a
 * pre-sale tag, a mobile-only tag, one promotion badge and a hidden favorites panel. Data arrives
 * through setGoodsLists, and getView reuses rows through a ViewHolder kept as the row view's tag.
 * Tapping the image or name opens GoodsDetailsActivity with the goods id. Tapping store_name posts
 * a favorites query and then reveals the panel, whose yes and no icons post delete and add
 * requests. Non-200 replies go to displayErrorInfo, which toasts the server's error text.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.ToastUtil;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.GoodsList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are recycled, so every visibility that a bind may change is reset at the start of getView
 * before the conditional checks run.
 */
public class StoreGoodsListViewAdapter extends BaseAdapter{
	private Context context; //运行上下文
	private LayoutInflater inflater; //界面容器
	private ArrayList<GoodsList> goodsLists; 
	/**
	 * Shared process-wide singleton; the constructor initialises it with a default configuration.
	 */
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Translucent white backing for the favorites panel, built once and shared by every row.
	 */
	private Drawable drawable;
	/**
	 * Application object that supplies the login key sent with each favorites request.
	 */
	private MyApp myApp;

	public StoreGoodsListViewAdapter(Context context) {
	
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		// Placeholder resource 0 means nothing is shown for an empty or failed URI;
		// resetViewBeforeLoading clears a recycled row's old image, and RGB_565 uses 2 bytes per
		// pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri( 0 )
				.showImageOnFail( 0 )
				.resetViewBeforeLoading( true )
				.cacheOnDisc(true)
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration config=ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(config);
		// mutate() gives this drawable its own state, so the alpha change does not alter the
		// shared white resource elsewhere; alpha 120 of 255 is about 47% opaque.
		drawable=context.getResources().getDrawable(R.color.white).mutate();
		drawable.setAlpha(120);
		myApp=(MyApp) context.getApplicationContext();
	}
	
	@Override
	public int getCount() {
		
		// A null list counts as empty, so the adapter can be attached to a ListView before any
		// data is set.
		return goodsLists == null ?0:goodsLists.size();
	}

	@Override
	public Object getItem(int position) {
		
		// No bounds or null check; position must be below getCount().
		return goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids are just positions, so they change when the list is replaced.
		return position;
	}

	public ArrayList<GoodsList> getGoodsLists() {
		return goodsLists;
	}

	/**
	 * Only swaps the reference; the ListView refreshes after notifyDataSetChanged() is called.
	 */
	public void setGoodsLists(ArrayList<GoodsList> goodsLists) {
		this.goodsLists = goodsLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoodsList bean=(GoodsList) goodsLists.get(position);
		ViewHolder holder=null;
		if(convertView==null){
			// Inflated without a parent, so layout params from the row XML's root are not applied.
			convertView=inflater.inflate(R.layout.listivew_goods_item_store, null);
			holder=new ViewHolder();
			holder.imageGoodsPic=(ImageView) convertView.findViewById(R.id.imageGoodsPic);
			holder.goods_tab_sold_out = (ImageView) convertView.findViewById(R.id.goods_tab_sold_out);
			holder.goods_tab_pre_sale = (ImageView) convertView.findViewById(R.id.goods_tab_pre_sale);
			holder.textGoodsName=(TextView) convertView.findViewById(R.id.textGoodsName);
			holder.textGoodsPrice=(TextView) convertView.findViewById(R.id.textGoodsPrice);
			holder.textSell = (TextView) convertView.findViewById(R.id.textSell);
			holder.goods_tao= (ImageView) convertView.findViewById(R.id.goods_tao);
			holder.goods_tuangou= (ImageView) convertView.findViewById(R.id.goods_tuangou);
			holder.goods_xianshi= (ImageView) convertView.findViewById(R.id.goods_xianshi);
			holder.goods_zeng= (ImageView) convertView.findViewById(R.id.goods_zeng);
			holder.store_name=(TextView) convertView.findViewById(R.id.store_name);
			holder.cuoxiao_name = (TextView) convertView.findViewById(R.id.cuoxiao_name);
			holder.store_own=(TextView) convertView.findViewById(R.id.store_own);
			holder.textGoodsjingjie=(TextView) convertView.findViewById(R.id.textGoodsjingjie);
			holder.good_info_ll= (RelativeLayout) convertView.findViewById(R.id.good_info_ll);
			holder.store_ll=(RelativeLayout) convertView.findViewById(R.id.store_ll);
			holder.store_favorate_yes_ll=(LinearLayout) convertView.findViewById(R.id.store_favorate_yes_ll);
			holder.store_favorate_yes=(ImageView) convertView.findViewById(R.id.store_favorate_yes);
			holder.store_favorate_no_ll=(LinearLayout) convertView.findViewById(R.id.store_favorate_no_ll);
			holder.store_favorate_no=(ImageView) convertView.findViewById(R.id.store_favorate_no);
			holder.shouji = (TextView) convertView.findViewById(R.id.shouji);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		imageLoader.displayImage(bean.getGoods_image_url(), holder.imageGoodsPic,options,animateFirstListener);
		// Hidden first so a recycled row loses the badge of its previous goods; the checks below
		// only ever make it visible.
		holder.cuoxiao_name.setVisibility(View.INVISIBLE);
		
		  holder.store_name.setVisibility(View.VISIBLE);
		  holder.store_own.setVisibility(View.GONE);
		  holder.textGoodsName.setText(Html.fromHtml(bean.getGoods_name()));
		holder.store_name.setText("...");
		holder.textGoodsjingjie.setText(Html.fromHtml(bean.getGoods_jingle()));
		// For example a price of "12.50" becomes "¥ 12.50".
		String price =  "¥ " +bean.getGoods_price();
		String sellNum = "销量"+"  "+bean.getGoods_salenum();
		holder.textGoodsPrice.setText(price);
		holder.textSell.setText(sellNum);

		// Only the exact string "1" counts as pre-sale; null or any other value hides the tag.
		if ( bean.getIs_presell() != null &&
             bean.getIs_presell().equals( "1" ) ) {
          holder.goods_tab_pre_sale.setVisibility( View.VISIBLE );
       }else{
           holder.goods_tab_pre_sale.setVisibility( View.GONE );
       }
		
         // Boolean.valueOf is true only for "true" in any case, so null, "1" or "yes" all hide the
         // label.
         if(Boolean.valueOf(bean.getSole_flag())){
        	 holder.shouji.setVisibility(View.VISIBLE);
        	 holder.shouji.setText("手机专享");
         }else{
        	 holder.shouji.setVisibility(View.GONE);
         }
         
		// Later matches override the promotion label set by earlier ones
		if(bean.getIs_virtual()!=null&&bean.getIs_virtual().equals("1")){
			holder.cuoxiao_name.setVisibility(View.VISIBLE);
			holder.cuoxiao_name.setText("虚拟");
		}
		 if(bean.getIs_presell()!=null&&bean.getIs_presell().equals("1")){
			 holder.cuoxiao_name.setVisibility(View.VISIBLE);
			 holder.cuoxiao_name.setText("预");
	     }
		 // These two flags need the string "true", unlike the "1" checks around them; a pre-sale
		 // item that also has a gift ends up showing the gift label because that check runs last.
		 if(Boolean.valueOf(bean.getGroup_flag())||Boolean.valueOf(bean.getXianshi_flag())){
			 holder.cuoxiao_name.setVisibility(View.VISIBLE);
			 holder.cuoxiao_name.setText("降");
			}
			if(bean.getHave_gift()!=null&&bean.getHave_gift().equals("1")){
				holder.cuoxiao_name.setVisibility(View.VISIBLE);
				holder.cuoxiao_name.setText("赠");
			}
			
	         
		holder.store_favorate_yes_ll=(LinearLayout) convertView.findViewById(R.id.store_favorate_yes_ll);
		holder.store_favorate_yes=(ImageView) convertView.findViewById(R.id.store_favorate_yes);
		holder.store_favorate_no_ll=(LinearLayout) convertView.findViewById(R.id.store_favorate_no_ll);
		holder.store_favorate_no=(ImageView) convertView.findViewById(R.id.store_favorate_no);
		// The panel starts hidden on every bind and only appears after a favorites query reply.
		holder.store_favorate_yes_ll.setVisibility(View.GONE);
		holder.store_favorate_no_ll.setVisibility(View.GONE);
		holder.store_ll.setVisibility(View.GONE);
		holder.store_ll.setBackgroundDrawable(drawable);
		// The bound goods object is stored here so the query callback can tell, by reference,
		// whether the row still shows the same goods.
		holder.store_ll.setTag(bean);
		// Anonymous listeners need a final reference; each listener acts on this row's holder and
		// this bind's goods.
		final ViewHolder capturedHolder = holder;
		// Both image and name open the details screen, passing the goods id under "goods_id".
		holder.imageGoodsPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,GoodsDetailsActivity.class);
				intent.putExtra("goods_id", bean.getGoods_id());
				context.startActivity(intent);
			}
		});
		holder.textGoodsName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,GoodsDetailsActivity.class);
				intent.putExtra("goods_id", bean.getGoods_id());
				context.startActivity(intent);
				
			}
		});
		// Tapping the panel background just hides it again.
		holder.store_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				capturedHolder.store_ll.setVisibility(View.GONE);
				
			}
		});
		holder.store_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 String url="http://shop.example:80/mobile/index.php?act=member_favorites&op=favorites_info";
				 HashMap<String,String> postData=new HashMap<String,String>();
			     // Login key from the application object; fav_id carries the goods id.
			     postData.put("key", myApp.getLoginKey());
			     postData.put("fav_id", bean.getGoods_id());
			     RemoteDataHandler.asyncPost2(url, postData, new RemoteDataHandler.Callback() {
					
					@Override
					public void dataLoaded(ResponseData data) {
						// Only code 200 is treated as success; any other code is passed to
						// displayErrorInfo.
						if(data.getCode()==200){
							// If the row was recycled for other goods while the request ran, the
							// tag now differs and the reply is dropped.
							if(capturedHolder.store_ll.getTag()!=bean){
								return;
							}
							// Any body other than null, "", "null" or "[]" is read as already
							// favorited; for example "[]" shows the add icon.
							if(data.getJson()!=null&&!data.getJson().equals("")&&!data.getJson().equals("null")&&!data.getJson().equals("[]")){
								capturedHolder.store_favorate_yes_ll.setVisibility(View.VISIBLE);
		 					    capturedHolder.store_favorate_no_ll.setVisibility(View.GONE);
							}else{
								capturedHolder.store_favorate_yes_ll.setVisibility(View.GONE);
		 					    capturedHolder.store_favorate_no_ll.setVisibility(View.VISIBLE);
							}
							// The panel is shown only after a successful reply, never on failure.
							capturedHolder.store_ll.setVisibility(View.VISIBLE);
						}else{
							displayErrorInfo(data.getJson());
						}
					}
				});
			}
		});
		holder.store_favorate_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Removal is keyed by fav_id set to the goods id, the same key as the query.
				 String url="http://shop.example:80/mobile/index.php?act=member_favorites&op=favorites_del";
				 HashMap<String,String> postData=new HashMap<String,String>();
			     postData.put("key", myApp.getLoginKey());
			     postData.put("fav_id", bean.getGoods_id());
			     RemoteDataHandler.asyncPost2(url, postData, new RemoteDataHandler.Callback() {
					
					@Override
					public void dataLoaded(ResponseData data) {
						// On success the panel switches to the not-favorited icon.
						if(data.getCode()==200){
							capturedHolder.store_favorate_yes_ll.setVisibility(View.GONE);
	 					    capturedHolder.store_favorate_no_ll.setVisibility(View.VISIBLE);
						}else{
							displayErrorInfo(data.getJson());
						}
					}
				});

			}
		});
		holder.store_favorate_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 String url="http://shop.example:80/mobile/index.php?act=member_favorites&op=favorites_add";
				 HashMap<String,String> postData=new HashMap<String,String>();
			     postData.put("key", myApp.getLoginKey());
			     // Adding sends the id under "goods_id", not "fav_id" as the query and removal do.
			     postData.put("goods_id", bean.getGoods_id());
			     RemoteDataHandler.asyncPost2(url, postData, new RemoteDataHandler.Callback() {
					
					@Override
					public void dataLoaded(ResponseData data) {
						// On success the panel switches to the favorited icon.
						if(data.getCode()==200){
							capturedHolder.store_favorate_yes_ll.setVisibility(View.VISIBLE);
	 					    capturedHolder.store_favorate_no_ll.setVisibility(View.GONE);
						}else{
							displayErrorInfo(data.getJson());
						}
					}
				});
			}
		});
		return convertView;
	}
	/**
	 * Wraps text in a font tag for Html.fromHtml; color goes in verbatim, so ("5", "#ff0000")
	 * gives <font color="#ff0000">5</font>.
	 */
	protected String getColorString(String text,String color) {
		StringBuilder sb=new StringBuilder();
		sb.append("<font color=\"").append(color).append("\">").append(text).append("</font>");
		return sb.toString();
	}
	
	/**
	 * Returns true only when json parses as an object holding an "error" string; empty input
	 * returns false, and a missing key or non-object JSON such as "[]" throws JSONException, which
	 * is caught and yields false.
	 */
	public boolean displayErrorInfo(String json){
		try {
			if(!TextUtils.isEmpty(json)){
				JSONObject jsonObject=new JSONObject(json);
				String error=jsonObject.getString("error");
				if(error!=null){
					ToastUtil.showToast(context, error);
					return true;
				}
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Caches the row's view lookups so a recycled row skips findViewById; one instance is attached
	 * as the tag of each inflated row.
	 */
	class ViewHolder{
		ImageView imageGoodsPic;
		ImageView goods_tao;
		ImageView goods_tuangou;
		ImageView goods_xianshi;
		ImageView goods_zeng;
		TextView cuoxiao_name;
		ImageView goods_tab_sold_out;
		ImageView goods_tab_pre_sale;
		TextView textGoodsName;
		TextView store_name;
		TextView store_own;
		TextView textGoodsPrice;
		TextView textSell;
		TextView textGoodsjingjie;
		RelativeLayout good_info_ll;
		RelativeLayout store_ll;
		LinearLayout store_favorate_yes_ll;
		ImageView store_favorate_yes;
		LinearLayout store_favorate_no_ll;
		ImageView store_favorate_no;
		TextView shouji;
	}
}
