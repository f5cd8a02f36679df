package com.telrenor.adm.permissionutils;

/**
 * Why a permission is asked for, told to the user when it is refused.
 */
public enum PermissionTipsEnum {
    RECEIVED_ADDRESS_TYPE("定位权限用于获取设备位置和设置电子围栏"),
    SCAN_CODE_TYPE("相机权限用于扫描设备二维码"),
    USER_PHOTO_TYPE("相机权限用于拍摄头像");

    public final String tips;

    PermissionTipsEnum(String tips) {
        this.tips = tips;
    }
}
