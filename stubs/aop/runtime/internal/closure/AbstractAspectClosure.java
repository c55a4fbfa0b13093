// The AspectJ runtime's AroundClosure under a renamed package (aop.runtime.internal.closure), as
// some woven classes extend it: arguments is the state, invoke the body that run executes. Hands on
// to the served org.aspectj.runtime.internal.AroundClosure.
package aop.runtime.internal.closure;

import org.aspectj.runtime.internal.AroundClosure;

public abstract class AbstractAspectClosure extends AroundClosure {
    protected Object[] arguments;

    public AbstractAspectClosure(Object[] arguments) {
        super(arguments);
        this.arguments = arguments;
    }

    public abstract Object invoke(Object[] adviceArguments);

    @Override
    public Object run(Object[] args) throws Throwable {
        return invoke(args);
    }
}
