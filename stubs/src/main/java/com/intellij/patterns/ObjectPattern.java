// Stand-in of the IntelliJ Platform API: com.intellij.patterns.ObjectPattern: a pattern is a type and conditions an object must meet.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ObjectPattern<T, Self extends ObjectPattern<T, Self>> implements ElementPattern<T> {
    private final Class<T> type;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    protected ObjectPattern(Class<T> type) { this.type = type; }

    @SuppressWarnings("unchecked")
    protected Self with(Predicate<Object> condition) {
        conditions.add(condition);
        return (Self) this;
    }

    /**
     * Conditions get a fresh context here; the platform passes the caller's context down.
     */
    public Self and(ElementPattern pattern) { return with(pattern::accepts); }

    @Override
    public boolean accepts(Object o, ProcessingContext context) {
        if (!type.isInstance(o)) return false;
        for (Predicate<Object> c : conditions) if (!c.test(o)) return false;
        return true;
    }

    public static class Capture<T> extends ObjectPattern<T, Capture<T>> {
        public Capture(Class<T> type) { super(type); }
    }
}
