/*
 * Declares a binder interface with two calls, showNotification and hideNotification, that can be
 * invoked across processes. Stub is the receiving side: it registers itself under the descriptor
 * string, and onTransact turns each incoming code into a call on the implementing subclass.
 * asInterface hands callers either that object itself, when it lives in the same process, or a
 * Proxy. The Proxy writes the descriptor token, sends the code, and rethrows any exception the
 * remote side reported.
 */
package com.prirara.screenshot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotification extends IInterface {
  void showNotification() throws RemoteException;

  void hideNotification() throws RemoteException;

  /**
   * Server side of the binder interface. Codes 1 and 2 are the wire contract; Proxy sends the same
   * constants, and a peer built from another version must use the same numbers.
   */
  public abstract static class Stub extends Binder implements INotification {
    static final int TRANSACTION_showNotification = 1;
    static final int TRANSACTION_hideNotification = 2;

    public Stub() {
      // Registering the descriptor is what lets queryLocalInterface in asInterface find this
      // object when caller and service share a process.
      attachInterface(this, "com.prirara.screenshot.INotification");
    }

    /**
     * A null binder gives null. A same-process binder gives the object itself, so calls skip
     * parceling. Any other binder is wrapped in a Proxy.
     */
    public static INotification asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.prirara.screenshot.INotification");
      if (((iin != null) && (iin instanceof INotification))) {
        return ((INotification) iin);
      }
      return new INotification.Stub.Proxy(obj);
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        // Answers descriptor queries from the framework without running any method.
        case INTERFACE_TRANSACTION: {
          reply.writeString("com.prirara.screenshot.INotification");
          return true;
        }
        case TRANSACTION_showNotification: {
          // Throws if the token Proxy wrote does not match this descriptor, so the method is never
          // run for a foreign interface.
          data.enforceInterface("com.prirara.screenshot.INotification");
          this.showNotification();
          // Proxy calls readException on the reply, which consumes this header.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_hideNotification: {
          data.enforceInterface("com.prirara.screenshot.INotification");
          this.hideNotification();
          reply.writeNoException();
          return true;
        }
        default: {
          // Codes this interface does not know fall back to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    private static final class Proxy implements INotification {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      public final IBinder asBinder() {
        return remote;
      }

      public final void showNotification() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.prirara.screenshot.INotification");
          // Flags 0 make the call synchronous, so transact blocks until the reply parcel is
          // filled.
          remote.transact(TRANSACTION_showNotification, data, reply, 0);
          reply.readException();
        } finally {
          // Both parcels go back to the pool even when transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      public final void hideNotification() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.prirara.screenshot.INotification");
          remote.transact(TRANSACTION_hideNotification, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
