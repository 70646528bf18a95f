package com.dorronor.common.listener;

import java.util.List;

/**
 * 运行时权限申请的结果
 */
public interface PermissionListener {
    /**
     * 全部权限都已授予
     */
    void onGranted();

    /**
     * @param deniedPermission 被拒绝的权限
     */
    void onDenied(List<String> deniedPermission);
}
