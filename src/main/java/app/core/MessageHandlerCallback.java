/*
 * Routes Handler messages to a GifFrameResource. what == 1 passes the FrameMessage to handleFrame
 * and reports the message handled. what == 2 clears that frame from the owner's decoder. Any other
 * code is left unhandled.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

public final class MessageHandlerCallback implements Handler.Callback {
   public final GifFrameResource owner;

   public MessageHandlerCallback(GifFrameResource owner) {
      this.owner = owner;
   }

   @Override
   public final boolean handleMessage(Message message) {
      int what = message.what;
      GifFrameResource res = this.owner;
      if (what == 1) {
         res.handleFrame((FrameMessage) message.obj);
         return true;
      }
      else if (what != 2) {
         return false;
      }
      else {
         FrameMessage msg = (FrameMessage) message.obj;
         res.decoder.clear(msg);
         // Returning false, even after clearing the frame, lets the Handler's own handleMessage
         // run as well.
         return false;
      }
   }
}
