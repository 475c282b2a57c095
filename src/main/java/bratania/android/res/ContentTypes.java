package bratania.android.res;

/**
 * <p>
 * Content types (MIME types) of some popular files.
 * </p>
 * 
 * <h3>ANY/FILES</h3>
 * <p>
 * {@link #ANY} and {@link #FILES} are the same value.
 * </p>
 * 
 */
public final class ContentTypes {
    /**
     * Holds only MIME type constants; the private constructor keeps the class from being
     * instantiated.
     */
    private ContentTypes() {
    }
    
    /** Any type of file. It's the same as {@link #FILES}. */
    public static final String ANY = "*/*";
    
    /** Any type of file. It's the same as {@link #ANY}. */
    public static final String FILES = ANY;
    
    public static final String APPLICATION_OGG = "application/ogg";
    
    public static final String JAR = "application/java-archive";
    
    public static final String RFC822_MESSAGE = "message/rfc822";
    
    public static final String TEXT_HTML = "text/html";
    public static final String TEXT_PLAIN = "text/plain";
    
    /**
     * Wildcard subtypes match any image, audio or video type. They suit filters and pickers rather
     * than naming one concrete file's type.
     */
    public static final String IMAGES = "image/*";
    public static final String AUDIO = "audio/*";
    public static final String VIDEOS = "video/*";
    
    public static final String APK = "application/vnd.android.package-archive";
    
    public static final String ZIP = "application/zip";
}
