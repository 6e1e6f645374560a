// Stand-in of the IntelliJ Platform API: the message bus of the application and of each project. Publishing calls
// every handler subscribed to the topic on this bus and on the buses of the projects under it.
package standin.ide;

import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.Topic;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBusImpl implements MessageBus {
    private final MessageBusImpl parent;
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    private static final class Subscription {
        final Topic<?> topic;
        final Object handler;
        final Connection connection;

        Subscription(Topic<?> topic, Object handler, Connection connection) {
            this.topic = topic;
            this.handler = handler;
            this.connection = connection;
        }
    }

    public MessageBusImpl(MessageBusImpl parent) { this.parent = parent; }

    private final class Connection implements MessageBusConnection {
        @Override
        public <L> void subscribe(Topic<L> topic, L handler) { subscriptions.add(new Subscription(topic, handler, this)); }

        @Override
        public void disconnect() { subscriptions.removeIf(s -> s.connection == this); }

        @Override
        public void dispose() { disconnect(); }
    }

    @Override
    public MessageBusConnection connect() { return new Connection(); }

    /** The handlers subscribed to the topic on this bus and on the buses under it (projects under the application). */
    List<Object> handlers(Topic<?> topic) {
        List<Object> result = new ArrayList<>();
        for (Subscription s : subscriptions) if (s.topic == topic) result.add(s.handler);
        // Every topic reaches the child buses here. The platform's Topic carries a broadcast
        // direction that can keep a message on its own bus (NONE), and this stub does not look at
        // it.
        for (MessageBusImpl child : children) result.addAll(child.handlers(topic));
        return result;
    }

    private final List<MessageBusImpl> children = new CopyOnWriteArrayList<>();

    public MessageBusImpl child() {
        MessageBusImpl bus = new MessageBusImpl(this);
        children.add(bus);
        return bus;
    }

    public void remove(MessageBusImpl child) { children.remove(child); }

    @Override
    @SuppressWarnings("unchecked")
    public <L> L syncPublisher(Topic<L> topic) {
        Class<L> type = topic.getListenerClass();
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            for (Object handler : handlers(topic)) {
                try {
                    method.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    Host.LOG.warn("Listener of " + topic + " failed", e.getCause());
                }
            }
            return null;
        });
    }
}
