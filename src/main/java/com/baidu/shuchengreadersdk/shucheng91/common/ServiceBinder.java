/*
 * A singleton wrapper around Context.bindService and unbindService that records each connection
 * whose bind succeeded. unbindService only unbinds a connection found in that set. A second
 * unbind, or one after a failed bind, is therefore skipped instead of reaching the platform, which
 * throws for a connection it does not know.
 */
package com.baidu.shuchengreadersdk.shucheng91.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.HashSet;
import java.util.Set;

/**
 * Binds and unbinds services, keeping track of the live connections so that a connection is
 * never unbound twice.
 */
public class ServiceBinder {

    private static final ServiceBinder instance = new ServiceBinder();

    /**
     * Connections bound through this class and not yet unbound; used only inside the synchronized
     * methods.
     */
    private final Set<ServiceConnection> bound = new HashSet<ServiceConnection>();

    private ServiceBinder() {
    }

    public static ServiceBinder getInstance() {
        return instance;
    }

    /**
     * @param intent    the bind intent, null for an explicit one to {@code serviceClass}
     * @param noCreate  true: only bind; false: also start the service, so it keeps running once
     *                  unbound
     * @return whether the binding was made
     */
    public synchronized boolean bindService(Context context, Class<?> serviceClass, Intent intent,
            ServiceConnection connection, int flags, boolean noCreate) {
        if (intent == null) {
            intent = new Intent(context, serviceClass);
        }
        // Starting the service before binding gives it a started state, so it keeps running past
        // the last unbind until stopService.
        if (!noCreate) {
            context.startService(intent);
        }
        boolean result = context.bindService(intent, connection, flags);
        // A failed bind is not recorded, so a later unbindService skips the platform unbind for
        // it.
        if (result) {
            bound.add(connection);
        }
        return result;
    }

    /**
     * @param keepService false also stops the service (nothing left for it to do)
     */
    public synchronized void unbindService(Context context, Class<?> serviceClass, ServiceConnection connection,
            boolean keepService) {
        if (bound.remove(connection)) {
            context.unbindService(connection);
        }
        // The stop is sent even when the connection was not bound here, with an explicit intent
        // for serviceClass.
        if (!keepService) {
            context.stopService(new Intent(context, serviceClass));
        }
    }
}
