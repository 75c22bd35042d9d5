package com.branovex.sdk.playerui.dialogs;

import java.util.List;

/**
 * The labels shown by a selection dialog, the choices behind them (null for the
 * "none"/"auto" item) and the index of the current one (-1 when none is current).
 */
class Items<T> {
    final String[] items;
    final List<T> values;
    final int selectedItem;

    Items(String[] items, List<T> values, int selectedItem) {
        this.items = items;
        this.values = values;
        this.selectedItem = selectedItem;
    }
}
