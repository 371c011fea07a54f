package com.comm.util.tools;

import java.util.Locale;

public class SimUtils {

    /** Money text with two decimals, e.g. 0 gives "0.00". */
    public static String decimal(float value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
