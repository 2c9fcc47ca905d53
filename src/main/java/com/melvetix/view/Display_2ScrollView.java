/*
 * Lets the scroll view grow with its content up to half the screen height, by replacing the
 * parent's height constraint before the standard ScrollView measuring runs.
 */
package com.melvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.melvetix.util.CommonUtil;

/**
 * 可以动态控制ScrollView显示的高度
 */
public class Display_2ScrollView extends ScrollView {
	private Context mContext;

	public Display_2ScrollView(Context context) {
		super(context);
		initView(context);
	}

	public Display_2ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public Display_2ScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// The parent's height spec is dropped for an AT_MOST cap; a 1920px screen gives at
			// most 960px, and if the lookup throws, the original spec is used.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(CommonUtil.getScreenHeight(mContext) / 2, MeasureSpec.AT_MOST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
