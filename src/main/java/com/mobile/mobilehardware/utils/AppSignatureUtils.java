/*
 * Computes the lowercase hex MD5 of the first signing certificate of an installed package, looked
 * up through PackageManager. getSignatureMd5 returns null when the package name is null or empty,
 * the package isn't installed, it has no signatures, or hashing fails.
 */
package com.mobile.mobilehardware.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AppSignatureUtils {

    public static String getSignatureMd5(Context context, String packageName) {
        Signature[] signatures = getSignatures(context, packageName);
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        // Only the first signature is hashed when a package has several.
        return md5Hex(signatures[0].toByteArray());
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static Signature[] getSignatures(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            // GET_SIGNATURES makes PackageManager fill PackageInfo.signatures, which the caller
            // reads.
            pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (pi == null) {
            return null;
        }
        return pi.signatures;
    }

    private static String md5Hex(byte[] bytes) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(bytes);
            byte[] md = mdInst.digest();
            int j = md.length;
            char[] hexChars = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte is sign-extended to an int, so the mask keeps only the high nibble:
                // byte 0xA3 (-93) gives 0xA and then 0x3, written "a3", and a 16-byte MD5 digest
                // becomes 32 characters.
                hexChars[k++] = hexDigits[byte0 >>> 4 & 0xf];
                hexChars[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            return null;
        }
    }
}
