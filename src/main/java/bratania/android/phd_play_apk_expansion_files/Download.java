package bratania.android.phd_play_apk_expansion_files;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import bratania.android.underdogs.Api;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * Download result.
 */
public final class Download implements Parcelable
{
  /**
   * ID of the download, as known by {@link DownloadManager}.
   */
  public final long id;

  /** Having the same value as <code>COLUMN_TITLE</code>. */
  @Nullable
  public final String title;

  /** Having the same value as <code>COLUMN_DESCRIPTION</code>. */
  @Nullable
  public final String description;

  /** Having the same value as <code>COLUMN_URI</code>. */
  @Nullable
  public final Uri uri;

  /** Having the same value as <code>COLUMN_LOCAL_URI</code>. */
  @Nullable
  public final Uri localUri;

  /**
   * Full path of the downloaded file on the local filesystem. Expect a value only for API level 11+ (Honeycomb). For
   * other versions, {@code null} is returned. Having the same value as <code>COLUMN_LOCAL_FILENAME</code>.
   */
  @Api(level = Build.VERSION_CODES.HONEYCOMB)
  @Nullable
  public final String localFileName;

  /** Having the same value as <code>COLUMN_MEDIAPROVIDER_URI</code>. */
  @Nullable
  public final Uri mediaProviderUri;

  /** Having the same value as <code>COLUMN_MEDIA_TYPE</code>. */
  @Nullable
  public final String mediaType;

  /** Having the same value as <code>COLUMN_TOTAL_SIZE_BYTES</code>. */
  public final long size;

  /** Having the same value as <code>COLUMN_BYTES_DOWNLOADED_SO_FAR</code>. */
  public final long sizeDownloaded;

  /** Having the same value as <code>COLUMN_STATUS</code>. */
  public final int status;

  /** Having the same value as <code>COLUMN_REASON</code>. */
  public final int reason;

  /** Having the same value as <code>COLUMN_LAST_MODIFIED_TIMESTAMP</code>. */
  public final long lastModified;

  /**
   * Builds a snapshot from the first row of a DownloadManager query cursor. The caller keeps the
   * cursor and closes it. Empty or null URI strings become null instead of an empty Uri.
   */
  @SuppressWarnings("deprecation")
  public Download(@NonNull Cursor c) throws RuntimeException
  {
    c.moveToFirst();

    id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
    title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
    description = c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));

    String tmp = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
    uri = TextUtils.isEmpty(tmp) ? null : Uri.parse(tmp);

    tmp = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
    localUri = TextUtils.isEmpty(tmp) ? null : Uri.parse(tmp);

    // COLUMN_LOCAL_FILENAME can only be read from Honeycomb on. On older levels the field stays
    // null, matching the @Api note on the field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    {
      localFileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
    }
    else
    {
      localFileName = null;
    }

    tmp = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIAPROVIDER_URI));
    mediaProviderUri = TextUtils.isEmpty(tmp) ? null : Uri.parse(tmp);

    mediaType = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
    size = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
    sizeDownloaded = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
    status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
    reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
    lastModified = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
  }

  /**
   * Fields must be read in exactly the order writeToParcel writes them. Adding or reordering a
   * field means changing both methods together, or every later value is read from the wrong slot.
   */
  protected Download(@NonNull Parcel p)
  {
    // This loader is used to rebuild the three Uri fields written with writeParcelable.
    ClassLoader loader = getClass().getClassLoader();

    id = p.readLong();
    title = p.readString();
    description = p.readString();
    uri = p.readParcelable(loader);
    localUri = p.readParcelable(loader);
    localFileName = p.readString();
    mediaProviderUri = p.readParcelable(loader);
    mediaType = p.readString();
    size = p.readLong();
    sizeDownloaded = p.readLong();
    status = p.readInt();
    reason = p.readInt();
    lastModified = p.readLong();
  }

  /**
   * No file descriptors are written, so no content flags are reported.
   */
  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * The write order here is the read order in Download(Parcel).
   */
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeLong(id);
    dest.writeString(title);
    dest.writeString(description);
    dest.writeParcelable(uri, 1);
    dest.writeParcelable(localUri, 1);
    dest.writeString(localFileName);
    dest.writeParcelable(mediaProviderUri, 1);
    dest.writeString(mediaType);
    dest.writeLong(size);
    dest.writeLong(sizeDownloaded);
    dest.writeInt(status);
    dest.writeInt(reason);
    dest.writeLong(lastModified);
  }

  public static final Creator<Download> CREATOR = new Creator<Download>()
  {

    @Override
    public Download createFromParcel(Parcel source)
    {
      return new Download(source);
    }

    @Override
    public Download[] newArray(int size)
    {
      return new Download[size];
    }
  };
}
