package bratania.android.simpleprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import bratania.android.simpleprovider.annotation.Column;
import bratania.android.simpleprovider.annotation.Table;
import bratania.android.simpleprovider.database.BaseTimingTable;
import bratania.android.simpleprovider.utils.Uris;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link ContentProvider} on an SQLite database, whose operations run one at a time.
 * <p>
 * The tables are the provider's nested interfaces annotated with {@link Table}; the columns of a table are its
 * {@code String} constants annotated with {@link Column} (their values are the names), inherited ones included. Each
 * table also has {@link BaseColumns#_ID} ({@code INTEGER PRIMARY KEY}). When a table extends {@link BaseTimingTable},
 * its date columns are filled in on insert and update.
 * </p>
 * <p>
 * Uris: {@code content://<authority>/<table>} (see {@link SimpleContract#getContentUri}), and
 * {@code content://<authority>/<table>/<_id>} for a single row (as {@link #insert(Uri, ContentValues)} gives back).
 * A query honours {@link SimpleContract#PARAM_LIMIT}.
 * </p>
 */
public abstract class SynchronizedProvider extends ContentProvider {

    /**
     * Log tag.
     */
    private static final String CLASSNAME = SynchronizedProvider.class.getName();

    /**
     * Version of the database schema.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Tables, by name.
     */
    private final Map<String, TableInfo> tables = new HashMap<>();

    /**
     * Stays null until the first database operation. See getDatabase().
     */
    @Nullable
    private SQLiteOpenHelper openHelper;

    /**
     * Gets the name of the database file, in the app's database folder.
     * <p>
     * The tables are made when the file is made: a provider whose tables change takes a new file name.
     * </p>
     */
    protected abstract String getDatabaseFileName();

    @Override
    public synchronized boolean onCreate() {
        // Walks from the concrete class up to this class, so tables nested in intermediate
        // superclasses count too. Subclasses are scanned first.
        for (Class<?> c = getClass(); c != null && c != SynchronizedProvider.class; c = c.getSuperclass())
            for (final Class<?> member : c.getDeclaredClasses())
                if (member.isInterface() && member.isAnnotationPresent(Table.class)) {
                    final TableInfo table = new TableInfo(member);
                    // The first table found under a name wins, so a subclass table replaces a
                    // superclass table with the same name.
                    if (!tables.containsKey(table.name))
                        tables.put(table.name, table);
                }//if

        return true;
    }//onCreate()

    @Override
    public synchronized Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                                     @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Throws IllegalArgumentException for an unknown Uri before the database is touched.
        final Target target = new Target(uri);
        // Without the parameter the value is -1, which means no LIMIT. A limit of 0 gives an empty
        // cursor.
        final int limit = Uris.getIntQueryParameter(uri, SimpleContract.PARAM_LIMIT, -1);

        final Cursor result = getDatabase().query(target.table.name, projection, target.where(selection),
                                                  selectionArgs, null, null, sortOrder,
                                                  limit >= 0 ? Integer.toString(limit) : null);
        // The cursor watches the table Uri with its descendants. A query on one row is therefore
        // also told about changes to other rows and about inserts.
        result.setNotificationUri(getContext().getContentResolver(), target.getTableUri());
        return result;
    }//query()

    @Override
    public synchronized String getType(@NonNull Uri uri) {
        final Target target = new Target(uri);
        return (target.id == null ? ContentResolver.CURSOR_DIR_BASE_TYPE : ContentResolver.CURSOR_ITEM_BASE_TYPE)
                + "/vnd." + uri.getAuthority() + "." + target.table.name;
    }//getType()

    /**
     * Inserts a row into a table.
     *
     * @return the row's Uri, or {@code null} if the row could not be inserted (for example when it breaks a
     * {@code UNIQUE} or {@code NOT NULL} constraint).
     * @throws IllegalArgumentException if the Uri is not a table's.
     */
    @Nullable
    @Override
    public synchronized Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        final Target target = new Target(uri);
        // Ids are assigned by the database, so inserting into a row Uri is refused.
        if (target.id != null)
            throw new IllegalArgumentException("Not a table Uri: " + uri);

        // The copy keeps the caller's ContentValues unchanged when the date columns are added.
        final ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        if (target.table.timing) {
            final long now = System.currentTimeMillis();
            // Both dates are put after copying, so they override any dates the caller passed.
            row.put(BaseTimingTable.COLUMN_DATE_CREATED, now);
            row.put(BaseTimingTable.COLUMN_DATE_MODIFIED, now);
        }//if

        final long id;
        try {
            // Any SQLException becomes a logged null result instead of an exception for the
            // caller.
            id = getDatabase().insertOrThrow(target.table.name, null, row);
        } catch (SQLException e) {
            Log.e(CLASSNAME, "#insert() " + uri + ": " + e.getMessage());
            return null;
        }//try

        // The row Uri is built from the table Uri, so any query parameters of the given Uri are
        // dropped.
        final Uri result = ContentUris.withAppendedId(target.getTableUri(), id);
        notifyChange(result);
        return result;
    }//insert()

    /**
     * Updates rows.
     *
     * @return how many rows were updated; {@code 0} also if the new values break a constraint.
     */
    @Override
    public synchronized int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                                   @Nullable String[] selectionArgs) {
        final Target target = new Target(uri);

        final ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        // Only the modified date is set. The created date keeps its stored value.
        if (target.table.timing)
            row.put(BaseTimingTable.COLUMN_DATE_MODIFIED, System.currentTimeMillis());

        final int result;
        try {
            result = getDatabase().update(target.table.name, row, target.where(selection), selectionArgs);
        } catch (SQLiteConstraintException e) {
            Log.e(CLASSNAME, "#update() " + uri + ": " + e.getMessage());
            return 0;
        }//try

        // No notification is sent when no row changed. The given Uri is notified as is, for a row
        // or a table.
        if (result > 0)
            notifyChange(uri);
        return result;
    }//update()

    /**
     * Deletes rows.
     *
     * @return how many rows were deleted.
     */
    @Override
    public synchronized int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        final Target target = new Target(uri);

        // A table Uri with no selection deletes every row.
        final int result = getDatabase().delete(target.table.name, target.where(selection), selectionArgs);
        if (result > 0)
            notifyChange(uri);
        return result;
    }//delete()

    /**
     * Opens the database when first needed.
     */
    @NonNull
    private synchronized SQLiteDatabase getDatabase() {
        // Built on first use, after onCreate() has filled tables, so the helper's onCreate() sees
        // every table.
        if (openHelper == null)
            openHelper = new SQLiteOpenHelper(getContext(), getDatabaseFileName(), null, DATABASE_VERSION) {

                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Runs only when the database file is first made. Tables added later are not
                    // created in an existing file.
                    for (final TableInfo table : tables.values())
                        db.execSQL(table.createStatement);
                }//onCreate()

                // Never called while DATABASE_VERSION stays 1.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // There is only one version.
                }//onUpgrade()

            };

        // The helper keeps the open database, so later calls reuse it. Throws if the file cannot
        // be opened.
        return openHelper.getWritableDatabase();
    }//getDatabase()

    private void notifyChange(@NonNull Uri uri) {
        // A null observer means every registered observer is notified, including the caller's.
        getContext().getContentResolver().notifyChange(uri, null);
    }//notifyChange()


//-------------------------------------------------------------------------------------------------
// CLASS: TableInfo
//-------------------------------------------------------------------------------------------------

    /**
     * A table, as read from its {@link Table} interface.
     */
    private static final class TableInfo {

        @NonNull
        final String name;

        /**
         * {@code CREATE TABLE} statement.
         */
        @NonNull
        final String createStatement;

        /**
         * Whether the table extends {@link BaseTimingTable}.
         */
        final boolean timing;

        TableInfo(@NonNull Class<?> tableClass) {
            name = SimpleContract.getTableName(tableClass);
            // True when the interface extends BaseTimingTable, directly or through other
            // interfaces.
            timing = BaseTimingTable.class.isAssignableFrom(tableClass);

            // Column name -> its definition.
            final Map<String, String> columns = new LinkedHashMap<>();
            // _ID always comes first. AUTOINCREMENT means SQLite never reuses the id of a deleted
            // row. getFields() has no set order, so the order of the other columns is not fixed.
            columns.put(BaseColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
            // getFields() includes constants inherited from extended interfaces, such as the date
            // columns of BaseTimingTable.
            for (final Field field : tableClass.getFields()) {
                final Column column = field.getAnnotation(Column.class);
                // Only static String constants annotated with Column become columns.
                if (column == null || field.getType() != String.class || !Modifier.isStatic(field.getModifiers()))
                    continue;

                final String columnName;
                try {
                    // The field is static, so it is read with a null receiver.
                    columnName = (String) field.get(null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }//try

                // Null names are skipped. A name already present keeps its first definition, so
                // _ID cannot be redefined.
                if (columnName != null && !columns.containsKey(columnName))
                    columns.put(columnName, column.type().name()
                            + (column.notNull() ? " NOT NULL" : "")
                            + (column.unique() ? " UNIQUE" : ""));
            }//for

            // IF NOT EXISTS makes the statement do nothing when the table is already there. The
            // name is not quoted.
            final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            String separator = "";
            for (final Map.Entry<String, String> column : columns.entrySet()) {
                sql.append(separator).append(column.getKey()).append(' ').append(column.getValue());
                separator = ", ";
            }//for
            // For example: CREATE TABLE IF NOT EXISTS notes (_id INTEGER PRIMARY KEY
            // AUTOINCREMENT, title TEXT NOT NULL).
            createStatement = sql.append(')').toString();
        }//TableInfo()

    }//class TableInfo


//-------------------------------------------------------------------------------------------------
// CLASS: Target
//-------------------------------------------------------------------------------------------------

    /**
     * What a Uri points to: a table, or one of its rows.
     */
    private final class Target {

        @NonNull
        final Uri uri;

        @NonNull
        final TableInfo table;

        /**
         * The row's {@link BaseColumns#_ID}, {@code null} for the whole table.
         */
        @Nullable
        final Long id;

        /**
         * @throws IllegalArgumentException if the Uri points to no table of this provider.
         */
        Target(@NonNull Uri uri) throws IllegalArgumentException {
            this.uri = uri;

            final List<String> segments = uri.getPathSegments();
            // Exactly one or two path segments are accepted, and the first must name a known
            // table. For example, /notes and /notes/5 are accepted, but /notes/5/x is not.
            final TableInfo found = segments.isEmpty() || segments.size() > 2 ? null : tables.get(segments.get(0));
            if (found == null)
                throw new IllegalArgumentException("Unknown Uri: " + uri);
            table = found;

            try {
                // Because the id is a Long, putting it into SQL can only add digits and a sign. A
                // negative id parses and simply matches nothing.
                id = segments.size() == 2 ? Long.valueOf(segments.get(1)) : null;
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Unknown Uri: " + uri, e);
            }//try
        }//Target()

        /**
         * Adds the row's id, if any, to a selection.
         */
        @Nullable
        String where(@Nullable String selection) {
            // For example, id 5 with selection "a=?" gives "(_id=5) AND (a=?)". A null selection
            // gives just the id clause.
            return id == null ? selection : DatabaseUtils.concatenateWhere(BaseColumns._ID + "=" + id, selection);
        }//where()

        /**
         * {@code content://<authority>/<table>}.
         */
        @NonNull
        Uri getTableUri() {
            return new Uri.Builder().scheme(uri.getScheme())
                                    .authority(uri.getAuthority())
                                    .appendPath(table.name)
                                    .build();
        }//getTableUri()

    }//class Target

}
