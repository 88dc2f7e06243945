/*
 * Defines a Binder interface for controlling download tasks across processes, with a stub that
 * unpacks incoming transactions and a proxy that packs outgoing calls. Each method has a fixed
 * transaction code: registerCallback 1, pauseTask 2, startTask 3, addTask 4, stopTask 5,
 * unregisterListener 6 and isRunning 7. The proxy writes arguments in the same order the stub
 * reads them, and both sides use the same descriptor string. Changing a code, the argument order
 * or the descriptor on only one side breaks the calls.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadService extends IInterface
{
  /**
   * fileSize travels as a string, not a number; the four arguments are marshalled in declaration
   * order.
   */
  public abstract void addTask(int taskId, String url, String filePath, String fileSize)
    throws RemoteException;

  public abstract boolean isRunning(String url)
    throws RemoteException;

  public abstract void pauseTask(int taskId, String url)
    throws RemoteException;

  public abstract void registerCallback(DownloadClient client)
    throws RemoteException;

  public abstract void startTask(int taskId, String url)
    throws RemoteException;

  public abstract void stopTask(int taskId, String url)
    throws RemoteException;

  /**
   * Takes a DownloadInfo binder, not the DownloadClient type that registerCallback takes.
   */
  public abstract void unregisterListener(DownloadInfo info)
    throws RemoteException;

  /**
   * Service implementations extend this class and supply the seven methods; the Binder base
   * delivers incoming calls to onTransact.
   */
  public static abstract class DownloadServiceStub extends Binder
    implements IDownloadService
  {
    public DownloadServiceStub()
    {
      // Registers this object under the descriptor, so queryLocalInterface in the same process
      // returns it directly.
      attachInterface(this, "com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
    }

    /**
     * Returns null for a null binder, the local implementation when the binder lives in this
     * process, and otherwise a proxy that marshals calls over it.
     */
    public static IDownloadService asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
      if ((iin != null) && ((iin instanceof IDownloadService)))
        return (IDownloadService)iin;

      return new DownloadServiceProxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
      // The stub is its own binder, which is why asInterface on it finds the local object.
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // true tells the Binder layer the code was handled; unknown codes take the base class's
      // result.
      boolean res = true;

      switch (code)
      {
      default:
        res = super.onTransact(code, data, reply, flags);
        break;
      // interface descriptor query
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
        break;
      case 1:
        // Each handled case first checks the interface token written by the proxy;
        // enforceInterface throws SecurityException on a mismatch.
        data.enforceInterface("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
        // readStrongBinder yields the binder the proxy wrote, possibly null, and
        // DownloadClient.Stub turns it into the interface.
        registerCallback(DownloadClient.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 6:
        data.enforceInterface("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
        unregisterListener(DownloadInfo.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        break;
      case 4:
        data.enforceInterface("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
        // Reads in the order the proxy wrote: taskId, url, filePath, fileSize.
        addTask(data.readInt(), data.readString(), data.readString(), data.readString());
        reply.writeNoException();
        break;
      case 5:
        data.enforceInterface("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
        stopTask(data.readInt(), data.readString());
        reply.writeNoException();
        break;
      case 3:
        data.enforceInterface("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
        startTask(data.readInt(), data.readString());
        reply.writeNoException();
        break;
      case 2:
        data.enforceInterface("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
        pauseTask(data.readInt(), data.readString());
        reply.writeNoException();
        break;
      case 7:
        data.enforceInterface("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
        // The boolean is sent as an int: 1 for true, 0 for false.
        boolean _result = isRunning(data.readString());
        reply.writeNoException();
        reply.writeInt(_result ? 1 : 0);
      }

      return res;
    }

    /**
     * Used when the service lives in another process. Each call obtains two parcels, writes the
     * token and arguments, transacts, reads any exception and recycles both parcels.
     */
    private static class DownloadServiceProxy
      implements IDownloadService
    {
      private IBinder remote;

      DownloadServiceProxy(IBinder remote)
      {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public void registerCallback(DownloadClient cb)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
          // A null callback is sent as a null binder.
          _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
          // Flag 0 makes the call two-way, so the reply is filled when transact returns.
          this.remote.transact(1, _data, _reply, 0);
          // Rethrows an exception the service wrote into the reply, in addition to any
          // RemoteException from transact.
          _reply.readException();
        }
        finally
        {
          // Recycled in finally, so both parcels go back to the pool even when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void unregisterListener(DownloadInfo taskInfo)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
          _data.writeStrongBinder(taskInfo != null ? taskInfo.asBinder() : null);
          this.remote.transact(6, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void addTask(int taskId, String url, String filePath, String fileSize)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
          _data.writeInt(taskId);
          _data.writeString(url);
          _data.writeString(filePath);
          _data.writeString(fileSize);
          // Code 4 must match the addTask case in onTransact.
          this.remote.transact(4, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void stopTask(int taskId, String url)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
          _data.writeInt(taskId);
          _data.writeString(url);
          this.remote.transact(5, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void startTask(int taskId, String url)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
          _data.writeInt(taskId);
          _data.writeString(url);
          this.remote.transact(3, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void pauseTask(int taskId, String url)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
          _data.writeInt(taskId);
          _data.writeString(url);
          this.remote.transact(2, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public boolean isRunning(String url)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          boolean _result;
          _data.writeInterfaceToken("com.baidu.shuchengreadersdk.shucheng91.download.DownloadService");
          _data.writeString(url);
          this.remote.transact(7, _data, _reply, 0);
          _reply.readException();
          // Any non-zero int reads as true, matching the 1 or 0 the stub writes.
          if (_reply.readInt() != 0)
          {
            _result = true;
          }
          else
            _result = false;

          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
