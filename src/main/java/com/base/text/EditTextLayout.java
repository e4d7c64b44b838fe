/*
 * Wraps a MYEditText and a clear-text icon in a RelativeLayout inflated from edit_text_layout,
 * configured in the constructor from styled XML attributes: IME options, single line, input
 * filters, input class, password masking, hint, text size and colours. Clicking the icon empties
 * the field, and the field's content-change callback shows the icon only while there is text. The
 * public methods forward to the inner field. setMaxLength and setEditTextdigits each rebuild the
 * whole filter array from both stored fields, so setting one keeps the other's limit.
 */
package com.base.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.text.MYEditText.TextContentChangeCallBack;
import com.base.text.MYEditText.TextKeyCallBack;
import com.communal.commonlibrary.R;

/**
 * @类名 edittext封装
 */
public class EditTextLayout extends RelativeLayout {

	private View view = null;
	private MYEditText edittext = null;
	private ImageView imageView = null;
	
	private String hinText;
	private float textSize;
	private int textcolor;
	private int hinTextColor;
	private int maxLength;
	private String editTextdigits;
	private boolean password;
	private int inputType;
	private int deleteIcon;
	private int imeOptions;

	public EditTextLayout(Context context) {
		this(context, null);
	}

	public EditTextLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attribute values read here are kept in fields so the later setters can rebuild filters
		// from them; an attribute missing from XML falls back to the default given in each getter.
		TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.EditTextLayout);

		try {
			hinText = typed.getString(R.styleable.EditTextLayout_hinText);
			textSize = typed.getDimension(R.styleable.EditTextLayout_explainTextSize, 26.0F);
			textcolor = typed.getColor(R.styleable.EditTextLayout_explainTextColor,getResources().getColor(R.color.pure_999999));
			hinTextColor = typed.getColor(R.styleable.EditTextLayout_hinTextColor,getResources().getColor(R.color.pure_999999));
			// The default of Integer.MAX_VALUE is positive, so a length filter is installed even
			// when the attribute is absent.
			maxLength = typed.getInt(R.styleable.EditTextLayout_editTextmaxLength, Integer.MAX_VALUE);
			editTextdigits = typed.getString(R.styleable.EditTextLayout_editTextDigits);
			password = typed.getBoolean(R.styleable.EditTextLayout_editTextpassword, false);
			inputType = typed.getInt(R.styleable.EditTextLayout_editTextinputType, InputType.TYPE_CLASS_NUMBER);
			deleteIcon = typed.getResourceId(R.styleable.EditTextLayout_deleteIcon, R.drawable.delete_button_style);
			imeOptions = typed.getInt(R.styleable.EditTextLayout_imeOptions,EditorInfo.IME_ACTION_NONE);
			typed.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}

		view = View.inflate(context, R.layout.edit_text_layout, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		edittext = (MYEditText) view.findViewById(R.id.edit_text_layout_edittext);

		edittext.setImeOptions(imeOptions);
		edittext.setSingleLine(true);
		
		// When both limits apply they go into one array, since each setFilters call replaces the
		// previous array; the else branch can only reach one of its two calls.
		if (maxLength > 0 && !TextUtils.isEmpty(editTextdigits)) {
			edittext.setFilters(new InputFilter[] { new PopInputFilter(editTextdigits),new LengthFilter(maxLength) });
		} else {
			if (maxLength > 0) {
				edittext.setFilters(new InputFilter[] { new LengthFilter(maxLength) });
			}
			if (!TextUtils.isEmpty(editTextdigits)) {
				edittext.setFilters(new InputFilter[] { new PopInputFilter(editTextdigits) });
			}
		}

		// Only the values 0 to 3 choose a class here; any other value leaves whatever input type
		// the inflated layout declares.
		switch (inputType) {
		case 0:
			edittext.setInputType(InputType.TYPE_NULL);
			break;
		case 1:
			edittext.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 2:
			edittext.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 3:
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		default:
			break;
		}

		// Must come after the switch, because each setInputType there replaces the whole type and
		// would drop this flag. A number field takes the number password variation; the phone
		// class has none, so the password transformation hides its characters.
		if (password) {
			// Masking with TYPE_MASK_CLASS compares only the class bits, so a number field still
			// matches when variation or flag bits are already set.
			boolean number = (edittext.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER;
			edittext.setInputType(edittext.getInputType() | (number ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
			edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

		imageView = (ImageView) view.findViewById(R.id.edit_text_layout_imageview);
		imageView.setImageResource(deleteIcon);
		// Starts hidden because the field is empty after inflation; the change callback below
		// shows it once text arrives.
		imageView.setVisibility(View.INVISIBLE);

		edittext.setHint(hinText);
		edittext.setHintTextColor(hinTextColor);
		edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		edittext.setTextColor(textcolor);

		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the inner field's text watcher, which calls the change callback
				// and so hides this icon again.
				edittext.setText("");
			}
		});

		edittext.setOnChangeCallBack(new TextContentChangeCallBack() {
			@Override
			public void onTextContentChange(MYEditText editText) {
				// Visibility follows the current text rather than the change, e.g. deleting the
				// last character hides the icon and pasting "a" shows it.
				if (edittext != null && !TextUtils.isEmpty(edittext.getText().toString())) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * @说明 设置输入类型
	 */
	public void setInputType(int inputType) {
		if (edittext != null) {
			// The new value replaces the whole type, including any password variation set in the
			// constructor, so a caller wanting a masked field must pass those bits too.
			edittext.setInputType(inputType);
		}
	}

	/**
	 * @说明 设置最大输入字符
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		// The order here is length then characters, the reverse of the constructor; no positive
		// check is made, so 0 gives a LengthFilter that accepts no further characters.
		InputFilter[] filters = null;
		if (!TextUtils.isEmpty(editTextdigits)) {
			filters = new InputFilter[] { new LengthFilter(this.maxLength), new PopInputFilter(editTextdigits) };
		} else {
			filters = new InputFilter[] { new LengthFilter(this.maxLength) };
		}
		if (edittext != null) {
			edittext.setFilters(filters);
		}
	}

	/**
	 * @说明 设置输入条件限制
	 */
	public void setEditTextdigits(String editTextDigits) {
		editTextdigits = editTextDigits;
		InputFilter[] filters = null;
		// Unlike setMaxLength, a non-positive length stored earlier is left out; an empty or null
		// digits string still adds a PopInputFilter, which then lets every character through.
		if (maxLength > 0) {
			filters = new InputFilter[] { new LengthFilter(maxLength), new PopInputFilter(editTextdigits) };
		} else {
			filters = new InputFilter[] { new PopInputFilter(editTextdigits) };
		}
		if (edittext != null) {
			edittext.setFilters(filters);
		}
	}

	public void setHint(CharSequence charSequence) {
		if (edittext != null) {
			edittext.setHint(charSequence);
		}
	}

	public void setHint(int resId) {
		if (edittext != null) {
			edittext.setHint(resId);
		}
	}

	public void setText(CharSequence charSequence) {
		if (edittext != null) {
			edittext.setText(charSequence);
		}
	}

	public void setText(int resId) {
		if (edittext != null) {
			edittext.setText(resId);
		}
	}

	public void setSelection(int start, int stop) {
		if (edittext != null) {
			edittext.setSelection(start, stop);
		}
	}

	/**
	 * Returns an empty string, never null, when there is no inner field.
	 */
	public String getText() {
		if (edittext != null) {
			return edittext.getText().toString();
		}
		return "";
	}

	/**
	 * Drops any typed or pasted character not in the given string. The match is exact and
	 * case-sensitive, e.g. "0123456789" removes every letter. An empty or null string allows
	 * every character.
	 */
	class PopInputFilter extends LoginFilter.UsernameFilterGeneric {
		/**
		 * Set once in the constructor; isAllowed is called by the inherited filter for each
		 * incoming character, e.g. with "0123456789" typing "a1b2" keeps "12".
		 */
		private String mAllowedDigits;

		public PopInputFilter(String digits) {
			mAllowedDigits = digits;
		}

		@Override
		public boolean isAllowed(char c) {
			if (TextUtils.isEmpty(mAllowedDigits) || mAllowedDigits.indexOf(c) != -1) {
				return true;
			}
			return false;
		}
	}

	/**
	 * @说明 设置键盘监听 设计给软键盘点击完成设置
	 */
	public void setOnKeyCallBack(TextKeyCallBack callBack) {
		// The callback runs only for a DONE or SEARCH editor action whose value equals the field's
		// IME options.
		if (edittext != null) {
			edittext.setOnKeyCallBack(callBack);
		}
	}
}
