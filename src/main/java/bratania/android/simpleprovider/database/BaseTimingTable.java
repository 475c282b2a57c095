package bratania.android.simpleprovider.database;

import android.provider.BaseColumns;

import bratania.android.simpleprovider.annotation.Column;

/**
 * Base of a {@link bratania.android.simpleprovider.annotation.Table Table}: the row id ({@link #_ID}, an
 * {@code INTEGER PRIMARY KEY}), and the times when a row was created and last modified, which the
 * {@link bratania.android.simpleprovider.SynchronizedProvider SynchronizedProvider} fills in itself on insert and
 * update.
 */
public interface BaseTimingTable extends BaseColumns {

    /**
     * When the row was inserted, in milliseconds since epoch.
     */
    @Column(type = Column.Type.INTEGER, notNull = true)
    String COLUMN_DATE_CREATED = "_date_created";

    /**
     * When the row was last inserted or updated, in milliseconds since epoch.
     */
    @Column(type = Column.Type.INTEGER, notNull = true)
    String COLUMN_DATE_MODIFIED = "_date_modified";

}
