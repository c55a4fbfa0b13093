// Stand-in for ARouter's InterceptorCallback under its shrunk name (c.a.a.a.b.b.a): an interceptor
// calls a(postcard) to let the navigation go on.
package c.a.a.a.b.b;

public interface a {

    /** onContinue */
    void a(c.a.a.a.b.a postcard);
}
