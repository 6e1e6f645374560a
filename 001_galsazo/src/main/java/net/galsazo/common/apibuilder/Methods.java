/*
 * Turns recorded builder calls into text: a dotted class path token, a dotted instance path id,
 * and a Groovy-style call string with argument literals. The two path methods walk parent links up
 * to ObjectIdentity.NONE, prepending at each step, so the root ends up leftmost. createMethodName
 * renders each argument through createMethodArgument, which recurses into arrays, iterables and
 * maps.
 */
package net.galsazo.common.apibuilder;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Methods {
    public String createMethodNameToken(ObjectIdentity objectIdentity, String methodName) {
        String methodNameToken = methodName;
        ObjectIdentity objIdentity = objectIdentity;
        // Example: a child with classId B under a root with classId A under NONE, method m, gives
        // B.m then A.B.m; NONE itself is never added.
        while (objIdentity != ObjectIdentity.NONE) {
            methodNameToken = objIdentity.classId + "." + methodNameToken;

            objIdentity = objIdentity.parentObjectIdentity;
        }
        return methodNameToken;
    }

    public String createMethodId(ObjectIdentity objectIdentity, String methodName) {
        String methodId = methodName;
        ObjectIdentity objIdentity = objectIdentity;
        // Same walk with instance ids: child 5 under root r, given id 7, gives 5.7 then r.5.7.
        while (objIdentity != ObjectIdentity.NONE) {
            methodId = objIdentity.instanceId + "." + methodId;

            objIdentity = objIdentity.parentObjectIdentity;
        }
        return methodId;
    }

    public String createMethodName(String methodName, List<Object> arguments) {
        if (arguments == null || arguments.isEmpty())
            return methodName + "()";
        String methodString = methodName + "(";
        for (int i = 0; i < arguments.size(); i++) {
            methodString += createMethodArgument(arguments.get(i));
            if (i < arguments.size() - 1)
                methodString += ", ";
        }
        methodString += ")";

        return methodString;
    }

    private String createMethodArgument(Object arg) {
        if (arg == null)
            return "null";

        if (arg instanceof String) {
            // escape backslashes first so a quote escape cannot be undone by the input
            arg = ((String) arg).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            // Input a'b becomes 'a\'b' with single quotes around it.
            return "'" + arg + "'";
        } else if (arg instanceof Date) {
            // Dates print as a constructor call on epoch milliseconds, so the value does not
            // depend on any date format.
            return "new Date(" + ((Date) arg).getTime() + ")";
        } else if (BuilderExtensions.isDefaultImport(arg)) {
            // Default-imported values print as simple class name, a dot and toString, matching the
            // alias Groovy scripts get for that type.
            String fullName = arg.getClass().getName();
            return fullName.substring(fullName.lastIndexOf(".") + 1) + "." + arg.toString();
        } else if (arg.getClass().isArray()) {
            String argString = "[";
            int length = Array.getLength(arg);
            for (int i = 0; i < length; i++) {
                argString += createMethodArgument(Array.get(arg, i));
                if (i < length - 1)
                    argString += ", ";
            }

            argString += "]";
            // Arrays get a coercion suffix; calcName turns String[][] into java.lang.String[][] by
            // recursing on the component type.
            return argString + " as " + calcName(arg.getClass());
        } else if (arg instanceof Iterable) {
            String argString = "[";

            Iterator<?> it = ((Iterable<?>) arg).iterator();
            while (it.hasNext()) {
                argString += createMethodArgument(it.next());
                if (it.hasNext())
                    argString += ", ";
            }

            argString += "]";
            // An ArrayList is left as the plain list literal; any other Iterable, such as a
            // HashSet, gets as java.util.HashSet.
            return argString + (arg instanceof ArrayList ? "" : (" as " + calcName(arg.getClass())));
        } else if (arg instanceof Map) {
            String argString = "[";
            @SuppressWarnings("unchecked")
            Iterator<?> it = ((Map) arg).entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<?, ?> argItem = (Map.Entry<?, ?>) it.next();
                argString += (createMethodArgument(argItem.getKey()) + ": " + createMethodArgument(argItem.getValue()));
                if (it.hasNext())
                    argString += ", ";
            }

            // An empty map would print [] like a list, so a colon is added to give [:], the map
            // literal.
            argString += (argString.length() == 1 ? ":" : "") + "]";
            return argString;
        }

        // Everything else, such as numbers and Booleans, prints through toString.
        return arg.toString();
    }

    private String calcName(Class<?> cls) {
        if (cls.isArray())
            return calcName(cls.getComponentType()) + "[]";
        else
            return cls.getName();
    }
}
