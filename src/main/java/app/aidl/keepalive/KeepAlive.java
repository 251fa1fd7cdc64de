/*
 * Defines a Binder interface whose only call returns a name string, plus its server-side base
 * class. A service extends KeepAliveStub and implements getName. A client passes the received
 * IBinder to asInterface, which yields the stub itself within the same process and a
 * KeepAliveProxy otherwise, both keyed by one shared descriptor string.
 */
package app.aidl.keepalive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * aidl 定义接口
 * */
public interface KeepAlive extends IInterface{
    String getName() throws RemoteException;

    abstract class KeepAliveStub extends Binder implements KeepAlive{

        public static KeepAlive asInterface(IBinder binder){
            if(binder==null)
                return null;
            IInterface iin=binder.queryLocalInterface("com.elrerix.cleaner.aidl.IKeepAlive");
            // queryLocalInterface finds the object registered by attachInterface in the
            // constructor, so a same-process caller skips parceling.
            return(iin!=null&&iin instanceof KeepAlive)?(KeepAlive)iin:new KeepAliveProxy(binder);
        }

        public static KeepAlive getDefaultImpl(){
            return KeepAliveProxy.defaultImpl;
        }

        public KeepAliveStub(){
            attachInterface(this,"com.elrerix.cleaner.aidl.IKeepAlive");
        }

        @Override
        public boolean onTransact(int code,Parcel data,Parcel reply,int flags) throws RemoteException{
            String name;
            switch(code){
                case 1:
                    data.enforceInterface("com.elrerix.cleaner.aidl.IKeepAlive");

                    name=getName();
                    // The status goes first and the string second, matching the order in which
                    // KeepAliveProxy reads them.
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                case 1598968902:
                    reply.writeString("com.elrerix.cleaner.aidl.IKeepAlive");
                    return true;
            }
            return super.onTransact(code,data,reply,flags);
        }

        @Override
        public IBinder asBinder(){
            return this;
        }
    }
}
