/*
 * Checks whether the read-external-storage permission is already granted and reports one of two
 * constants to the callback. It never asks the user.
 */
package com.lorvaria.cleaner.module.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionManagement {

    public static final int RESULT_GRANTED = 1;
    public static final int RESULT_REFUSED = 2;

    public interface PermissionCallBack {
        void askPermissionResult(int result);

        void test03(String s);
    }

    /**
     * 检查存储权限：1 已授权，2 已拒绝
     */
    public static void checkExternalStoragePermission(Fragment fragment, PermissionCallBack callBack) {
        // requireContext throws if the fragment is not attached, so call this only while the
        // fragment is attached. The callback runs synchronously on the caller's thread.
        boolean granted = ContextCompat.checkSelfPermission(fragment.requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        callBack.askPermissionResult(granted ? RESULT_GRANTED : RESULT_REFUSED);
    }
}
