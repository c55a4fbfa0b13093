// The AspectJ runtime's reflect Factory under its shrunk name (d.a.a.b.b_2), handing on to the
// served org.aspectj.runtime.reflect.Factory. Its static parts and join points carry the shrunk
// types (org.aspectj.lang.a.a_2, org.aspectj.lang.a) that the woven code casts to.
package d.a.a.b;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.lang.reflect.SourceLocation;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public final class b_2 {
    private final Factory factory;

    public b_2(String fileName, Class<?> lexicalClass) {
        factory = new Factory(fileName, lexicalClass);
    }

    /** makeMethodSig */
    public MethodSignature a(String modifiers, String methodName, String declaringType, String paramTypes,
                             String paramNames, String exceptionTypes, String returnType) {
        return factory.makeMethodSig(modifiers, methodName, declaringType, paramTypes, paramNames, exceptionTypes,
                returnType);
    }

    /** makeSJP */
    public org.aspectj.lang.a.a_2 a(String kind, Signature signature, int line) {
        return new StaticPart(factory.makeSJP(kind, signature, line));
    }

    /** makeJP */
    public static org.aspectj.lang.a a(JoinPoint.StaticPart staticPart, Object thisObject, Object target) {
        return new Point(staticPart, Factory.makeJP(real(staticPart), thisObject, target));
    }

    public static org.aspectj.lang.a a(JoinPoint.StaticPart staticPart, Object thisObject, Object target,
                                       Object arg) {
        return new Point(staticPart, Factory.makeJP(real(staticPart), thisObject, target, arg));
    }

    public static org.aspectj.lang.a a(JoinPoint.StaticPart staticPart, Object thisObject, Object target,
                                       Object arg0, Object arg1) {
        return new Point(staticPart, Factory.makeJP(real(staticPart), thisObject, target, arg0, arg1));
    }

    private static JoinPoint.StaticPart real(JoinPoint.StaticPart staticPart) {
        return staticPart instanceof StaticPart ? ((StaticPart) staticPart).real : staticPart;
    }

    private static final class StaticPart implements org.aspectj.lang.a.a_2 {
        final JoinPoint.StaticPart real;

        StaticPart(JoinPoint.StaticPart real) {
            this.real = real;
        }

        @Override
        public Signature getSignature() {
            return real.getSignature();
        }

        @Override
        public SourceLocation getSourceLocation() {
            return real.getSourceLocation();
        }

        @Override
        public String getKind() {
            return real.getKind();
        }

        @Override
        public int getId() {
            return real.getId();
        }

        @Override
        public String toString() {
            return real.toString();
        }

        @Override
        public String toShortString() {
            return real.toShortString();
        }

        @Override
        public String toLongString() {
            return real.toLongString();
        }
    }

    /** A join point whose proceed runs the around closure linked to it. */
    private static final class Point implements org.aspectj.lang.a {
        private final JoinPoint.StaticPart staticPart;
        private final JoinPoint real;
        private AroundClosure closure;

        Point(JoinPoint.StaticPart staticPart, JoinPoint real) {
            this.staticPart = staticPart;
            this.real = real;
        }

        @Override
        public void set$AroundClosure(AroundClosure arc) {
            closure = arc;
        }

        @Override
        public Object proceed() throws Throwable {
            return closure.run(closure.getState());
        }

        @Override
        public Object proceed(Object[] args) throws Throwable {
            return closure.run(args);
        }

        @Override
        public Object getThis() {
            return real.getThis();
        }

        @Override
        public Object getTarget() {
            return real.getTarget();
        }

        @Override
        public Object[] getArgs() {
            return real.getArgs();
        }

        @Override
        public Signature getSignature() {
            return real.getSignature();
        }

        @Override
        public SourceLocation getSourceLocation() {
            return real.getSourceLocation();
        }

        @Override
        public String getKind() {
            return real.getKind();
        }

        @Override
        public JoinPoint.StaticPart getStaticPart() {
            return staticPart;
        }

        @Override
        public String toString() {
            return real.toString();
        }

        @Override
        public String toShortString() {
            return real.toShortString();
        }

        @Override
        public String toLongString() {
            return real.toLongString();
        }
    }
}
