/*
 * Adds nothing to EventMessage: its one constructor passes tagInt and data straight up.
 */
package com.fentaren.o2o.newo2o.event;

/**
 * 带标志的EventBus消息，按EventMessage分发给handleEventBus
 */
public class TagEvent extends EventMessage {

    public TagEvent(int tagInt, Object data) {
        super(tagInt, data);
    }
}
