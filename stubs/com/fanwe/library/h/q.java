// Stand-in for the maker's library task worker under its obfuscated name h.q.
package com.fanwe.library.h;

public class q extends com.fanwe.library.utils.TaskWorker {
}
