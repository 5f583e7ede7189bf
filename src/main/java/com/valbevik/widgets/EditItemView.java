/*
 * A compound input row that inflates the edit_item layout, which holds a container, a flag image
 * and an EditText, and styles them from EditItemViewAttrs in the layout XML. After that, callers
 * read and write the text, input type, focus and password masking through thin wrappers that act
 * on the inner EditText. Focus changes on that field are passed on to this class's own
 * OnFocusChangeListener.
 */
package com.valbevik.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbevik.zaoedian.more.R;

public class EditItemView extends LinearLayout {
    private LinearLayout edit_contener;
    private ImageView editFlag;
    private EditText editInput;
    /**
     * May stay null; the wrapper set up in initView checks it on every focus event, so it can be
     * set or replaced at any time.
     */
    private OnFocusChangeListener listener;

    public interface OnFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public EditItemView(Context context) {
        this(context, null);
    }

    public EditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("NewApi")
    public EditItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditItemViewAttrs);
        String s = ta.getString(R.styleable.EditItemViewAttrs_editHintText) == null ? "" : ta
                .getString(R.styleable.EditItemViewAttrs_editHintText);

        int textColor = ta.getColor(R.styleable.EditItemViewAttrs_fxeditTextColor, Color.BLACK);
        // -1 marks "not set" for this value and for the two resource ids below; in those cases the
        // layout's own input type and backgrounds stay.
        int type = ta.getInteger(R.styleable.EditItemViewAttrs_editInputType, -1);
        int flagBack = ta.getResourceId(R.styleable.EditItemViewAttrs_editFlagBackground, -1);
        int back = ta.getResourceId(R.styleable.EditItemViewAttrs_editBackground, -1);
        boolean singleLine = ta.getBoolean(R.styleable.EditItemViewAttrs_singleLine, false);
        // The fallback is 15sp converted to pixels for this display, which matches getDimension,
        // since that also returns pixels; at a scaled density of 2 this gives 30px.
        float textSize = ta.getDimension(R.styleable.EditItemViewAttrs_editTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));

        // Passing this as the root attaches the inflated layout directly to this view, so no
        // addView call is needed.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_item, this);
        edit_contener = (LinearLayout) view.findViewById(R.id.edit_contener);
        editInput = (EditText) view.findViewById(R.id.editInput);
        editFlag = (ImageView) view.findViewById(R.id.editFlag);

        if (-1 != back)
            edit_contener.setBackgroundResource(back);
        if (-1 != flagBack)
            editFlag.setBackgroundResource(flagBack);
        if (-1 != type) {
            editInput.setInputType(type);
        }
        if (-1 != textSize) {
            // Pixel units are used because textSize is already in pixels; treating it as sp would
            // scale it a second time.
            editInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        editInput.setTextColor(textColor);
        editInput.setHint(s);
        editInput.setSingleLine(singleLine);

        editInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        });
        ta.recycle();
    }

    public void setText(String text) {
        if (text != null) {
            editInput.setText(text);
            // Puts the cursor after the last character; a null text leaves the field unchanged.
            editInput.setSelection(editInput.getText().length());
        }
    }

    public String getText() {
        return editInput.getText().toString();
    }

    public void requstFocus() {
        editInput.requestFocus();
    }

    @Override
    public void clearFocus() {
        // Only the inner field loses focus; the parent's clearFocus is not called.
        editInput.clearFocus();
    }

    public void setType(int type) {
        editInput.setInputType(type);
    }

    public void setEditTextPassword() {
        editInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) { // 绑定焦点变化事件
        this.listener = listener;
    }
}
