/*
 * One static method wires two listeners that keep a clear button's visibility in step with an
 * EditText's length.
 */
package com.alderia.brotherjade.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class ViewUtils {

	/**
	 * 输入框有内容时显示删除按钮，点击删除按钮清空输入框
	 */
	public static void doTextChange(final EditText editText, final View delView) {
		// Sets the starting state now, because the watcher only fires on later edits, e.g. text
		// already present before this call.
		delView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// GONE, not INVISIBLE, so the button takes no layout space while the field is
				// empty.
				delView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		delView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") fires afterTextChanged, which hides the button.
				editText.setText("");
			}
		});
	}
}
