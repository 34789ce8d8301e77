/*
 * Shows a search screen with a text box, a set of hot keywords fetched from the server and a
 * locally stored history of past keywords. Submitting the box or tapping any keyword opens
 * GoodsListActivity with that keyword as both keyword and title. The history is read from Search
 * storage into the list field, and refeshHistory renders that field, so the field must be reloaded
 * after each storage change. Both keyword sets are drawn by addViewText, which wraps keyword views
 * into horizontal rows by their measured text width.
 */
package com.prisara.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.Search;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	@ViewInject(id = R.id.search_button)
	private Button textSearchButton;

	@ViewInject(id = R.id.image_Back)
	private ImageView back_Button;

	@ViewInject(id = R.id.search_editText)
	private EditText editSearch;

	@ViewInject(id = R.id.clear_button)
	private Button clear_button;

	@ViewInject(id = R.id.history_Layout)
	private LinearLayout history_Layout;

	@ViewInject(id = R.id.hot_Layout)
	private LinearLayout hot_Layout;

	/**
	 * Cached copy of the stored history from Search.searchQueryList; refeshHistory draws this
	 * field, not storage.
	 */
	List<Search> list = null;
	/**
	 * History cap: once at least this many entries are stored, the last entry of the query list is
	 * deleted before a new keyword is saved.
	 */
	private final int size = 10;

	String from = "";

	private final int itemMargins = 10;// 每个字的左右间距
	private final int lineMargins = 15;// 每间的行距
	/**
	 * Full screen width in pixels, used as each row's starting width budget in addViewText.
	 */
	private int containerWidth = 0;

	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_view);
		context = this;

		// Must be set before addViewText runs, including from the asynchronous hot-keyword
		// callback.
		containerWidth = SystemHelper.getScreenInfo(context).widthPixels;
		Intent args = getIntent();
		// getStringExtra returns null when the extra is absent, so from can be null despite its
		// empty default.
		from = (args == null ? "" : args.getStringExtra("from"));
		editSearch.setHint(myApp.getHot_key_word());
		// Asynchronous; hot_Layout is filled only when the response arrives.
		getHotSerch();

		list = Search.searchQueryList();
		refeshHistory();// 设置视图

		back_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});

		clear_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Search.deleteAll();
				refeshHistory();// 设置视图
			}
		});

		list = Search.searchQueryList();

		textSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入相应的搜索列表
				String keyword = editSearch.getText().toString();

				// An empty or whitespace-only keyword only shows a toast; nothing is opened or
				// stored.
				if (keyword.trim().equals("") || keyword == null) {
					Toast.makeText(context,
							getString(R.string.text_search_context_not_null),
							Toast.LENGTH_SHORT).show();
				} else {
					hideSoftInputFromWindow();

					Intent intent = new Intent(context,
							GoodsListActivity.class);
					intent.putExtra("keyword", keyword);
					intent.putExtra("title", keyword);
					context.startActivity(intent);

					// 存储搜索信息、
					Search.deleteKeyWord(keyword);

					// The keyword's old copy was just deleted, so a repeated search leaves one
					// fresh entry. Example: ten stored and a new keyword gives ten, delete last to
					// nine, save to ten; a repeated keyword gives nine, no trim, save to ten.
					list = Search.searchQueryList();
					if (list.size() >= size) {
						list.get(list.size() - 1).delete();
					}
					Search.searchSava(new Search(keyword));

					// Reload so refeshHistory shows the entry just saved.
					list = Search.searchQueryList();
					editSearch.setText("");
					refeshHistory();// 设置视图
				}
			}
		});
	}

	/**
	 * Fetches hot keywords; on code 200 the "list" array of strings is drawn into hot_Layout, a
	 * parse failure shows a message and any other code passes the body to displayErrorInfo.
	 */
	private void getHotSerch() {
		String url = "http://www.shop.example:80/mobile/index.php"
				+ "?act=index&op=search_key_list";
		RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
				        JSONObject jsonObj = new JSONObject(json);
				        JSONArray jsonArray = jsonObj.getJSONArray("list");
						List<String> l = new ArrayList<String>();
						// getJSONArray throws instead of returning null when "list" is missing, so
						// that case lands in the catch block.
						int len = (jsonArray == null ? 0 : jsonArray.length() );
						for(int i=0;i<len;i++)
					    {
					    	l.add(jsonArray.getString(i));
					    }
						// An empty array leaves hot_Layout unchanged.
						if(l.size() > 0) {
							addViewText(hot_Layout, l);
						}
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					displayErrorInfo(data.getJson());
				}
			}
		});
	}

	/**
	 * 刷新历史记录
	 */
	private void refeshHistory() {
		// No history clears the layout instead of drawing rows.
		if (list == null || list.size() == 0) {
			history_Layout.removeAllViews();
			return;
		}
		List<String> l = new ArrayList<String>();
		for (Search search : list) {
			l.add(search.getSearchKeyWord());
		}
		addViewText(history_Layout, l);
	}

	/**
	 * Each item costs its measured text width plus the item layout's left and right padding; it
	 * joins the current row only if the remaining width is strictly larger, otherwise it opens a
	 * new row with a full budget. Example: width 720, item 300.4 leaves (int)(720-300.4+0.5)-10 =
	 * 410; item 400 fits and leaves 0; item 50 opens a new row and leaves 660.
	 */
	public void addViewText(LinearLayout container, List<String> list) {
		container.removeAllViews();
		if (list == null || list.size() == 0) {
			return;
		}
		LayoutInflater inflater = getLayoutInflater();
		// Inflated only to read the paint and padding the real items will use; it is never added
		// to a layout.
		TextView textView = (TextView) inflater.inflate(R.layout.item_textview,
				null);
		Paint paint = textView.getPaint();// 获得画笔

		int itemPadding = textView.getCompoundPaddingLeft()
				+ textView.getCompoundPaddingRight();// 获取item布局的左右padding
		LinearLayout.LayoutParams textViewLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewLayout.setMargins(0, 0, itemMargins, 0);
		// Matches the paint to the view's text size so measureText agrees with the drawn width.
		paint.setTextSize(textView.getTextSize());
		// 定义首行的剩余宽度及布局
		int last_Width = containerWidth;
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams  layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Wrapped rows get a top margin of lineMargins; the first row uses layoutParam and has
		// none.
		params.setMargins(0, lineMargins, 0, 0);
		container.addView(layout);
		for (int i = 0; i < list.size(); i++) {
			String text = (String) list.get(i);
			float text_Width = paint.measureText(text) + itemPadding;
			// An item wider than a whole row still gets its own new row and overflows it.
			if (last_Width > text_Width) {
				addItemView(inflater, layout, textViewLayout, text);
			} else {
				layout = new LinearLayout(context);
				layout.setGravity(Gravity.LEFT);
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.HORIZONTAL);

				addItemView(inflater, layout, textViewLayout, text);
				last_Width = containerWidth;
				container.addView(layout);

			}
			last_Width = (int) (last_Width - text_Width + 0.5f) - itemMargins;
		}
	}

	/**
	 * The raw keyword goes into the view's tag and is sent on click, while the text shown is
	 * Html.fromHtml of it, so markup is rendered but not passed on.
	 */
	private void addItemView(LayoutInflater inflater,
			ViewGroup viewGroup, LinearLayout.LayoutParams params,
			String text) {
		final TextView tvItem = (TextView) inflater.inflate(
				R.layout.item_textview, null);
		tvItem.setTag(text);
		tvItem.setText(Html.fromHtml(text));
		tvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyWork = (String) v.getTag();
				if (keyWork != null) {
					Intent intent = new Intent(context,
							GoodsListActivity.class);
					intent.putExtra("keyword", keyWork);
					intent.putExtra("title", keyWork);
					intent.putExtra("from", "search");
					startActivity(intent);
				}
			}
		});
		viewGroup.addView(tvItem, params);
	}

	/**
	 * Hides the soft keyboard before closing the screen.
	 */
	public void goback() {
		hideSoftInputFromWindow();
		finish();
	}

}
