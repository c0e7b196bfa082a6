package cn.syrivo.ticketsdk.event;

import in.srain.cube.app.lifecycle.LifeCycleComponent;

/**
 * Subscriber on EventCenter's bus whose registration follows the lifecycle of the container it is
 * bound to (EventCenter.bindContainerAndHandler): registered while visible, unregistered when the
 * container becomes totally invisible or is destroyed. Subclasses declare public @Subscribe
 * onEvent(...) methods.
 */
public abstract class EventHandler implements LifeCycleComponent {

    /**
     * Registers on the bus unless already registered.
     */
    public synchronized void tryToRegisterIfNot() {
        // Synchronized so the check and the register cannot interleave for the same handler.
        if (!EventCenter.getInstance().isRegistered(this)) {
            EventCenter.getInstance().register(this);
        }
    }

    private synchronized void tryToUnregister() {
        if (EventCenter.getInstance().isRegistered(this)) {
            EventCenter.getInstance().unregister(this);
        }
    }

    @Override
    public void onBecomesPartiallyInvisible() {
    }

    @Override
    public void onBecomesVisible() {
        tryToRegisterIfNot();
    }

    @Override
    public void onBecomesTotallyInvisible() {
        tryToUnregister();
    }

    @Override
    public void onBecomesVisibleFromTotallyInvisible() {
        tryToRegisterIfNot();
    }

    @Override
    public void onDestroy() {
        // Also unregisters when the container is destroyed without first becoming totally
        // invisible.
        tryToUnregister();
    }
}
