/*
 * Enforces the upper limit of the typed trend-line cycle.
 */
package me.gold.day.android.ui.fragment.kline;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed trend-line cycle at most 300 while it is typed; the lower bound (5) is applied
 * when the typing is done (EditorActionListener), as a short number may still grow.
 */
class CycleTextWatcher implements TextWatcher {
    final KlineFragment owner;

    CycleTextWatcher(KlineFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Rewrites only when the owner's getBoshenCycle() is 300 while the text reads otherwise,
        // e.g. "450" becomes "300". The replace fires this watcher again, but the text then equals
        // "300", so the rewrite stops there. Empty text is never touched, and " 300" is left as
        // typed because of trim().
        if (s.length() > 0 && owner.getBoshenCycle() == 300 && !"300".equals(s.toString().trim())) {
            s.replace(0, s.length(), "300");
        }
    }
}
