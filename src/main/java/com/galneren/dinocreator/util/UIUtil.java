/*
 * Caches pixel sizes for a fixed list of dp values and converts dp, sp and px amounts using the
 * context's display metrics; the fields stay 0 until init runs.
 */
package com.galneren.dinocreator.util;

import android.content.Context;
import android.util.TypedValue;

import java.util.regex.Pattern;

public class UIUtil {

    /**
     * Each field holds the dp amount in its name converted to whole pixels; for example, DP16 is
     * 24 at density 1.5.
     */
    public static int DP16;
    public static int DP48;
    public static int DP8;
    public static int DP3;
    public static int DP10;
    public static int DP26;
    public static int DP24;
    public static int DP1;
    public static int DP32;
    public static int DP62;
    public static int DP128;
    public static int DP80;
    private static final String ACCOUNT_PATTERN_TEXT = "^[a-z0-9](\\.?[a-z0-9]){2,}"; // no strict
    private static final String EMAIL_PATTERN_TEXT = "^[a-z0-9](\\.?[a-z0-9]){2,}@[a-z]{2,}\\.[a-z]{2,}$";  //not strict
    private static final String NAME_PATTERN_TEXT = "\\w+[\\w|\\s]*";
    private static final Pattern ACCOUNT_PATTERN = Pattern.compile(ACCOUNT_PATTERN_TEXT);
    private static final Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_PATTERN_TEXT);
    private static final Pattern NAME_PATTERN = Pattern.compile(NAME_PATTERN_TEXT);

    public static void initIfNeeded(Context context) {
        // DP16 doubles as the initialised flag, so init runs again on every call while it is still
        // 0.
        if (DP16 == 0) {
            init(context);
        }
    }

    public static void init(Context context) {
        DP16 = convertDpToPx(context, 16);
        DP48 = convertDpToPx(context, 48);
        DP8 = convertDpToPx(context, 8);
        DP3 = convertDpToPx(context, 3);
        DP10 = convertDpToPx(context, 10);
        DP26 = convertDpToPx(context, 26);
        DP24 = convertDpToPx(context, 24);
        DP1 = convertDpToPx(context, 1);
        DP32 = convertDpToPx(context, 32);
        DP62 = convertDpToPx(context, 62);
        DP128 = convertDpToPx(context, 128);
        DP80 = convertDpToPx(context, 80);
    }

    public static int convertDpToPx(Context context, int dp) {
        // The cast truncates: 3 dp at density 1.5 is 4.5 and becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    public static float convertSpToPx(Context context, int sp) {
        // Uses the font-scaled density and keeps the float result.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, context.getResources().getDisplayMetrics());
    }

    public static int convertToPx(Context context, int dp) {
        // With the px unit the input comes back unchanged, so the result equals the argument.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                dp, context.getResources().getDisplayMetrics());
    }
}
