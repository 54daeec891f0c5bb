/*
 * Callback interface with request hooks and granted or denied results, each passed permission
 * names as varargs.
 */
package com.elnono.permission.util.lib.listener;

public interface PermissionListener {
    void request();

    void request(String... permissions);

    void granted(String... permissions);

    void denied(String... permissions);
}
