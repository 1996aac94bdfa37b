/*
 * Defines a five-command Binder interface for controlling screenshot capture across processes.
 * None of the commands takes arguments or returns a value. Stub is the receiving side: a service
 * subclasses it, and onTransact turns each incoming transaction code back into a call on the
 * matching method. Callers get an IScreenShot through Stub.asInterface. It hands back the local
 * object directly when caller and service share a process, and otherwise wraps the IBinder in
 * Proxy. Proxy packs each call into a Parcel, sends it with the matching code and rethrows any
 * exception the service reported.
 */
package com.prirara.module.screenshot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScreenShot extends IInterface {
	abstract class Stub extends Binder implements IScreenShot {
		public Stub() {
			// Registering the descriptor lets queryLocalInterface in asInterface find this object,
			// so in-process callers skip parceling. The same descriptor string must be used
			// everywhere below.
			this.attachInterface(this, "com.prirara.module.screenshot.IScreenShot");
		}

		public static IScreenShot asInterface(IBinder obj) {
			// A null binder yields null, so callers must check the result before use.
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface("com.prirara.module.screenshot.IScreenShot");
			if (((iin != null) && (iin instanceof IScreenShot))) {
				return ((IScreenShot) iin);
			}
			// Reached when the binder lives in another process or carries a different interface,
			// so every call then goes through transact.
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the framework's descriptor query without enforcing an interface token.
				case INTERFACE_TRANSACTION: {
					reply.writeString("com.prirara.module.screenshot.IScreenShot");
					return true;
				}
				case TRANSACTION_STARTSCREENSHOT: {
					// enforceInterface rejects a parcel written for another descriptor before the
					// method runs.
					data.enforceInterface("com.prirara.module.screenshot.IScreenShot");
					this.startScreenShot();
					// An empty exception header lets Proxy's readException return normally.
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_STOPSCREENSHOT: {
					data.enforceInterface("com.prirara.module.screenshot.IScreenShot");
					this.stopScreenShot();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_PAUSESCREENSHOT: {
					data.enforceInterface("com.prirara.module.screenshot.IScreenShot");
					this.pauseScreenShot();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_RESUMESCREENSHOT: {
					data.enforceInterface("com.prirara.module.screenshot.IScreenShot");
					this.resumeScreenShot();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_RELEASESCREENSHOT: {
					data.enforceInterface("com.prirara.module.screenshot.IScreenShot");
					this.releaseScreenShot();
					reply.writeNoException();
					return true;
				}
			}
			// Any other code goes to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static final class Proxy implements IScreenShot {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return remote;
			}

			@Override
			public final void startScreenShot() throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					data.writeInterfaceToken("com.prirara.module.screenshot.IScreenShot");
					// Flags 0 makes the call synchronous, so this blocks until the service's
					// onTransact has returned.
					remote.transact(TRANSACTION_STARTSCREENSHOT, data, reply, 0);
					// Rethrows an exception the service wrote into the reply, or returns quietly
					// after writeNoException.
					reply.readException();
				}
				finally {
					// Both parcels come from Parcel.obtain's pool, so they are recycled in finally
					// even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void stopScreenShot() throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					data.writeInterfaceToken("com.prirara.module.screenshot.IScreenShot");
					remote.transact(TRANSACTION_STOPSCREENSHOT, data, reply, 0);
					reply.readException();
				}
				finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void pauseScreenShot() throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					data.writeInterfaceToken("com.prirara.module.screenshot.IScreenShot");
					remote.transact(TRANSACTION_PAUSESCREENSHOT, data, reply, 0);
					reply.readException();
				}
				finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void resumeScreenShot() throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					data.writeInterfaceToken("com.prirara.module.screenshot.IScreenShot");
					remote.transact(TRANSACTION_RESUMESCREENSHOT, data, reply, 0);
					reply.readException();
				}
				finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void releaseScreenShot() throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					data.writeInterfaceToken("com.prirara.module.screenshot.IScreenShot");
					remote.transact(TRANSACTION_RELEASESCREENSHOT, data, reply, 0);
					reply.readException();
				}
				finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		/**
		 * Codes start at FIRST_CALL_TRANSACTION and follow the method order. Stub and Proxy both
		 * read these constants, and any separate client must use the same numbers.
		 */
		static final int TRANSACTION_STARTSCREENSHOT = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_STOPSCREENSHOT = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_PAUSESCREENSHOT = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_RESUMESCREENSHOT = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_RELEASESCREENSHOT = (IBinder.FIRST_CALL_TRANSACTION + 4);
	}

	void startScreenShot() throws RemoteException;

	void stopScreenShot() throws RemoteException;

	void pauseScreenShot() throws RemoteException;

	void resumeScreenShot() throws RemoteException;

	void releaseScreenShot() throws RemoteException;
}
