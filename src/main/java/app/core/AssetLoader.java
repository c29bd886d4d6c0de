/*
 * Fetcher base that opens data from an AssetManager path for type 0, or from a content Uri through
 * a ContentResolver for any other type. Subclasses do the actual opening and closing. loadData
 * keeps the opened object and reports it to the callback, and release closes that object later.
 */
package app.core;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class AssetLoader implements Fetcher {
   public final int type;
   /**
    * Must be an AssetManager for type 0 and a ContentResolver otherwise, with source a String or
    * Uri to match; a mismatch fails with ClassCastException in loadData.
    */
   public final Object resolver;
   public final Comparable source;
   public Object data;

   public AssetLoader(int type, Comparable source, Object resolver) {
      this.type = type;
      this.resolver = resolver;
      this.source = source;
   }

   private void cancelAssetLoad() {
   }

   private void cancelUriLoad() {
   }

   @Override
   public final int getDataSource() {
      int currentType = this.type;
      return 1;
   }

   @Override
   public final void loadData(FetchPriority priority, FetchCallback callback) {
      switch(this.type) {
         case 0:
            try {
               // The result is stored in data before the callback runs, so release can still close
               // it if the callback throws.
               callback.onDataReady(this.data = this.openAsset((AssetManager)this.resolver, (String)this.source));
            } catch (IOException e) {
               callback.onLoadFailed(e);
            }
            return;
         default:
            try {
               callback.onDataReady(this.data = this.openUri((Uri)this.source, (ContentResolver)this.resolver));
            } catch (FileNotFoundException e) {
               callback.onLoadFailed(e);
            }
      }
   }

   @Override
   public final void cancel() {
      int currentType = this.type;
   }

   public abstract void close(Object data) throws IOException;

   public abstract Object openUri(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

   public abstract Object openAsset(AssetManager assetManager, String path) throws IOException;

   @Override
   public final void release() {
      // Both branches do the same thing: close the stored data if there is any and ignore an
      // IOException; with nothing stored there is nothing to close.
      int currentType = this.type;
      Object current;
      if (currentType != 0) {
         current = this.data;
         if (current == null) {
            return;
         }

         try {
            this.close(current);
         } catch (IOException e) {
            return;
         }
      } else {
         current = this.data;
         if (current == null) {
            return;
         }

         try {
            this.close(current);
         } catch (IOException e) {
            return;
         }
      }

   }
}
