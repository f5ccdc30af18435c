package in.org.garvorio.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type: new GenericTypeToken&lt;List&lt;String&gt;&gt;() {}.getType().
 */
public abstract class GenericTypeToken<T> {

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
