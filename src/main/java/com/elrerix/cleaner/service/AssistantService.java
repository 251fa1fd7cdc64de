/*
 * Keeps a binding to KeepAliveService: it binds as soon as it is created and binds again whenever
 * that connection is lost, while handing its own KeepAlive stub to any client that binds to it. On
 * destroy it unbinds and issues a start request for itself. onStartCommand returns START_STICKY,
 * so the system recreates it after its process is killed.
 */
package com.elrerix.cleaner.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.elrerix.cleaner.MyApplication;

import app.aidl.keepalive.KeepAlive;

/****
 *
 * 辅助服务 用于启动KeepAlive服务
 *
 * */
public class AssistantService extends Service {
    public KeepAlive remoteService;

    /**
     * Returned from onBind to every client. Its getName reports a fixed label.
     */
    public KeepAlive.KeepAliveStub selfStub = new KeepAlive.KeepAliveStub() {
        @Override
        public String getName() throws RemoteException {
            return "我是 AssistantService";
        }
    };

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder so KeepAliveService's methods can be called through the
            // KeepAlive interface.
            remoteService = KeepAlive.KeepAliveStub.asInterface(service);
            if (remoteService != null) {
                try {
                    String msg = "收到KeepAliveService的数据：name=" + remoteService.getName();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost connection triggers an immediate rebind.
            bindKeepAlive();
        }
    };

    public final void bindKeepAlive() {
        try {
            // BIND_AUTO_CREATE creates KeepAliveService if it is not running. Any failure to bind
            // is ignored.
            bindService(new Intent(MyApplication.getDatabaseContext(), KeepAliveService.class), connection,
                    Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return selfStub;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        Notification notification = new Notification();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

        // 绑定Keepalive
        bindKeepAlive();
    }


    @Override
    public void onDestroy() {

        // 关闭Keepalive
        if (connection != null) unbindService(connection);
        // After unbinding, a start request for this same service is sent before destruction
        // completes.
        try {
            startService(new Intent(MyApplication.getDatabaseContext(), AssistantService.class));
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
