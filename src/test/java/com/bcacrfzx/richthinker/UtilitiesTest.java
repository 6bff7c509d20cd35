/*
 * Standalone checks on small helpers from several libraries: WeakHandler delivery, DecimalUtils
 * rounding, ShellExecutor output, the signature MD5, JsonUtils defaults, the bit and size helpers
 * and the wid lists in AppConfig. Only the signature test installs a package in Robolectric's
 * package manager, and only the handler test runs the main looper.
 */
package com.bcacrfzx.richthinker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Message;

import com.fenreria.sdk.AppConfig;
import com.fenreria.sdk.BitUtils;
import com.fenreria.sdk.JsonUtils;
import com.fenreria.sdk.SizeFormatter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.mobilehardware.utils.AppSignatureUtils;
import com.mobile.mobilehardware.utils.DecimalUtils;
import com.mobile.mobilehardware.utils.ShellExecutor;

import org.cocos2dx.javascript.ad.WeakHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The small public utilities kept in the build. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void weakHandlerDeliversToItsListener() {
        List<Integer> got = new ArrayList<>();
        WeakHandler.MessageListener listener = msg -> got.add(msg.what);
        WeakHandler handler = new WeakHandler(listener);
        handler.sendMessage(Message.obtain(handler, 7));
        // Robolectric holds posted messages until the main looper is idled, so the listener sees
        // nothing before this call.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(7), got);
        // Keeps the lambda strongly reachable to the end, so garbage collection cannot clear it
        // before the message is handled.
        java.lang.ref.Reference.reachabilityFence(listener);
    }

    @Test
    public void decimalMathRoundsHalfUp() {
        // A delta of 0 demands exact results: 0.1 × 0.2 gives 0.02, and 2 ÷ 3 gives 0.67 at two
        // places and 0.667 at three.
        assertEquals(0.02, DecimalUtils.multiply2(0.1, 0.2), 0);
        assertEquals(0.67, DecimalUtils.divide2(2.0, 3.0), 0);
        assertEquals(0.667, DecimalUtils.divideWithScale(2.0, 3.0, 3), 0);
    }

    @Test(timeout = 30000)
    public void shellExecutorReturnsStdout() {
        // The 30 s timeout guards against a stuck read. The seq command below prints 1 to 30000,
        // one per line, which is about 169 KB, so the output has to be drained while the process
        // runs.
        assertEquals("hi", ShellExecutor.getInstance().runShellCommand("echo hi").trim());
        // More output than a pipe holds comes back whole.
        assertTrue(ShellExecutor.getInstance().runShellCommand("seq 1 30000").endsWith("\n29999\n30000\n"));
        // The CPU name is a name, not the index on a "processor" line.
        assertFalse(com.ixnovio.adx.sdk.base.GlobalConfig.getCpuName().matches("\\d+"));
    }

    @Test
    public void signatureMd5IsHexOfFirstSignature() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.signed";
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The expected value is the lowercase hex MD5 of the single signature's bytes; a package
        // that is not installed gives null.
        assertEquals("5289df737df57326fcdd22597afb1fac",
                AppSignatureUtils.getSignatureMd5(RuntimeEnvironment.getApplication(), "com.example.signed"));
        assertNull(AppSignatureUtils.getSignatureMd5(RuntimeEnvironment.getApplication(), "com.example.absent"));
    }

    @Test
    public void jsonUtilsReadWithDefaults() {
        // n holds the string "12" yet reads as 12, and b holds "yes" yet reads false despite the
        // true default. o is an object, so getString falls back to its default, and a is an array,
        // so getJsonObject gives null.
        JsonObject json = JsonParser.parseString("{\"a\":[\"x\",\"y\"],\"n\":\"12\",\"b\":\"yes\",\"o\":{}}").getAsJsonObject();
        assertArrayEquals(new String[]{"x", "y"}, JsonUtils.getStringArray(json, "a"));
        assertEquals(12, JsonUtils.getInt(json, "n", 0));
        assertEquals(3, JsonUtils.getInt(json, "missing", 3));
        assertFalse(JsonUtils.getBoolean(json, "b", true));
        assertEquals("d", JsonUtils.getString(json, "o", "d"));
        assertNull(JsonUtils.getJsonObject(json, "a"));
    }

    @Test
    public void bitsSizesAndWids() {
        // 0x1FF has all eight low bits set, while 0x1FE has bit 0 clear; 0b1011 contains both bits
        // of 0b0011.
        assertTrue(BitUtils.isLowByteFull(0x1FF));
        assertFalse(BitUtils.isLowByteFull(0x1FE));
        assertTrue(BitUtils.hasAllFlags(0b1011, 0b0011));
        assertEquals("512 B", SizeFormatter.formatSize(512));
        // 1536 ÷ 1024 = 1.5, so KB here means 1024 bytes.
        assertEquals("1.5 KB", SizeFormatter.formatSize(1536));
        // Gson fills AppConfig from JSON that lists only nativeWids, so w1 counts as a native wid
        // but not as a banner wid.
        AppConfig config = new Gson().fromJson("{\"styleWids\":{\"nativeWids\":[\"w1\"]}}", AppConfig.class);
        assertTrue(config.getStyleWids().isNativeWid("w1"));
        assertFalse(config.getStyleWids().isBannerWid("w1"));
    }
}
