/*
 * Adapts View.OnClickListener to the binding's Listener callback. It passes along the fixed source
 * id given at construction, so one receiver can tell several click sources apart.
 */
package com.brarono.andrometv.view.cell.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        public void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
