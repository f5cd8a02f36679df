package com.telrenor.adm.enums;

public enum UpdateType {
    LOGIN_STATUS_CHANGE,
    NETWORK_TO_ENABLE,
    TOKEN_INVALID,
    WEICHAT_LOGIN_ACCOUNT,
    UPDATE_USER_INFO,
    SCREEN_SHOT_CALLBACK
}
