// Stand-in for ThinkAndroid's network state observer (the callers' obfuscated name): told of each connectivity change.
package com.ta.util.netstate;

public interface a_2 {

    void onConnect(TANetWorkUtil.netType type);

    void onDisConnect();
}
