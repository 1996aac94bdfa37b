package com.prirara.screenshot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * A switch that reports only the user's taps to its listener; setChecked from code stays silent.
 */
public class SwitchView extends Switch {
    private SwitchListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnToggleListener(SwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onToggle(isChecked());
        }
        return handled;
    }

    public interface SwitchListener {
        void onToggle(boolean isOn);
    }
}
