// Stand-in for SDEventManager (com.sunday.eventbus): posts a tagged EventMessage on the EventBus the subscribers use.
package com.sunday.eventbus;

import com.fentaren.o2o.newo2o.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class SDEventManager {

    public static void post(int tagInt) {
        EventBus.getDefault().post(new EventMessage(tagInt, null));
    }
}
