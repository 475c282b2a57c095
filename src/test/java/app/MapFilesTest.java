/*
 * Walks the map-files flow that MainActivity runs before the home screen: the storage permission
 * answers, the download question, a failed download, checking the installed main expansion file,
 * and a download already under way. mainAsking grants nothing, so a permission request is pending
 * when the activity starts; main() grants storage but installs no map, and home() also installs
 * the map so it passes verification. The progress test seeds the shadow DownloadManager and the
 * download provider's table before the start, so the dialog picks up an existing download.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import app.activities.MainActivity;

import bratania.android.phd_play_apk_expansion_files.DownloadProvider;
import bratania.android.phd_play_apk_expansion_files.Files;
import bratania.android.simpleprovider.SimpleContract;
import bratania.kib.KiB;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.RandomAccessFile;

/** J2 storage permissions and J3 the map files dialog (MapDownloaderFragment). */
public class MapFilesTest extends Phone {

    private MainActivity mainAsking() throws Exception {
        // Starts without granting storage, unlike main(), so the activity has to ask.
        return start(new Intent(app, MainActivity.class));
    }

    /**
     * The expected question embeds the OK label and a fixed byte count formatted by KiB.format, so
     * a change to either string or to the size formatting breaks the match.
     */
    private String downloadQuestion() {
        return app.getString(R.string.pmsg__confirm_user_to_download_map_files,
                app.getString(android.R.string.ok), KiB.format(276257L));
    }

    @Test
    public void grantedPermissionsOpenTheMapFilesDialog() throws Exception {
        final MainActivity main = mainAsking();
        // No dialog shows until the permission request is answered.
        assertNull(dialog());
        answerPermissions(main, true);
        assertTrue(dialogText().contains(downloadQuestion()));
    }

    @Test
    public void refusedPermissionsSayWhatIsMissing() throws Exception {
        final MainActivity settings = mainAsking();
        answerPermissions(settings, false);
        openSystemSettings(settings);
        // System settings opens the app's details page (checked in openSystemSettings) and
        // finishes the activity.
        assertTrue(settings.isFinishing());

        final MainActivity close = mainAsking();
        answerPermissions(close, false);
        tap(close, R.string.close);
        assertTrue(close.isFinishing());
        // Close finishes the activity without starting anything.
        assertNull(nextStarted());
    }

    @Test
    public void aVerifiedMainFileClosesTheDialog() throws Exception {
        home();
        // A dialog was shown and is no longer showing: the map was found valid and the dialog
        // closed itself.
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(dialog());
    }

    @Test
    public void withNoMainFileCancelLeaves() throws Exception {
        final MainActivity main = main();
        assertTrue(dialogText().contains(downloadQuestion()));
        tap(main, android.R.string.cancel);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withTheLicenceRefusedTheDownloadEndsInRestartApp() throws Exception {
        final MainActivity main = main();
        tap(main, android.R.string.ok);
        // After OK the activity shows the restart message and only finishes once Close is tapped.
        assertTrue(dialogText().contains(app.getString(R.string.msg__error__restart_app)));
        assertFalse(main.isFinishing());
        tap(main, R.string.close);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aMainFileOfWrongSizeOrContentIsNotVerified() throws Exception {
        installMap();
        // The installed map passes before it is altered.
        assertTrue(Files.verifyPartialContentOfMainFile(app));
        try (RandomAccessFile file = new RandomAccessFile(Files.getMainFile(app), "rw")) {
            // Overwrites the first byte, keeping the length the same, so only the content can fail
            // the check.
            file.write(0xFF);
            assertFalse(Files.verifyPartialContentOfMainFile(app));
            file.seek(0);
            // Writes 0 at the start and cuts the last byte, so the file is now one byte short.
            file.write(0);
            file.setLength(file.length() - 1);
            assertFalse(Files.verifyPartialContentOfMainFile(app));
        }
    }

    @Test
    public void aDownloadInProgressShowsItsProgressAndMinimizeLeaves() throws Exception {
        final DownloadManager downloads = app.getSystemService(DownloadManager.class);
        final DownloadManager.Request asked = new DownloadManager.Request(Uri.parse("https://play.example/main.obb"))
                .setDestinationUri(Uri.fromFile(Files.getMainFile(app)))
                .setTitle(app.getString(R.string.msg__downloading_map_files)).setDescription(app.getString(R.string.app_name));
        // enqueue returns the id that the provider row below links to the main file.
        final long id = downloads.enqueue(asked);
        final ShadowDownloadManager.ShadowRequest request = shadowOf(asked);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(1000);
        // 250 of 1000 bytes, so the dialog's bar is expected at 25.
        request.setBytesSoFar(250);
        final ContentValues values = new ContentValues();
        values.put("download_id", id);  // DownloadProvider.Downloads' columns
        values.put("type", 0);          // Downloads.TYPE_MAIN
        // Inserting the row before the start lets MainActivity find this download as the main
        // file's own.
        app.getContentResolver().insert(SimpleContract.getContentUri(app, DownloadProvider.class,
                DownloadProvider.Downloads.class), values);

        final MainActivity main = main();
        assertTrue(dialogText().contains(app.getString(R.string.msg__downloading_map_files)));
        final ProgressBar progress = dialog().findViewById(R.id.progress_bar__percent);
        assertEquals(25, progress.getProgress());
        tap(main, R.string.msg__minimize_app);
        assertTrue(main.isFinishing());
    }
}
