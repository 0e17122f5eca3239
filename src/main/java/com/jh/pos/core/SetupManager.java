/*
 * Fetches the server-side setup list, caches it in shared preferences with an MD5 hash, and turns
 * it into in-memory lookups. refreshSetup sends the cached hash with a SetupReq through
 * BusinessManager. A reply with a body is parsed and saved. An empty reply or an error falls back
 * to re-parsing the cached JSON. parseSetup rebuilds three collections: the supported-currency
 * entries, a currency name to symbol map, and the OA default-avatar entries. getMoneySupport,
 * getMoneySymbol and getMoneyNameList read those collections, which stay null until a non-empty
 * list has been parsed.
 */
package com.jh.pos.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jh.pos.App;
import com.jh.pos.net.BusinessManager;
import com.jh.pos.net.MyCallback;
import com.jh.pos.net.ResultCode;
import com.jh.pos.net.request.impl.setup.SetupReq;
import com.jh.pos.net.response.Setup;
import com.jh.pos.utils.ListUtil;
import com.jh.pos.utils.MD5Util;
import com.jh.pos.utils.SharedPrefConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupManager {

    /**
     * 货币支持分组
     */
    private static final String GROUP_TYPE_MONEY_SUPPORT = "money_support";

    /**
     * OA
     */
    private static final String GROUP_TYPE_OA = "OA";


    /**
     * OA设置的默认头像
     */
    private static final String SUB_GROUP_TYPE_OA_DEFAULT_AVATAR = "default_avatar";

    /**
     * setup缓存的sp文件名
     */
    private static final String SP_SETUP = "sp_setup";


    /**
     *  Setup中value字段的key
     */
    private static final String SP_SETUP_VALUE = "value";

    /**
     *  Setup中md5字段的key
     */
    private static final String SP_SETUP_MD5 = "md5";

    /**
     * Every read and write opens the sp_setup file through this one helper; an open that fails is
     * treated as "nothing stored".
     */
    private SharedPrefConfig mSharedPrefConfig = new SharedPrefConfig();

    /**
     * 支持的货币列表
     */
    private List<Setup> mMoneySupportList;

    /**
     * key: 货币名字, value: 货币符号
     */
    private Map<String, String> mMoneySymbolMap;

    /**
     * OA的默认头像列表
     */
    private List<Setup> mOaDefaultAvatarList;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SetupManager instance;

    private SetupManager() {

    }

    public static SetupManager getInstance() {
        // The check is repeated inside the lock so that two threads arriving together cannot both
        // construct an instance.
        if (instance == null) {
            synchronized (SetupManager.class) {
                if (instance == null) {
                    instance = new SetupManager();
                }
            }
        }
        return instance;
    }

    /**
     * onResult tells whether usable setup data is now in memory; onFinished is forwarded from the
     * network callback after either outcome.
     */
    public interface SetupCallback {
        void onResult(boolean hasSetup);
        void onFinished();
    }

    /**
     * 获得支持的货币列表
     * @return 支持的货币列表
     */
    public List<Setup> getMoneySupport() {
        // Returns the live list, or null if parseSetup has not yet accepted a non-empty array.
        return mMoneySupportList;
    }

    /**
     * 获得本地储存的md5
     * @return
     */
    public String getLocalMd5() {
        if (mSharedPrefConfig.open(App.instance, SP_SETUP)) {
            return mSharedPrefConfig.getString(SP_SETUP_MD5, null);
        } else {
            return null;
        }
    }

    /**
     * 获得本地储存的json
     * @return
     */
    public String getLocalSetupJson() {
        if (mSharedPrefConfig.open(App.instance, SP_SETUP)) {
            return mSharedPrefConfig.getString(SP_SETUP_VALUE, null);
        } else {
            return null;
        }
    }

    /**
     * 保存setup的json及其md5
     *
     * @param json setup的json
     */
    public void saveSetups(String json) {
        // An empty string is neither stored nor hashed, so the previous cache and hash remain.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        if (mSharedPrefConfig.open(App.instance, SP_SETUP)) {
            // The hash is taken over the exact stored string and written only after the value
            // write reports success; refreshSetup sends this hash with its next request.
            if (mSharedPrefConfig.putString(SP_SETUP_VALUE, json)) {
                String md5 = MD5Util.md5Encode(json);
                mSharedPrefConfig.putString(SP_SETUP_MD5, md5);
            }
        }
    }

    /**
     * 拉取服务端的setup配置
     */
    public void refreshSetup(final SetupCallback callback) {
        // When nothing is cached, the hash sent is null.
        SetupReq req = new SetupReq(null, getLocalMd5());
        BusinessManager.getInstance().sendRequest(req, new MyCallback<String>() {
            @Override
            public void onSuccess(String result, String code) {
                // A success with an empty body, including the null data delivered for 201/204/304,
                // means the cached copy is current: it is re-parsed, and the setup is there if it
                // holds currencies.
                if (TextUtils.isEmpty(result)) {
                    // This fills the in-memory collections from the cache, for example after a
                    // restart when nothing has been parsed yet.
                    parseSetup(getLocalSetupJson());
                    if (callback != null) {
                        callback.onResult(!ListUtil.isEmpty(mMoneySupportList));
                    }
                } else {
                    // 保存其他设置
                    parseSetup(result);

                    // 保存setup设置
                    saveSetups(result);

                    if (callback != null) {
                        // Reports true even if the new list contains no currency entries, unlike
                        // the empty-body branch above.
                        callback.onResult(true);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                // With a null callback the cache is not re-parsed at all, so in-memory state is
                // left unchanged.
                if (callback != null) {
                    // 保存其他设置
                    parseSetup(getLocalSetupJson());

                    if (ResultCode.CODE_SUCCESS_NO_CHANGE.equals(code)) { // 服务端的数据没有更新
                        callback.onResult(true);
                    } else {
                        // Any other code, including the generic "-2", reports no setup, even
                        // though currencies may just have been parsed from the cache.
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    // Called after onResult has already run in the success or error path.
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * 解析setup的JSON串
     * @param json setup的json
     */
    public void parseSetup(String json) {
        // A null or empty input keeps whatever an earlier parse produced.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // The JSON must be an array of Setup objects; malformed text makes Gson throw, and nothing
        // in this method catches it.
        List<Setup> setupList = new Gson().fromJson(json, new TypeToken<List<Setup>>(){}.getType());
        // Only a non-empty array replaces the collections, so "[]" keeps the old state.
        if (!ListUtil.isEmpty(setupList)) {
            // Fresh collections are used rather than cleared ones, so entries from an earlier
            // parse never mix with new ones.
            mMoneySupportList = new ArrayList<>();
            mMoneySymbolMap = new HashMap<>();
            mOaDefaultAvatarList = new ArrayList<>();

            for (Setup s : setupList) {
                // Null entries and entries without a group type are skipped.
                if (s == null || TextUtils.isEmpty(s.groupType)) {
                    continue;
                }

                if (GROUP_TYPE_MONEY_SUPPORT.equals(s.groupType)) { // 货币支持
                    mMoneySupportList.add(s);
                    if (s.data != null && !TextUtils.isEmpty(s.data.get("symbol"))
                            && !TextUtils.isEmpty(s.data.get("name"))) {
                        // Example: data {"name":"USD","symbol":"$"} maps "USD" to "$". An entry
                        // missing either key is still listed but not mapped, and a repeated name
                        // keeps the last symbol.
                        mMoneySymbolMap.put(s.data.get("name"), s.data.get("symbol"));
                    }
                } else if (GROUP_TYPE_OA.equals(s.groupType) && SUB_GROUP_TYPE_OA_DEFAULT_AVATAR.equals(s.subGroupType)) { // OA默认头像
                    // OA entries with any other sub-group are ignored.
                    mOaDefaultAvatarList.add(s);
                }
            }
        }
    }


    /**
     * 根据货币名字获得货币符号
     *
     * @param name 货币名字
     * @return 货币符号
     */
    public String getMoneySymbol(String name) {
        // Returns "" for an empty name or before any parse, but null when the map has no entry for
        // the name.
        String value = "";
        if (!TextUtils.isEmpty(name) && mMoneySymbolMap != null) {
            value = mMoneySymbolMap.get(name);
        }
        return value;
    }

    /**
     * 获得支持的货币名字的列表
     * @return 支持的货币名字的列表
     */
    public List<String> getMoneyNameList() {
        // Builds a new list on each call; the order follows HashMap iteration rather than the
        // server's order.
        List<String> list = new ArrayList<>();
        if (mMoneySymbolMap != null) {
            for (String key : mMoneySymbolMap.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    list.add(key);
                }
            }
        }
        return list;
    }
}
