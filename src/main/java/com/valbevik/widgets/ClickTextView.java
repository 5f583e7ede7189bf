/*
 * A TextView that opens a digit-input dialog when tapped, and after that dialog is dismissed
 * reports the view's tag and its trimmed text to a registered TextChangedInterface. The dialog is
 * built on the first click and reused after that, with this view passed in as its owner and set as
 * its dismiss listener.
 */
package com.valbevik.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valbevik.interfaces.TextChangedInterface;
import com.valbevik.widgets.dialog.DigitInputDialog;

/**
 * 用dialog实现
 * 可以点击的TextView
 */
public class ClickTextView extends TextView implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Created lazily in onClick, so no dialog exists until the first tap.
     */
    private DigitInputDialog dialog;
    private TextChangedInterface mInterface;

    public ClickTextView(Context context) {
        super(context);
        initLisatener();
    }

    public ClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLisatener();
    }

    public ClickTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLisatener();
    }

    private void initLisatener() {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (dialog == null) {
            dialog = new DigitInputDialog(getContext(), this);
            dialog.setOnDismissListener(this);
        }
        dialog.show();
    }

    /**
     * 此处为dialog取消dismiss回调，处理文本更新问题
     *
     * @param mInterface
     */
    public void setTextChangedInterface(TextChangedInterface mInterface) {
        this.mInterface = mInterface;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With no interface set, dismissal does nothing; passing the tag lets one listener tell
        // several of these views apart.
        if (mInterface != null) {
            mInterface.change(getTag(), getText().toString().trim());
        }
    }
}
