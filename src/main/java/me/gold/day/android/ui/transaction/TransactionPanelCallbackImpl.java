/*
 * When WpOptionFragment reports a finished position action, switches the transaction pager to
 * index 2, the third page. Nothing happens while the pager is null.
 */
package me.gold.day.android.ui.transaction;

class TransactionPanelCallbackImpl implements WpOptionFragment.PositionListener {
    final TransactionFragment fragment;

    TransactionPanelCallbackImpl(TransactionFragment transactionFragment) {
        this.fragment = transactionFragment;
    }

    @Override
    public void onDone() {
        if (this.fragment.viewPager != null) {
            this.fragment.viewPager.setCurrentItem(2);
        }
    }
}
