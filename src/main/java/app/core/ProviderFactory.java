/*
 * Creates a new InstallStateLoader (kind 0) or PlayServicesCheck (any other kind) on every resolve
 * call.
 */
package app.core;

import android.content.Context;

public final class ProviderFactory implements ResultSource {
    public final ComponentHolder owner;
    public final int kind;

    public ProviderFactory(ComponentHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object resolve() {
        // The owner's value is read when resolve runs, so it must already hold a ContextHolder by
        // then.
        switch (this.kind) {
            case 0: {
                Context ctx = ((ContextHolder) this.owner.value).context;
                return new InstallStateLoader(ctx);
            }
            default: {
                Context ctx = ((ContextHolder) this.owner.value).context;
                return new PlayServicesCheck(ctx);
            }
        }
    }
}
