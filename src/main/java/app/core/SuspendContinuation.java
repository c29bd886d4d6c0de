/*
 * Continuation for PromoRepository.getTitle: on resumption it stores the incoming value in result,
 * flags label and calls getTitle again with itself, so that call can see both.
 */
package app.core;

public final class SuspendContinuation extends Continuation3 {
    public PromoEntry item;
    public String text;
    public Object result;
    public int label;
    public final PromoRepository repository;

    public SuspendContinuation(PromoRepository promoRepository, Continuation3 continuation3) {
        super(continuation3);
        this.repository = promoRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.repository.getTitle(this);
    }
}
