/*
 * Provides one EventBus for the app and ties event handlers to a container's lifecycle through
 * LifeCycleComponentManager.
 */
package cn.syrivo.ticketsdk.event;

import in.srain.cube.app.lifecycle.LifeCycleComponentManager;

import org.greenrobot.eventbus.EventBus;

public class EventCenter {
    /**
     * A separate EventBus rather than EventBus.getDefault(), so only subscribers registered on
     * getInstance() receive its posts.
     */
    private final static EventBus instance = new EventBus();

    private EventCenter() {
    }

    public static EventHandler bindContainerAndHandler(Object container, EventHandler handler) {
        LifeCycleComponentManager.tryAddComponentToContainer(handler, container);
        return handler;
    }

    public static final EventBus getInstance() {
        return instance;
    }
}
