/*
 * A compound input row: a label TextView to the left of an EditText, both styled from the
 * TextItemViewAttrs attributes. The view registers itself as the EditText's TextWatcher and
 * forwards every text change to an optional TextChangedInterface, together with the view's tag and
 * the current text. Focus changes on the inner EditText go to a listener of the nested interface
 * type. The other public methods delegate to the EditText.
 */
package com.valbevik.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.interfaces.TextChangedInterface;
import com.valbevik.zaoedian.more.R;

/**
 * 左边带文字的输入框
 */
public class TextEditItemView extends LinearLayout implements TextWatcher {
    private EditText textContent;
    private LinearLayout textEdit_contener;
    /**
     * Optional; while it is null, text changes are not reported.
     */
    private TextChangedInterface mInterface;
    private TextView textLeftFlag;
    /**
     * Stores the nested-interface listener; the inner EditText's focus events are forwarded to it.
     */
    private OnFocusChangeListener listener;

    public TextEditItemView(Context context) {
        this(context, null);
    }

    public TextEditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TextEditItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    // 初始化
    private void initView(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.TextItemViewAttrs);
        // Text color defaults to black and single line to false. Both background ids use -1 to
        // mean unset, and a missing label becomes "".
        int textColor = ta.getColor(R.styleable.TextItemViewAttrs_textTextColor, context.getResources().getColor(R.color.black));
        boolean isSingleLine = ta.getBoolean(R.styleable.TextItemViewAttrs_textSingleLine, false);
        int back = ta.getResourceId(R.styleable.TextItemViewAttrs_textItemBackground, -1);
        String leftFlagText = ta.getString(R.styleable.TextItemViewAttrs_textLeftFlag) == null ? ""
                : ta.getString(R.styleable.TextItemViewAttrs_textLeftFlag);
        // The 18sp default is converted to pixels, which is why the sizes below are applied with
        // COMPLEX_UNIT_PX. Example: a scaledDensity of 2 gives 36 px.
        float textSize = ta.getDimension(R.styleable.TextItemViewAttrs_textTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
        int textContentBackground = ta.getResourceId(R.styleable.TextItemViewAttrs_textContentBackground, -1);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.textedit_item, this);
        textEdit_contener = (LinearLayout) view.findViewById(R.id.textEdit_contener);
        textContent = (EditText) view.findViewById(R.id.textEdit_content);
        textLeftFlag = (TextView) view.findViewById(R.id.textEdit_left_flag);
        textContent.setTextColor(textColor);
        textLeftFlag.setTextColor(textColor);
        textLeftFlag.setText(leftFlagText);
        textContent.setSingleLine(isSingleLine);
        // From here on, any setText call also triggers onTextChanged and so reaches mInterface.
        textContent.addTextChangedListener(this);

        if (textSize != -1) {
            textLeftFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (back != -1) {
            textEdit_contener.setBackgroundResource(back);
        }

        if (textContentBackground != -1) {
            textContent.setBackgroundResource(textContentBackground);
        }
        // One forwarding wrapper is installed here, so the listener can be set or replaced later
        // through setOnFocusChangeListener.
        textContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        });
        // Recycled only after every attribute has been read.
        ta.recycle();
    }

    public void setText(String text) {
        // A null value is ignored and the current text stays.
        if (text != null) {
            this.textContent.setText(text);
        }
    }

    public void setHint(String text) {
        if (text != null) {
            this.textContent.setHint(text);
        }
    }

    public String getText() {
        return this.textContent.getText().toString();
    }

    public void requstFocus() {
        this.textContent.requestFocus();
    }

    @Override
    public void clearFocus() {
        // Clears focus on the EditText only; the View implementation is not called.
        this.textContent.clearFocus();
    }

    public void setType(int type) {
        this.textContent.setInputType(type);
    }

    /**
     * The parameter is the nested interface, so this overloads View's setter instead of overriding
     * it. The listener receives the EditText as v.
     */
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.listener = listener;
    }

    public void setTextChangedInterface(TextChangedInterface mInterface) {
        this.mInterface = mInterface;
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Passing getTag() lets one interface tell several rows apart. Programmatic setText also
        // reaches this point.
        if (mInterface != null) {
            mInterface.change(getTag(), getText());
        }
    }

    public interface OnFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }
}
