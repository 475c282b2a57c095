package bratania.android.simpleprovider.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a nested interface of a {@link bratania.android.simpleprovider.SynchronizedProvider SynchronizedProvider} as
 * one of its tables. The interface's {@link Column} constants are the table's columns.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    /**
     * The table's name, also the path of its content Uri.
     */
    String value();

}
