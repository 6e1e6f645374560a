/*
 * Record of one builder call, made through of(): the class-path token naming the method, the
 * instance-path id and the arguments. Identity rests only on the id, so two records with the same
 * id are equal whatever their token or arguments.
 */
package net.galsazo.common.apibuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MethodInvocation {
    private final String _methodNameToken;
    private String _methodNameId;
    private final List<Object> _arguments;

    private MethodInvocation(String methodNameToken, String methodNameId, Object... arguments) {
        _methodNameToken = methodNameToken;
        _methodNameId = methodNameId;
        // A null or empty varargs array gives an empty list; otherwise the arguments are wrapped
        // in an unmodifiable list, so callers of arguments() cannot add or remove entries.
        if (arguments == null || arguments.length == 0)
            _arguments = Collections.emptyList();
        else
            _arguments = Collections.unmodifiableList(Arrays.asList(arguments));
    }

    @Override
    public String toString() {
        // Prints the token, such as A.B.setLabel, without the id or arguments.
        return _methodNameToken;
    }

    public String methodNameToken() {
        return _methodNameToken;
    }
    
    public String methodNameId() {
        return _methodNameId;
    }

    public List<Object> arguments() {
        return _arguments;
    }

    public static MethodInvocation of(String methodNameToken, String methodNameId, Object... arguments) {
        return new MethodInvocation(methodNameToken, methodNameId, arguments);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash uses the id alone, matching equals; a null id hashes to 31 times 1 plus 0,
        // which is 31.
        result = prime * result + ((_methodNameId == null) ? 0 : _methodNameId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MethodInvocation other = (MethodInvocation) obj;
        if (_methodNameId == null) {
            if (other._methodNameId != null)
                return false;
        } else if (!_methodNameId.equals(other._methodNameId))
            return false;
        return true;
    }
}
