/*
 * Starts a download of the main or patch expansion file from a background task. `doInBackground`
 * first checks `DownloadProvider` for a row of the same type. If there is none, it runs a license
 * check, and the check's callback compares the file size the server reports with the size stored
 * in a string resource, clears the local target file and enqueues a `DownloadManager` request. The
 * callback then records the download id with its type and reads the resulting `Download` back. The
 * license callback runs asynchronously, so `doInBackground` polls an `AtomicBoolean` that the
 * callback sets on every exit. The title, description and callback setters should be called before
 * the task runs, because the license callback reads those fields.
 */
package bratania.android.phd_play_apk_expansion_files;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import bratania.android.phd_play_apk_expansion_files.DownloadProvider.Downloads;
import bratania.android.simpleprovider.SimpleContract;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class DownloadGenerator extends AsyncTask<Void, Void, Download>
{
  /**
   * Codes written to `resultCode` by the failure paths of `doInBackground` and its license
   * callback.
   */
  public static final int RESULT_OK                        = 0;
  public static final int RESULT_SAME_DOWNLOAD_TYPE_EXISTED = 1;
  public static final int RESULT_FILE_SIZES_NOT_MATCHED    = 2;
  public static final int RESULT_IO_ERROR                  = 3;
  /**
   * Checking for license failed.
   */
  public static final int RESULT_LICENSE_CHECK_FAILED      = 4;
  public static final int RESULT_UNKNOWN                   = -1;

  private final Context context;
  private final int     type;
  private final String  publicKey;
  private final byte[]  salt;
  private LicenseCheckerCallback licenseCheckerCallback;
  private CharSequence           title;
  private CharSequence           description;

  /**
   * Stays `RESULT_UNKNOWN` unless one of the paths below assigns a code.
   */
  private int resultCode = RESULT_UNKNOWN;

  public DownloadGenerator(@NonNull Context context,
                           int type,
                           @NonNull String publicKey,
                           @NonNull byte[] salt) throws IllegalArgumentException
  {
    // Only the two types are accepted, so the later mapping to a file index always yields 0 (main)
    // or 1 (patch).
    switch (type)
    {
    case Downloads.TYPE_MAIN:
    case Downloads.TYPE_PATCH:
      break;

    default:
      throw new IllegalArgumentException("Type is not supported: " + type);
    }

    this.context = context;
    this.type = type;
    this.publicKey = publicKey;
    this.salt = salt;
  }

  @Override
  protected Download doInBackground(Void... params)
  {
    // `COLUMN_TYPE` is unique in the provider table, so a second insert for this type could not
    // succeed; stopping here also avoids enqueuing a second download.
    if (sameDownloadTypeExisted())
    {
      resultCode = RESULT_SAME_DOWNLOAD_TYPE_EXISTED;
      return null;
    }

    // Shared between the license callback and the polling loop below; atomic types make the
    // callback's writes visible to this thread.
    final AtomicBoolean done = new AtomicBoolean(false);
    final AtomicReference<Download> ref = new AtomicReference<>(null);

    final APKExpansionPolicy aep = new APKExpansionPolicy(context,
                                                          new AESObfuscator(salt,
                                                                            context.getPackageName(),
                                                                            Settings.Secure.getString(context.getContentResolver(),
                                                                                                      Settings.Secure.ANDROID_ID)));
    aep.resetPolicy();

    final LicenseChecker licenseChecker = new LicenseChecker(context, aep, publicKey);

    /*
     * Checking license.
     */
    licenseChecker.checkAccess(new LicenseCheckerCallback()
    {

      @Override
      public void allow(int reason)
      {
        // Returning without setting `done` is fine here, because the polling loop also ends once
        // the task is cancelled.
        if (isCancelled())
        {
          return;
        }

        try
        {
          // The caller's callback is told about the result before any download work starts.
          if (licenseCheckerCallback != null)
          {
            licenseCheckerCallback.allow(reason);
          }
          /* Licensed. */
          final int fileIndex = type == Downloads.TYPE_MAIN ? 0 : 1;
          /* Checking the size of the file. */
          final long serverFileSize = aep.getExpansionFileSize(fileIndex),
                     expectedFileSize = Long.parseLong(type == Downloads.TYPE_MAIN
                                                           ? context.getString(R.string.ppaef_5836eb89__google__play_store__expansion_file__main__size)
                                                           : context.getString(R.string.ppaef_5836eb89__google__play_store__expansion_file__patch__size));
          // Both sizes are in bytes; for example, a server size of 1048576 against a resource
          // value of 1048575 ends with `RESULT_FILE_SIZES_NOT_MATCHED` and nothing is enqueued. A
          // non-numeric resource makes `parseLong` throw, but the `finally` below still sets
          // `done`.
          if (serverFileSize != expectedFileSize)
          {
            /* The files are not matched. */
            resultCode = RESULT_FILE_SIZES_NOT_MATCHED;
            return;
          }
          /* At this point, the result is OK. Let's start downloading. */
          /*
           * File path on the local filesystem, which Download Manager will save the file into.
           */
          final File file = type == Downloads.TYPE_MAIN ? Files.getMainFile(context) : Files.getPatchFile(context);

          // The result of `delete` is ignored; the second `exists` check below decides whether
          // removal worked.
          if (file.exists())
          {
            file.delete();
          }

          /*
           * If the file still exists after deleting, report an I/O error.
           */
          if (file.exists())
          {
            resultCode = RESULT_IO_ERROR;
            return;
          }

          /*
           * Initializing a request for DownloadManager.
           */
          final Request request = new Request(Uri.parse(aep.getExpansionURL(fileIndex)))
                                         .setDestinationUri(Uri.fromFile(file))
                                         .setTitle(title)
                                         .setDescription(description)
                                         .setVisibleInDownloadsUi(false);
          // Notification visibility can only be set from API 11 onward.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
          {
            request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
          }

          final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
          // `enqueue` returns the id at once; the transfer itself happens later in
          // `DownloadManager`.
          final long downloadId = downloadManager.enqueue(request);

          /*
           * Inserting the download id.
           */
          final ContentValues values = new ContentValues();
          // This row ties the `DownloadManager` id to its type, which is how
          // `DownloadProvider.getDownload` finds it later.
          values.put(Downloads.COLUMN_DOWNLOAD_ID, downloadId);
          values.put(Downloads.COLUMN_TYPE, type);
          Uri uri;

          try
          {
            uri = context.getContentResolver()
                         .insert(SimpleContract.getContentUri(context, DownloadProvider.class, Downloads.class),
                                 values);
            // When the insert fails, the enqueued download and its file are removed, so
            // `DownloadManager` is not left running a download that no row tracks.
            if (uri == null)
            {/* Something went wrong. */
              downloadManager.remove(downloadId);
              /* Final result. */
              resultCode = RESULT_IO_ERROR;
              /* Delete the file. */
              file.delete();
              return;
            }

          }
          catch (Throwable ex)
          {
            // The same rollback as for a null URI, applied when the insert throws.
            downloadManager.remove(downloadId);
            resultCode = RESULT_IO_ERROR;
            file.delete();
            Log.e("PPAEF_5836EB89_0.0.5", ex.getMessage(), ex);
            return;
          }

          /* Trying to set result. */
          try
          {
            // `getDownload` looks up the id by type and then queries `DownloadManager`, so the
            // result reflects the state right after enqueuing.
            ref.set(DownloadProvider.getDownload(context, type));
          }
          catch (Throwable ex)
          {
            resultCode = RESULT_IO_ERROR;
            Log.e("PPAEF_5836EB89_0.0.5", ex.getMessage(), ex);
            return;
          }
        }
        finally
        {
          // Runs on every exit, including early returns and exceptions, so the waiting loop always
          // ends once the callback has run.
          done.set(true);
        }
      }

      @Override
      public void dontAllow(int reason)
      {
        if (isCancelled())
        {
          return;
        }

        try
        {
          if (licenseCheckerCallback != null)
          {
            licenseCheckerCallback.dontAllow(reason);
          }
          // A refused license and an application error both end with the same result code, with no
          // download started.
          resultCode = RESULT_LICENSE_CHECK_FAILED;
        }
        finally
        {
          done.set(true);
        }
      }

      @Override
      public void applicationError(int errorCode)
      {
        if (isCancelled())
        {
          return;
        }

        try
        {
          if (licenseCheckerCallback != null)
          {
            licenseCheckerCallback.applicationError(errorCode);
          }
          // The error code is passed only to the caller's callback; `resultCode` does not keep it.
          resultCode = RESULT_LICENSE_CHECK_FAILED;
        }
        finally
        {
          done.set(true);
        }
      }
    });

    /* Waiting for the action complete. */
    while (!done.get() && !isCancelled())
    {
      try
      {
        // Polls every 100 ms until the callback finishes or the task is cancelled.
        Thread.sleep(100);
      }
      catch (InterruptedException ex)
      {
        Log.e("PPAEF_5836EB89_0.0.5", ex.getMessage(), ex);
        // On interruption the wait stops early, and `ref` may still be null when it is returned.
        break;
      }
    }

    // A cancelled task returns null even if the callback had already enqueued a download.
    return isCancelled() ? null : ref.get();
  }

  /**
   * @return {@code true} if a same download type existed. If this method throws an exception, an error occured.
   */
  private boolean sameDownloadTypeExisted()
  {
    // Builds a selection such as `type=1` for a patch with a row limit of 1, fetching only the id
    // column, because existence is all that matters.
    final Cursor c = context.getContentResolver()
                            .query(SimpleContract.getContentUri(context, DownloadProvider.class, Downloads.class)
                                                 .buildUpon()
                                                 .appendQueryParameter(SimpleContract.PARAM_LIMIT,
                                                                       Integer.toString(1))
                                                 .build(),
                                   new String[] { Downloads.COLUMN_DOWNLOAD_ID },
                                   new StringBuilder().append(Downloads.COLUMN_TYPE)
                                                      .append("=")
                                                      .append(type)
                                                      .toString(),
                                   null,
                                   null);

    try
    {
      // A null cursor counts as no existing row.
      return c != null && c.moveToFirst();
    }
    finally
    {
      if (c != null)
      {
        c.close();
      }
    }
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public <T extends DownloadGenerator> T setLicenseCheckerCallback(@Nullable LicenseCheckerCallback licenseCheckerCallback)
  {
    this.licenseCheckerCallback = licenseCheckerCallback;
    // The unchecked cast to the caller's type lets subclasses chain setters without casting; the
    // same holds for the two setters below.
    return (T) this;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public <T extends DownloadGenerator> T setTitle(@Nullable CharSequence title)
  {
    this.title = title;
    return (T) this;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public <T extends DownloadGenerator> T setDescription(@Nullable CharSequence description)
  {
    this.description = description;
    return (T) this;
  }
}
