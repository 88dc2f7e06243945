/*
 * Static, process-wide map from a string key to a set of strings, tied to the current account.
 * Each call first compares the stored account with ChargeUtils.getCurrentAccount() by reference.
 * When the account has changed, it empties the map and records the new account before reading or
 * writing. There is no synchronization around the shared map.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.UserAccount;

import java.util.HashMap;
import java.util.Set;

/**
 * cache for paid set
 *
 */
public class PayStateCache {

    private static HashMap<String, Set<String>> cache;

    /**
     * Account seen at the last reset. It is compared with == rather than equals, so a new account
     * object counts as a change.
     */
    private static UserAccount lastConfig;
    static {
        lastConfig = ChargeUtils.getCurrentAccount();
        cache = new HashMap<String, Set<String>>(0);
    }

    public static Set<String> get(String key) {
        // Resets when the state goes from no account to an account, or when the stored account is
        // replaced by any other object, including null.
        if (lastConfig == null && ChargeUtils.getCurrentAccount() != null
                || lastConfig != null && lastConfig != ChargeUtils.getCurrentAccount()) {
            cache.clear();
            lastConfig = ChargeUtils.getCurrentAccount();
        }
        return cache.get(key);
    }

    /**
     * Empties every entry, not only the one for key.
     */
    public static void clear(String key) {
        if (cache != null) {
            cache.clear();
        }
    }

    public static void put(String key, Set<String> s, boolean checkLogin) {
        // Because && binds tighter than ||, checkLogin true only skips the no-account-to-account
        // reset; a replaced account still clears the map before the put.
        if (!checkLogin && lastConfig == null && ChargeUtils.getCurrentAccount() != null
                || lastConfig != null && lastConfig != ChargeUtils.getCurrentAccount()) {
            cache.clear();
            lastConfig = ChargeUtils.getCurrentAccount();
        }
        cache.put(key, s);
    }

    public static boolean contains(String key) {
        if (lastConfig == null && ChargeUtils.getCurrentAccount() != null
                || lastConfig != null && lastConfig != ChargeUtils.getCurrentAccount()) {
            cache.clear();
            lastConfig = ChargeUtils.getCurrentAccount();
        }
        // A key mapped to a null set counts as absent.
        return cache.get(key) != null;
    }
}
