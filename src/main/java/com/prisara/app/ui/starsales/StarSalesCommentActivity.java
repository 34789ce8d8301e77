/*
 * Shows a sales person's photo, name, store and mall, passed in through the launching Intent, and
 * collects three star ratings, a written comment and an anonymity choice, which it posts to the
 * server. onCreate sets up image options, reads the extras, fills the header in initView and then
 * wires the handlers in addListener. Each rating bar's listener lifts a zero rating to 1 and
 * writes a matching label into its own text view. The comment watcher marks the submit button as
 * selected once the text reaches 10 characters, and a click only submits while it is selected. On
 * a successful post the screen sends an update broadcast and closes.
 */
package com.prisara.app.ui.starsales;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

public class StarSalesCommentActivity extends BaseActivity {

	@ViewInject(id = R.id.image_Back)
	private ImageView image_Back;
	@ViewInject(id = R.id.tijiao_button)
	private TextView tijiao_button;
	@ViewInject(id = R.id.manyidu_text)
	private TextView manyidu_text;
	@ViewInject(id = R.id.fuwu_text)
	private TextView fuwu_text;
	@ViewInject(id = R.id.jiangjie_text)
	private TextView jiangjie_text;

	@ViewInject(id = R.id.avaterImage)
	private ImageView avaterImage;
	@ViewInject(id = R.id.name)
	private TextView name;
	@ViewInject(id = R.id.dianmian)
	private TextView dianmian;
	@ViewInject(id = R.id.shichang)
	private TextView shichang;
	@ViewInject(id = R.id.ratingBar)
	private RatingBar ratingBar;
	@ViewInject(id = R.id.fuwuBar)
	private RatingBar fuwuBar;
	@ViewInject(id = R.id.jiangjieBar)
	private RatingBar jiangjieBar;
	@ViewInject(id = R.id.checkbox)
	private CheckBox checkbox;
	@ViewInject(id = R.id.pinglun_editText)
	private EditText pinglun_editText;
	@ViewInject(id = R.id.edit_lenth_tip)
	private TextView edit_lenth_tip;

	/**
	 * Replaced in onCreate by the Intent extras; getStringExtra returns null for a missing extra,
	 * so a missing name, store or mall shows as the text "null" after its prefix.
	 */
	private String id = "";
	private String avatar = "";
	private String star_name = "";
	private String store_name = "";
	private String mall = "";

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_sales_comment_view);

		// Disk caching is on and memory caching is off; RGB_565 uses 2 bytes per pixel, half of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(0)
				.showImageOnFail(0).resetViewBeforeLoading(true)
				.cacheOnDisc(true).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Must run before displayImage is called in initView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		avatar = intent.getStringExtra("avatar");
		star_name = intent.getStringExtra("name");
		store_name = intent.getStringExtra("store_name");
		mall = intent.getStringExtra("mall");
		// The extras must be read first, because initView uses avatar and the names.
		initView();
		addListener();
	}

	private void initView() {
		// Sets the first label directly, because the listener only rewrites it when the bar's
		// rating changes.
		manyidu_text.setText("\"很满意\"");
		imageLoader.displayImage(avatar, avaterImage, options,
				animateFirstListener);
		name.setText("姓        名：" + this.star_name);
		dianmian.setText("店        面：" + this.store_name);
		shichang.setText("商        场：" + this.mall);
	}

	private void addListener() {
		image_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tijiao_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state is set only by the comment watcher, so it works as the gate
				// for sending.
				if (tijiao_button.isSelected()) {
					submit();
				}
			}
		});

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// A zero rating is raised to 1; setRating fires this listener again with 1, and
				// num is set here too so the label is chosen in this pass as well. Only the whole
				// values 2 to 5 and anything under 2 pick a label, so dragging to 0 ends with the
				// bar at 1 and the lowest label.
				float num = ratingBar.getRating();
				if (num == 0) {
					ratingBar.setRating(1);
					num = 1;
				}
				if (num == 5) {
					manyidu_text.setText("\"很满意\"");
				} else if (num == 4) {
					manyidu_text.setText("\"满意\"");
				} else if (num == 3) {
					manyidu_text.setText("\"一般\"");
				} else if (num == 2) {
					manyidu_text.setText("\"不满意\"");
				} else if (num < 2) {
					manyidu_text.setText("\"很不满意\"");
				}
			}
		});
		
		fuwuBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
					// Same clamp and label mapping as the first bar, applied to the service bar
					// and its text.
					float num = fuwuBar.getRating();
					if(num==0){
						fuwuBar.setRating(1);
						num=1;
					}
					if (num == 5) {
						fuwu_text.setText("\"很满意\"");
					} else if (num == 4) {
						fuwu_text.setText("\"满意\"");
					} else if (num == 3) {
						fuwu_text.setText("\"一般\"");
					} else if (num == 2) {
						fuwu_text.setText("\"不满意\"");
					} else if (num < 2) {
						fuwu_text.setText("\"很不满意\"");
					}
			}
		});

		jiangjieBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating,
							boolean fromUser) {
						// Same clamp and label mapping, applied to the third bar and its text.
						float num = jiangjieBar.getRating();
						if(num==0){
							jiangjieBar.setRating(1);
							num=1;
						}
						if (num == 5) {
							jiangjie_text.setText("\"很满意\"");
						} else if (num == 4) {
							jiangjie_text.setText("\"满意\"");
						} else if (num == 3) {
							jiangjie_text.setText("\"一般\"");
						} else if (num == 2) {
							jiangjie_text.setText("\"不满意\"");
						} else if (num < 2) {
							jiangjie_text.setText("\"很不满意\"");
						}
					}
		});
		
		
		pinglun_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Length counts Java chars: with 9 characters the button is unselected and the tip
                // is shown; with 10 the tip is hidden and the button is selected.
                if (StarSalesCommentActivity.this.isNotEmpty(pinglun_editText)
                		&&pinglun_editText.getText().toString().length()>=10){
                	edit_lenth_tip.setVisibility(View.GONE);
                	tijiao_button.setSelected(true);
                }else{
                	tijiao_button.setSelected(false);
                	edit_lenth_tip.setVisibility(View.VISIBLE);
                }
            }
		});

	}

	/**
	 * 提交评论（内容至少10个字符）
	 */
	public void submit() {

		// Checks the text again because submit is public and may be called without going through
		// the button gate.
		if (isEmpty(pinglun_editText)) {
			showMsg("意见不能为空！");
		} else if(pinglun_editText.getText().toString().length()<10){
			showMsg("意见至少输入10个字符！");
		}
		else {
			showProgressDialog();
			String url = "http://www.shop.example:80/mobile/index.php?act=star_sales&op=start_sales_comment";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("key", myApp.getLoginKey());
			params.put("sales_id", this.id);
			// Concatenating a float gives text such as "4.0", so scores are sent with one decimal
			// place.
			params.put("cis_score", ratingBar.getRating() + "");
			params.put("cis_service_score", fuwuBar.getRating() + "");
			params.put("cis_explain_score", jiangjieBar.getRating() + "");
			params.put("content", pinglun_editText.getText().toString());
			// Sent as "1" when the box is checked and "0" otherwise, so the field is always
			// present.
			if(checkbox.isChecked()){
				params.put("is_anonymous", "1");
			}else{
				params.put("is_anonymous", "0");
			}

			RemoteDataHandler.asyncPost2(url, params,
					new RemoteDataHandler.Callback() {
						@Override
						public void dataLoaded(ResponseData data) {
							// Runs before any branch, so the dialog closes whether the post
							// succeeds or fails.
							dismissProgressDialog();
							if (data.getCode() == 200) {
								String json = data.getJson();
								// Success needs both HTTP code 200 and a body of exactly "1"; any
								// other body, including null, shows the failure message.
								if (json != null && json.equals("1")) {
									showMsg("评论成功");
									// Sent before finish so that receivers registered for this
									// action can refresh after the new comment.
									Intent mIntent = new Intent(
											"com_prisara_android_update_guide_info");
									sendBroadcast(mIntent);
									finish();
								} else {
									showMsg("评论失败，请稍后重试");
								}
							} else {
								// The generic failure message is shown only when displayErrorInfo
								// returns false for the response body.
								if (displayErrorInfo(data.getJson()) == false) {
									showMsg("评论失败，请稍后重试");
								}
							}
						}
					});
		}
	}

}
