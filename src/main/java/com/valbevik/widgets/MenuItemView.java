/*
 * A menu row built from the menu_item layout, with a left flag, a text label, a right area holding
 * a flag and a divider, and a bottom line, all configured from MenuItemViewAttrs in layout XML.
 * Each show flag defaults to true, so a part is hidden only when its attribute is set to false,
 * and each resource attribute is applied only when present. The public setters later change the
 * flag backgrounds, the text, the text color and the container color, and leave those visibility
 * choices alone.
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

/**
 * 自定义MenuItemView 继承LinearLayout
 *
 */
public class MenuItemView extends LinearLayout {
    private ImageView leftFlag;
    private ImageView rightFlag;
    private LinearLayout container;
    private TextView tvContent;
    private LinearLayout bottomLine;
    private LinearLayout rightMore;
    private ImageView rightDevider;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }
    /**
     * Stored by initView and used only there, for inflating the layout and reading attributes.
     */
    private Context mContext;
    /**
     * 初始化布局
     *
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        setGravity(Gravity.CENTER_VERTICAL);
        // 加载布局填充
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_item, null);
        container = (LinearLayout) view.findViewById(R.id.llContainer);
        leftFlag = (ImageView) view.findViewById(R.id.leftFlag);
        rightFlag = (ImageView) view.findViewById(R.id.rightFlag);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        bottomLine = (LinearLayout) view.findViewById(R.id.llLine);
        rightMore = (LinearLayout) view.findViewById(R.id.rightMore);

        rightDevider = (ImageView) view.findViewById(R.id.rightDevier);

        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.MenuItemViewAttrs);
        String s = ta.getString(R.styleable.MenuItemViewAttrs_text) == null ? "" : ta
                .getString(R.styleable.MenuItemViewAttrs_text);
        boolean isShowRight = ta.getBoolean(R.styleable.MenuItemViewAttrs_isShowright, true);
        boolean isShowLeft = ta.getBoolean(R.styleable.MenuItemViewAttrs_isShowleft, true);

        // -1 marks an unset resource id for these three; the matching view then keeps the
        // background from its layout.
        int leftBackResid = ta.getResourceId(R.styleable.MenuItemViewAttrs_leftFlagBackground, -1);
        int rightBackResid = ta.getResourceId(R.styleable.MenuItemViewAttrs_rightFlagBackground, -1);
        int background = ta.getResourceId(R.styleable.MenuItemViewAttrs_fxbackground, -1);
        boolean isShowBottomLine = ta.getBoolean(R.styleable.MenuItemViewAttrs_isShowBottomLine, true);
        boolean isShowRightDevider = ta.getBoolean(R.styleable.MenuItemViewAttrs_isShowrightDevider, true);
        float textSize = ta.getDimension(R.styleable.MenuItemViewAttrs_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
        int textColor = ta.getColor(R.styleable.MenuItemViewAttrs_textColor, Color.BLACK);
        // The fallbacks are the sizes the inflated layout already gives the right flag, so without
        // these attributes its size is written back unchanged; a width of 24dp at a density of 2
        // is read as 48.0 and stored as 48 pixels.
        float rightFlagWidth = ta.getDimension(R.styleable.MenuItemViewAttrs_rightFlagWidth,
                rightFlag.getLayoutParams().width);
        float rightFlagHeight = ta.getDimension(R.styleable.MenuItemViewAttrs_rightFlagHeight,
                rightFlag.getLayoutParams().height);

        tvContent.setText(s);
        tvContent.setTextColor(textColor);
        // xml中的尺寸已按单位换算为像素
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (false == isShowLeft) {
            leftFlag.setVisibility(View.GONE);
        }

        if (false == isShowRight) {
            rightMore.setVisibility(View.GONE);
        }

        if (-1 != leftBackResid) {
            leftFlag.setBackgroundResource(leftBackResid);
        }

        if (-1 != rightBackResid) {
            rightFlag.setBackgroundResource(rightBackResid);
        }

        if (-1 != background) {
            container.setBackgroundResource(background);
        }

        if (false == isShowBottomLine) {
            bottomLine.setVisibility(View.GONE);
        }

        // The right divider is hidden separately from the rightMore area, by its own attribute.
        if (false == isShowRightDevider) {
            rightDevider.setVisibility(View.GONE);
        }

        // The cast drops fractions, so 20.7 pixels becomes 20.
        rightFlag.getLayoutParams().width = (int) rightFlagWidth;
        rightFlag.getLayoutParams().height = (int) rightFlagHeight;
        // Recycled only after every attribute, including the right flag sizes, has been read.
        ta.recycle();

        addView(view);
    }

    /**
     * 设置右边标识图标
     *
     * @param drawable
     */
    public void setRightFlag(Drawable drawable) {
        rightFlag.setBackgroundDrawable(drawable);
    }

    /**
     * 设置右边标识图标资源
     *
     * @param resid
     */
    public void setRightFlag(int resid) {
        rightFlag.setBackgroundResource(resid);
    }

    /**
     * 设置左边标识图标
     *
     * @param drawable
     */
    public void setLeftFlag(Drawable drawable) {
        leftFlag.setBackgroundDrawable(drawable);
    }

    /**
     * 设置左边标识图标资源
     *
     * @param resid
     */
    public void setLeftFlag(int resid) {
        leftFlag.setBackgroundResource(resid);
    }

    /**
     * 设置文本标题
     *
     * @param string
     */
    public void setText(String string) {
        tvContent.setText(string);
    }

    public void setTextColor(int def) {
        tvContent.setTextColor(def);
    }

    public void setItemBackground(int color) {
        // A plain color here replaces any fxbackground resource set on the container during
        // construction.
        container.setBackgroundColor(color);
    }
}
