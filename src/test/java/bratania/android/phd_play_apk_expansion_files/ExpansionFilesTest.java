/*
 * Exercises the provider's table of expansion-file downloads through the ContentResolver: inserts
 * keyed by a DownloadManager id and a type, at most one row per type, a row limit query parameter,
 * and batches of operations applied in order. It also copies a prepared main file into the app's
 * OBB folder. The quick sampled check and the whole-file check are then run on that file intact,
 * with a byte changed, and with a different length.
 */
package bratania.android.phd_play_apk_expansion_files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.StandardCopyOption;

import bratania.android.phd_play_apk_expansion_files.DownloadProvider.Downloads;
import bratania.android.simpleprovider.SimpleContract;
import bratania.android.simpleprovider.utils.CPOBuilder;

/**
 * Issue 5: the expansion files' {@link DownloadProvider} (on simpleprovider, with {@link CPOBuilder}), and
 * {@link Files} verifying the main file.
 */
@RunWith(RobolectricTestRunner.class)
public final class ExpansionFilesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The content URI of the downloads table is derived from the provider class and its table
     * class, so it always matches the provider's authority.
     */
    private final Uri downloads = SimpleContract.getContentUri(app, DownloadProvider.class, Downloads.class);

    private Uri insert(long downloadId, int type) {
        final ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_DOWNLOAD_ID, downloadId);
        values.put(Downloads.COLUMN_TYPE, type);
        return app.getContentResolver().insert(downloads, values);
    }

    private int count(Uri uri, String selection) {
        // A null projection returns all columns. The selection is passed as given, with no
        // arguments, and the cursor is closed on return.
        try (Cursor c = app.getContentResolver().query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void mainDownloadIsStoredFoundAndDeleted() {
        assertNull(DownloadProvider.getMainDownload(app));
        final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The DownloadManager id is what the provider row stores; getMainDownload then reports
        // that id and the request's source URI.
        final long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/main.obb"))
                                           .setDestinationUri(Uri.fromFile(Files.getMainFile(app)))
                                           .setTitle("Liberia Offline Map").setDescription("Map files"));
        assertNotNull(insert(id, Downloads.TYPE_MAIN));

        final Download main = DownloadProvider.getMainDownload(app);
        assertEquals(id, main.id);
        assertEquals(Uri.parse("http://127.0.0.1/main.obb"), main.uri);
        assertNull(DownloadProvider.getPatchDownload(app));

        // Afterwards no main download is found, so the row is gone from the provider.
        assertEquals(2, DownloadProvider.delete(app, main));
        assertNull(DownloadProvider.getMainDownload(app));
    }

    @Test
    public void oneRowATypeWithItsTimesAndQueriesHonourTheLimit() {
        final Uri main = insert(11, Downloads.TYPE_MAIN);
        // A second main row is refused while a patch row is accepted, so each type keeps at most
        // one row.
        assertNull(insert(12, Downloads.TYPE_MAIN));
        assertNotNull(insert(13, Downloads.TYPE_PATCH));

        // Querying a row URI returns that row alone. Its creation date was filled in by the
        // provider, since the insert did not set it.
        try (Cursor c = app.getContentResolver().query(main, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(11, c.getLong(c.getColumnIndexOrThrow(Downloads.COLUMN_DOWNLOAD_ID)));
            assertTrue(c.getLong(c.getColumnIndexOrThrow(Downloads.COLUMN_DATE_CREATED)) > 0);
            assertFalse(c.moveToNext());
        }
        assertEquals(2, count(downloads, null));
        // Two rows exist; with the limit parameter set to 1 the query returns just one.
        assertEquals(1, count(downloads.buildUpon().appendQueryParameter(SimpleContract.PARAM_LIMIT, "1").build(), null));
    }

    @Test
    public void cpoBuilderBatchAppliesInOrder() throws Exception {
        final ContentValues main = new ContentValues();
        main.put(Downloads.COLUMN_DOWNLOAD_ID, 21);
        main.put(Downloads.COLUMN_TYPE, Downloads.TYPE_MAIN);
        final ContentValues moved = new ContentValues();
        moved.put(Downloads.COLUMN_DOWNLOAD_ID, 22);

        // The operations run in order. The update's selection type=0 has to match the row just
        // inserted, or the assert query that follows fails the whole batch. The delete of download
        // id 21 then finds nothing, because the update has already changed that row to 22.
        app.getContentResolver().applyBatch(downloads.getAuthority(), CPOBuilder.newOperations(
                CPOBuilder.newInsert(downloads, main).build(),
                CPOBuilder.newUpdate(downloads, Downloads.COLUMN_TYPE + "=?", new String[]{"0"}, moved).build(),
                CPOBuilder.newAssertQuery(downloads, Downloads.COLUMN_TYPE + "=0", moved).withExpectedCount(1).build(),
                CPOBuilder.newDelete(downloads, Downloads.COLUMN_DOWNLOAD_ID + "=21").build()));
        assertEquals(1, count(downloads, Downloads.COLUMN_DOWNLOAD_ID + "=22"));

        // No row of type 1 exists in this test, so the expected count of 1 fails and applyBatch
        // throws OperationApplicationException.
        final ContentProviderOperation failing =
                CPOBuilder.newAssertQuery(downloads, Downloads.COLUMN_TYPE + "=1").withExpectedCount(1).build();
        try {
            app.getContentResolver().applyBatch(downloads.getAuthority(), CPOBuilder.newOperations(failing));
            throw new AssertionError("the assertion passed");
        } catch (android.content.OperationApplicationException expected) {
            // no patch download
        }
    }

    /** Copies the Play Store's main file into the app's OBB folder, as a user installs it. */
    private File installMainFile() throws Exception {
        final File file = new File(app.getObbDir(), "main.6.free.maps.liberia.obb");
        // The OBB folder may not exist yet, so it is created before the copy.
        file.getParentFile().mkdirs();
        // The source path is relative, so the tests must run from the project root.
        // REPLACE_EXISTING lets a second install overwrite a file altered by an earlier step.
        java.nio.file.Files.copy(new File("stubs/play-store/main.6.free.maps.liberia.obb").toPath(), file.toPath(),
                                 StandardCopyOption.REPLACE_EXISTING);
        assertEquals(file, Files.getMainFile(app));
        return file;
    }

    @Test
    public void mainFileFromThePlayStoreIsVerified() throws Exception {
        // Without an installed file the quick check answers false rather than throwing.
        assertFalse(Files.verifyPartialContentOfMainFile(app));
        installMainFile();
        assertTrue(Files.verifyPartialContentOfMainFile(app));
        assertTrue(Files.verifyMainFile(app));
    }

    /**
     * Flips the lowest bit of one byte. The second seek is needed because read moved the file
     * pointer one byte forward.
     */
    private static void flipByte(File file, long position) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(position);
            final int b = raf.read();
            raf.seek(position);
            raf.write(b ^ 1);
        }
    }

    @Test
    public void mainFileOfAnotherSizeOrContentIsRefused() throws Exception {
        final File file = installMainFile();
        flipByte(file, 100); // between the sampled blocks: only the whole-file check sees it
        assertTrue(Files.verifyPartialContentOfMainFile(app));
        assertFalse(Files.verifyMainFile(app));
        flipByte(file, 10); // in the first sampled block
        assertFalse(Files.verifyPartialContentOfMainFile(app));

        // Installing again restores the original content, then the file is made one byte longer;
        // the quick check refuses a file of another size.
        try (RandomAccessFile raf = new RandomAccessFile(installMainFile(), "rw")) {
            raf.setLength(raf.length() + 1);
        }
        assertFalse(Files.verifyPartialContentOfMainFile(app));
    }

}
