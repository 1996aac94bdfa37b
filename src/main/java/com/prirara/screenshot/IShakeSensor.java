/*
 * Declares a binder interface for controlling a shake listener and a screen receiver in another
 * process, with four void commands and one boolean query. Stub is the receiving side: its
 * constructor registers the descriptor, and onTransact maps codes 1 to 5 onto the subclass's
 * methods after checking the caller's interface token. asInterface returns the object itself for
 * same-process callers and otherwise wraps the binder in Proxy. Each Proxy method writes the
 * token, sends its code synchronously, rethrows any remote exception from the reply header, and
 * recycles both parcels. The only call with a payload is isListening, whose boolean travels back
 * as one int written after the exception header.
 */
package com.prirara.screenshot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IShakeSensor extends IInterface {
  void startListening() throws RemoteException;

  void stopListening() throws RemoteException;

  void registerScreenReceiver() throws RemoteException;

  void unregisterScreenReceiver() throws RemoteException;

  boolean isListening() throws RemoteException;

  /**
   * Codes 1 to 5 are the wire contract with Proxy, which sends the same constants. A peer that
   * numbers them differently sends calls to the wrong method.
   */
  public abstract static class Stub extends Binder implements IShakeSensor {
    static final int TRANSACTION_startListening = 1;
    static final int TRANSACTION_stopListening = 2;
    static final int TRANSACTION_registerScreenReceiver = 3;
    static final int TRANSACTION_unregisterScreenReceiver = 4;
    static final int TRANSACTION_isListening = 5;

    public Stub() {
      // Lets queryLocalInterface in asInterface return this object directly to callers in the same
      // process.
      attachInterface(this, "com.prirara.screenshot.IShakeSensor");
    }

    /**
     * For a null binder the result is null. For a local binder it is the object itself, so no
     * parceling happens. For a remote binder it is a new Proxy.
     */
    public static IShakeSensor asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.prirara.screenshot.IShakeSensor");
      if (((iin != null) && (iin instanceof IShakeSensor))) {
        return ((IShakeSensor) iin);
      }
      return new IShakeSensor.Stub.Proxy(obj);
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        // Descriptor queries are answered without enforcing a token or calling into the subclass.
        case INTERFACE_TRANSACTION: {
          reply.writeString("com.prirara.screenshot.IShakeSensor");
          return true;
        }
        case TRANSACTION_startListening: {
          // Every method case enforces the token first. A mismatched caller gets an exception
          // before startListening or any other method runs.
          data.enforceInterface("com.prirara.screenshot.IShakeSensor");
          this.startListening();
          // This empty exception header is what Proxy's readException expects to find first in the
          // reply.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopListening: {
          data.enforceInterface("com.prirara.screenshot.IShakeSensor");
          this.stopListening();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerScreenReceiver: {
          data.enforceInterface("com.prirara.screenshot.IShakeSensor");
          this.registerScreenReceiver();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterScreenReceiver: {
          data.enforceInterface("com.prirara.screenshot.IShakeSensor");
          this.unregisterScreenReceiver();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isListening: {
          data.enforceInterface("com.prirara.screenshot.IShakeSensor");
          boolean result = this.isListening();
          reply.writeNoException();
          // The reply is the exception header followed by one int, 1 for true and 0 for false.
          // Proxy.isListening reads them in this order.
          reply.writeInt(result ? 1 : 0);
          return true;
        }
        default: {
          // Unrecognised codes are passed to Binder's default handling, which decides the return
          // value.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    private static final class Proxy implements IShakeSensor {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      public final IBinder asBinder() {
        return remote;
      }

      public final void startListening() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.prirara.screenshot.IShakeSensor");
          // Flags 0 make this a blocking two-way call; the reply parcel is filled before transact
          // returns.
          remote.transact(TRANSACTION_startListening, data, reply, 0);
          reply.readException();
        } finally {
          // Recycling happens in finally, so a RemoteException from transact or readException
          // still releases both parcels.
          reply.recycle();
          data.recycle();
        }
      }

      public final void stopListening() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.prirara.screenshot.IShakeSensor");
          remote.transact(TRANSACTION_stopListening, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public final void registerScreenReceiver() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.prirara.screenshot.IShakeSensor");
          remote.transact(TRANSACTION_registerScreenReceiver, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public final void unregisterScreenReceiver() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.prirara.screenshot.IShakeSensor");
          remote.transact(TRANSACTION_unregisterScreenReceiver, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public final boolean isListening() throws RemoteException {
        // Assigned only inside try. If transact or readException throws, the exception propagates
        // and result is never returned.
        boolean result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.prirara.screenshot.IShakeSensor");
          remote.transact(TRANSACTION_isListening, data, reply, 0);
          // Must come before readInt. The reply is laid out as the exception header followed by
          // the int, and reading out of order would misinterpret the header as the value.
          reply.readException();
          // Any nonzero int reads as true, so 1 gives true and 0 gives false.
          result = (0 != reply.readInt());
        } finally {
          reply.recycle();
          data.recycle();
        }
        return result;
      }
    }
  }
}
