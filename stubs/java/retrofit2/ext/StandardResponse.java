/*
 * Stand-in for the network SDK's Retrofit extension (retrofit2.ext): marks a call whose answer is the standard
 * {code, msg, data} envelope (StdResponse).
 */
package retrofit2.ext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StandardResponse {
}
