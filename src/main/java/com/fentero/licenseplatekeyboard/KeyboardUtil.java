/*
 * Drives an on-screen KeyboardView for entering a licence plate into one EditText. The view starts
 * on the province keyboard. Each key press edits the text at the cursor, and changeKeyboard then
 * picks the province layout when the field is empty and the letter-digit layout otherwise.
 * hideSoftInputMethod stops the system keyboard from appearing, while showKeyboard, hideKeyboard
 * and isShow control the view's visibility.
 */
package com.fentero.licenseplatekeyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fentero.manualcarwash.R;

/**
 * 车牌号键盘：第一个字符用省份简称键盘，之后用字母数字键盘。
 */
public class KeyboardUtil {
	private Activity activity = null;
	private EditText editText = null;
	private KeyboardView keyboardView = null;
	private Keyboard provinceKeyboard = null;// 省份简称
	private Keyboard abcKeyboard = null;// 字母数字

	public KeyboardUtil(Activity activity, EditText editText, KeyboardView keyboardView) {
		this.activity = activity;
		this.editText = editText;
		this.keyboardView = keyboardView;
		provinceKeyboard = new Keyboard(activity, R.xml.keyboard_province);
		abcKeyboard = new Keyboard(activity, R.xml.keyboard_abc);
		keyboardView.setKeyboard(provinceKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = editText.getText();
			int start = editText.getSelectionStart();
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				// With the cursor at 0 there is no character before it, so the delete key does
				// nothing.
				if (start > 0) {
					editable.delete(start - 1, start);
				}
			} else if (primaryCode == Keyboard.KEYCODE_DONE) {
				hideKeyboard();
				// Returns before changeKeyboard because Done changes no text.
				return;
			} else {
				// The key code itself is used as the character, so each key in the XML layouts
				// must carry its character's code.
				editable.insert(start, Character.toString((char) primaryCode));
			}
			// For example, typing the first character makes the length 1 and switches to letters
			// and digits, and deleting back to empty switches back to provinces.
			changeKeyboard();
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};

	/**
	 * 空输入框用省份键盘，否则用字母数字键盘
	 */
	private void changeKeyboard() {
		// Depends on the total length, not the cursor position, so a cursor moved to the start of
		// non-empty text still gets the letter-digit keyboard.
		Keyboard keyboard = editText.length() == 0 ? provinceKeyboard : abcKeyboard;
		if (keyboardView.getKeyboard() != keyboard) {
			keyboardView.setKeyboard(keyboard);
		}
	}

	/**
	 * 禁止输入框弹出系统软键盘
	 */
	public void hideSoftInputMethod() {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// API 21 and later can suppress the system keyboard on focus directly; older versions
		// clear the input type instead.
		if (Build.VERSION.SDK_INT >= 21) {
			editText.setShowSoftInputOnFocus(false);
		} else {
			editText.setInputType(InputType.TYPE_NULL);
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Also closes any system keyboard that is already open for the field.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void showKeyboard() {
		// Picks the layout first, so text typed before the keyboard is shown gets the right
		// keyboard.
		changeKeyboard();
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}

	public boolean isShow() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}
}
