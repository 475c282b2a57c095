package bratania.kib;

import bratania.android.underdogs.NonNull;

import java.util.Locale;

/**
 * Formats sizes in binary units (1 KiB = 1024 bytes).
 */
public final class KiB {

    /** The units, from bytes on. */
    private static final String[] UNITS = {"B", "KiB", "MiB", "GiB", "TiB", "PiB", "EiB"};

    private KiB() {
    }

    /**
     * Formats a size, for example {@code 5.0 MiB}. Below 1 KiB, the bytes are shown as they are.
     *
     * @param bytes the size in bytes.
     * @return the formatted size.
     */
    @NonNull
    public static String format(long bytes) {
        // Below 1024 in magnitude, bytes are shown whole, e.g. 1023 gives "1023 B".
        if (Math.abs(bytes) < 1024)
            return bytes + " " + UNITS[0];

        double value = bytes;
        int unit = 0;
        // 1023.95 and more would be shown as 1024.0: the next unit shows it.
        while (Math.abs(value) >= 1023.95 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot, e.g. 1536 gives "1.5 KiB".
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }//format()

}
