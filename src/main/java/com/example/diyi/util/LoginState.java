package com.example.diyi.util;

/**
 * 登录验证
 */
public enum LoginState {
    //登录成功
    SUCCESS,
    //密码错误
    PASSWORD_INCORRECT,
    //账号不存在
    ACCOUNT_NOT_EXIST,
    /**
     * Declaration order fixes each value's ordinal(), so reordering changes any compared ordinals.
     */
    NOT_ALIVE
}
