/*
 * Builds a centered prompt dialog from the general_prompt_dialog layout, with a title, a message,
 * and left and right buttons. create hides each part whose text is empty and hooks only the
 * visible buttons to the Builder's click handler. A click reports false for the left button and
 * true for the right one, then closes the dialog and clears the Builder's fields, so each Builder
 * serves one dialog.
 */
package com.fentero.coreCode.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentero.manualcarwash.R;

public class MCWPoorGlobalDialog extends Dialog
{
	public MCWPoorGlobalDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public MCWPoorGlobalDialog(Context context)
	{
		super(context);
	}

	public static class Builder implements View.OnClickListener
	{

		/**
		 * 通用提示框
		 */

		private Context context = null;

		public static interface OnGeneralPromptDialogResponseListener
		{
			void onGeneralPromptDialogResponse(Boolean _isConfirm);
		}

		private OnGeneralPromptDialogResponseListener listener = null;

		private MCWPoorGlobalDialog dialog = null;

		// 标题
		private String title = "";
		// 内容
		private String news = "";
		// 取消 按钮
		private String leftBtnText = "";
		// 确定 按钮
		private String rightBtnText = "";

		public Builder(Context context)
		{
			this.context = context;
		}

		/**
		 * This setter and setRightBtnText return nothing, so they cannot be chained like
		 * setTitleText.
		 */
		public void setLeftBtnText(String _leftTxt)
		{
			leftBtnText = _leftTxt;
		}

		public void setRightBtnText(String _rightTxt)
		{
			rightBtnText = _rightTxt;
		}

		public Builder setTitleText(String _title)
		{
			title = _title;
			return this;
		}

		public Builder setNewsText(String _news)
		{
			news = _news;
			return this;
		}

		public MCWPoorGlobalDialog create()
		{
			dialog = new MCWPoorGlobalDialog(context, R.style.jtseasondialog);

			View layout = LayoutInflater.from(context).inflate(R.layout.general_prompt_dialog, null, false);

			//标题 title
			TextView vTitle = (TextView) layout.findViewById(R.id.id_general_prompt_dialog_title_textview);

			if (TextUtils.isEmpty(title))
				vTitle.setVisibility(View.GONE);
			else
			{
				vTitle.setVisibility(View.VISIBLE);
				vTitle.setText(title);
			}

			//内容 news
			TextView vNews = (TextView) layout.findViewById(R.id.id_general_prompt_dialog_news_textview);

			if (TextUtils.isEmpty(news))
				vNews.setVisibility(View.GONE);
			else
			{
				vNews.setVisibility(View.VISIBLE);
				vNews.setText(news);
			}

			//取消 按钮
			TextView vCancel = (TextView) layout.findViewById(R.id.id_general_prompt_dialog_cancel_button);
			// The button stays hidden, with no click handler, unless left text is set.
			vCancel.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(leftBtnText))
			{
				vCancel.setOnClickListener(this);

				vCancel.setVisibility(View.VISIBLE);

				// When it is the only button, it gets the single-button background.
				if (TextUtils.isEmpty(rightBtnText))
				{
					//注意此处只需要改为 带圆角的背景就可以了
					vCancel.setBackgroundResource(R.drawable.rounded_rectangle_0_0_13_13_55b2ff);
				}

				vCancel.setText("" + leftBtnText);
			}

			//确定 按钮
			TextView vEnsuer = (TextView) layout.findViewById(R.id.id_general_prompt_dialog_ensure_button);
			vEnsuer.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(rightBtnText))
			{
				vEnsuer.setOnClickListener(this);
				vEnsuer.setVisibility(View.VISIBLE);
				vEnsuer.setText("" + rightBtnText);
			}

			dialog.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 0; // 新位置X坐标
			lp.gravity = Gravity.CENTER;
			// Back or an outside tap closes the dialog without calling the listener, because no
			// button click takes place.
			dialog.setCancelable(true);

			window.setAttributes(lp);
			return dialog;
		}

		public Builder setOnGeneralPromptDialogResponseListener(OnGeneralPromptDialogResponseListener _listener)
		{
			listener = _listener;
			return this;
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			//取消
			case R.id.id_general_prompt_dialog_cancel_button:
				if (listener != null)
					listener.onGeneralPromptDialogResponse(false);
				break;
			//确定
			case R.id.id_general_prompt_dialog_ensure_button:
				if (listener != null)
					listener.onGeneralPromptDialogResponse(true);
				break;
			}

			// The fields are cleared only when the dialog was showing. After that, context and the
			// texts are null.
			if (dialog != null && dialog.isShowing())
			{
				dialog.cancel();
				dialog.dismiss();
				context = null;
				listener = null;
				dialog = null;
				title = null;
				news = null;
				leftBtnText = null;
				rightBtnText = null;
			}
		}
	}
}
