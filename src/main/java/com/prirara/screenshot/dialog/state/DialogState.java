/*
 * Holds display values for a dialog: an icon resource starting at -1, and title, content and hint
 * text starting empty.
 */
package com.prirara.screenshot.dialog.state;

import kotlin.jvm.internal.Intrinsics;

public final class DialogState {
    public int iconRes = -1;
    public String title = "";
    private String content = "";
    private String hint = "";

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }
}
