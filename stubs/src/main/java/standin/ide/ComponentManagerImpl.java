// Stand-in of the IntelliJ Platform API: what the application, a project and a module share: user data, a message
// bus, the services plugin.xml registers for them (created on first use) and their components.
package standin.ide;

import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.messages.MessageBus;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ComponentManagerImpl extends UserDataHolderBase implements ComponentManager {
    protected final MessageBusImpl messageBus;
    private final Map<Class<?>, Object> services = new LinkedHashMap<>();
    private final Map<Class<?>, Object> components = new LinkedHashMap<>();
    private volatile boolean disposed;

    protected ComponentManagerImpl(MessageBusImpl messageBus) { this.messageBus = messageBus; }

    /** The services of this level (interface to implementation class names). */
    protected abstract Map<String, String> serviceRegistrations();

    @Override
    public MessageBus getMessageBus() { return messageBus; }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> cl) {
        synchronized (services) {
            Object service = services.get(cl);
            if (service == null) {
                String impl = serviceRegistrations().get(cl.getName());
                if (impl == null) return null;
                service = create(impl);
                services.put(cl, service);
            }
            return (T) service;
        }
    }

    public <T> T getServiceIfCreated(Class<T> cl) {
        synchronized (services) {
            return cl.cast(services.get(cl));
        }
    }

    @Override
    public <T> T getComponent(Class<T> cl) {
        synchronized (components) {
            for (Map.Entry<Class<?>, Object> e : components.entrySet()) {
                if (cl.isAssignableFrom(e.getKey())) return cl.cast(e.getValue());
            }
        }
        return null;
    }

    /** Creates the components plugin.xml registers for this level. */
    protected void createComponents(Iterable<String> classNames) {
        for (String name : classNames) {
            try {
                Object component = create(name);
                synchronized (components) {
                    components.put(component.getClass(), component);
                }
                if (component instanceof BaseComponent) ((BaseComponent) component).initComponent();
            } catch (RuntimeException e) {
                Host.LOG.error("Cannot create component " + name, e);
            }
        }
    }

    protected Iterable<Object> components() { return components.values(); }

    /** Creates an instance of a plug-in class, passing this level's owner where its constructor asks for it. */
    public Object create(String className) {
        try {
            Class<?> cl = Class.forName(className, true, Host.classLoader());
            return instantiate(cl);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className + ": " + e, e);
        }
    }

    public Object instantiate(Class<?> cl) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> c : cl.getDeclaredConstructors()) {
            if (argumentsFor(c) != null && (best == null || c.getParameterCount() > best.getParameterCount())) best = c;
        }
        if (best == null) throw new NoSuchMethodException("no usable constructor of " + cl.getName());
        best.setAccessible(true);
        try {
            return best.newInstance(argumentsFor(best));
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw e;
        }
    }

    private Object[] argumentsFor(Constructor<?> c) {
        Object[] args = new Object[c.getParameterCount()];
        Class<?>[] types = c.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            Object arg = argument(types[i]);
            if (arg == null) return null;
            args[i] = arg;
        }
        return args;
    }

    /** The value for a constructor parameter of the given type: this level's owner objects. */
    protected Object argument(Class<?> type) {
        return type.isInstance(this) ? this : null;
    }

    @Override
    public boolean isDisposed() { return disposed; }

    @Override
    public void dispose() {
        if (disposed) return;
        disposed = true;
        synchronized (components) {
            for (Object c : components.values()) {
                if (c instanceof BaseComponent) ((BaseComponent) c).disposeComponent();
            }
        }
        synchronized (services) {
            for (Object s : services.values()) {
                if (s instanceof com.intellij.openapi.Disposable) Disposer.dispose((com.intellij.openapi.Disposable) s);
            }
        }
    }
}
