/*
 * A centered row with a left flag image and a text label, inflated from icon_item and styled from
 * the MenuItemViewAttrs attributes in layout XML. After construction, the setters change the flag
 * background, the text and the text color directly.
 */
package com.valbevik.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.zaoedian.more.R;

public class IcoItemView extends LinearLayout {
    private ImageView leftFlag;
    private TextView tvContent;

    public IcoItemView(Context context) {
        this(context, null);
    }

    public IcoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public IcoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        // Inflated with no parent, so the layout_ attributes on the layout's root are dropped; the
        // view is attached later with addView.
        View view = LayoutInflater.from(context).inflate(R.layout.icon_item, null);
        leftFlag = (ImageView) view.findViewById(R.id.leftFlag);
        tvContent = (TextView) view.findViewById(R.id.tvContent);

        // This shares MenuItemViewAttrs.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuItemViewAttrs);
        String s = ta.getString(R.styleable.MenuItemViewAttrs_text) == null ? ""
                : ta.getString(R.styleable.MenuItemViewAttrs_text);
        // The flag is shown unless isShowleft is set to false.
        boolean isShowLeft = ta.getBoolean(R.styleable.MenuItemViewAttrs_isShowleft, true);
        // -1 marks an unset resource id; the flag then keeps the background from its layout.
        int leftBackResid = ta.getResourceId(R.styleable.MenuItemViewAttrs_leftFlagBackground, -1);
        // The 18sp fallback is converted to pixels for this display so it is in the same units as
        // the attribute value.
        float textSize = ta.getDimension(R.styleable.MenuItemViewAttrs_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
        // As an int, Color.WHITE equals -1.
        int textColor = ta.getColor(R.styleable.MenuItemViewAttrs_textColor, Color.WHITE);

        tvContent.setText(s);
        if (-1 != textColor)
            tvContent.setTextColor(textColor);
        // xml中的尺寸已按单位换算为像素
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (false == isShowLeft) {
            leftFlag.setVisibility(View.GONE);
        }

        if (-1 != leftBackResid) {
            leftFlag.setBackgroundResource(leftBackResid);
        }

        // Recycled only after every attribute has been read, because a recycled TypedArray must
        // not be used again.
        ta.recycle();

        addView(view);
    }

    public void setLeftFlag(Drawable drawable) {
        // Both setLeftFlag overloads set the image's background rather than its source drawable.
        leftFlag.setBackgroundDrawable(drawable);
    }

    public void setLeftFlag(int resid) {
        leftFlag.setBackgroundResource(resid);
    }

    public void setText(String string) {
        tvContent.setText(string);
    }

    public void setTextColor(int def) {
        tvContent.setTextColor(def);
    }
}
