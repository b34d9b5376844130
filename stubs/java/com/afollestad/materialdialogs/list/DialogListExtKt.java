// Stand-in for material-dialogs 3.x (com.afollestad.materialdialogs.list, the Kotlin file
// facade DialogListExt.kt): a plain item list as the dialog's content.
package com.afollestad.materialdialogs.list;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class DialogListExtKt {

    private DialogListExtKt() {
    }

    /**
     * Shows res (a string-array) or items; a tap on an enabled item closes the dialog and calls
     * selection(dialog, index, text). No positive button exists here, so waitForPositiveButton
     * has nothing to wait for.
     */
    public static MaterialDialog listItems(final MaterialDialog dialog, Integer res, List<? extends CharSequence> items,
                                           final int[] disabledIndices, boolean waitForPositiveButton,
                                           final Function3<? super MaterialDialog, ? super Integer, ? super CharSequence, Unit> selection) {
        Context context = dialog.getContext();
        final List<CharSequence> shown = new ArrayList<>();
        if (items != null) shown.addAll(items);
        else if (res != null) shown.addAll(Arrays.asList(context.getResources().getTextArray(res)));
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, shown) {
            @Override
            public boolean isEnabled(int position) {
                if (disabledIndices != null) {
                    for (int i : disabledIndices) if (i == position) return false;
                }
                return true;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            if (selection != null) selection.invoke(dialog, position, shown.get(position));
        });
        dialog.setContentView(list);
        return dialog;
    }
}
