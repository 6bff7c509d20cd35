package com.fenreria.sdk;

public class SizeFormatter {
  public static String formatSize(long v) {
    // Below 1024 the exponent would be 0 and charAt(-1) would throw. For 1536, the exponent is 1,
    // which gives "1.5 KB".
    if (v < 1024) return v + " B";
    double size = v;
    double base = 1024;
    // exponent of 1024 selects the unit prefix
    int exponent = (int) (Math.log(size) / Math.log(base));
    String unit = String.valueOf("KMGTPE".charAt(exponent - 1));
    return String.format("%.1f %sB", size / Math.pow(base, exponent), unit);
  }
}
