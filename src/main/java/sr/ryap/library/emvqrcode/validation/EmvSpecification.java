package sr.ryap.library.emvqrcode.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a payload field with its EMV data object ID and the longest value text it may encode to.
 * PayloadEncoding writes and checks fields by it, and PayloadDecoder sets them back by Id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EmvSpecification {

    int Id();

    int MaxLength();

    String message() default "";
}
