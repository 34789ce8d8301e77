/*
 * Shows the logged-in member's saved addresses and reloads them from the server every time the
 * screen resumes. getAddressList posts the login key, parses the reply into the shared
 * addressList, switches between the list container and the empty-state view, and then refreshes
 * the adapter. SampleAdapter reads its rows straight from addressList and not from ArrayAdapter's
 * own storage. Deleting goes through a confirmation dialog, a server call and then a reload.
 * Editing hands the row to AddressUpdateActivity, and the edit shows up through the onResume
 * reload when the user returns.
 */
package com.prisara.app.ui.address;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.AddressList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity
{

    private ListView list;

    /**
     * Changing addressList and then calling notifyDataSetChanged is what refreshes this adapter,
     * because its count and rows come from that field.
     */
    private SampleAdapter adapter;

    /**
     * Written by the load and delete callbacks and read by the adapter. It is cleared and refilled
     * in place and is never replaced.
     */
    private ArrayList<AddressList> addressList = new ArrayList<AddressList>();

    private Activity context;

    private ImageView imageBack;

    private ImageButton addNewAddressBtn;

    private MyApp myApp;

    /**
     * address_ll is visible when addressList has entries, and textNoNoDatas takes its place when
     * the list is empty.
     */
    private LinearLayout address_ll;

    private LinearLayout textNoNoDatas;

    private TextView arayacakaddress;

    private Button addAdress;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        // Kept so the listeners and dialogs built below can use the activity as their Context.
        context = this;

        myApp = (MyApp) context.getApplicationContext();

        list = (ListView) findViewById(R.id.address_list);
        // The layout id 0 passed to the ArrayAdapter constructor is never inflated, because
        // getView inflates its own row layout.
        adapter = new SampleAdapter(context);

        list.setAdapter(adapter);

        address_ll = (LinearLayout) findViewById(R.id.address_ll);
        textNoNoDatas = (LinearLayout) findViewById(R.id.textNoNoDatas);

        imageBack = (ImageView) findViewById(R.id.ImageButton);
        imageBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The add button, the empty-state button and the text link all open NewAddressActivity. A
        // newly added address appears through the onResume reload.
        addNewAddressBtn = (ImageButton) findViewById(R.id.addNewAddressBtn);
        addNewAddressBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, NewAddressActivity.class);
                startActivity(intent);
            }
        });

        addAdress = (Button) findViewById(R.id.addAdress);
        addAdress.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, NewAddressActivity.class);
                startActivity(intent);
            }
        });

        arayacakaddress = (TextView) findViewById(R.id.arayacakaddress);
        arayacakaddress.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AddressActivity.this, NewAddressActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * Called from onResume and after a successful delete. The progress dialog shown here is
     * dismissed first in the callback, whatever the outcome.
     */
    public void getAddressList()
    {
        showProgressDialog();

        String url = "http://www.shop.example:80/mobile/index.php?act=member_address&op=address_list";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());

        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback()
        {

            @Override
            public void dataLoaded(ResponseData data)
            {
                dismissProgressDialog();
                // The list is cleared before the response is checked. Any failure, whether a
                // non-200 code or JSON that doesn't parse, therefore leaves it empty and shows the
                // empty view.
                addressList.clear();

                if (data.getCode() == 200)
                {
                    String json = data.getJson();
                    try
                    {

                        // The reply must be a JSON object whose "address_list" value is handed as
                        // a string to AddressList.newInstanceList. A missing key throws
                        // JSONException and leads to the load-failure message.
                        String objJson = new JSONObject(json).getString("address_list");
                        addressList.addAll(AddressList.newInstanceList(objJson));
                    }
                    catch (JSONException e)
                    {
                        showMsg("数据加载失败，请稍后重试");
                    }

                }
                else
                {
                    // The generic failure message is shown only when displayErrorInfo returns
                    // false.
                    if (!displayErrorInfo(data.getJson()))
                    {
                        showMsg("数据加载失败，请稍后重试");
                    }
                }

                if (addressList.size() == 0)
                {
                    address_ll.setVisibility(View.GONE);
                    textNoNoDatas.setVisibility(View.VISIBLE);
                }
                else
                {
                    address_ll.setVisibility(View.VISIBLE);
                    textNoNoDatas.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Rows added through ArrayAdapter's own add methods are never counted or shown, since getCount
     * and getView use addressList.
     */
    public class SampleAdapter extends ArrayAdapter<AddressList>
    {

        public SampleAdapter(Context context)
        {
            super(context, 0);
        }

        @Override
        public int getCount()
        {
            if (null != addressList)
            {
                return addressList.size();
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (getCount() > 0)
            {
                final AddressList address = addressList.get(position);

                ViewHolder holder;
                // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only
                // when a row is first inflated.
                if (null == convertView)
                {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_address_item, null);
                    holder.delete = (LinearLayout) convertView.findViewById(R.id.delete);
                    holder.edit = (LinearLayout) convertView.findViewById(R.id.edit);

                    holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
                    holder.address_info = (TextView) convertView.findViewById(R.id.address_info);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The listeners are reattached on every bind so that a recycled row acts on the
                // address at its current position, which the final local captures.
                holder.delete.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        deleteConfirm(address);
                    }
                });

                holder.edit.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        update(address);

                    }
                });

                holder.user_name.setText(address.getTrue_name());

                // A phone counts as missing when it is empty or the literal string "null". For
                // example, true_name "A", mob "123" and tel "456" give "A   123 / 456". With only
                // tel "456" the text is "A   456". With neither phone only the name set just above
                // remains.
                if (!TextUtils.isEmpty(address.getMob_phone())
                        && !address.getMob_phone().equals("null")
                        && !TextUtils.isEmpty(address.getTel_phone())
                        && !address.getTel_phone().equals("null"))
                {
                    holder.user_name.setText(address.getTrue_name() + "   " + address.getMob_phone() + " / "
                            + address.getTel_phone());
                }
                else if (!TextUtils.isEmpty(address.getMob_phone())
                        && !address.getMob_phone().equals("null"))
                {
                    holder.user_name.setText(address.getTrue_name() + "   " + address.getMob_phone());
                }
                else if (!TextUtils.isEmpty(address.getTel_phone())
                        && !address.getTel_phone().equals("null"))
                {
                    holder.user_name.setText(address.getTrue_name() + "   " + address.getTel_phone());
                }

                // Area and street are joined with no separator between them.
                holder.address_info.setText(address.getArea_info() + address.getAddress());

            }
            return convertView;
        }

        class ViewHolder
        {
            LinearLayout delete, edit;

            TextView user_name;

            TextView address_info;

        }
    }

    /**
     * Nothing is sent unless the user confirms. The cancel button only closes the dialog.
     */
    protected void deleteConfirm(final AddressList address)
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("确定删除该地址吗");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delete(address);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The address_id of the chosen row identifies the record to the server.
     */
    protected void delete(AddressList address)
    {

        showProgressDialog("正在删除...");
        String url = "http://www.shop.example:80/mobile/index.php?act=member_address&op=address_del";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("address_id", address.getAddress_id());

        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback()
        {

            @Override
            public void dataLoaded(ResponseData data)
            {
                dismissProgressDialog();

                if (data.getCode() == 200)
                {

                    // On HTTP 200 the reply body itself must also pass isSuccess. The label passed
                    // in is used as the prefix of the success or failure message.
                    if (isSuccess(data.getJson(), "删除"))
                    {
                        // The list is emptied and redrawn at once so the removed row disappears
                        // before getAddressList refills it.
                        addressList.clear();
                        adapter.notifyDataSetChanged();
                        getAddressList();
                    }

                }
                else
                {
                    if (!displayErrorInfo(data.getJson()))
                    {
                        showMsg("数据加载失败，请稍后重试");
                    }
                }

            }
        });

    }

    /**
     * Only a body that is exactly "1" counts as success. Anything else shows the failure text and
     * is also passed to displayErrorInfo.
     */
    @Override
    public boolean isSuccess(String json, String msg)
    {
        if ("1".equals(json))
        {
            showMsg(msg + "成功");

            return true;
        }
        else
        {
            showMsg(msg + "失败，请稍候再试");
            displayErrorInfo(json);

            return false;
        }
    }

    /**
     * The row travels as the "item" extra, which AddressUpdateActivity reads back with
     * getSerializableExtra.
     */
    protected void update(AddressList address)
    {
        Intent intent = new Intent(this, AddressUpdateActivity.class);
        intent.putExtra("item", address);
        startActivity(intent);

    }

    /**
     * Reloading here refreshes the list after returning from the add or edit screens.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        getAddressList();
    }
}
