/*
 * Binds to the download service. When Android delivers the binder, it is wrapped through
 * DownloadServiceStub.asInterface and stored for getService, and then the empty onServiceReady
 * hook is called so subclasses can act on it.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.android.pandareaderlib.util.LogUtil;

public class DownloadServiceConnection
  implements ServiceConnection
{
  /**
   * Null until onServiceConnected runs; onServiceDisconnected leaves the stored value as is.
   */
  private IDownloadService service;

  public final IDownloadService getService()
  {
    return this.service;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    LogUtil.debug();

    this.service = IDownloadService.DownloadServiceStub.asInterface(binder);
    // Called after the field is set, so the hook can already use getService.
    onServiceReady();
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    LogUtil.debug();
  }

  public void onServiceReady()
  {
  }
}
