package com.LorreLio.potobase.utils.permission;

/**
 * Asks for one runtime permission; PermissionManager calls onGranted or onDenied once.
 */
public abstract class PermissionCallback {

    private final String permission;

    public PermissionCallback(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    protected abstract void onGranted();

    protected void onDenied() {
    }
}
