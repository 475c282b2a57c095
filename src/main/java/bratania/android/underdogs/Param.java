package bratania.android.underdogs;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes the key of an extra, in an {@link android.content.Intent} or a {@link android.os.Bundle}.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface Param {

    /** Direction of a param. */
    enum Type {
        /** Given to the component. */
        INPUT,
        /** Given back by the component. */
        OUTPUT,
        /** Both ways. */
        IN_OUT
    }//Type

    /** Direction of the param. */
    Type type();

    /** Whether the param must be given. */
    boolean required() default false;

    /** Allowed data types of the value. */
    Class<?>[] dataTypes() default {};

    /** Allowed data types of the items, when the value is a collection. */
    Class<?>[] itemDataTypes() default {};

}
