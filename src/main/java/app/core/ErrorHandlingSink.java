/*
 * Wraps a sink so that the first IOException from write, flush or close goes to the error handler
 * instead of being thrown; from then on the sink stops forwarding.
 */
package app.core;

import java.io.IOException;

public final class ErrorHandlingSink extends ForwardingSink {
    public final ErrorHandler errorHandler;
    /**
     * Set on the first failure and never cleared; afterwards write only discards bytes, and flush
     * and close return at once.
     */
    public boolean hasErrored;

    @Override
    public final void write(Buffer buffer, long byteCount) {
        if (this.hasErrored) {
            // The bytes are still skipped so the caller sees them consumed, e.g. a 512-byte write
            // after a failure removes 512 bytes and writes none.
            buffer.skip(byteCount);
            return;
        }
        try {
            delegate.write(buffer, byteCount);
        } catch (IOException e) {
            this.hasErrored = true;
            ((ResultHandler) this.errorHandler).invoke(e);
        }
    }

    @Override
    public final void close() {
        if (this.hasErrored) {
            return;
        }
        try {
            super.close();
        } catch (IOException e) {
            this.hasErrored = true;
            ((ResultHandler) this.errorHandler).invoke(e);
        }
    }

    @Override
    public final void flush() {
        if (this.hasErrored) {
            return;
        }
        try {
            super.flush();
        } catch (IOException e) {
            this.hasErrored = true;
            ((ResultHandler) this.errorHandler).invoke(e);
        }
    }

    public ErrorHandlingSink(Sink sink, ResultHandler resultHandler) {
        super(sink);
        // The handler is stored as ErrorHandler and cast back to ResultHandler on use, so it must
        // implement both or this cast throws ClassCastException.
        this.errorHandler = (ErrorHandler) resultHandler;
    }
}
