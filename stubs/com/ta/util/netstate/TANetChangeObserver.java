// Stand-in for ThinkAndroid's network state observer (TANetChangeObserver): told of each connectivity change.
package com.ta.util.netstate;

public interface TANetChangeObserver {

    void onConnect(TANetWorkUtil.netType type);

    void onDisConnect();
}
