/*
 * Reads and writes the logged-in user's account details, login status and fund balance in one
 * private SharedPreferences file, which every method opens afresh. saveUser writes the full record
 * and getLoginUser reads it back as a LoginUser. saveUserFund overwrites only the balance, so a
 * later getLoginUser returns the new value. Each write uses commit(), which stores synchronously
 * on the calling thread.
 */
package com.example.diyi.util.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.diyi.vo.LoginUser;

/**
 * 存储用户登陆信息SharedPreferences存储操作
 * 
 */
public class LoginPrefs {

    /**
     * 保存用户登录信息
     */
    public static void saveUser(Context context,int userType,String userAccount, String userName,
            int userCompanyType, String userCompanyName, String userCompanyCode,float userFund) {
        SharedPreferences sp = context.getSharedPreferences("",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editorPublic = sp.edit();
        // 保存用户账号信息
        editorPublic.putInt("userType", userType);
        editorPublic.putString("userAccount", userAccount);
        editorPublic.putString("userName", userName);
        // Key mapping: "userCompanyCode" holds userCompanyType and "companyList" holds
        // userCompanyCode; getLoginUser reads these same keys, so the values come back as
        // LoginUser's companyCode and companyList arguments.
        editorPublic.putInt("userCompanyCode", userCompanyType);
        editorPublic.putString("userCompanyName", userCompanyName);
        editorPublic.putString("companyList", userCompanyCode);
        editorPublic.putFloat("userFund", userFund);
        // commit() returns a success flag, which is ignored here.
        editorPublic.commit();
    }
    
    public static String getUserAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
       // Returns an empty string when no account has been saved yet.
       return sp.getString("userAccount", "");
    }
    
    public static int getUserType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
       // Falls back to 21 when no user type has been stored.
       return sp.getInt("userType", 21);
    }
    
    
    /**
     * 存储用户登陆状态
     * 
     * @param context
     * @param isLogin
     *            登陆状态
     * @param loginTime
     *            登陆时间
     */
    public static void saveLoginStatus(Context context, boolean isLogin,long loginTime) {
        SharedPreferences sp = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPublic = sp.edit();
        // 保存登陆状态
        editorPublic.putBoolean("loginStatus", isLogin);
        // The login time is stored as a long next to the flag; no method in this class reads
        // either key back.
        editorPublic.putLong("loginTime",loginTime);
        editorPublic.commit();
    }

    /**
     * 存储用户账号余额
     * 
     * @param context
     * @param userFund
     *            用户余额
     */
    public static void saveUserFund(Context context, float userFund) {
        SharedPreferences sp = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editorPublic = sp.edit();
        // 保存用户余额
        editorPublic.putFloat("userFund", userFund);
        editorPublic.commit();
    }

    /**
     * 获取存储的用户信息
     * 
     * @param context
     * @return 存储的登陆用户
     */
    public static LoginUser getLoginUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
        // Every field has a default (an empty string, 0 or 0f), so before any saveUser call this
        // still builds a LoginUser, filled with those defaults.
        String account = sp.getString("userAccount", "");
        String userName = sp.getString("userName", "");
        int companyCode = sp.getInt("userCompanyCode", 0);
        String company = sp.getString("userCompanyName", "");
        String companyList=sp.getString("companyList", "");
        float userFund = sp.getFloat("userFund", 0);
        return new LoginUser(userName, companyCode, company, account, companyList,userFund);
    }

}
