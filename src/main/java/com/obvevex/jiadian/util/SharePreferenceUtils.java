/*
 * Persists the signed-in user's profile, a default shipping address, a province string and a
 * first-launch flag in one private SharedPreferences file, through a single lazily created
 * instance bound to the application context. The user, address and province groups each have a
 * save that writes its keys and commits synchronously, a clear that removes the same keys, and a
 * get that rebuilds the value or returns null when its marker shows nothing stored: user id 0, an
 * empty area id, or an empty or "null" province. The synchronized methods lock on the one
 * instance, so their edits do not interleave with each other.
 */
package com.obvevex.jiadian.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.pcenter.bean.MyAddress;

public class SharePreferenceUtils {
    /**
     * SharedPreferences文件名
     */
    private static final String SP_FILE_NAME = "hyljiadian";

    /**
     * 用户数据
     */
    private static final String USER_ID = "user_id";
    private static final String USER_TYPE = "user_type";
    private static final String USER_ACCOUNT = "user_account";
    private static final String USER_PHONE = "user_phone";
    private static final String USER_NICK = "user_nick";
    private static final String USER_PASS = "user_pass";
    private static final String USER_AVATOR = "user_avator";

    private static final String USER_LEVEL = "user_level";
    private static final String USER_SCORE = "user_score";


    /**
     * 地址相关
     */
    private static final String PROVINCE = "province";
    private static final String AREA_ID = "areaId";
    private static final String AREA_CALSS_PATH_TITLE = "areaClassPathTitle";
    private static final String MORE_ADDRESS = "moreAddress";
    private static final String NAME = "name";
    private static final String PHONE = "phone";
    private static final String DH = "dianhua"; //固定电话   .

    /**
     * 用户第一次开启
     */
    private static final String IS_FISRT = "is_first";

    /**
     * Process-wide instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static SharePreferenceUtils sharePreferenceUtils = null;

    private SharedPreferences mSharePreference = null;
    private Context mContext = null;

    private SharePreferenceUtils(Context pContext) {
        this.mContext = pContext;
        // MODE_PRIVATE restricts the file to this app; every save, clear and get below works on
        // this one handle.
        mSharePreference = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获得实例化SharePreferenceUtils
     *
     * @param pContext 上下文引用
     * @return SharePreferenceUtils 实例化SharePreferenceUtils 对象
     */
    public static SharePreferenceUtils getInstance(Context pContext) {

        // Only the first call builds the instance; later calls return it and ignore their Context
        // argument.
        if (sharePreferenceUtils == null) {
            // The application context is stored rather than the caller's, so the static field does
            // not keep an Activity alive after it is destroyed.
            sharePreferenceUtils = new SharePreferenceUtils(pContext.getApplicationContext());
        }
        return sharePreferenceUtils;
    }

    /**
     * 保存USER
     *
     * @param pUser 用户对象
     */
    public synchronized void saveUser(User pUser) {
        // A null user is ignored and nothing is written.
        if (mSharePreference != null && pUser != null) {
            SharedPreferences.Editor sharePreferEditor = mSharePreference.edit();
            sharePreferEditor.putInt(USER_ID, pUser.getId());
            sharePreferEditor.putInt(USER_TYPE, pUser.getType());
            sharePreferEditor.putString(USER_ACCOUNT, pUser.getAccount());
            sharePreferEditor.putString(USER_PHONE, pUser.getPhone());
            sharePreferEditor.putString(USER_NICK, pUser.getUsername());
            // Any stored password is removed instead of written, so after this save getUser yields
            // a null password.
            sharePreferEditor.remove(USER_PASS);
            sharePreferEditor.putString(USER_AVATOR, pUser.getAvatar());
            // commit writes to disk synchronously on the calling thread; its boolean result is not
            // checked.
            sharePreferEditor.commit();
        }
    }

    /**
     * 清除所有的USER
     */
    public synchronized void clearUser() {
        if (mSharePreference != null) {

            SharedPreferences.Editor sharePreferEditor = mSharePreference.edit();
            // Removes the same seven keys saveUser touches, after which getUser returns null.
            sharePreferEditor.remove(USER_ID);
            sharePreferEditor.remove(USER_TYPE);
            sharePreferEditor.remove(USER_ACCOUNT);
            sharePreferEditor.remove(USER_PHONE);
            sharePreferEditor.remove(USER_NICK);
            sharePreferEditor.remove(USER_PASS);
            sharePreferEditor.remove(USER_AVATOR);
            sharePreferEditor.commit();
        }
    }

    /**
     * 获取用户
     *
     * @return User 用户对象 || null
     */
    public synchronized User getUser() {
        if (mSharePreference != null) {

            // An id of 0, the default when nothing is stored, means no user: after clearUser
            // getInt returns 0 and the method returns null, and a saved user whose id is 0 also
            // reads back as null.
            int userId = mSharePreference.getInt(USER_ID, 0);
            int userType = mSharePreference.getInt(USER_TYPE, 0);
            String userAccount = mSharePreference.getString(USER_ACCOUNT, null);
            String userPhone = mSharePreference.getString(USER_PHONE, null);
            String userPass = mSharePreference.getString(USER_PASS, null);
            String userNick = mSharePreference.getString(USER_NICK, null);
            String userAvator = mSharePreference.getString(USER_AVATOR, null);


            User user = new User();
            if (userId != 0) {
                user.setId(userId);
                user.setType(userType);
                user.setAccount(userAccount);
                user.setPhone(userPhone);
                user.setPass(userPass);
                user.setUsername(userNick);
                user.setAvatar(userAvator);
                return user;
            } else {
                return null;
            }

        } else
            return null;
    }

    /**
     * 保存默认地址
     *
     * @param pAddress 地址对象
     */
    public synchronized void saveAddress(MyAddress pAddress) {
        if (mSharePreference != null && pAddress != null) {
            SharedPreferences.Editor sharePreferEditor = mSharePreference.edit();
            // All six address fields go into one editor and are committed together, so a reader
            // sees either the whole new address or none of it.
            sharePreferEditor.putString(AREA_ID, pAddress.getmAreaId());
            sharePreferEditor.putString(AREA_CALSS_PATH_TITLE, pAddress.getmAreaClassPathTitle());
            sharePreferEditor.putString(MORE_ADDRESS, pAddress.getmMoreAddress());
            sharePreferEditor.putString(NAME, pAddress.getmName());
            sharePreferEditor.putString(PHONE, pAddress.getmPhone());
            sharePreferEditor.putString(DH, pAddress.getmDianHua());

            sharePreferEditor.commit();
        }
    }

    /**
     * 清空地址
     */
    public synchronized void clearAddress() {
        if (mSharePreference != null) {

            SharedPreferences.Editor sharePreferEditor = mSharePreference.edit();
            sharePreferEditor.remove(AREA_ID);
            sharePreferEditor.remove(AREA_CALSS_PATH_TITLE);
            sharePreferEditor.remove(MORE_ADDRESS);
            sharePreferEditor.remove(NAME);
            sharePreferEditor.remove(PHONE);
            sharePreferEditor.remove(DH);
            sharePreferEditor.commit();
        }
    }

    /**
     * 获取地址
     *
     * @return MyAddress 地址对象 || null
     */
    public synchronized MyAddress getAddress() {
        if (mSharePreference != null) {

            // All six values are read first; only AREA_ID decides whether they are used.
            String addressareaid = mSharePreference.getString(AREA_ID, null);
            String addressareaClassPathTitle = mSharePreference.getString(AREA_CALSS_PATH_TITLE, null);
            String addressMoreAddress = mSharePreference.getString(MORE_ADDRESS, null);

            String addressname = mSharePreference.getString(NAME, null);
            String addressphone = mSharePreference.getString(PHONE, null);
            String addressdianhua = mSharePreference.getString(DH, null);

            MyAddress address = new MyAddress();
            // The area id decides presence: absent or empty, as after clearAddress, returns null
            // even if other fields hold values.
            if (!TextUtils.isEmpty(addressareaid)) {
                address.setmAreaId(addressareaid);
                address.setmAreaClassPathTitle(addressareaClassPathTitle);
                address.setmMoreAddress(addressMoreAddress);
                address.setmName(addressname);
                address.setmPhone(addressphone);
                address.setmDianHua(addressdianhua);
                return address;
            } else {

                return null;
            }

        } else
            return null;
    }

    /**
     * 保存省份
     *
     * @param string 省份
     */
    public synchronized void saveProvince(String string) {
        // A null province is ignored; an empty string or 'null' is stored, but getProvince reads
        // it back as null.
        if (mSharePreference != null && string != null) {
            SharedPreferences.Editor sharePreferEditor = mSharePreference.edit();
            sharePreferEditor.putString(PROVINCE, string);
            sharePreferEditor.commit();
        }
    }

    /**
     * 清除省份
     */
    public synchronized void clearProvince() {
        if (mSharePreference != null) {
            SharedPreferences.Editor sharePreferEditor = mSharePreference.edit();
            sharePreferEditor.remove(PROVINCE);
            sharePreferEditor.commit();
        }
    }

    /**
     * 获取省份
     *
     * @return 地址省份 || null
     */
    public synchronized String getProvince() {
        if (mSharePreference != null) {
            String string = mSharePreference.getString(PROVINCE, null);
            // Empty text and the literal word null in any case, such as 'NULL', are both treated
            // as no province.
            if (!TextUtils.isEmpty(string) && !string.equalsIgnoreCase("null")) {
                return string;
            } else {
                return null;
            }
        } else
            return null;

    }

    /**
     * 是否是第一次开启应用, 初始化数据
     *
     * @return Boolean true 第一次开启 || false 非第一次开启
     */
    public Boolean isFirst() {
        // Defaults to true until saveIsFirst stores a value; returns a boxed null only when there
        // is no preferences handle.
        return mSharePreference != null ? mSharePreference.getBoolean(IS_FISRT, true) : null;
    }

    /**
     * 保存用户是否是第一次开启
     *
     * @param pIsFirst true 第一次开启
     */
    public void saveIsFirst(Boolean pIsFirst) {
        // A null argument is ignored, leaving the earlier stored flag in place.
        if (mSharePreference != null && pIsFirst != null) {
            SharedPreferences.Editor sharePreferEditor = mSharePreference.edit();
            sharePreferEditor.putBoolean(IS_FISRT, pIsFirst);
            sharePreferEditor.commit();
        }
    }

}
