/*
 * A read-only row that shows a label TextView to the left of a content TextView, styled from the
 * same attribute set as the editable row. setOnClick turns the whole row into a trigger that opens
 * a StringInputDialog. The dialog receives this view, a title and the current text trimmed, and
 * reports through the given ListItemChangeInterface.
 */
package com.valbevik.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.interfaces.ListItemChangeInterface;
import com.valbevik.widgets.dialog.StringInputDialog;
import com.valbevik.zaoedian.more.R;

/**
 * 仅左边带文字的文本框
 */
public class TextItemView extends LinearLayout {
    private TextView textContent;
    private TextView textLeftFlag;
    private LinearLayout text_contener;
    public TextItemView(Context context) {
        this(context, null);
    }

    public TextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("NewApi")
    public TextItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    // 初始化
    private void initView(Context context, AttributeSet attrs) {
        // Uses the same attribute set as TextEditItemView. contentTextSize is read here as the
        // content text size.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.TextItemViewAttrs);
        // A default of 0 serves as "unset", so the label color is applied only when the attribute
        // is nonzero; an explicit fully transparent color is treated the same as no attribute.
        int lefttextColor = ta.getColor(R.styleable.TextItemViewAttrs_textTextColor, 0x00000000);
        boolean isSingleLine = ta.getBoolean(R.styleable.TextItemViewAttrs_textSingleLine, false);
        // A resource id of -1 means unset, and the background checks below skip it.
        int back = ta.getResourceId(R.styleable.TextItemViewAttrs_textItemBackground, -1);
        int textContentBackground = ta.getResourceId(R.styleable.TextItemViewAttrs_textContentBackground, -1);
        String leftFlagText = ta.getString(R.styleable.TextItemViewAttrs_textLeftFlag) == null ? "" : ta.getString(R.styleable.TextItemViewAttrs_textLeftFlag);
        float textSize = ta.getDimension(R.styleable.TextItemViewAttrs_textTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
        // The content defaults to 16sp, two sp smaller than the 18sp label default.
        float contentSize = ta.getDimension(R.styleable.TextItemViewAttrs_contentTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.text_item, this);
        text_contener = (LinearLayout) view.findViewById(R.id.text_contener);
        textContent = (TextView) view.findViewById(R.id.text_content);
        textLeftFlag = (TextView) view.findViewById(R.id.text_left_flag);
        if(lefttextColor!=0){
            textLeftFlag.setTextColor(lefttextColor);
        }
        textLeftFlag.setText(leftFlagText);
        // The single-line attribute affects only the content text, not the label.
        textContent.setSingleLine(isSingleLine);

        // The content size is applied only inside this branch, together with the
        // label size.
        if (textSize != -1) {
            textLeftFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }
        if (textContentBackground != -1) {
            textContent.setBackgroundResource(textContentBackground);
        }
        if (back != -1) {
            text_contener.setBackgroundResource(back);
        }
        ta.recycle();
    }

    public void setText(String text) {
        this.textContent.setText(text);
    }

    /**
     * This overload keeps styled text spans, which the String version cannot carry.
     */
    public void setText(Spanned text) {
        this.textContent.setText(text);
    }

    public void setHint(String hint) {
        this.textContent.setHint(hint);
    }

    public String getText() {
        return this.textContent.getText().toString();
    }

    /**
     * Sets both the content and the label, unlike the textTextColor attribute, which sets only the
     * label.
     */
    public void setTextColor(int textColor){
        this.textContent.setTextColor(textColor);
        this.textLeftFlag.setTextColor(textColor);
    }
    public void setOnClick(final ListItemChangeInterface mInterface,
                           final String title) {
        // The listener goes on the whole row, not on the content view, so a tap anywhere on the
        // item opens the dialog.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setDialogShow(mInterface, title, TextItemView.this);
            }
        });
    }

    // 弹出文字输入框
    public void setDialogShow(final ListItemChangeInterface mInterface,
                              final String title, final TextItemView itemView) {
        StringInputDialog dialog = new StringInputDialog(getContext(),
                itemView, title);
        // The dialog starts with the current content trimmed of surrounding whitespace, and
        // mInterface is attached before show.
        dialog.setMarkText(itemView.getText().trim());
        dialog.setTextChangedInterface(mInterface);
        dialog.show();
    }

}
