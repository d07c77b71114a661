/*
 * Wraps a target object in a java.lang.reflect.Proxy that implements the interfaces the target's
 * class declares directly, and forwards every call on them to the target.
 */
package com.evlevio.smarthome.viewer.api.impl.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DynamicProxy implements InvocationHandler {

    public Object target;
    public String deviceId;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers of the proxy see the target's own
            // exception instead of InvocationTargetException.
            throw e.getCause();
        }
    }

    public Object newProxyInstance(Object target) {
        this.target = target;
        return Proxy.newProxyInstance(
                target.getClass().getClassLoader(),
                target.getClass().getInterfaces(),
                this);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
