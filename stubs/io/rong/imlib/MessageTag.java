// Stand-in for the RongCloud IM SDK's MessageTag annotation (io.rong.imlib), written from this app's calls.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a MessageContent class on the wire; a received message is decoded by the class registered
 * under its name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();
}
