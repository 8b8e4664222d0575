/*
 * Numeric result codes for the login flow, grouped in bands. 0 is success, 1000xx is login, 1001xx
 * is platform binding, 1003xx is identity check, 1004xx is password setting and 1005xx is
 * verification-code requests.
 */
package com.ixlavik.lingdo.unifylogin.tools;

/**
 * No two codes share a value, so each code identifies one case. Every field except the
 * already-bound binding code is non-final.
 */
public class UnifyErrorCode {

    //成功
    public static int errCode_Success = 0;

    //登录失败:token不存在、token过期
    public static int errCode_Login_tokenNotExist = 100001;
    public static int errCode_Login_tokenOverdue = 100002;
    public static int errCode_Login_HasPhoneList = 100003;
    //绑定平台失败
    public static int errCode_BindFail = 100101;
    //绑定平台且绑定失败：取消（返回）
    public static int errCode_BindCancel_Back = 100102;
    //绑定平台且绑定失败：取消（关闭）
    public static int errCode_BindCancel_Close = 100103;
    //平台已经绑定
    public static final int getErrCode_BindFail_hasBind = 100104;

    //校验失败：取消（点 返回 ）
    public static int errCode_VerifyID_Cancel_back =100301;
    //校验失败：取消（点 关闭 ）
    public static int errCode_VerifyID_Cancel_close = 100302;
    //校验失败：身份证不匹配
    public static int errCode_VerifyID_DontMatch = 100303;
    /**
     * Lies in the identity-check band, between the mismatch code and the generic failure code.
     */
    public static int errCode_VerifyID_HasBEEN = 100304;
    //校验失败
    public static int errCode_VerifyID_Fail = 100305;
    //校验失败：未绑定手机
    public static int errCode_VerifyID_NotBindPhone = 100306;
    //校验失败：不明错误
    public static int errCode_VerifyID_UnknowError = 100307;

    //获取验证码失败：未知原因
    public static int errCode_GetCode_UnknowError = 100501;
    //获取验证码失败：已经绑定
    public static int errCode_GetCode_HasBind = 100502;

    //设置密码界面：设置密码失败
    public static int errCode_SetPassword_Fail = 100401;



}
