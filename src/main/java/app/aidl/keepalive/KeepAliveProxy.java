/*
 * Client side of KeepAlive: forwards getName across the binder as transaction 1 and unpacks the
 * reply, or falls back to a static default implementation.
 */
package app.aidl.keepalive;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 代理类
 * */
public class KeepAliveProxy implements KeepAlive{
    public static KeepAlive defaultImpl;
    public IBinder remote;

    public KeepAliveProxy(IBinder remote){
        this.remote=remote;
    }

    @Override
    public IBinder asBinder(){
        return remote;
    }

    @Override
    public String getName() throws RemoteException{
        Parcel data=Parcel.obtain();
        Parcel reply=Parcel.obtain();
        String result;

        try{
            data.writeInterfaceToken("com.elrerix.cleaner.aidl.IKeepAlive");
            boolean status=remote.transact(1,data,reply,0);
            // When transact returns false and defaultImpl is set, the call goes to that local
            // object instead; otherwise readException rethrows any remote failure before the
            // string is read.
            if(status||KeepAlive.KeepAliveStub.getDefaultImpl()==null){
                reply.readException();
                result=reply.readString();
            }else
                result=KeepAlive.KeepAliveStub.getDefaultImpl().getName();
        }finally{
            reply.recycle();
            data.recycle();
        }

        return result;
    }
}
