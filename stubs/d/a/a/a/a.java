// The AspectJ runtime's AroundClosure under its shrunk name (d.a.a.a.a), handing on to the served
// org.aspectj.runtime.internal.AroundClosure: field a is the state, a(args) the body that run
// executes, a(flags) links the closure to the join point in the state's last slot.
package d.a.a.a;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public abstract class a extends AroundClosure {
    protected Object[] a;

    public a(Object[] state) {
        super(state);
        this.a = state;
    }

    /** The woven body, run by proceed. */
    public abstract Object a(Object[] args);

    @Override
    public Object run(Object[] args) throws Throwable {
        return a(args);
    }

    /** linkClosureAndJoinPoint */
    public ProceedingJoinPoint a(int flags) {
        return linkClosureAndJoinPoint(flags);
    }
}
