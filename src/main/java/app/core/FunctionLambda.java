/*
 * Base class for continuation-based lambdas whose arity is fixed at 2. toString uses the
 * superclass form once a completion exists. Otherwise it renders through Reflection, and the
 * result is passed through Intrinsics.checkNotNullExpressionValue before being returned.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class FunctionLambda extends ContinuationImpl implements FunctionBase {
    private final int arity;

    public FunctionLambda(Continuation continuation) {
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
        String render = Reflection.renderLambdaToString(this);
        Intrinsics.checkNotNullExpressionValue(render, "renderLambdaToString(...)");
        return render;
    }
}
