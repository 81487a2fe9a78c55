// Stand-in for the RongCloud IM kit's ProviderTag annotation (io.rong.imkit.model), written from this app's calls.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a message template: the content class it draws and how the conversation screen places
 * its rows (the sender line shown or not, centred or on the sender's side). Sending completes at
 * once in-process, so no row ever shows progress.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showProgress() default true;

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;
}
