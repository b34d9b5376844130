// Stand-in for material-dialogs 0.9 (com.afollestad.materialdialogs): the button a
// SingleButtonCallback reports.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
