// Stand-in for the maker's library activity stack under its obfuscated name.
package com.fanwe.library.common;

public class a_2 extends ActivityStackManager {
}
