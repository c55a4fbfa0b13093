// The AspectJ runtime's unboxing of woven arguments under a renamed package
// (aspect.runtime.internal.closure): hands a boxed value back as the type the call wants.
package aspect.runtime.internal.closure;

public final class AspectJArgumentBoxer {

    private AspectJArgumentBoxer() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T unbox(Object value) {
        return (T) value;
    }
}
