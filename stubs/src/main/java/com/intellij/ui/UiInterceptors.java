// Stand-in of the IntelliJ Platform API: com.intellij.ui.UiInterceptors: in tests without a screen, a registered
// interceptor takes the place of the user for the next dialog shown (first registered, first used).
package com.intellij.ui;

import java.util.ArrayDeque;
import java.util.Deque;

public final class UiInterceptors {
    private static final Deque<UiInterceptor<?>> interceptors = new ArrayDeque<>();

    private UiInterceptors() { }

    /** True when an interceptor handled the component (it is then not shown); fails when the next one expects another class. */
    public static boolean tryIntercept(Object uiComponent) {
        UiInterceptor<?> interceptor;
        synchronized (interceptors) {
            interceptor = interceptors.poll();
        }
        if (interceptor == null) return false;
        interceptor.intercept(uiComponent);
        return true;
    }

    public static void register(UiInterceptor<?> interceptor) {
        synchronized (interceptors) {
            interceptors.add(interceptor);
        }
    }

    public static void clear() {
        synchronized (interceptors) {
            interceptors.clear();
        }
    }

    public abstract static class UiInterceptor<T> {
        private final Class<T> componentClass;

        protected UiInterceptor(Class<T> componentClass) { this.componentClass = componentClass; }

        public final void intercept(Object component) {
            if (!componentClass.isInstance(component)) {
                throw new IllegalStateException("Expected " + componentClass.getName() + " but " + component.getClass().getName() + " was shown");
            }
            doIntercept(componentClass.cast(component));
        }

        protected abstract void doIntercept(T component);
    }
}
