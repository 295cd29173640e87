/*
 * Declares ShareImage as a subclass of o that adds no members of its own.
 */
package com.fentaren.o2o.newo2o;

import com.umeng.socialize.media.o;

public class ShareImage extends o {
}
