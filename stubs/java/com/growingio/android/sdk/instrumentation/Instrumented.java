// Stand-in for GrowingIO's com.growingio.android.sdk.instrumentation.Instrumented (auto-tracking marker
// annotation of the GrowingIO analytics SDK, an outside service; not served). Marks nothing at runtime.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Instrumented {
}
