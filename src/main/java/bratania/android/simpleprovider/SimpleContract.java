package bratania.android.simpleprovider;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import bratania.android.simpleprovider.annotation.Table;
import bratania.android.underdogs.NonNull;

/**
 * Contract of the providers made with this library ({@link SynchronizedProvider}).
 */
public final class SimpleContract {

    /**
     * Library UUID.
     */
    private static final String UUID = "8f0c7dd3-8671-464d-982e-fa8d93658938";

    /**
     * Query parameter of a content Uri: the most rows that a query gives back (SQL {@code LIMIT}), a non-negative
     * integer.
     */
    public static final String PARAM_LIMIT = UUID + ".limit";

    /**
     * Gets the content Uri of a table: {@code content://<authority>/<table>}.
     *
     * @param context       the context.
     * @param providerClass the provider, whose authority is the one declared in the manifest.
     * @param tableClass    the table, annotated with {@link Table}.
     * @return the content Uri.
     * @throws IllegalArgumentException if the provider is not declared in the manifest, or the table has no
     *                                  {@link Table}.
     */
    @NonNull
    public static Uri getContentUri(@NonNull Context context,
                                    @NonNull Class<? extends ContentProvider> providerClass,
                                    @NonNull Class<?> tableClass) throws IllegalArgumentException {
        final ProviderInfo info;
        try {
            // Flags 0 are enough, because only the authority is read.
            info = context.getPackageManager().getProviderInfo(new ComponentName(context, providerClass), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is turned into IllegalArgumentException, so callers need no
            // try block.
            throw new IllegalArgumentException("Provider not declared: " + providerClass.getName(), e);
        }//try

        // A provider may declare several authorities, separated by semicolons: the first one is used.
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(info.authority.split(";")[0])
                .appendPath(getTableName(tableClass))
                .build();
    }//getContentUri()

    /**
     * Gets the name of a table.
     *
     * @param tableClass the table, annotated with {@link Table}.
     * @return the {@link Table} value.
     * @throws IllegalArgumentException if the table has no {@link Table}.
     */
    @NonNull
    static String getTableName(@NonNull Class<?> tableClass) throws IllegalArgumentException {
        // An interface does not inherit annotations from the interfaces it extends. Each table
        // interface must carry its own Table.
        final Table table = tableClass.getAnnotation(Table.class);
        if (table == null)
            throw new IllegalArgumentException("Not a table: " + tableClass.getName());
        // The value is put unquoted into SQL and used as the first path segment, so it must be a
        // valid plain SQL name.
        return table.value();
    }//getTableName()

    /**
     * Holds only constants and static methods and is never instantiated.
     */
    private SimpleContract() {}

}
