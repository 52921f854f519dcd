package com.ralsavel.sdk.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Describes NetResponse<actualType> as a ParameterizedType, so a type argument known only at
 * runtime can be used where a generic type is expected.
 */
final class NetResponseType implements ParameterizedType {

    private Type actualType;

    private NetResponseType(Type paramType) {
        this.actualType = paramType;
    }

    // Package-level entry point to the private constructor; the byte argument is unused.
    NetResponseType(Type paramType, byte unused) {
        this(paramType);
    }

    /* (non-Javadoc)
     * @see java.lang.reflect.ParameterizedType#getActualTypeArguments()
     */
    @Override
    public final Type[] getActualTypeArguments() {
        return new Type[] { actualType };
    }

    /* (non-Javadoc)
     * @see java.lang.reflect.ParameterizedType#getRawType()
     */
    @Override
    public final Type getRawType() {
        return NetResponse.class;
    }

    /* (non-Javadoc)
     * @see java.lang.reflect.ParameterizedType#getOwnerType()
     */
    @Override
    public final Type getOwnerType() {
        // Null means NetResponse is reported as having no enclosing type.
        return null;
    }

}
