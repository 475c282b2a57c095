package bratania.android.go;

import android.util.Log;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * Util class for logging messages with tree format.
 */
public final class Go {

    @NonNull
    public static final String EMPTY_STRING = "";

    public static final int TAB_SIZE = 4;

    @NonNull
    public static final String WS = " ";

    @NonNull
    public static String asString(@NonNull Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Tag using for logging.
     */
    @Nullable
    public final String tag;

    /**
     * Sub-tag: using to identify sub-section of tag.
     */
    @Nullable
    public final String subTag;

    /**
     * Size (number of white space char) of one tab.
     */
    public final int tabSize;

    /**
     * Minimum level. Default is 0.
     */
    public final int minLevel;

    /**
     * Current level.
     */
    private int level;

    /**
     * Constructor.
     *
     * @param tag      tag for logging.
     * @param subTag   sub tag for logging.
     * @param minLevel minimum level, i.e {@link #minLevel}.
     * @param tabSize  size of tab.
     */
    public Go(@Nullable String tag,
              @Nullable String subTag,
              final int minLevel,
              final int tabSize) {
        this.tag = tag;
        this.subTag = subTag;
        // Clamped to 0..8. A value of 0 turns indentation off entirely.
        this.tabSize = Math.min(Math.max(tabSize, 0), 8);
        // Negative minimum levels become 0, so level never goes below 0.
        this.minLevel = Math.max(minLevel, 0);
        this.level = this.minLevel;
    }

    /**
     * The same as {@link #Go(String, String, int, int)} with {@link #TAB_SIZE}.
     */
    public Go(@Nullable String tag,
              @Nullable String subTag,
              final int minLevel) {
        this(tag, subTag, minLevel, TAB_SIZE);
    }

    /**
     * The same as {@link #Go(String, String, int, int)} with level 0 and {@link #TAB_SIZE}.
     */
    public Go(@Nullable String tag,
              @Nullable String subTag) {
        this(tag, subTag, 0);
    }

    /**
     * The same as {@link #Go(String, String)} with {@code null} sub-tag.
     */
    public Go(@Nullable String tag) {
        this(tag, null);
    }

    //==================================================================================================================
    // METHODS FOR INCREASING, DECREASING LEVEL
    //==================================================================================================================

    /**
     * Increases level by {@code UP}, then call {@code to_do} routine (if it's not {@code null}).
     * If {@code to_do} was called, the level is restored to original one afterwards.
     *
     * @param UP     the step of the new level.
     * @param to_do  to_do routine.
     * @param <T>    the return type.
     * @return this instance.
     */
    @NonNull
    public <T extends Go> T up(final int UP, @Nullable Runnable to_do) {
        int level_old = level;
        // A negative UP lowers the level, but never below minLevel.
        level += UP;
        if (level < minLevel)
            level = minLevel;
        // With a null to_do the raised level is kept; the level is restored only when a routine
        // runs, even if it throws.
        if (to_do != null)
            try {
                to_do.run();
            } finally {
                level = level_old;
            }// try-finally

        // Unchecked cast. T must match the runtime class of this object, or the caller's
        // assignment fails with ClassCastException.
        return (T) this;
    }

    /**
     * The same as {@link #up(int, Runnable) up(1, to_do)}.
     */
    @NonNull
    public <T extends Go> T up(@Nullable Runnable to_do) {
        return up(1, to_do);
    }

    /**
     * The same as {@link #up(int, Runnable) up(UP, null)}.
     */
    @NonNull
    public <T extends Go> T up(final int UP) {
        return up(UP, null);
    }

    /**
     * The same as {@link #up(Runnable) up(null)}.
     */
    @NonNull
    public <T extends Go> T up() {
        return up(null);
    }

    /**
     * Decreases level by {@code DOWN}.
     *
     * @param DOWN the step of the new level, may be negative.
     * @param <T>  the return type.
     * @return this instance.
     */
    @NonNull
    public <T extends Go> T down(final int DOWN) {
        // A negative DOWN raises the level. The result is clamped to minLevel.
        level -= DOWN;
        if (level < minLevel)
            level = minLevel;

        return (T) this;
    }

    /**
     * The same as {@link #down(int) down(1)}.
     */
    @NonNull
    public <T extends Go> T down() {
        return down(1);
    }

    /**
     * Gets current level.
     *
     * @return the level.
     * @see #setLevel(int)
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the level. The level will be set if {@code level >= minLevel}, otherwise nothing happen.
     *
     * @param level to-change level. This param will be always accepted if {@code level >= minLevel}.
     * @return current level (maybe it's not equals to {@code level}).
     * @see #getLevel()
     */
    public int setLevel(final int level) {
        // Values below minLevel are ignored rather than clamped, unlike up and down.
        if (level >= minLevel)
            this.level = level;

        return this.level;
    }

    //==================================================================================================================
    // METHODS FOR FORMATTING DATA
    //==================================================================================================================

    /**
     * Formats log messages.
     *
     * @param msg log message.
     * @return formatted log message.
     */
    @NonNull
    private String formatMessage(@Nullable String msg) {
        String result;
        // Indent is level * tabSize spaces. With level 2 and tabSize 4, "%8s" pads an empty string
        // to 8 spaces before msg.
        if (level > 0 && tabSize > 0) {
            result = String.format("%" + (level * tabSize) + "s%s", EMPTY_STRING,
                                   msg == null ? EMPTY_STRING : msg);
            if (subTag != null) {
                // The sub-tag is put before the indent with no separator.
                result = subTag + result;
            }
        } else {
            if (subTag == null) {
                result = msg == null ? EMPTY_STRING : msg;
            } else {
                // Without indentation, a single space separates the sub-tag from msg. A null msg
                // logs just the sub-tag.
                result = msg == null ? subTag : subTag + " " + msg;
            }
        }

        return result;
    }

    @NonNull
    public <T extends Go> T i(@Nullable final String msg) {
        Log.i(tag, formatMessage(msg));
        return (T) this;
    }

    @NonNull
    public <T extends Go> T i(@Nullable final String msg,
                              @Nullable final Throwable tr) {
        return i(msg).print(tr, Log.INFO);
    }

    @NonNull
    public <T extends Go> T i(@Nullable final Throwable tr) {
        // A null throwable logs nothing. A null message still logs an empty or sub-tag-only line
        // before the stack trace.
        return tr != null ? i(tr.getMessage(), tr) : (T) this;
    }

    @NonNull
    public <T extends Go> T d(@Nullable final String msg) {
        Log.d(tag, formatMessage(msg));
        return (T) this;
    }

    @NonNull
    public <T extends Go> T d(@Nullable final String msg,
                              @Nullable final Throwable tr) {
        return d(msg).print(tr, Log.DEBUG);
    }

    @NonNull
    public <T extends Go> T d(@Nullable final Throwable tr) {
        return tr != null ? d(tr.getMessage(), tr) : (T) this;
    }

    @NonNull
    public <T extends Go> T w(@Nullable final String msg) {
        Log.w(tag, formatMessage(msg));
        return (T) this;
    }

    @NonNull
    public <T extends Go> T w(@Nullable final String msg,
                              @Nullable final Throwable tr) {
        return w(msg).print(tr, Log.WARN);
    }

    @NonNull
    public <T extends Go> T w(@Nullable final Throwable tr) {
        return tr != null ? w(tr.getMessage(), tr) : (T) this;
    }

    @NonNull
    public <T extends Go> T e(@Nullable final String msg) {
        Log.e(tag, formatMessage(msg));
        return (T) this;
    }

    @NonNull
    public <T extends Go> T e(@Nullable final String msg,
                              @Nullable final Throwable tr) {
        return e(msg).print(tr, Log.ERROR);
    }

    @NonNull
    public <T extends Go> T e(@Nullable final Throwable tr) {
        return tr != null ? e(tr.getMessage(), tr) : (T) this;
    }

    @NonNull
    public <T extends Go> T v(@Nullable final String msg) {
        Log.v(tag, formatMessage(msg));
        return (T) this;
    }

    @NonNull
    public <T extends Go> T v(@Nullable final String msg,
                              @Nullable final Throwable tr) {
        return v(msg).print(tr, Log.VERBOSE);
    }

    @NonNull
    public <T extends Go> T v(@Nullable final Throwable tr) {
        return tr != null ? v(tr.getMessage(), tr) : (T) this;
    }

    @NonNull
    protected final <T extends Go> T print(@Nullable final Throwable tr,
                                           final int what) {
        if (tr != null) {
            // Each stack-trace line becomes its own log call, so it gets the current indent and
            // sub-tag.
            for (String m : asString(tr).split("\n")) {
                // Priorities other than the five listed log nothing.
                switch (what) {
                    case Log.ERROR:
                        e(m);
                        break;
                    case Log.WARN:
                        w(m);
                        break;
                    case Log.INFO:
                        i(m);
                        break;
                    case Log.DEBUG:
                        d(m);
                        break;
                    case Log.VERBOSE:
                        v(m);
                        break;
                }// switch
            }// for
        }

        return (T) this;
    }

}
