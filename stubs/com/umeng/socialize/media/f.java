// Stand-in for an Umeng share media class under its obfuscated name f; its one subclass adds and uses nothing.
package com.umeng.socialize.media;

public class f {
}
