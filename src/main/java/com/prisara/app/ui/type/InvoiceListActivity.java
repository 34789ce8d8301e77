/*
 * Lets the user pick an existing invoice, add a new personal or company invoice, or decline one,
 * and reports the choice by broadcast before closing. onCreate wires the adapters and listeners,
 * then starts two independent async loads: invoice content types fill the spinner and saved
 * invoices fill the list. Taps from the list arrive through selectItem and deleteData, and
 * selectItem records the chosen id, title and content in shared fields. submit reads those fields
 * and the radio state to either broadcast directly or first create the invoice on the server with
 * saveInvoiceData.
 */
package com.prisara.app.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.adapter.InvoiceAddSpinnerAdapter;
import com.prisara.app.adapter.InvoiceListViewAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.CityList;
import com.prisara.app.model.InvoiceList;
import com.prisara.app.model.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceListActivity extends BaseActivity
{
	@ViewInject(id = R.id.image_Back)
	private ImageView image_Back;
	@ViewInject(id = R.id.no_invoice)
	private RadioButton no_invoice;// 不开发票
	@ViewInject(id = R.id.has_invoid)
	private RadioButton has_invoid;// 需要开发票
	@ViewInject(id = R.id.invoidce_ll)
	private LinearLayout invoidce_ll;// 发票列表与添加容器
	@ViewInject(id = R.id.listView)
	private ListView listView;// 已经存在的发票信息
	@ViewInject(id = R.id.add_invoice_ll)
	private LinearLayout add_invoice_ll;// 添加容器
	@ViewInject(id = R.id.persion_invoice)
	private RadioButton persion_invoice;// 个人
	@ViewInject(id = R.id.company_invoice)
	private RadioButton company_invoice;// 单位
	@ViewInject(id = R.id.company_ll)
	private LinearLayout company_ll;// 单位信息容器
	@ViewInject(id = R.id.editName)
	private EditText editName;// 公司名称
	@ViewInject(id = R.id.add_invoidce_ll)
	private LinearLayout add_invoidce_ll;// 添加发票
	@ViewInject(id = R.id.spinner)
	private Spinner spinner;// 发票内容
	@ViewInject(id = R.id.persion_ll)
	private LinearLayout persion_ll;// （个人）
	@ViewInject(id = R.id.buttonSubmit)
	private Button buttonSubmit;// submit

	private InvoiceAddSpinnerAdapter addSpinnerAdapter;
	private InvoiceListViewAdapter invoiceListViewAdapter;
	private MyApp myApp;// 用于获取登录key

	/**
	 * Starts empty, which submit treats as nothing chosen; "-1" marks the entry that means add a
	 * new invoice.
	 */
	private String invoice_id = "";// 当前选中的发票id
	private String inv_title = "";// 发票抬头名称
	private String inv_content = "";// 发票内容

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_list_view_new);
		myApp = (MyApp) getApplication();
		setViewtitle("管理发票信息");
		image_Back.setVisibility(View.VISIBLE);
		addSpinnerAdapter = new InvoiceAddSpinnerAdapter(InvoiceListActivity.this);
		spinner.setAdapter(addSpinnerAdapter);
		// The adapter receives the id at construction and is told of later changes through
		// setInvoice_id, which it uses to mark the selected row.
		invoiceListViewAdapter = new InvoiceListViewAdapter(InvoiceListActivity.this, invoice_id);
		listView.setAdapter(invoiceListViewAdapter);
		// Listeners must be attached before the performClick below, otherwise that click would
		// check the button without hiding the invoice container.
		addListener();
		// Starts in the no-invoice state, so the list and add form stay hidden until has_invoid is
		// tapped.
		no_invoice.performClick();
		loadingContextData();
		loadingInvoiceListData();
	}

	private void addListener()
	{
		image_Back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		no_invoice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				invoidce_ll.setVisibility(View.GONE);
			}
		});
		has_invoid.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				invoidce_ll.setVisibility(View.VISIBLE);
			}
		});
		// Both title-type buttons reveal the add form; only the company one also shows the name
		// field, which saveInvoiceData requires for companies.
		persion_invoice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				add_invoidce_ll.setVisibility(View.VISIBLE);
				company_ll.setVisibility(View.GONE);
			}
		});
		company_invoice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				add_invoidce_ll.setVisibility(View.VISIBLE);
				company_ll.setVisibility(View.VISIBLE);
			}
		});
		buttonSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
	}

	/*
	 * 获取发票内容
	 */
	public void loadingContextData()
	{
		String url = "http://www.mall.example:80/mobile/index.php?act=member_invoice&op=invoice_content_list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		// The response is expected to hold invoice_content_list as an array of plain strings; each
		// becomes a CityList whose name is the text, with a placeholder id "-1". submit later
		// reads that name back as the invoice content. A JSON parse failure is only logged,
		// leaving the spinner with its previous data.
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback()
		{
			@Override
			public void dataLoaded(ResponseData data)
			{
				if (data.getCode() == 200)
				{
					String json = data.getJson();
					try
					{
						JSONObject obj = new JSONObject(json);
						final String invoice_content_list = obj.getString("invoice_content_list");
						JSONArray arr = new JSONArray(invoice_content_list);
						final int size = (arr == null) ? 0 : arr.length();
						ArrayList<CityList> lists = new ArrayList<CityList>();
						for (int i = 0; i < size; i++)
						{
							lists.add(new CityList("-1", arr.get(i).toString()));
						}
						addSpinnerAdapter.setDatas(lists);
						addSpinnerAdapter.notifyDataSetChanged();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else
				{
					// Failures only go through displayErrorInfo here, with no fallback message.
					displayErrorInfo(data.getJson());
				}
			}
		});
	}

	/*
	 * 获取发票列表数据
	 */
	public void loadingInvoiceListData()
	{
		String url = "http://www.mall.example:80/mobile/index.php?act=member_invoice&op=invoice_list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback()
		{
			@Override
			public void dataLoaded(ResponseData data)
			{
				if (data.getCode() == 200)
				{
					String json = data.getJson();
					try
					{
						JSONObject obj = new JSONObject(json);
						final String invoice_list = obj.getString("invoice_list");
						// The invoice_list value is passed on as raw JSON text for InvoiceList to
						// parse into beans.
						ArrayList<InvoiceList> list = InvoiceList.newInstanceList(invoice_list);
						invoiceListViewAdapter.setDatas(list);
						invoiceListViewAdapter.notifyDataSetChanged();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else if (!displayErrorInfo(data.getJson()))
				{
					showMsg("数据加载失败，请稍后重试");
				}
			}
		});
	}

	/**
	 * When there was no real selection before, choosing the "-1" entry also clicks the personal
	 * button so the add form opens in personal mode. Choosing any item, including "-1", overwrites
	 * id, title and content and refreshes the list so it shows the new selection.
	 */
	public void selectItem(InvoiceList bean)
	{
		if (isEmpty(invoice_id) || invoice_id.equals("-1"))
		{
			if (bean.getInv_id().equals("-1"))
			{
				persion_invoice.performClick();
			}
		}

		this.invoice_id = bean.getInv_id();
		this.inv_title = bean.getInv_title();
		this.inv_content = bean.getInv_content();

		invoiceListViewAdapter.setInvoice_id(this.invoice_id);
		invoiceListViewAdapter.notifyDataSetChanged();

	}

	private void submit()
	{
		// Three outcomes: no invoice broadcasts id "-1"; an existing invoice broadcasts its stored
		// fields; the "-1" entry first saves a new invoice and broadcasts only after the server
		// replies.
		if (no_invoice.isChecked())
		{// 不开发票
			sendBroadInvoice(
					"-1",
					"不需要发票",
					"");
		} else
		{// 需要发票
			// Needing an invoice but having picked nothing closes the page without any broadcast.
			if (isEmpty(invoice_id))
			{
				finish();
				return;
			} else if (!invoice_id.equals("-1"))
			{
				sendBroadInvoice(
						invoice_id,
						inv_content,
						inv_title);
			} else if (invoice_id.equals("-1"))
			{
				// The spinner items are the CityList objects built in loadingContextData, so
				// getArea_name is the content text.
				CityList bean = (CityList)spinner.getSelectedItem();
				if(bean==null){
					showMsg("请选择发票内容");
					return;
				}
				if (persion_invoice.isChecked())
				{
					saveInvoiceData(
							"person",
							"", 
							bean.getArea_name());
				} else
				{
					saveInvoiceData(
							"company",
							editName.getText().toString(),
							bean.getArea_name());
				}
			}
		}
	}

	/*
	 * 发送广播,并关闭此页
	 */
	private void sendBroadInvoice(
			String id,
			String content,
			String title)
	{
		// Receivers listen for this action string and read invoice_id and invoice_name.
		Intent mIntent = new Intent("www.prisara.com3");
		mIntent.putExtra("invoice_id", id);

		// The name joins title and content with a tab, for example title "ABC" and content
		// "Office" give "ABC\tOffice". With only one present it is used alone, and with neither
		// the extra is left out. The no-invoice case has an empty title, so its name is just the
		// content text.
		if (isNotEmpty(content) && isNotEmpty(title))
		{
			mIntent.putExtra("invoice_name", (title + "\t" + content));
		} else if (isNotEmpty(content))
		{
			mIntent.putExtra("invoice_name", (content));
		} else if (isNotEmpty(title))
		{
			mIntent.putExtra("invoice_name", (title));
		}

		sendBroadcast(mIntent);
		finish();
	}

	/*
	 * 添加发票
	 * 
	 * @param inv_title_select 发票类型 人或单位 不能为空 @param inv_title 发票类型 单位名称
	 * 可为空 @param inv_content 发票内容类别
	 */
	public void saveInvoiceData(
			String inv_title_select,
			String inv_title,
			String inv_content)
	{

		// The parameters shadow the fields of the same names, so the callback below broadcasts the
		// values passed in, not the list selection.
		String url = "http://www.mall.example:80/mobile/index.php?act=member_invoice&op=invoice_add";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("inv_title_select", inv_title_select);

		// A company title must be non-empty; the check only shows a toast and sends nothing.
		// Personal invoices are sent with an empty title.
		if (inv_title_select.equals("company") && (inv_title == null || inv_title.equals("")))
		{
			Toast.makeText(InvoiceListActivity.this, "请输入个人或公司名称", Toast.LENGTH_SHORT).show();
		} else
		{
			params.put("inv_title", inv_title);
			params.put("inv_content", inv_content);
			RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback()
			{
				@Override
				public void dataLoaded(ResponseData data)
				{
					if (data.getCode() == 200)
					{
						try
						{
							JSONObject obj = new JSONObject(data.getJson());
							// optString yields an empty string if inv_id is absent, and that empty
							// id is still broadcast. A parse failure is only logged and the page
							// stays open.
							sendBroadInvoice(
									obj.optString("inv_id"), 
									inv_content, 
									inv_title);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					} else if (!displayErrorInfo(data.getJson()))
					{
						showMsg("数据加载失败，请稍后重试");
					}
				}
			});
		}
	}

	public void deleteData(InvoiceList bean)
	{
		String url = "http://www.mall.example:80/mobile/index.php?act=member_invoice&op=invoice_del";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("inv_id", bean.getInv_id());
		// A successful delete reloads the whole list from the server rather than removing the row
		// locally. The stored selection is not cleared even if the deleted invoice was the
		// selected one.
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback()
		{
			@Override
			public void dataLoaded(ResponseData data)
			{
				String json = data.getJson();
				if (data.getCode() == 200)
				{
					loadingInvoiceListData();
				} else
				{
					displayErrorInfo(json);
				}
			}
		});
	}

}
