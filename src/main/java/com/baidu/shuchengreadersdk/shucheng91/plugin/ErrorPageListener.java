/*
 * NetTaskBase listener for the error page. It forwards only retries, to the ErrorPageView's
 * callback; results and errors are ignored.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NetTaskBase;

class ErrorPageListener implements NetTaskBase.NetTaskListener
{

    final ErrorPageView view;

    @Override
    public void onResult(Object obj)
    {
    }

    @Override
    public void onRetry()
    {
        // The callback is set in ErrorPageView.setup; if it is null, this throws.
        view.callback.onRetry();
    }

    @Override
    public void onError()
    {
    }

    ErrorPageListener(ErrorPageView view)
    {
        this.view = view;
    }
}
