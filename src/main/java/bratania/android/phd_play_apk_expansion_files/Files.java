package bratania.android.phd_play_apk_expansion_files;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import bratania.android.jrae.JrAE;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.StringRes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps the APK expansion files of this app.
 */
public final class Files {

    /** Extension of OBB files. */
    public static final String EXT_OBB = ".obb";

    /**
     * Holds the OBB directory for the life of the process. It stays null until the first getObbDir
     * call.
     */
    @SuppressWarnings("ConstantConditions")
    private static final AtomicReference<File> OBB_DIR = new AtomicReference();

    @SuppressWarnings("ConstantConditions")
    private static final AtomicReference<File> MAIN_FILE  = new AtomicReference(),
                                               PATCH_FILE = new AtomicReference();

    /**
     * Gets OBB directory. This calls {@link Context#getObbDir()} for API level {@link Build.VERSION_CODES#HONEYCOMB} and
     * up. For earlier versions, it constructs the path manually.
     *
     * @see Context#getObbDir()
     */
    @NonNull
    public static File getObbDir(@NonNull final Context context) {
        File result = OBB_DIR.get();
        if (result == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) result = context.getObbDir();
            else {
                File tmp = Environment.getExternalStorageDirectory();
                // Builds <external storage>/Android/obb/<package name> by hand. substring(1) drops
                // the leading dot from EXT_OBB.
                for (final String name : new String[]{"Android", EXT_OBB.substring(1), context.getPackageName()})
                    tmp = new File(tmp, name);
                result = tmp;
            }
            if (!result.isDirectory()) result.mkdirs();
            // If another thread stored a directory first, its value wins, so every caller gets the
            // same File.
            result = OBB_DIR.compareAndSet(null, result) ? result : OBB_DIR.get();
        }
        return result;
    }// getObbDir()

    /**
     * Gets main file.
     * <p>
     * Main file is named in this format: {@code main.<version_code>.<package_name>.obb}.
     * </p>
     */
    @NonNull
    public static File getMainFile(@NonNull final Context context) {
        File result = MAIN_FILE.get();
        if (result == null) {
            // With version 3 and package x.y this gives main.3.x.y.obb inside the OBB directory.
            File file = new File(getObbDir(context), "main."
                                                     + context.getResources()
                                                              .getInteger(R.integer
                                                                                  .ppaef_5836eb89__google__play_store__expansion_file__main__version)
                                                     + "." + context.getPackageName() + EXT_OBB);
            // The name is built only once, so the version resource is not read again in this
            // process.
            result = MAIN_FILE.compareAndSet(null, file) ? file : MAIN_FILE.get();
        }
        return result;
    }// getMainFile()

    /**
     * Gets patch file.
     * <p>
     * Patch file is named in this format: {@code patch.<version_code>.<package_name>.obb}.
     * </p>
     */
    @NonNull
    public static File getPatchFile(@NonNull final Context context) {
        File result = PATCH_FILE.get();
        if (result == null) {
            final File file = new File(getObbDir(context), "patch."
                                                           + context.getResources()
                                                                    .getInteger(R.integer
                                                                                        .ppaef_5836eb89__google__play_store__expansion_file__patch__version)
                                                           + "." + context.getPackageName() + EXT_OBB);
            result = PATCH_FILE.compareAndSet(null, file) ? file : PATCH_FILE.get();
        }
        return result;
    }// getPatchFile()

    /**
     * Verifies a file. To verify file content, we read the whole file to generate SHA-512. To get benefit from this, we
     * firstly verify file's size. If file's size is not correct, then the file is not ready, and we don't need to
     * verify its content.
     *
     * @param resSize   string resource that has file's size.
     * @param resSha512 string resource that has file's SHA-512 hex string.
     */
    private static boolean verifyFile(@NonNull final Context context, @NonNull final File file,
                                      @NonNull @StringRes final int resSize,
                                      @NonNull @StringRes final int resSha512) {
        // Missing, non-regular or unreadable files never verify.
        if (file.isFile() && file.canRead()) {
            final long fileSize = file.length();
            final String fileSizeAsString = context.getString(resSize);
            // An empty size resource means the file can never verify.
            if (TextUtils.isEmpty(fileSizeAsString)) return false;

            // Size is checked first so the costly full read runs only when the length already
            // matches. A size that does not parse counts as failure.
            try {
                if (fileSize != Long.parseLong(fileSizeAsString)) return false;
            } catch (final Throwable t) {
                Log.e(Ppaef.TAG, t.getMessage(), t);
                return false;
            }

            try (final InputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
                final MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
                final byte[] buf = new byte[32768];
                int numBytesRead;
                // Reads until end of stream and skips zero-length reads instead of treating them
                // as the end.
                while ((numBytesRead = inputStream.read(buf)) >= 0)
                    if (numBytesRead == 0) continue;
                    else messageDigest.update(buf, 0, numBytesRead);
                // The hex comparison ignores case, so the stored hash may use either case.
                return JrAE.hexDigest(messageDigest).equalsIgnoreCase(context.getString(resSha512));
            } catch (final Throwable t) {
                Log.e(Ppaef.TAG, t.getMessage(), t);
                return false;
            }
        }
        return false;
    }// verifyFile()

    /**
     * Verifies a file by hashing small samples spread across it, plus its tail, instead of the whole content.
     */
    private static boolean verifyPartialFile(@NonNull final Context context, @NonNull final File file,
                                             @NonNull @StringRes final int resSize,
                                             @NonNull @StringRes final int resPartialSha512) {
        if (file.isFile() && file.canRead()) {
            final long fileSize = file.length();
            final String fileSizeAsString = context.getString(resSize);
            if (TextUtils.isEmpty(fileSizeAsString)) return false;

            try {
                if (fileSize != Long.parseLong(fileSizeAsString)) return false;
            } catch (final Throwable t) {
                Log.e(Ppaef.TAG, t.getMessage(), t);
                return false;
            }

            try (final RandomAccessFile raf = new RandomAccessFile(file, Character.toString('r'))) {
                final MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
                // Samples are taken every hundredth of the file. For 1,000,000 bytes the step is
                // 10,000, so 64 bytes are read at offsets 0, 10,000 … 990,000, then the last 64
                // bytes at 999,936. The stored partial hash must come from this exact scheme.
                long step = fileSize / 100;
                final byte[] buf = new byte[64];
                for (int i = 0; i < 100; i++) {
                    final int numBytesRead = raf.read(buf);
                    if (numBytesRead == 0) continue;
                    if (numBytesRead < 0) break;
                    messageDigest.update(buf, 0, numBytesRead);
                    // With a step of 64 or less, which means files under 6,500 bytes, no seek
                    // happens. Up to 100 consecutive 64-byte blocks are read from the start
                    // instead.
                    if (step > buf.length) {
                        // Stops before a seek would land on or past the last byte. With a step of
                        // 10,000 this ends after the hundredth sample.
                        if ((i + 1) * step >= fileSize - 1) break;
                        else raf.seek((i + 1) * step);
                    }
                }
                // The tail sample is taken only when seeking was used, and it may overlap the last
                // sampled block.
                if (step > buf.length) {
                    raf.seek(fileSize - buf.length);
                    final int numBytesRead = raf.read(buf);
                    messageDigest.update(buf, 0, numBytesRead);
                }
                return JrAE.hexDigest(messageDigest).equalsIgnoreCase(context.getString(resPartialSha512));
            } catch (final Throwable t) {
                Log.e(Ppaef.TAG, t.getMessage(), t);
                return false;
            }
        }
        return false;
    }// verifyPartialFile()

    /** Verifies content of the main file. */
    public static boolean verifyMainFile(@NonNull final Context context) {
        // Reads and hashes the whole file, so the cost grows with its size.
        return verifyFile(context,
                          getMainFile(context),
                          R.string.ppaef_5836eb89__google__play_store__expansion_file__main__size,
                          R.string.ppaef_5836eb89__google__play_store__expansion_file__main__sha512);
    }// verifyMainFile()

    /** Verifies partial content of the main file. */
    public static boolean verifyPartialContentOfMainFile(@NonNull final Context context) {
        return verifyPartialFile(context,
                                 getMainFile(context),
                                 R.string.ppaef_5836eb89__google__play_store__expansion_file__main__size,
                                 R.string.ppaef_5836eb89__google__play_store__expansion_file__main__partial_sha512);
    }// verifyPartialContentOfMainFile()

    /** Verifies content of the patch file. */
    public static boolean verifyPatchFile(@NonNull final Context context) {
        return verifyFile(context,
                          getPatchFile(context),
                          R.string.ppaef_5836eb89__google__play_store__expansion_file__patch__size,
                          R.string.ppaef_5836eb89__google__play_store__expansion_file__patch__sha512);
    }// verifyPatchFile()

    /** Verifies partial content of the patch file. */
    public static boolean verifyPartialContentOfPatchFile(@NonNull final Context context) {
        return verifyPartialFile(context,
                                 getPatchFile(context),
                                 R.string.ppaef_5836eb89__google__play_store__expansion_file__patch__size,
                                 R.string.ppaef_5836eb89__google__play_store__expansion_file__patch__partial_sha512);
    }// verifyPartialContentOfPatchFile()

    /**
     * No instances; only static members.
     */
    private Files() {}
}
