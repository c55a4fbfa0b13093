// The AspectJ runtime's AroundClosure under a renamed package (aspect.runtime.internal.closure), as
// some woven classes extend it; hands on to the served org.aspectj.runtime.internal.AroundClosure.
package aspect.runtime.internal.closure;

import org.aspectj.runtime.internal.AroundClosure;

public abstract class AbstractAspectClosure extends AroundClosure {

    public AbstractAspectClosure(Object[] state) {
        super(state);
    }
}
