/*
 * Declares ShareWeb as a subclass of f that adds no members of its own.
 */
package com.fentaren.o2o.newo2o.share;

import com.umeng.socialize.media.f;

public class ShareWeb extends f {
}
