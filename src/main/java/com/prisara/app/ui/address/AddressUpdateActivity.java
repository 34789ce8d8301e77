/*
 * Edits one existing address that arrives as the "item" extra. The form is prefilled from it and
 * sent to the server as an edit keyed by its address_id. Four TextWatchers and a broadcast
 * receiver keep the submit button's selected look in step with whether receiver, phone, region and
 * street are all filled. The region ids are state shared by the receiver, which replaces them when
 * a region is picked in CityActivity, and by validateArea and submit, which read them. onCreate
 * prefills the fields before attaching the watchers and registers the receiver last. onDestroy
 * unregisters it and tolerates the case where registration never happened.
 */
package com.prisara.app.ui.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;
import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.AddressList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.CityActivity;
import com.prisara.app.validations.MoblePhoneValidation;
import com.prisara.app.validations.RequestValidation;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

public class AddressUpdateActivity extends BaseActivity
{

    /**
     * The three region ids start from the edited address and are replaced by each region
     * broadcast. validateArea requires area_id and city_id, while province_id is sent without a
     * check.
     */
    private String area_id;

    private String city_id;

    private String province_id;

    @ViewInject(id = R.id.image_Back)
    ImageView backImage;

    @ViewInject(id = R.id.button_right)
    ImageView button_right;

    @ViewInject(id = R.id.eart_ll)
    LinearLayout eart_ll;

    @ViewInject(id = R.id.detailText)
    EditText detailText;

    @ViewInject(id = R.id.receiverText)
    EditText receiverText;

    @ViewInject(id = R.id.phoneText)
    EditText phoneText;

    @ViewInject(id = R.id.checkboxDefault)
    CheckBox checkboxDefault;

    @ViewInject(id = R.id.submitBtn)
    Button submitBtn;

    @ViewInject(id = R.id.eart_text)
    TextView eart_text;

    /**
     * Checks that street and receiver are not empty. phoneValidator applies the mobile-number rule
     * and is consulted only for numbers that fail the landline pattern.
     */
    private EditTextValidator editTextValidator;

    private EditTextValidator phoneValidator;

    /**
     * Receives the region chosen in CityActivity. The extras areaId1, areaId2 and areaId3 map to
     * province, city and area, and the three names are shown joined with no separator.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("com_prisara_android_select_city"))
            {
                province_id = intent.getStringExtra("areaId1");
                city_id = intent.getStringExtra("areaId2");
                area_id = intent.getStringExtra("areaId3");
                String areaName1 = intent.getStringExtra("areaName1");
                String areaName2 = intent.getStringExtra("areaName2");
                String areaName3 = intent.getStringExtra("areaName3");

                eart_text.setText(areaName1 + areaName2 + areaName3);

                // Same completeness rule as the TextWatchers: the button looks active only when
                // all four fields have text.
                if (isNotEmpty(receiverText)
                        && isNotEmpty(phoneText)
                        && isNotEmpty(eart_text)
                        && isNotEmpty(detailText))
                {
                    submitBtn.setSelected(true);
                }
                else
                {
                    submitBtn.setSelected(false);
                }
            }
        }
    };

    /**
     * The record being edited. Its address_id is what submit sends to identify it.
     */
    AddressList address;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_new);

        address = (AddressList) getIntent().getSerializableExtra("item");

        // A missing extra ends the screen before any view setup or receiver registration, which is
        // why onDestroy catches the unregister failure.
        if (null == address)
        {
            showMsg("请求异常，请稍后重新");
            finish();
            return;
        }

        setViewtitle("编辑收货地址");
        backImage.setVisibility(View.VISIBLE);

        // Set directly because the watchers, attached later by setButttonStatu, are not yet
        // listening when the fields below are prefilled.
        submitBtn.setSelected(true);

        // Only the string "1" marks the default address, and a null value leaves the box
        // unchecked.
        if (null != address.getIs_default() && address.getIs_default().equals("1"))
        {
            checkboxDefault.setChecked(true);
        }
        else
        {

            checkboxDefault.setChecked(false);
        }
        city_id = address.getCity_id();
        area_id = address.getArea_id();
        province_id = address.getProvince_id();

        detailText.setText(address.getAddress());
        receiverText.setText(address.getTrue_name());

        eart_text.setText(address.getArea_info());
        String phone = address.getMob_phone();
        // A mob_phone that is null, empty or the literal "null" leaves the field blank rather than
        // showing "null".
        if (null != phone && !phone.equals("") && !phone.equals("null"))
        {
            phoneText.setText(address.getMob_phone());
        }

        editTextValidator =
                new EditTextValidator(this).add(new ValidationModel(detailText, new RequestValidation("收货地址")))
                        .add(new ValidationModel(receiverText, new RequestValidation("收货人"))).execute();

        phoneValidator = new EditTextValidator(this).add(new ValidationModel(phoneText, new MoblePhoneValidation()))
                .execute();
        backImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                submit();
            }

        });

        eart_ll.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AddressUpdateActivity.this, CityActivity.class);
                startActivity(intent);
            }
        });

        // Collects one message per empty field, joined with CRLF. For example, an empty name and
        // street give "姓名必填!\r\n街道必填!". When nothing is missing it calls submit, which runs its
        // own fuller checks.
        button_right.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                boolean show = false;
                StringBuffer checkMsg = new StringBuffer();

                if (isEmpty(receiverText))
                {
                    if (show)
                    {
                        checkMsg.append("\r\n");
                    }
                    checkMsg.append("姓名必填!");
                    show = true;
                }

                if (isEmpty(phoneText))
                {
                    if (show)
                    {
                        checkMsg.append("\r\n");
                    }
                    checkMsg.append("手机号必填!");
                    show = true;
                }

                if (isEmpty(eart_text))
                {
                    if (show)
                    {
                        checkMsg.append("\r\n");
                    }
                    checkMsg.append("地区必填!");
                    show = true;
                }

                if (isEmpty(detailText))
                {
                    if (show)
                    {
                        checkMsg.append("\r\n");
                    }
                    checkMsg.append("街道必填!");
                    show = true;
                }

                if (show)
                {
                    showMsg(checkMsg.toString());
                    return;
                }
                submit();
            }
        });

        // Attached after the prefill above so that prefilling doesn't run the watchers. The
        // receiver is registered last, after the early-finish path has passed.
        setButttonStatu();
        registerBoradcastReceiver();

    }

    /**
     * All four watchers run the same four-field check on any change. The selected state is only
     * visual, because the submit button's click calls submit whatever its state.
     */
    private void setButttonStatu()
    {
        receiverText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

                if (isNotEmpty(receiverText)
                        && isNotEmpty(phoneText)
                        && isNotEmpty(eart_text)
                        && isNotEmpty(detailText))
                {
                    submitBtn.setSelected(true);
                }
                else
                {
                    submitBtn.setSelected(false);
                }

            }
        });

        phoneText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

                if (isNotEmpty(receiverText)
                        && isNotEmpty(phoneText)
                        && isNotEmpty(eart_text)
                        && isNotEmpty(detailText))
                {
                    submitBtn.setSelected(true);
                }
                else
                {
                    submitBtn.setSelected(false);
                }

            }
        });

        eart_text.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

                if (isNotEmpty(receiverText)
                        && isNotEmpty(phoneText)
                        && isNotEmpty(eart_text)
                        && isNotEmpty(detailText))
                {
                    submitBtn.setSelected(true);
                }
                else
                {
                    submitBtn.setSelected(false);
                }

            }
        });

        detailText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (isNotEmpty(receiverText)
                        && isNotEmpty(phoneText)
                        && isNotEmpty(eart_text)
                        && isNotEmpty(detailText))
                {
                    submitBtn.setSelected(true);
                }
                else
                {
                    submitBtn.setSelected(false);
                }

            }
        });
    }

    /**
     * An empty or whitespace-only number is rejected with its own message. A number matching the
     * landline pattern is accepted here without the mobile check.
     */
    private boolean validatePhone()
    {
        boolean b = false;
        String phone = getString(phoneText).trim();
        if (phone.equals(""))
        {
            showMsg("联系方式不能为空");
            return false;
        }
        if (!phone.equals(""))
        {
            // Landline numbers are accepted as they are; anything else must pass the mobile check
            String regex = "^0\\d{2,3}-{0,1}\\d{7,8}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(phone);
            b = matcher.find();

            if (!b)
            {
                return phoneValidator.validate();
            }
        }
        return true;
    }

    /**
     * Both area_id and city_id must be present. They stay set from the edited address unless a
     * broadcast replaces them with empty values.
     */
    private boolean validateArea()
    {
        if (isEmpty(area_id) || isEmpty(city_id))
        {
            showMsg("请选择地区");
            return false;
        }
        return true;
    }

    /**
     * The checks run in order: required text, then phone, then region, and the first failure stops
     * the submit. The progress dialog and the request start only after all of them pass.
     */
    public void submit()
    {
        if (!editTextValidator.validate())
        {
            return;
        }

        if (!validatePhone())
        {
            return;
        }

        if (!validateArea())
        {
            return;
        }

        showProgressDialog("正在保存...");

        String url = "http://www.shop.example:80/mobile/index.php?act=member_address&op=address_edit";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("true_name", getString(receiverText));
        params.put("area_id", area_id);
        params.put("city_id", city_id);
        params.put("province_id", province_id);
        // The region text is whatever is displayed, either the original area_info or the names
        // joined by the receiver.
        params.put("area_info", eart_text.getText().toString());
        params.put("address", getString(detailText));
        params.put("mob_phone", getString(phoneText));

        params.put("address_id", address.getAddress_id());

        // is_default is always sent, as "1" or "0", so unchecking the box clears a default
        // address.
        if (checkboxDefault.isChecked())
        {
            params.put("is_default", "1");
        }
        else
        {
            params.put("is_default", "0");
        }

        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback()
        {
            @Override
            public void dataLoaded(ResponseData data)
            {
                dismissProgressDialog();

                // Success here depends only on the HTTP code. After finish, AddressActivity's
                // onResume reloads the list with the change.
                if (data.getCode() == 200)
                {
                    showMsg("修改成功");

                    finish();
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

    @Override
    protected void onDestroy()
    {
        try
        {
            unregisterReceiver(mBroadcastReceiver);
        }
        catch (IllegalArgumentException e)
        {
            // receiver was never registered, e.g. when finishing from onCreate
        }
        super.onDestroy();
    }

    /**
     * Registered at the end of onCreate and paired with the unregister in onDestroy. The action
     * string must match the one the receiver tests in onReceive.
     */
    public void registerBoradcastReceiver()
    {
        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction("com_prisara_android_select_city");

        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

}
