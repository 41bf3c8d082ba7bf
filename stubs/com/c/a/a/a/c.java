// Stand-in for the dialog library's effects dialog: a framework Dialog whose title, divider,
// message and two buttons are made in code.
package com.c.a.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class c extends Dialog {
    private final LinearLayout root;
    private final TextView title;
    private final View divider;
    private final TextView message;
    private final Button first;
    private final Button second;

    public c(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        title = new TextView(context);
        title.setTextSize(20);
        divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));
        message = new TextView(context);
        message.setPadding(0, 24, 0, 24);
        LinearLayout buttons = new LinearLayout(context);
        first = new Button(context);
        second = new Button(context);
        buttons.addView(first);
        buttons.addView(second);
        root.addView(title);
        root.addView(divider);
        root.addView(message);
        root.addView(buttons);
        setContentView(root);
    }

    public static c a(Context context) {
        return new c(context);
    }

    public c a(CharSequence text) {
        title.setText(text);
        return this;
    }

    public c b(CharSequence text) {
        message.setText(text);
        return this;
    }

    public c c(CharSequence text) {
        first.setText(text);
        return this;
    }

    public c d(CharSequence text) {
        second.setText(text);
        return this;
    }

    public c a(View.OnClickListener listener) {
        first.setOnClickListener(listener);
        return this;
    }

    public c b(View.OnClickListener listener) {
        second.setOnClickListener(listener);
        return this;
    }

    public c a(boolean cancelOnTouchOutside) {
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        return this;
    }

    /** The effect's duration; no animation is played here. */
    public c a(int duration) {
        return this;
    }

    public c a(b effect) {
        return this;
    }

    /** The divider's colour. */
    public c a(String color) {
        divider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    /** The title's colour. */
    public c b(String color) {
        title.setTextColor(Color.parseColor(color));
        return this;
    }

    /** The message's colour. */
    public c c(String color) {
        message.setTextColor(Color.parseColor(color));
        return this;
    }

    /** The dialog's background colour. */
    public c d(String color) {
        root.setBackgroundColor(Color.parseColor(color));
        return this;
    }
}
