/*
 * Static factories that wrap the ContentProviderOperation builder factories and pre-apply values
 * and a selection to the builder they return. The overloads delegate to one another down to the
 * single-argument newAssertQuery, newInsert, newUpdate and newDelete, which call the platform
 * factory. Each factory returns an unbuilt Builder, so the caller can chain further calls before
 * build(). newOperations then gathers the built operations into the ArrayList that applyBatch
 * expects.
 */
package bratania.android.simpleprovider.utils;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Helper class for constructing {@link ContentProviderOperation}s using {@link ContentProviderOperation.Builder}.
 */
public final class CPOBuilder {

    /**
     * Creates an {@link ArrayList}, from which you want to call {@code ContentResolver#applyBatch(String, ArrayList)}, or
     * {@code ContentProviderClient#applyBatch(ArrayList)}
     * <p/>
     *
     * @param operations the operations, usually
     *                   {@linkplain ContentProviderOperation.Builder#build() built} using {@link CPOBuilder}'s methods.
     *                   <p/>
     * @return a new {@code ArrayList} contains the operations.
     */
    @NonNull
    public static ArrayList<ContentProviderOperation> newOperations(@Nullable ContentProviderOperation... operations) {
        // A fresh list is created on every call, so callers may add to or reorder it without
        // touching anything passed in.
        ArrayList<ContentProviderOperation> result = new ArrayList<ContentProviderOperation>();
        // Calling with no arguments, or with an explicit null array, yields an empty list.
        // Otherwise elements are appended in argument order, keeping duplicates and any null
        // elements as they are.
        if (operations != null && operations.length > 0) Collections.addAll(result, operations);
        // Never null, even when nothing was added.
        return result;
    }//newOperations(ContentProviderOperation...)

    /**
     * Like {@link ContentProviderOperation#newAssertQuery(Uri)}.
     */
    @NonNull
    public static ContentProviderOperation.Builder newAssertQuery(@NonNull Uri query) {
        // When applied in a batch, an assert operation checks the rows selected by this Uri. A
        // mismatch makes applyBatch throw an OperationApplicationException, which rolls back
        // nothing by itself.
        return ContentProviderOperation.newAssertQuery(query);
    }//newAssertQuery(Uri)

    /**
     * Convenient method for
     * <pre>newAssertQuery(query).withValues(contentValues)</pre>
     */
    @NonNull
    public static ContentProviderOperation.Builder newAssertQuery(@NonNull Uri query,
                                                                  @NonNull ContentValues contentValues) {
        // Delegates to the one-argument overload, so the platform factory is reached from one
        // place.
        return newAssertQuery(query).withValues(contentValues);
    }//newAssertQuery(Uri, ContentValues)

    /**
     * Convenient method for
     * <pre>newAssertQuery(query).withSelection(selection, selectionArgs)</pre>
     */
    @NonNull
    public static ContentProviderOperation.Builder newAssertQuery(@NonNull Uri query,
                                                                  @NonNull String selection,
                                                                  @Nullable String[] selectionArgs) {
        // selectionArgs may be null when the selection has no "?" placeholders.
        return newAssertQuery(query).withSelection(selection, selectionArgs);
    }//newAssertQuery(Uri, String, String[])

    /**
     * Convenient method for
     * <pre>newAssertQuery(query).withSelection(selection, null)</pre>
     */
    @NonNull
    public static ContentProviderOperation.Builder newAssertQuery(@NonNull Uri query,
                                                                  @NonNull String selection) {
        // The cast is required because both the String[] and the ContentValues overloads accept a
        // bare null, which would make the call ambiguous.
        return newAssertQuery(query, selection, (String[]) null);
    }//newAssertQuery(Uri, String)

    /**
     * Sets expected values and a selection together, for checking only the rows matched by the
     * selection.
     */
    @NonNull
    public static ContentProviderOperation.Builder newAssertQuery(@NonNull Uri query,
                                                                  @NonNull String selection,
                                                                  @Nullable String[] selectionArgs,
                                                                  @NonNull ContentValues contentValues) {
        // The builder stores values and selection as separate fields, so applying values before
        // the selection gives the same operation as the reverse order.
        return newAssertQuery(query, contentValues).withSelection(selection, selectionArgs);
    }//newAssertQuery(Uri, String, String[], ContentValues)

    /**
     * Shorthand for the four-argument form with no selection arguments.
     */
    @NonNull
    public static ContentProviderOperation.Builder newAssertQuery(@NonNull Uri query,
                                                                  @NonNull String selection,
                                                                  @NonNull ContentValues contentValues) {
        // Only one four-argument overload exists, so the bare null needs no cast here.
        return newAssertQuery(query, selection, null, contentValues);
    }//newAssertQuery(Uri, String, ContentValues)

    /**
     * Like {@link ContentProviderOperation#newInsert(Uri)}.
     */
    @NonNull
    public static ContentProviderOperation.Builder newInsert(@NonNull Uri uri) {
        // Insert builders take values but no selection, which is why no selection overloads exist
        // for insert.
        return ContentProviderOperation.newInsert(uri);
    }//newInsert(Uri)

    /**
     * Convenient method for
     * <pre>newInsert(uri).withValues(contentValues)</pre>
     */
    @NonNull
    public static ContentProviderOperation.Builder newInsert(@NonNull Uri uri,
                                                             @NonNull ContentValues contentValues) {
        // The values become the columns of the inserted row.
        return newInsert(uri).withValues(contentValues);
    }//newInsert(Uri, ContentValues)

    /**
     * Like {@link ContentProviderOperation#newUpdate(Uri)}.
     */
    @NonNull
    public static ContentProviderOperation.Builder newUpdate(@NonNull Uri uri) {
        // Without a selection, the update applies to whatever rows the provider maps this Uri to.
        return ContentProviderOperation.newUpdate(uri);
    }//newUpdate(Uri)

    /**
     * Convenient method for
     * <pre>newUpdate(uri).withValues(contentValues)</pre>
     */
    @NonNull
    public static ContentProviderOperation.Builder newUpdate(@NonNull Uri uri,
                                                             @NonNull ContentValues contentValues) {
        // Only the columns present in contentValues are written.
        return newUpdate(uri).withValues(contentValues);
    }//newUpdate(Uri, ContentValues)

    /**
     * Restricts the update to rows matching the selection, with "?" placeholders filled from
     * selectionArgs in order.
     */
    @NonNull
    public static ContentProviderOperation.Builder newUpdate(@NonNull Uri uri,
                                                             @NonNull String selection,
                                                             @Nullable String[] selectionArgs,
                                                             @NonNull ContentValues contentValues) {
        // Builds on the values overload, then adds the selection.
        return newUpdate(uri, contentValues).withSelection(selection, selectionArgs);
    }//newUpdate(Uri, String, String[], ContentValues)

    /**
     * Shorthand for the four-argument update with null selection arguments.
     */
    @NonNull
    public static ContentProviderOperation.Builder newUpdate(@NonNull Uri uri,
                                                             @NonNull String selection,
                                                             @NonNull ContentValues contentValues) {
        return newUpdate(uri, selection, null, contentValues);
    }//newUpdate(Uri, String, ContentValues)

    /**
     * Values are not set here; the caller must add them before building, as the platform requires
     * for an update.
     */
    @NonNull
    public static ContentProviderOperation.Builder newUpdate(@NonNull Uri uri,
                                                             @NonNull String selection,
                                                             @Nullable String[] selectionArgs) {
        return newUpdate(uri).withSelection(selection, selectionArgs);
    }//newUpdate(Uri, String, String[])

    /**
     * Selection without arguments; the cast again resolves the choice between the String[] and
     * ContentValues overloads.
     */
    @NonNull
    public static ContentProviderOperation.Builder newUpdate(@NonNull Uri uri,
                                                             @NonNull String selection) {
        return newUpdate(uri, selection, (String[]) null);
    }//newUpdate(Uri, String)

    /**
     * Like {@link ContentProviderOperation#newDelete(Uri)}.
     */
    @NonNull
    public static ContentProviderOperation.Builder newDelete(@NonNull Uri uri) {
        // Without a selection, the delete covers every row the provider maps this Uri to.
        return ContentProviderOperation.newDelete(uri);
    }//newDelete(Uri)

    @NonNull
    public static ContentProviderOperation.Builder newDelete(@NonNull Uri uri,
                                                             @NonNull String selection,
                                                             @Nullable String[] selectionArgs) {
        // Restricts deletion to rows matching the selection.
        return newDelete(uri).withSelection(selection, selectionArgs);
    }//newDelete(Uri, String, String[])

    @NonNull
    public static ContentProviderOperation.Builder newDelete(@NonNull Uri uri,
                                                             @NonNull String selection) {
        // Only one three-argument newDelete exists, so the null needs no cast.
        return newDelete(uri, selection, null);
    }//newDelete(Uri, String)

    /**
     * Private so the class serves only as a holder of static factories.
     */
    private CPOBuilder() {}

}
