package bratania.android.phd_play_apk_expansion_files;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import bratania.android.simpleprovider.SimpleContract;
import bratania.android.simpleprovider.SynchronizedProvider;
import bratania.android.simpleprovider.annotation.Column;
import bratania.android.simpleprovider.annotation.Table;
import bratania.android.simpleprovider.database.BaseTimingTable;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * Stores one row per expansion type, mapping it to a DownloadManager id. Its SQLite file is named
 * by DATABASE_FILE_NAME.
 */
public final class DownloadProvider extends SynchronizedProvider
{
  public static final String DATABASE_FILE_NAME =
                                             "94e35789-bf78-427a-8576-017e45a37761.phd-play-apk-expansion-files.downloads.sqlite";

  /**
   * Both columns are unique. That allows at most one row per type and one per download id.
   */
  @Table(Downloads.TABLE_NAME)
  public static interface Downloads extends BaseTimingTable
  {
    static final String TABLE_NAME         = "downloads";

    /** Downloads the main expansion file. */
    public static final int    TYPE_MAIN   = 0;
    /** Downloads the patch expansion file. */
    public static final int    TYPE_PATCH  = 1;

    /** Download id, as known by {@link DownloadManager}. */
    @Column(type = Column.Type.INTEGER, notNull = true, unique = true)
    static final String COLUMN_DOWNLOAD_ID = "download_id";

    /** {@link #TYPE_MAIN} or {@link #TYPE_PATCH}. */
    @Column(type = Column.Type.INTEGER, notNull = true, unique = true)
    static final String COLUMN_TYPE        = "type";
  }

  @Override
  protected String getDatabaseFileName()
  {
    return DATABASE_FILE_NAME;
  }

  /**
   * Gets the download with a specific {@code type}.
   * 
   * @param context
   *          the context.
   * @param type
   *          {@link Downloads#TYPE_MAIN} or {@link Downloads#TYPE_PATCH}.
   * @return the download, or {@code null} if not found.
   * @throws RuntimeException
   *           if something went wrong.
   */
  @Nullable
  public static Download getDownload(@NonNull Context context, final int type) throws RuntimeException
  {
    // An unsupported type returns null here instead of throwing, unlike the DownloadGenerator
    // constructor.
    switch (type)
    {
    case Downloads.TYPE_MAIN:
    case Downloads.TYPE_PATCH:
      break;

    default:
      return null;
    }

    /*
     * First, getting the download id.
     */
    long downloadId;
    // The first lookup is in the local table, taking at most one row for this type. With no row,
    // the result is null and DownloadManager is never queried.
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
      if (c == null || !c.moveToFirst())
      {
        return null;
      }
      downloadId = c.getLong(c.getColumnIndex(Downloads.COLUMN_DOWNLOAD_ID));
    }
    finally
    {
      if (c != null)
      {
        c.close();
      }
    }


    /* Getting the result. */
    final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    // The second lookup is in DownloadManager, using the stored id.
    final Cursor downloadCursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));

    try
    {
      // Download copies every value in its constructor, so the cursor can be closed right after.
      return downloadCursor == null ? null : new Download(downloadCursor);
    }
    finally
    {
      if (downloadCursor != null)
      {
        downloadCursor.close();
      }
    }
  }

  /**
   * Finds the main download.
   * 
   * @param context
   *          the context.
   * @return the download, or {@code null} if not found.
   * @throws RuntimeException
   *           if something went wrong.
   */
  @Nullable
  public static Download getMainDownload(@NonNull Context context) throws RuntimeException
  {
    return getDownload(context, Downloads.TYPE_MAIN);
  }

  /**
   * Finds the patch download.
   * 
   * @param context
   *          the context.
   * @return the download, or {@code null} if not found.
   * @throws RuntimeException
   *           if something went wrong.
   */
  @Nullable
  public static Download getPatchDownload(@NonNull Context context) throws RuntimeException
  {
    return getDownload(context, Downloads.TYPE_PATCH);
  }

  /**
   * Removes the download from DownloadManager, which also deletes its file, and then deletes the
   * matching row. The result is the sum of both counts. For example, it is 2 when both existed and
   * 1 when one side was already gone.
   */
  public static int delete(@NonNull Context context, @NonNull Download download)
  {
    final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    return dm.remove(download.id) +
           context.getContentResolver()
                  .delete(SimpleContract.getContentUri(context, DownloadProvider.class, Downloads.class),
                          new StringBuilder().append(Downloads.COLUMN_DOWNLOAD_ID)
                                             .append("=")
                                             .append(download.id)
                                             .toString(),
                          null);
  }
}
