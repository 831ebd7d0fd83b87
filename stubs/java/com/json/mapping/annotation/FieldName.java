// Stand-in for the json-mapping library: @FieldName names the JSON key that a bean field is read from.
package com.json.mapping.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldName {
    /** The JSON key mapped to the annotated field. */
    String value();
}
