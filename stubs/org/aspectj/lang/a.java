// The AspectJ runtime's JoinPoint under its shrunk name (org.aspectj.lang.a), as the woven code
// calls it; a_2 is JoinPoint.StaticPart. The served aspectjrt holds the real types; d.a.a.b.b_2
// makes the objects.
package org.aspectj.lang;

public interface a extends ProceedingJoinPoint {

    /** JoinPoint.StaticPart */
    interface a_2 extends JoinPoint.StaticPart {
    }
}
