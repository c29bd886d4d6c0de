/*
 * Base class for continuation-based lambdas whose arity is fixed at 2. toString uses the
 * superclass form once a completion exists. Otherwise it renders through uz.a, and the result is
 * passed through ip.h with a label before being returned.
 */
package app.core;

import app.core.g10;
import app.core.ip;
import app.core.jb;
import app.core.rj;
import app.core.tz;
import app.core.uz;

public abstract class FunctionLambda extends g10 implements rj {
    private final int arity;

    public FunctionLambda(jb continuation) {
        super(continuation);
        this.arity = 2;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        if (getCompletion() != null) {
            return super.toString();
        }
        tz.a.getClass();
        String render = uz.a(this);
        ip.h(render, "renderLambdaToString(...)");
        return render;
    }
}
