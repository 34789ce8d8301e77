/*
 * Popup for sharing that shows five share icons and a cancel button, spanning the screen width
 * beneath its content. Each icon forwards its click to the listener given by the caller, which
 * must tell them apart by view. Cancel and taps above the share area close the popup.
 */
package com.prisara.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisara.app.R;

/*
 * 商品分享
 */
public class GoodsSharePopupWindow extends PopupWindow
{
	private View mMenuView;

	private ImageView goods_share_weixin_friend;
	private ImageView goods_share_weixin;
	private ImageView goods_share_QQ;
	private ImageView goods_share_sina;
	private ImageView goods_share_copy;
	private TextView goods_share_cancel;

	public GoodsSharePopupWindow(Activity context, View.OnClickListener itemsOnClick)
	{
		// The layout is inflated with no parent and then becomes the popup's content, so its width
		// and height come from the setWidth and setHeight calls below.
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.goods_share_dialog, null);

		goods_share_weixin_friend = (ImageView)mMenuView.findViewById(R.id.goods_share_weixin_friend);
		goods_share_weixin = (ImageView)mMenuView.findViewById(R.id.goods_share_weixin);
		goods_share_QQ = (ImageView)mMenuView.findViewById(R.id.goods_share_QQ);
		goods_share_sina = (ImageView)mMenuView.findViewById(R.id.goods_share_sina);
		goods_share_copy = (ImageView)mMenuView.findViewById(R.id.goods_share_copy);
		goods_share_cancel = (TextView)mMenuView.findViewById(R.id.goods_share_cancel);
		goods_share_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		
		// 设置按钮监听
		goods_share_weixin_friend.setOnClickListener(itemsOnClick);
		goods_share_weixin.setOnClickListener(itemsOnClick);
		goods_share_sina.setOnClickListener(itemsOnClick);
		goods_share_copy.setOnClickListener(itemsOnClick);
		goods_share_QQ.setOnClickListener(itemsOnClick);
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.goods_share_bg));

		// 触摸位置在分享区域上方时关闭弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				// The touch y is measured from the top of the popup view and compared with the top
				// of share_ll. A finger lifted above that edge counts as a tap on the dimmed area.
				int height = mMenuView.findViewById(R.id.share_ll).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				// Every touch is consumed, including ones inside the share area.
				return true;
			}
		});

	}

}
