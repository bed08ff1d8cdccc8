// Stand-in for LitePal 3.0.x (org.litepal.annotation.Column), written from the project's callers.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Column options for a model field; ignore = true keeps the field out of the table. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Only ignore is declared in this stub; LitePal's Column also has nullable, unique,
     * defaultValue and index.
     */
    boolean ignore() default false;
}
