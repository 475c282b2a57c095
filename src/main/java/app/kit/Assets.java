package app.kit;

import android.content.Context;
import android.graphics.Typeface;

import app.App;

import bratania.android.go.Go;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Utilities for assets.
 */
public final class Assets {

    /**
     * Created once for the class.
     */
    private static final Go GO = App.newGo("Assets");

    /** Typefaces loaded, by their paths. */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /**
     * Holds only static methods and is never instantiated.
     */
    private Assets() {
    }

    /**
     * Gets a typeface from assets. Typefaces are cached.
     *
     * @param context the context.
     * @param path    the path of the font file, in assets.
     * @return the typeface, or {@code null} if it can't be read.
     */
    @Nullable
    public static Typeface getTypeface(@NonNull Context context, @NonNull String path) {
        // The lock covers both the lookup and the creation, so concurrent callers create each
        // path's typeface only once.
        synchronized (TYPEFACES) {
            Typeface result = TYPEFACES.get(path);
            if (result == null) {
                try {
                    result = Typeface.createFromAsset(context.getAssets(), path);
                    // Only typefaces that load are stored, and entries are never removed, so they
                    // stay for the life of the process.
                    TYPEFACES.put(path, result);
                } catch (Throwable t) {
                    GO.e(t);
                }
            }
            return result;
        }
    }//getTypeface()

}
