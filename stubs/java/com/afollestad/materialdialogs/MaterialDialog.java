// Stand-in for material-dialogs (com.afollestad.material-dialogs): the app calls two served
// versions that cannot share a class path (3.x from sun/recover/**, the 0.9 Builder from the
// meeting UI), so this one android.app.Dialog carries both called surfaces.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class MaterialDialog extends android.app.Dialog {

    private static final DialogBehavior DEFAULT_BEHAVIOR = new DialogBehavior() {
    };

    // 3.x surface

    public static DialogBehavior getDEFAULT_BEHAVIOR() {
        // Returns an empty behaviour that changes nothing in this stub, whereas in the 3.x library
        // the default behaviour is the modal dialog.
        return DEFAULT_BEHAVIOR;
    }

    public MaterialDialog(Context context) {
        this(context, DEFAULT_BEHAVIOR);
    }

    /**
     * The behaviour argument is ignored and the dialog stays a plain android.app.Dialog, while the
     * 3.x library builds the dialog's layout through the given behaviour.
     */
    public MaterialDialog(Context context, DialogBehavior behavior) {
        super(context);
    }

    public MaterialDialog cancelOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    // 0.9 surface

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence[] items;
        private ListCallback itemsCallback;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder items(int arrayRes) {
            this.items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.itemsCallback = callback;
            return this;
        }

        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        /**
         * Builds a plain vertical layout from default platform widgets instead of the library's
         * themed dialog layout, so only the title, content, items and button texts set above
         * appear.
         */
        public MaterialDialog build() {
            final MaterialDialog dialog = new MaterialDialog(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            if (title != null) {
                TextView tv = new TextView(context);
                tv.setText(title);
                tv.setTextSize(18);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setPadding(0, 0, 0, pad / 2);
                root.addView(tv);
            }
            if (content != null) {
                TextView tv = new TextView(context);
                tv.setText(content);
                tv.setTextSize(15);
                root.addView(tv);
            }
            if (items != null) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener((parent, view, position, id) -> {
                    dialog.dismiss();
                    if (itemsCallback != null) itemsCallback.onSelection(dialog, view, position, items[position]);
                });
                root.addView(list);
            }
            if (positiveText != null || negativeText != null) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setGravity(Gravity.END);
                if (negativeText != null) {
                    Button b = new Button(context);
                    b.setText(negativeText);
                    b.setOnClickListener(v -> dialog.dismiss());
                    buttons.addView(b);
                }
                if (positiveText != null) {
                    Button b = new Button(context);
                    b.setText(positiveText);
                    b.setOnClickListener(v -> {
                        if (onPositive != null) onPositive.onClick(dialog, DialogAction.POSITIVE);
                        dialog.dismiss();
                    });
                    buttons.addView(b);
                }
                root.addView(buttons);
            }
            dialog.setContentView(root);
            return dialog;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
