/*
 * Updates the gift fragment's tabs whenever the booked count changes. Each call first refreshes
 * the tabs, then adds a TabBadgeDecorator only for a positive count.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import com.zenlanor.fz.shouyouhelper.service.BookCountListener;
import com.zenlanor.fz.shouyouhelper.ui.view.TabBadgeDecorator;

final class GiftCallback implements BookCountListener {
    final GiftFragment fragment;

    GiftCallback(GiftFragment giftFragment) {
        fragment = giftFragment;
    }

    @Override
    public final void onBookCountChanged(int count) {
        fragment.refreshTabs();
        // A count of 3 adds a badge showing 3. A count of 0 triggers a second refresh and no
        // badge. A negative count gets only the first refresh.
        if (count > 0) {
            fragment.addDecorator(new TabBadgeDecorator(fragment.context, count));
        } else if (count == 0) {
            fragment.refreshTabs();
        }
    }
}
