package bratania.android.simpleprovider.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@code String} constant of a {@link Table} interface as a column. The constant's value is the column's name.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * SQLite storage classes.
     */
    enum Type {
        /**
         * NULL, SQLite's fifth storage class, is not a column type here; whether a column may hold
         * it is set by notNull().
         */
        INTEGER,
        TEXT,
        REAL,
        BLOB
    }//Type

    /**
     * The column's type.
     */
    Type type();

    /**
     * Whether the column is {@code NOT NULL}.
     */
    boolean notNull() default false;

    /**
     * Whether the column is {@code UNIQUE}.
     */
    boolean unique() default false;

}
