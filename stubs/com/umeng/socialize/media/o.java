// Stand-in for an Umeng share media class under its obfuscated name o; its one subclass adds and uses nothing.
package com.umeng.socialize.media;

public class o {
}
