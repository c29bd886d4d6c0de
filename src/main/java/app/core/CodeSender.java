/*
 * Code action whose sendCode always sends 8 with a null payload.
 */
package app.core;

public final class CodeSender extends CodeAction {
    @Override
    public final void sendCode(CodeReceiver receiver) {
        receiver.send(8, null);
    }
}
