/*
 * Shows the signed-in user's shopping cart grouped by store, and lets the user tick items, change
 * quantities, delete items, claim store vouchers and go to checkout. onResume reloads the cart
 * from the server when a login key exists. loadingCartListData parses the groups into
 * cartGroupList, intiCartData marks which items start selected, refreshCartList builds one row
 * with its own CartItemViewAdapter per store, and setCountPrice recomputes the total and the
 * checkbox states. Almost every tap, from the fixed buttons, the store rows, the item rows and the
 * voucher list, goes through the shared CartButtonClickListener, which dispatches by view id and
 * reads the store id, cart id or goods id kept in the view's tag. Network calls are asynchronous;
 * their callbacks change cartGroupList, adpterMap and checkBoxMap and then refresh the views.
 */
package com.prisara.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.adapter.CartItemViewAdapter;
import com.prisara.app.adapter.Voucher1ListViewAdapter;
import com.prisara.app.common.BaseFragment;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.Netstat;
import com.prisara.app.common.PickerViewUtil;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.CartGood;
import com.prisara.app.model.CartGroupList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.Voucher1List;
import com.prisara.app.ui.custom.MyListView;
import com.prisara.app.ui.mystore.OrderConfirmActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.prisara.app.ui.widget.CustomDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment{

    /**
     * Host activity captured in onCreateView; used for inflating rows, starting activities,
     * sending broadcasts and building dialogs.
     */
    private Activity context;
    private MyApp myApp;
    
    private LinearLayout relativeLayoutNoLogin;
    private LinearLayout relativeLayoutNoGoods;
    private LinearLayout linearLayoutCartList;
    private TextView textCartGoodsAllPrice;
    private LinearLayout listViewShopCart;
    private Button buttonSendCart;
    private Button shoppingBtn;
    private Button loginBtn;
    private CheckBox checkBoxCartAll;
    
    /**
     * Sum of price times quantity over the selected items; setCountPrice rebuilds it from zero on
     * every call.
     */
    private double sumPrice = 0;
    /**
     * One ",cartId|qty" entry per selected item, rebuilt by setCountPrice; sendCart only checks
     * its size to see whether anything is selected and builds its own checkout string.
     */
    private ArrayList<String> cartIDList = new ArrayList<String>() ;
    /**
     * One entry per store; cleared and refilled on every successful reload. The CartGood objects
     * inside are the same ones handed to the per-store adapters, so flag and quantity changes show
     * up after notifyDataSetChanged.
     */
    private ArrayList<CartGroupList> cartGroupList = new ArrayList<CartGroupList>() ;
    private View view;
    
    /**
     * Single listener shared by the fixed buttons, the store rows, the item adapters and the
     * voucher adapter.
     */
    private CartButtonClickListener listener = new CartButtonClickListener();
    /**
     * Item adapter per store id, rebuilt by refreshCartList; refreshStoreCartList uses it to
     * redraw one store without rebuilding every row.
     */
    public HashMap<String, CartItemViewAdapter> adpterMap= new HashMap<String, CartItemViewAdapter>();
    /**
     * Store checkbox per store id; setCountPrice sets each from its items, and checkBoxCartAll
     * walks all of them.
     */
    public HashMap<String, CheckBox>  checkBoxMap= new HashMap<String, CheckBox>();
    
    private Voucher1ListViewAdapter adapter;
    /**
     * Bottom panel that holds the voucher list; showGuige slides it in and hideGuige slides it
     * out.
     */
    RelativeLayout daijinquan_ll;
    TextView store_title;
    /**
     * Voucher entries of the store whose panel was opened last; showVoucher replaces it each time.
     */
    ArrayList<Voucher1List> addressLists;
    ListView listView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.activity_cart_view, null);
		context = getActivity();
		// init must run before addListeners and before the voucher adapter is attached, because
		// both use the views it looks up.
		init(view);
		addListeners();
		// The voucher adapter gets the same listener, so taps on its voucher_button reach
		// voucherFreeex through the dispatch below.
		adapter = new Voucher1ListViewAdapter(context, listener);
		addressLists = new ArrayList<Voucher1List>();
		adapter.setAddressLists(addressLists);
		listView.setAdapter(adapter);
    	return view;
    }
    
    
    private void init(View view) {
        // The application object holds the login key and the app-wide cart map that this screen
        // keeps in step.
        myApp = (MyApp) context.getApplicationContext();
        relativeLayoutNoLogin = (LinearLayout)view.findViewById(R.id.relativeLayoutNoLogin);
        loginBtn = (Button)view.findViewById(R.id.loginBtn);
        relativeLayoutNoGoods = (LinearLayout)view.findViewById(R.id.relativeLayoutNoGoods);
        shoppingBtn = (Button)view.findViewById(R.id.shoppingBtn);
        linearLayoutCartList = (LinearLayout)view.findViewById(R.id.linearLayoutCartList);
        buttonSendCart = (Button)view.findViewById(R.id.buttonSendCart);
        textCartGoodsAllPrice = (TextView)view.findViewById(R.id.textCartGoodsAllPrice);
        listViewShopCart = (LinearLayout)view.findViewById(R.id.listViewShopCart);
        checkBoxCartAll = (CheckBox)view.findViewById(R.id.checkBoxCartAll);
        daijinquan_ll = (RelativeLayout)view.findViewById(R.id.daijinquan_ll);
        store_title = (TextView)view.findViewById(R.id.store_title);
        listView = (ListView) view.findViewById(R.id.listView);
        
        TextView title = (TextView)view.findViewById(R.id.title);
        title.setText("购物车");
    }
    private void addListeners() {
    	loginBtn.setOnClickListener(listener);
        shoppingBtn.setOnClickListener(listener);
        buttonSendCart.setOnClickListener(listener);
        checkBoxCartAll.setOnClickListener(listener);
        // Tapping anywhere on the open voucher panel slides it away again.
        daijinquan_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideGuige();
			}
		});
    }
    
    /**
     * Builds the checkout string from the selected items in list order. Example: selected cart 12
     * with quantity 2 and cart 15 with quantity 1 give ",12|2,15|1", and the substring below drops
     * the leading comma to "12|2,15|1".
     */
    private void sendCart(){
        // cartIDList reflects the last setCountPrice run, so a non-empty list means at least one
        // item is currently selected.
        if (cartIDList.size() > 0) {
            int goodsNum = 0;
            String cartID = "";
            for (int j=0; j<cartGroupList.size(); j++) {
                CartGroupList bean = cartGroupList.get(j);
                for (int i=0; i<bean.getCartList().size(); i++) {
                    if (bean.getCartList().get(i).isSelected()) {
                        goodsNum += Integer.parseInt(bean.getCartList().get(i).getGoods_num());
                        cartID = cartID + "," + bean.getCartList().get(i).getCart_id() + "|" + bean.getCartList().get(i).getGoods_num();
                    }
                }
            }
            cartID = cartID.substring(1, cartID.length());

            String cartFlag = "cartFlag";
             // The confirmation screen receives the fixed flag name, and is_fcode and is_abroad
             // are both "0" for cart checkout.
             loadingBuyStep1Data(cartID, cartFlag, "0", "0");
        }else {
        	 CustomDialog.Builder builder = new CustomDialog.Builder(context);
             builder.setMessage(getString(R.string.cart_not_query_goods_prompt));
             builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                 }
             });
             // The "nothing selected" prompt is shown only while the network check passes and the
             // fragment is attached and visible.
             if(Netstat.checkNetworkStatus(activity) && isAdded() && isVisible()){
            	 builder.create().show();
             }
        }
    }
    /**
     * Posts the login key, the "id|qty" list and ifcart=1 to the first buy step. On a 200 reply
     * without an error it opens OrderConfirmActivity with the same arguments plus the raw reply as
     * buy_step1_json.
     */
    public void loadingBuyStep1Data(final String cart_id, final String cartFlag, final String is_fcode, final String is_abroad) {
        String url = "http://www.shop.example:80/mobile/index.php?act=member_buy&op=buy_step1";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("cart_id", cart_id);// 购物车中的商品Id,多个时用,隔开
        params.put("ifcart", "1");
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
            	
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    // The error test is a plain substring search, so a body containing the text
                    // error anywhere is treated as an error reply.
                    if(json.contains("error")){
                    	displayErrorInfo(data.getJson());

                    }else{
                        Intent intent = new Intent();
                        intent.setClass(context, OrderConfirmActivity.class);
                        intent.putExtra("cart_id", cart_id);
                        intent.putExtra("cartFlag", cartFlag);
                        intent.putExtra("is_fcode", is_fcode);
                        intent.putExtra("is_abroad", is_abroad);
                        intent.putExtra("buy_step1_json", json);
                        context.startActivity(intent);

                    }

                } else {
                    // displayErrorInfo returns true when it showed a message itself; only when it
                    // returns false is the generic failure toast shown.
                    if(!displayErrorInfo(data.getJson())){
                        showMsg("数据加载失败，请稍后重试");
                    }
                }
            }
        });

    }

    /**
     * Fetches the whole cart for the current login key. A body with cart_list replaces both lists
     * and rebuilds the rows; other bodies go to displayErrorInfo. refreshView runs at the end
     * whatever the outcome, so the screen state always follows the result.
     */
    public void loadingCartListData() {
        String url = "http://www.shop.example:80/mobile/index.php?act=member_cart&op=cart_list";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());

        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    // A reply reporting "not logged in" clears the stored key, so the refreshView
                    // call at the end shows the login prompt.
                    if(data.getLogin() == 0){
                        // false未登录
                        myApp.setLoginKey("");

                    }
                    if(json.contains("cart_list")){
                        try {
                            JSONObject obj = new JSONObject(json);
                            String objJson = obj.getString("cart_list");
                            // Both lists are cleared before parsing because intiCartData appends
                            // with addAll; without this a reload would duplicate every store.
                            cartIDList.clear();
                            cartGroupList.clear();
                            intiCartData(objJson);

                        } catch (JSONException e) {
                            showMsg("数据加载失败，请稍后重试");
                        }
                    }else{
                        displayErrorInfo(data.getJson());
                    }
                } else {
                    if(!displayErrorInfo(data.getJson())){
                        showMsg("数据加载失败，请稍后重试");
                    }
                }
                refreshView();
            }
        });
    }
    
    /**
     * Treats null, "" and "[]" as an empty cart. Otherwise each item starts selected unless it is
     * out of stock or invalid, and its cart id is put into the app-wide cart map with value "1",
     * so the map holds one key per distinct cart line.
     */
    private void intiCartData(String json) {
        if(json != null && !json.equals("") && !json.equals("[]")) {

            cartGroupList.addAll(CartGroupList.newInstanceList(json));
            Map<String, String> cartMap = myApp.getCartMap();
            cartMap.clear();
            for(CartGroupList cartBean : cartGroupList){
                if(cartBean != null && cartBean.getCartList() != null){
                    for(CartGood goodBean : cartBean.getCartList()){
                        // && binds tighter than ||, so this reads as (storage is "0") or (state is
                        // "false"). Example: storage "5" with state "false" is deselected, and
                        // storage "0" with state null is deselected as well.
                        if(goodBean.getGoods_storage() != null && goodBean.getGoods_storage().equals("0") || (goodBean.getState() != null && goodBean.getState().equals("false"))){
                            goodBean.setSelected(false);
                        }else{
                            goodBean.setSelected(true);
                        }
                        cartMap.put(goodBean.getCart_id(), "1");
                    }
                }
            }
            // 广播通知更新购物车数量
            Intent mIntent = new Intent("com_prisara_android_update_cart_num");
            // The broadcast goes out after the cart map has been rebuilt, so receivers see the new
            // contents.
            context.sendBroadcast(mIntent);
            // Rows must be built before setCountPrice, because setCountPrice sets the store
            // checkboxes it finds in checkBoxMap.
            refreshCartList();

            setCountPrice();

        } else {
            // An empty cart still clears the map and broadcasts, so receivers see the emptied map.
            Map<String, String> cartMap = myApp.getCartMap();
            cartMap.clear();
            // 广播通知更新购物车数量
            Intent mIntent = new Intent("com_prisara_android_update_cart_num");
            context.sendBroadcast(mIntent);
        }
    }

    /**
     * 刷新全部购物车列表
     */
    private void refreshCartList(){
        // Drops every store row and both lookup maps, then inflates one row per group. Each row
        // gets its store name, a voucher entry shown only when the group has vouchers, a
        // free-shipping line shown only when that text is set, one text line per promotion, and an
        // item list.
        listViewShopCart.removeAllViews();
        adpterMap.clear();
        checkBoxMap.clear();
        View view;
        CheckBox checkBoxStore;
        TextView store_name;
        LinearLayout lingquan_ll,free_ll,mansong_ll,mansong;
        TextView fred_text;
        MyListView listViewStoreCart;

        for(CartGroupList bean : cartGroupList){
            view = LayoutInflater.from(context).inflate(R.layout.listivew_cart_group, null);

           checkBoxStore = (CheckBox)view.findViewById(R.id.checkBoxStore);
           store_name = (TextView)view.findViewById(R.id.store_name);
           lingquan_ll = (LinearLayout)view.findViewById(R.id.lingquan_ll);
           free_ll = (LinearLayout)view.findViewById(R.id.free_ll);
           mansong_ll = (LinearLayout)view.findViewById(R.id.mansong_ll);
           mansong = (LinearLayout)view.findViewById(R.id.mansong);
           fred_text = (TextView)view.findViewById(R.id.fred_text);
           
           store_name.setText(bean.getStore_name());
           // The store id in the tag is how checkBoxStoreOnclick finds its group.
           checkBoxStore.setTag(bean.getStore_id());
           checkBoxStore.setOnClickListener(listener);
           // The whole group is kept in the tag; the lingquan_ll case of the dispatcher passes it
           // to showVoucher.
           lingquan_ll.setTag(bean);
           lingquan_ll.setOnClickListener(listener);
           if (isNotEmpty(bean.getVoucher())) {
       		lingquan_ll.setVisibility(View.VISIBLE);
       	}else{
       		lingquan_ll.setVisibility(View.GONE);
       	}
           if(isNotEmpty(bean.getFree_freight())){
       		free_ll.setVisibility(View.VISIBLE);
       		fred_text.setText(bean.getFree_freight());
           }else{
       		free_ll.setVisibility(View.GONE);
           }
           // Old promotion lines are removed first so a rebuilt row does not repeat them.
           mansong.removeAllViews();
           if (isNotEmpty(bean.getMansong())) {
       		mansong_ll.setVisibility(View.VISIBLE);
       		mansong.setVisibility(View.VISIBLE);
					try {
						// The promotion field is a JSON array of objects, and each object's desc
						// becomes one line. If parsing fails partway, the lines added before the
						// failure stay.
						JSONArray arr = new JSONArray(bean.getMansong());
						int size = arr == null ? 0 : arr.length();
	       				for (int i = 0; i < size; i++)
	       				{
	       					JSONObject obj = arr.getJSONObject(i);       						
	       					TextView manSongID = (TextView) context.getLayoutInflater().inflate(R.layout.man_song_view, null);
	       					manSongID.setTextColor(context.getResources().getColor(R.color.black));
	       					manSongID.setText(obj.optString("desc"));
	       					mansong.addView(manSongID);
	
	       				}
					} catch (JSONException e) {
						e.printStackTrace();
					}
       	
           }else{
           	mansong_ll.setVisibility(View.GONE);
           	mansong.setVisibility(View.GONE);
           }
           // Starts checked; the setCountPrice call that follows resets it from the items' actual
           // selection.
           checkBoxStore.setChecked(true);
           listViewStoreCart = (MyListView)view.findViewById(R.id.listViewStoreCart);

            // Each store gets its own adapter over the group's CartGood list and the shared
            // listener.
            CartItemViewAdapter adapter = new CartItemViewAdapter(context,listener);
            adapter.setCartLists(bean.getCartList());
            listViewStoreCart.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            view.setTag(bean.getStore_id());
            // Both maps are keyed by store id, so a repeated store id would overwrite the earlier
            // store's entries.
            adpterMap.put(bean.getStore_id(), adapter);
            checkBoxMap.put(bean.getStore_id(), checkBoxStore);

           listViewShopCart.addView(view);
        }
    }

    /**
     * 刷新指定店铺的购物车列表
     */
     private void refreshStoreCartList(String  storeID) {
        // Redraws only the item list of one store; an unknown or null id does nothing.
        if(storeID != null) {
            CartItemViewAdapter adapter = adpterMap.get(storeID);
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }

     }
    
    /**
     * 通过store_id 获取指定CartGroupList
     */
    private CartGroupList getCartList(String store_id) {
        // Linear search that returns the first group with a matching store id, or null for a null
        // id, an empty list or no match.
        if(store_id == null || cartGroupList == null || cartGroupList.size() == 0 ){
            return null;
        }
        CartGroupList result = null;
        for(int i = 0;i<cartGroupList.size();i++){
            if(cartGroupList.get(i).getStore_id().equals(store_id)){
                result = cartGroupList.get(i);
                break;
            }
        }
        return result;
    }
    
    /**
     * 统计选择购物车列表种选择的总价
     */
    public void setCountPrice(){
        // Walks every item. Selected items add price times quantity to the total and a ",id|qty"
        // entry. An unselected item clears both its store's box and the select-all box unless its
        // storage is exactly "0". Example: price "12.50", quantity "2", selected gives 25.00; an
        // unselected item with storage "3" unchecks both boxes, while one with storage "0" leaves
        // them checked.
        sumPrice = 0;
        cartIDList.clear();
        boolean allselect = true;
        for (int j=0; j<cartGroupList.size(); j++) {
            CartGroupList bean = cartGroupList.get(j);
            boolean allSellected = true;
            for (int i=0; i<bean.getCartList().size(); i++) {
                if (bean.getCartList().get(i).isSelected()) {
                    // Price and quantity are parsed from strings, so a non-numeric value throws
                    // NumberFormatException out of this method.
                    double price = Double.parseDouble(bean.getCartList().get(i).getGoods_price());                    
                    sumPrice += Integer.parseInt(bean.getCartList().get(i).getGoods_num()) * price;
                    cartIDList.add("," + bean.getCartList().get(i).getCart_id() + "|" + bean.getCartList().get(i).getGoods_num());
                }else if (bean.getCartList().get(i).getGoods_storage() == null || !bean.getCartList().get(i).getGoods_storage().equals("0")){
                	// 无库存的商品不影响全选状态
                	allSellected = false;
                	allselect = false;
                }
            }
            // The box is null when this group's row has not been built, and then it is skipped.
            CheckBox  checkBox = checkBoxMap.get(bean.getStore_id());
            if(checkBox != null) {
                checkBox.setChecked(allSellected);
            }
        }
        // With no groups at all, allselect stays true and the select-all box ends up checked.
        checkBoxCartAll.setChecked(allselect);

        // "#0.00" always gives two decimals and at least one whole digit, for example 25 becomes
        // "25.00" and 0.5 becomes "0.50".
        textCartGoodsAllPrice.setText("" + new DecimalFormat("#0.00").format(sumPrice));
    }

    /**
     * 通过cart_id 获取指定CartGood
     */
    public CartGood getCartListById(String cart_id){
        if(cart_id == null || cartGroupList == null || cartGroupList.size() == 0){
            return null;
        }
        CartGood result = null;

        for(int j=0; j<cartGroupList.size(); j++) {
            CartGroupList group = cartGroupList.get(j);
            for(int i = 0; i<group.getCartList().size(); i++){
                if(group.getCartList().get(i).getCart_id().equals(cart_id)){
                    result = group.getCartList().get(i);
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * 删除购物车的内容
     */
    public void cartDetele(final String cart_id){
        String url = "http://www.shop.example:80/mobile/index.php?act=member_cart&op=cart_del";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("cart_id", cart_id);//商品Id,多个以,隔开
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if(data.getCode() == 200){
                    String json = data.getJson();
                    if (json.equals("1")) {
                        showMsg("删除成功");
                        loadingCartListData();

                    }else {
                        displayErrorInfo(json);
                    }

                }else{
                    if(!displayErrorInfo(data.getJson())) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * 选中的指定商品
     */
    public void cartChecked(CartGood bean,boolean isChecked){
        // Stores the new flag on the shared item; setCountPrice then updates the total and the
        // store and select-all boxes.
        bean.setSelected(isChecked);
        setCountPrice();
    }

    /**
     * Sends the requested quantity. On success it takes quantity and goods_price from the reply
     * rather than from the request, updates the cached item, recomputes totals and redraws only
     * that item's store.
     */
    public void updateCart(final String cart_id, final String goods_num ){

        String url = "http://www.shop.example:80/mobile/index.php?act=member_cart&op=cart_edit_quantity";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("cart_id", cart_id);
        params.put("quantity", goods_num);
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                if(data.getCode() == 200){
                    String json = data.getJson();
                    try {
                        // Parsing comes first, so a body that is not JSON goes to the catch and
                        // shows the failure toast.
                        JSONObject obj2 = new JSONObject(json);
                        // A false from displayErrorInfo is taken to mean the reply carried no
                        // error message, which is treated as success.
                        if(!displayErrorInfo(data.getJson())) {
                            CartGood bean = getCartListById(cart_id);
                            bean.setGoods_num(obj2.getString("quantity"));
                            bean.setGoods_price(obj2.getString("goods_price"));
                            setCountPrice();
                            refreshStoreCartList(bean.getStore_id());
                        }
                    } catch (JSONException e) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                }else{
                    if(!displayErrorInfo(data.getJson())) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                }
            }
        });
        
    }
    
    /**
     * Picks one of three exclusive layouts: no login key shows the login prompt, a non-empty cart
     * shows the list, and anything else shows the empty-cart layout.
     */
    private void refreshView(){
        if(isEmpty(myApp.getLoginKey())) {
            relativeLayoutNoLogin.setVisibility(View.VISIBLE);
            linearLayoutCartList.setVisibility(View.GONE);
            relativeLayoutNoGoods.setVisibility(View.GONE);
        }else if(cartGroupList != null && cartGroupList.size() > 0) {
            relativeLayoutNoLogin.setVisibility(View.GONE);
            linearLayoutCartList.setVisibility(View.VISIBLE);
            relativeLayoutNoGoods.setVisibility(View.GONE);

        }else{
            relativeLayoutNoLogin.setVisibility(View.GONE);
            linearLayoutCartList.setVisibility(View.GONE);
            relativeLayoutNoGoods.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A null group is ignored. Otherwise the store's voucher string is parsed into a fresh list,
     * the adapter is reset on it and the panel slides in.
     */
    private void showVoucher(CartGroupList bean) {
    	if (bean != null)
    	{
    		store_title.setText(bean.getStore_name() + "   " + "领取店铺代金券");
    		addressLists = Voucher1List.newInstanceList(bean.getVoucher());
            adapter.setAddressLists(addressLists);
    		listView.setAdapter(adapter);
    		adapter.notifyDataSetChanged();
    		showGuige();
    	}    	
	}
    private void showGuige() {
		PickerViewUtil.bottom_in(daijinquan_ll, context);
	}
    private void hideGuige() {
    	PickerViewUtil.bottom_out(daijinquan_ll, context);
	}
    /**
     * Claims one voucher by its id (sent as tid); on success it toasts and slides the panel away.
     */
    private void voucherFreeex(String id)
    {
    	String url = "http://www.shop.example:80/mobile/index.php?act=member_voucher&op=voucher_freeex";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("tid", id);
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if(data.getCode() == 200){
					if(!displayErrorInfo(data.getJson())) {
						showMsg("领取成功");
						hideGuige();
					}
				}else{
					if(!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
    }
    /**
     * The clicked box already holds its new state. That state is copied to every store box, and
     * each store's handler then applies it to that store's items. Each handler calls
     * setCountPrice, so totals are recomputed once per store, and the last pass leaves them
     * correct.
     */
    private void checkBoxCartAll(View v){
        // 选中全部
        CompoundButton checkBox = (CompoundButton)v;
        if(checkBox != null){
                boolean checked = checkBox.isChecked();
                Iterator<Map.Entry<String, CheckBox>> iter = checkBoxMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, CheckBox> entry = iter.next();
                    CheckBox check = entry.getValue();
                    check.setChecked(checked);
                    checkBoxStoreOnclick(check);
                }
        }
    }

    /** 店铺全选 */
    private void checkBoxStoreOnclick(View v){
        // The store id comes from the tag set in refreshCartList.
        String store_id = (String)v.getTag();
        CartGroupList groupList = getCartList(store_id);
        CompoundButton checkBox = (CompoundButton)v;
        boolean selected = checkBox.isChecked();
        // Every item in the store takes the box's state, except out-of-stock or invalid items,
        // which are forced to unselected using the same test as intiCartData.
        for(CartGood bean : groupList.getCartList()){
        	if(bean.getGoods_storage() != null && bean.getGoods_storage().equals("0") || (bean.getState() != null && bean.getState().equals("false"))){
                bean.setSelected(false);
            }else{
            	bean.setSelected(selected);
            }
        }
        // The store's list is redrawn before totals are recomputed, so the item checkboxes match
        // the new flags.
        refreshStoreCartList(store_id);
        setCountPrice();
    }

    private void goodsOnclick(View v){
        // The tag holds the goods id; a null or empty id ignores the tap.
        final String  goods_id = (String)v.getTag();
        if(goods_id != null && !goods_id.equals("")){
            // 跳转进入商品详情页面

        	Intent intent = new Intent(context, GoodsDetailsActivity.class);
			intent.putExtra("goods_id", goods_id);
            context.startActivity(intent);
        }

    }

    /**
     * Increments the quantity by one, within the stock limit. Example: quantity 5 with storage "5"
     * is blocked and a toast names the 5 left. An empty storage allows the increment, and so does
     * a non-numeric one, because the parse failure is caught and ignored.
     */
    private void numAddOnclick(View v){
        final String  cart_id = (String)v.getTag();

        CartGood bean = getCartListById(cart_id);
        if(bean != null){

            int editNum = Integer.parseInt(bean.getGoods_num());
            boolean isAdd = true;
            if(bean.getGoods_storage() != null && !bean.getGoods_storage().equals("")){
                try{
                    int limt = Integer.valueOf(bean.getGoods_storage());
                    if(editNum >= limt){
                        isAdd = false;
                        showMsg("该商品库存不足，剩余" + limt +"件");

                    }

                } catch (Exception e){

                }

            }

            if(isAdd == true){
                updateCart(bean.getCart_id(),String.valueOf(editNum + 1));
            }
        }


    }
    /**
     * Never goes below 1; at quantity 1 the tap does nothing, and removal goes through the delete
     * button.
     */
    private void numReduceOnclick(View v){
        final String  cart_id = (String)v.getTag();

        CartGood bean = getCartListById(cart_id);
        if(bean != null){
            int editNum = Integer.parseInt(bean.getGoods_num());
            if(editNum > 1){
                editNum = editNum -1;
                updateCart(bean.getCart_id(),String.valueOf(editNum));
            }
        }
    }

    private void checkGoodCartOnclick(View v){

        // The box's state after the click becomes the item's selected flag.
        CompoundButton  checkBox = (CompoundButton)v;
        String cart_id = (String)v.getTag();
        CartGood bean = getCartListById(cart_id);
        if(bean != null){
            cartChecked(bean, checkBox.isChecked());
        }

    }

    /**
     * Asks for confirmation and deletes only after the positive button. The dialog appears only
     * while the network check passes and the fragment is attached and visible; otherwise the tap
     * has no effect.
     */
    private void deleteOnclick(final String  cartID){
        // 删除当前的item
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(context.getString(R.string.cart_delete_goods_prompt));
        builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cartDetele(cartID);
            }
        });
        builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if(Netstat.checkNetworkStatus(activity) && isAdded() && isVisible()){
        	builder.create().show();
        }

    }

    //-------------------------------------------  点击的回调事件-----------------------------------
    class CartButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	Intent intent;
            switch (v.getId()) {
                case R.id.loginBtn:
                    // 跳转登录界面
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.shoppingBtn:
                    // 去购物
                	myApp.displayHomePage();
                    break;
                case R.id.checkBoxCartAll:
                    checkBoxCartAll(v);
                    break;
                case R.id.buttonSendCart:
                    // 去结算
                    sendCart();
                    break;
                case R.id.checkBoxStore:
                    // 店铺选中
                    checkBoxStoreOnclick(v);
                    break;
                case R.id.lingquan_ll:
            		// The tag was set to the whole group in refreshCartList.
            		CartGroupList bean = (CartGroupList) v.getTag();
                    showVoucher(bean);
                    break;
                case R.id.checkBoxCart:
                    // 子选项选中
                    checkGoodCartOnclick(v);
                    break;
                case R.id.imageCartPic:
                case R.id.textCartGoodsName:
                    // 去商品详情
                    goodsOnclick(v);
                    break;
                case R.id.imageCartDetele:
                    // 删除当前的item
                    String cart_id = (String)v.getTag();
                    deleteOnclick(cart_id);
                    break;
                case R.id.image_btu_jian:
                    // 减
                    numReduceOnclick(v);
                    break;
                case R.id.image_btu_jia:
                    // 加
                    numAddOnclick(v);
                    break;
                case R.id.voucher_button:
                	// The voucher button's tag is sent as the voucher id to claim.
                	String id = (String)v.getTag();
                	voucherFreeex(id);
                	break;
                default:
                    break;
            }
        }
    }


    /**
     * Reloads on every resume, so changes made on other screens appear here.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Totals are reset before the reload; sendCart sees an empty selection until setCountPrice
        // runs again.
        cartIDList.clear();
        sumPrice = 0.0;
        // Only a key that is non-null, non-empty and not the literal text "null" triggers a
        // reload; otherwise the layout is just refreshed, which shows the login prompt when the
        // key is empty.
        if(myApp.getLoginKey() != null && !myApp.getLoginKey().equals("") && !myApp.getLoginKey().equals("null")){
            loadingCartListData();
        }else{
            refreshView();
        }
    }



}
