/*
 * Checks that SetupManager fetches the setup list, stores it together with its MD5, and answers
 * currency names and symbols from it. After the singleton is rebuilt, the server answers 304 and
 * the same currencies come back from the stored copy.
 */
package com.jh.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jh.pos.core.SetupManager;
import com.jh.pos.utils.MD5Util;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class SetupManagerTest extends PosTestBase {

    private static Boolean refresh() {
        // Slot 0 holds the value given to onResult and slot 1 marks onFinished. Boolean elements
        // start as null, so null means the callback has not yet been called.
        final Boolean[] result = new Boolean[2];
        SetupManager.getInstance().refreshSetup(new SetupManager.SetupCallback() {
            @Override
            public void onResult(boolean hasSetup) {
                result[0] = hasSetup;
            }

            @Override
            public void onFinished() {
                result[1] = true;
            }
        });
        waitFor(() -> result[1] != null);
        // Returns null if onFinished came without onResult.
        return result[0];
    }

    @Test
    public void fetchesThenRereadsItsCacheOn304() throws Exception {
        // Before any setup is loaded, the symbol lookup gives an empty string.
        assertEquals("", SetupManager.getInstance().getMoneySymbol("USD"));
        assertTrue(refresh());
        String json = SetupManager.getInstance().getLocalSetupJson();
        // The stored MD5 must be that of the stored JSON; the server compares it with the md5
        // query to decide on a 304.
        assertEquals(MD5Util.md5Encode(json), SetupManager.getInstance().getLocalMd5());
        assertEquals(new HashSet<>(Arrays.asList("USD", "EUR", "HKD")),
                new HashSet<>(SetupManager.getInstance().getMoneyNameList()));
        assertEquals("$", SetupManager.getInstance().getMoneySymbol("USD"));
        // An unknown currency gives null but an empty name gives an empty string, so callers must
        // handle both.
        assertNull(SetupManager.getInstance().getMoneySymbol("JPY"));
        assertEquals("", SetupManager.getInstance().getMoneySymbol(""));

        Field instance = SetupManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertTrue(refresh()); // 304: the currencies come from the cache
        assertEquals(json, SetupManager.getInstance().getLocalSetupJson());
        assertNotNull(SetupManager.getInstance().getMoneySupport());
        assertEquals("HK$", SetupManager.getInstance().getMoneySymbol("HKD"));
    }
}
