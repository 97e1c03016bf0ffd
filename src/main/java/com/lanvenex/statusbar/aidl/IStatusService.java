/*
 * Defines a Binder interface for driving a status bar service across processes. It can show, hide
 * and focus the status bar for a package and activity, pass it a parameter string, and show or
 * hide a loading view with a timeout. Callers get an IStatusService from asInterface, which
 * returns the local Stub when the binder is in the same process and otherwise wraps the binder in
 * Proxy. Proxy writes the interface token and the arguments into a Parcel and sends them under a
 * transaction code. Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the subclass and writes the boolean back as an int.
 */
package com.lanvenex.statusbar.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 接口函数
 */
public interface IStatusService extends IInterface {

    /**
     * 显示状态栏，参数：packageName 应用包名，activityName 应用activity名
     * @throws RemoteException 
     */
    public boolean showStatusbar(String packageName, String activityName) throws RemoteException;

    /**
     * 隐藏状态栏，参数：packageName 应用包名，activityName 应用activity名
     * @throws RemoteException 
     */
    public boolean hideStatusbar(String packageName, String activityName) throws RemoteException;

    /**
     * 获取焦点，参数：packageName 应用包名，activityName 应用activity名
     * @throws RemoteException 
     */
    public boolean focusStatusbar(String packageName, String activityName) throws RemoteException;

    /**
     * 状态栏参数设置，参数：packageName 应用包名，params 参数字符串
     * @throws RemoteException 
     */
    public boolean showStatusParams(String packageName, String params) throws RemoteException;

    /**
     * 显示loading界面，参数：packageName 应用包名，timeOut 超时时间
     * @throws RemoteException 
     */
    public boolean showLoading(String packageName, int timeOut) throws RemoteException;

    /**
     * 隐藏loading界面，参数：packageName 应用包名
     * 
     * @throws RemoteException 
     */
    public boolean hideLoading(String packageName) throws RemoteException;

    /**
     * Local implementation of an AIDL interface. Subclasses need only override
     * the required methods and inherit the rest.
     */
    public abstract static class Stub extends Binder implements IStatusService {
        /**
         * Proxy writes this token before every call, and onTransact checks it with
         * enforceInterface. It is also the key the stub registers itself under, so a binder that
         * answers queryLocalInterface with it is treated as a same-process implementation.
         */
        private static final String DESCRIPTOR = "com.lanvenex.statusbar.aidl.IStatusService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface, in the same process, find
            // it through queryLocalInterface and skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IStatusService interface,
         * generating a proxy if needed.
         */
        public static IStatusService asInterface(IBinder obj) {
            // A null binder, such as one from a failed connection, yields null rather than a
            // Proxy.
            if ((obj == null)) {
                return null;
            }
            // This is non-null only when the binder is a local object attached under DESCRIPTOR; a
            // binder from another process returns null here.
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (((iIn != null) && (iIn instanceof IStatusService))) {
                return ((IStatusService) iIn);
            }
            // This is the remote case: every call on the returned object is marshalled through
            // transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so the same object is both the implementation and
            // what gets handed to other processes.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // This is the framework's query for the interface name. It carries no token, so the
            // descriptor is written without enforceInterface.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_showStatusbar: {
                // This rejects a Parcel whose leading token is not DESCRIPTOR, so a caller of a
                // different interface cannot reach these codes.
                data.enforceInterface(DESCRIPTOR);
                // The arguments are read in the exact order Proxy wrote them: the package name
                // first, then the activity name.
                boolean _result = this.showStatusbar(data.readString(), data.readString());
                // writeNoException must come before the result, because Proxy calls readException
                // before readInt.
                reply.writeNoException();
                // Booleans travel as an int, 1 for true and 0 for false; Proxy maps any non-zero
                // value back to true.
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_hideStatusbar: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.hideStatusbar(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_focusStatusbar: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.focusStatusbar(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_showStatusParams: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.showStatusParams(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_showLoading: {
                data.enforceInterface(DESCRIPTOR);
                // The second value here is an int, matching the writeInt in Proxy.showLoading;
                // reading it with readString would misalign the Parcel.
                boolean _result = this.showLoading(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_hideLoading: {
                data.enforceInterface(DESCRIPTOR);
                // Only one argument is read, because Proxy.hideLoading writes only the package
                // name.
                boolean _result = this.hideLoading(data.readString());
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            }
            // Codes not handled above are passed to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /** add:实现接口 */
        static class Proxy implements IStatusService {
            /**
             * This is the binder of the remote service; every call goes through its transact.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * This returns the same constant that the stub checks, for callers that need the
             * interface name.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean showStatusbar(String packageName, String activityName) throws RemoteException {
                // The Parcels come from a pool and are returned in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    // The token must be written first so that the stub's enforceInterface accepts
                    // the call.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(activityName);
                    // A flags value of 0 makes this a synchronous call that blocks until the
                    // service replies.
                    mRemote.transact(Stub.TRANSACTION_showStatusbar, data, reply, 0);
                    // Any exception the service reported through the reply is rethrown here,
                    // before the result is read.
                    reply.readException();
                    // A reply int of 1 gives true, and 0 gives false.
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean hideStatusbar(String packageName, String activityName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(activityName);
                    mRemote.transact(Stub.TRANSACTION_hideStatusbar, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean focusStatusbar(String packageName, String activityName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(activityName);
                    mRemote.transact(Stub.TRANSACTION_focusStatusbar, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean showStatusParams(String packageName, String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(params);
                    mRemote.transact(Stub.TRANSACTION_showStatusParams, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean showLoading(String packageName, int timeOut) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // timeOut is sent as a raw int, so any value, including zero or a negative
                    // number, reaches the service unchanged.
                    data.writeInt(timeOut);
                    mRemote.transact(Stub.TRANSACTION_showLoading, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean hideLoading(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_hideLoading, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }

        /** add:接口编号 */
        static final int TRANSACTION_showStatusbar = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * The codes are consecutive offsets 0 to 5 from FIRST_CALL_TRANSACTION and must match on
         * both client and service; reordering or inserting one changes which method a remote call
         * reaches.
         */
        static final int TRANSACTION_hideStatusbar = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_focusStatusbar = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_showStatusParams = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_showLoading = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_hideLoading = IBinder.FIRST_CALL_TRANSACTION + 5;
    }
}
