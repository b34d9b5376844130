// Stand-in for material-dialogs 3.x (com.afollestad.materialdialogs, not usable beside 0.9):
// the behaviour type passed to the MaterialDialog constructor; only the default one exists.
package com.afollestad.materialdialogs;

public interface DialogBehavior {
}
