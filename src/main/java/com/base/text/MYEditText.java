/*
 * Extends EditText by registering itself, in init, as its own editor-action and focus listener and
 * adding a text watcher. On each text change the watcher updates an optional counter TextView as
 * "length/max" and calls the content-change callback. After a change it trims any text beyond a
 * non-zero maximum. A DONE or SEARCH action matching the IME options hides the soft keyboard and
 * calls the key callback. Losing focus forwards to the focus listener and hides the keyboard
 * unless that has been turned off.
 */
package com.base.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * @类名 edittext封装
 */
@SuppressLint("AppCompatCustomView")
public class MYEditText extends EditText implements TextView.OnEditorActionListener, View.OnFocusChangeListener {

	private Context targetContext = null;
	private TextKeyCallBack keyListener = null;
	private TextContentChangeCallBack changeCallBack = null;
	private TextView textView = null;
	/**
	 * Zero disables trimming in afterTextChanged; the counter then reads like "3/0".
	 */
	private int textMaxLength = 0;
	private OnFocusAcquisitionListener listener = null;
	/**
	 * Boxed, so it is unboxed in onFocusChange; a null value makes losing focus throw
	 * NullPointerException.
	 */
	private Boolean isHideKeyboard = true;// 失去焦点时是否隐藏键盘 true表示隐藏

	public MYEditText(Context context) {
		super(context);
		init(context);
	}

	public MYEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MYEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * @说明 初始化edittext
	 */
	private void init(Context context) {
		// Kept to look up the InputMethodManager when hiding the keyboard.
		targetContext = context;
		this.setOnEditorActionListener(this);
		this.setOnFocusChangeListener(this);
		this.addTextChangedListener(new EditTextWatcher());
	}

	/**
	 * @说明 设置键盘监听 设计给软键盘点击完成设置
	 */
	public void setOnKeyCallBack(TextKeyCallBack callBack) {
		keyListener = callBack;
	}

	/**
	 * @说明 设置edittext字符上限
	 */
	public void setEditTextMaxLength(int maxLength) {
		// Only the counter and the trimming in the watcher use this value; no InputFilter is
		// installed. The counter resets to "0/max" whatever the current length, e.g. "0/140" with
		// five characters typed, until the next change.
		textMaxLength = maxLength;
		if(textView != null){
			textView.setText("0/" + textMaxLength);
		}
	}
	
	@SuppressLint("NewApi")
	public void setWordCountComponent(TextView tv){
		textView = tv;
		// Shows zero even if the field already has text; the watcher corrects it on the next
		// change.
		textView.setText("0/" + textMaxLength);
	}

	/**
	 * @class 自定义实现监听事件
	 */
	public interface TextKeyCallBack {
		public void onTextKey(EditText editText);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// && binds before ||, so each action must match the configured options exactly; with
		// options IME_ACTION_DONE a SEARCH action does nothing, and options combined with extra
		// flag bits match neither branch.
		if (actionId == EditorInfo.IME_ACTION_DONE && getImeOptions() == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_SEARCH && getImeOptions() == EditorInfo.IME_ACTION_SEARCH) {

			InputMethodManager imm = (InputMethodManager) targetContext.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			if (keyListener != null) {
				keyListener.onTextKey(this);
			}
		}
		// Returning false lets the platform still run its default handling for the action.
		return false;
	}

	class EditTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(textView != null){
				// Uses the new total length, e.g. twelve characters with a maximum of 140 shows
				// "12/140".
				textView.setText(s.length() + "/" + textMaxLength);																
			}
			if (changeCallBack != null) {
				changeCallBack.onTextContentChange(MYEditText.this);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			 int textLength = s.length();  
			 // Deleting from the Editable fires the watcher again, but by then the length equals
			 // the maximum and this branch is skipped, so it does not loop. E.g. maximum 5 and an
			 // eight-character paste: characters 5 to 8 are removed and the cursor is placed at 5.
			 if(textLength > textMaxLength && textMaxLength != 0) {
			     s.delete(textMaxLength, textLength);  
			     setText(s);  
			     setSelection(textMaxLength);//设置光标在新位置    
			 }
		}

		private void setText(CharSequence s) {
		}
	}
	
	public interface TextContentChangeCallBack {

		public void onTextContentChange(MYEditText editText);
	}

	public TextContentChangeCallBack getChangeCallBack() {
		return changeCallBack;
	}

	public void setOnChangeCallBack(TextContentChangeCallBack changeCallBack) {
		this.changeCallBack = changeCallBack;
	}

	public interface OnFocusAcquisitionListener {
		public void onFocusAcquisition(View view, boolean hasFocus);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (listener != null) {
			listener.onFocusAcquisition(v, hasFocus);
		}
		// Runs after the listener call, so the listener sees the focus change before the keyboard
		// is hidden.
		if (!hasFocus && isHideKeyboard) {
			InputMethodManager imm = (InputMethodManager) targetContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public OnFocusAcquisitionListener getOnFocusAcquisitionListener() {
		return listener;
	}

	public void setOnFocusAcquisitionListener(OnFocusAcquisitionListener listener) {
		this.listener = listener;
	}

	public Boolean getIsHideKeyboard() {
		return isHideKeyboard;
	}

	/**
	 * Pass false to keep the soft keyboard open when focus moves away.
	 */
	public void setIsHideKeyboard(Boolean isHideKeyboard) {
		this.isHideKeyboard = isHideKeyboard;
	}
}
