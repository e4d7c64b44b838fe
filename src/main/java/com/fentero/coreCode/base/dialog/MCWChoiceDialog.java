/*
 * Builds a centered, cancelable dialog that shows a vertical list of text choices. setChoiceList
 * and setListener must be called before create, which adds one clickable TextView per entry. The
 * Builder handles every row click: it reports the row's text to the listener, except for the
 * cancel entry, and then closes the dialog it keeps from create.
 */
package com.fentero.coreCode.base.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.communal.commonlibrary.R;
import com.utils.DisplayUtils;

import java.util.List;

public class MCWChoiceDialog extends Dialog
{

	public MCWChoiceDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public MCWChoiceDialog(Context context)
	{
		super(context);
	}

	public static class Builder implements View.OnClickListener
	{

		private Context context;
		// 选项列表数据
		private List<String> lists;

		private OnChoiceDialogResponse listener;
		private MCWChoiceDialog dialog = null;

		public Builder(Context context)
		{
			this.context = context;
			lists = null;
			listener = null;
		}

		/** 设置 选项列表数据 */
		public Builder setChoiceList(List<String> _list, Boolean _hasCancel)
		{
			// The caller's list is kept and changed: the cancel entry is appended to it. The list
			// must be non-null when _hasCancel is true.
			lists = _list;

			String cancel = context.getString(R.string.cancel);

			// The cancel entry is added only when it is missing, so a second call does not add a
			// duplicate.
			if (_hasCancel && lists.indexOf(cancel) == -1)
				lists.add(cancel);

			return this;
		}

		@SuppressLint("InflateParams")
		public MCWChoiceDialog create()
		{
			Resources res = context.getResources();
			// Kept in a field so that onClick can close it. Calling create again replaces it.
			dialog = new MCWChoiceDialog(context, com.fentero.manualcarwash.R.style.jtseasondialog);

			LinearLayout l_Layout = new LinearLayout(context);
			l_Layout.setOrientation(LinearLayout.VERTICAL);
			l_Layout.setBackgroundColor(Color.parseColor("#ffffff"));
			l_Layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			l_Layout.setPadding(0, DisplayUtils.dip2px(10f), 0, DisplayUtils.dip2px(10f));

			// 列表填充
			addSeasonItem(l_Layout, res);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			l_Layout.setLayoutParams(layoutParams);

			dialog.addContentView(l_Layout, layoutParams);
			Window window = dialog.getWindow();

			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 0; // 新位置X坐标
			lp.gravity = Gravity.CENTER;
			dialog.setCancelable(true);
			window.setAttributes(lp);
			return dialog;
		}

		private void addSeasonItem(LinearLayout _contentLayout, Resources _res)
		{
			// A null or empty list leaves a dialog that holds only its padding.
			if (lists == null || lists.size() <= 0)
				return;

			int size = lists.size();

			String text = "";
			for (int i = 0; i < size; i++)
			{
				text = "" + lists.get(i);

				LinearLayout.LayoutParams p_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DisplayUtils.dip2px(41f));
				TextView vText = new TextView(context);

				// An empty row or a row reading "取消" gets a 0.5dp divider above it, no rounded
				// background and no vertical margin. Every other row gets the rounded background
				// and 5dp top and bottom margins.
				if (!TextUtils.isEmpty(text) && !text.equals("取消"))
				{
					vText.setBackgroundResource(com.fentero.manualcarwash.R.drawable.rounded_rectangle_5_ffffff_bbbbbb);
					p_LP.setMargins(DisplayUtils.dip2px(15f), DisplayUtils.dip2px(5f), DisplayUtils.dip2px(15f), DisplayUtils.dip2px(5f));
				}
				else
				{
					p_LP.setMargins(DisplayUtils.dip2px(15f), 0, DisplayUtils.dip2px(15f), 0);

					// 分隔线
					View vLine = new View(context);
					vLine.setBackgroundResource(com.fentero.manualcarwash.R.drawable.dividers_style_1_1_e5e5e5);
					_contentLayout.addView(vLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DisplayUtils
							.dip2px(0.5f)));
				}

				vText.setGravity(Gravity.CENTER);
				vText.setTextColor(Color.parseColor("#646464"));
				// The size is given in pixels from dip2px(16f), so it scales with screen density.
				vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dip2px(16f));
				vText.setText(text);

				vText.setOnClickListener(this);
				vText.setTag("choice_item");
				_contentLayout.addView(vText, p_LP);
			}
		}

		public interface OnChoiceDialogResponse
		{
			void onChoiceDialogResponse(String text);
		}

		public Builder setListener(OnChoiceDialogResponse _listener)
		{
			listener = _listener;
			return this;
		}

		@Override
		public void onClick(View v)
		{
			if (listener != null && v instanceof TextView)
			{
				String text = ((TextView) v).getText().toString();

				// With choices A, B and cancel, clicking A reports "A", while clicking cancel only
				// closes the dialog.
				if (!text.equals(context.getString(R.string.cancel)))
				{
					listener.onChoiceDialogResponse(text);
				}
			}
			// The dialog closes after every row click, whether or not a listener is set.
			if (dialog != null && dialog.isShowing())
			{
				dialog.cancel();
				dialog.dismiss();
			}
		}

	}

}
