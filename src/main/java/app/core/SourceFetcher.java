/*
 * Looks for an already transformed resource on disk and starts loading it when one is found. Each
 * startNextLoad call walks pairs of source key and resource class, builds a CachedResourceKey for
 * each pair and asks the disk cache for a file. On a hit it tries the file's model loaders in
 * order until one fetcher has a load path, then starts that fetcher with this object as its
 * callback. The index fields keep the position between calls, so a later call resumes at the next
 * loader or pair. The callbacks forward each outcome to the GeneratorCallback.
 */
package app.core;

import androidx.collection.ArrayMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class SourceFetcher implements FetchGenerator, FetchCallback {
   public final FetchHelper helper;
   public final GeneratorCallback callback;
   public int sourceIdIndex;
   public SourceKey sourceKey;
   public List modelLoaders;
   public int modelLoaderIndex;
   /**
    * Starts at -1 so that the first increment in startNextLoad selects resource class 0.
    */
   public int loadPathIndex = -1;
   public File cacheFile;
   /**
    * Volatile so that cancel sees the latest request even when it is called from another thread.
    */
   public volatile LoadRequest loadData;
   public CachedResourceKey cacheKey;

   public SourceFetcher(FetchHelper helper, GeneratorCallback callback) {
      this.helper = helper;
      this.callback = callback;
   }

   @Override
   public final void onLoadFailed(Exception e) {
      this.callback.onFetchFailed(this.cacheKey, e, this.loadData.fetcher, 4);
   }

   @Override
   public final void cancel() {
      LoadRequest current = this.loadData;
      if (current != null) {
         current.fetcher.cancel();
      }
   }

   @Override
   public final void onDataReady(Object data) {
      this.callback.onFetchReady(this.sourceKey, data, this.loadData.fetcher, 4, this.cacheKey);
   }

   @Override
   public final boolean startNextLoad() {
      // With no cache keys there is nothing to look up, so the method returns false without
      // touching the registry.
      ArrayList cacheKeys = this.helper.getCacheKeys();
      if (!cacheKeys.isEmpty()) {
         FetchHelper fetchHelper = this.helper;
         ComponentRegistry registry = fetchHelper.glideContext.getRegistry();
         Class modelClass = fetchHelper.model.getClass();
         Class resourceClass = fetchHelper.resourceClass;
         Class transcodeClass = fetchHelper.transcodeClass;
         PairHolder classCache = registry.resourceClassCache;
         // Reuse the pooled lookup key when one is free.
         ClassKey lookupKey = (ClassKey)((AtomicReference)classCache.first).getAndSet(null);
         if (lookupKey == null) {
            lookupKey = new ClassKey(modelClass, resourceClass, transcodeClass);
         } else {
            lookupKey.first = modelClass;
            lookupKey.second = resourceClass;
            lookupKey.third = transcodeClass;
         }

         List resourceClasses;
         synchronized ((ArrayMap)classCache.second) {
            resourceClasses = (List)((ArrayMap)classCache.second).get(lookupKey);
         }

         ((AtomicReference)classCache.first).set(lookupKey);
         // On a cache miss, this collects every resource class that some decoder makes from one of
         // the model's data classes and that a transcoder can turn into transcodeClass, without
         // duplicates.
         if (resourceClasses == null) {
            ArrayList found = new ArrayList<>();
            resourceClasses = found;
            LoaderRegistry loaderRegistry = registry.modelLoaderRegistry;
            ArrayList dataClasses;
            synchronized (loaderRegistry) {
               dataClasses = loaderRegistry.loaderFactory.getDataClasses(modelClass);
            }

            int dataClassCount = dataClasses.size();
            int dataIndex = 0;
            while (dataIndex < dataClassCount) {
               Class dataClass = (Class)dataClasses.get(dataIndex);
               dataIndex++;
               ArrayList candidates = registry.decoderRegistry.getResourceClasses(dataClass, resourceClass);
               int candidateCount = candidates.size();
               int candidateIndex = 0;
               while (candidateIndex < candidateCount) {
                  Class candidate = (Class)candidates.get(candidateIndex);
                  candidateIndex++;
                  if (!registry.transcoderRegistry.getTranscodeClasses(candidate, transcodeClass).isEmpty() && !found.contains(candidate)) {
                     found.add(candidate);
                  }
               }
            }

            // The stored key is a new ClassKey because the pooled lookup key has already been
            // handed back and may be overwritten by the next lookup.
            PairHolder cacheToFill = registry.resourceClassCache;
            List cached = Collections.unmodifiableList(resourceClasses);
            synchronized ((ArrayMap)cacheToFill.second) {
               ((ArrayMap)cacheToFill.second).put(new ClassKey(modelClass, resourceClass, transcodeClass), cached);
            }
         }

         if (!resourceClasses.isEmpty()) {
            while(true) {
               List loaders = this.modelLoaders;
               // Loaders left over from an earlier disk hit are tried first; on the first call
               // modelLoaders is null, so control goes straight to advancing the pair.
               if (loaders != null && this.modelLoaderIndex < loaders.size()) {
                  this.loadData = null;

                  boolean started = false;
                  while (!started && this.modelLoaderIndex < this.modelLoaders.size()) {
                     DataLoader loader = (DataLoader)this.modelLoaders.get(this.modelLoaderIndex++);
                     File file = this.cacheFile;
                     FetchHelper current = this.helper;
                     this.loadData = loader.buildLoadData(file, current.width, current.height, current.options);
                     // A loader is used only if it builds load data and the helper has a load path
                     // for that fetcher's data class; otherwise the next loader is tried.
                     if (this.loadData != null && this.helper.getLoadPath(this.loadData.fetcher.getDataClass()) != null) {
                        this.loadData.fetcher.loadData(this.helper.priority, this);
                        started = true;
                     }
                  }

                  return started;
               }

               // Advances to the next pair, resource class first. With 2 cache keys and 3 resource
               // classes the pairs run (0,0), (0,1), (0,2), (1,0) through (1,2); the advance after
               // (1,2) makes sourceIdIndex 2 and returns false, so at most 6 disk lookups happen.
               ++this.loadPathIndex;
               if (this.loadPathIndex >= resourceClasses.size()) {
                  ++this.sourceIdIndex;
                  if (this.sourceIdIndex >= cacheKeys.size()) {
                     return false;
                  }

                  this.loadPathIndex = 0;
               }

               SourceKey sourceId = (SourceKey)cacheKeys.get(this.sourceIdIndex);
               Class nextResourceClass = (Class)resourceClasses.get(this.loadPathIndex);
               ResourceTransform transformation = this.helper.getTransformation(nextResourceClass);
               FetchHelper current = this.helper;
               this.cacheKey = new CachedResourceKey(current.glideContext.arrayPool, sourceId, current.signature, current.width, current.height, transformation, nextResourceClass, current.options);
               File file = current.diskCacheProvider.getDiskCache().get(this.cacheKey);
               this.cacheFile = file;
               // On a miss, modelLoaders keeps its old, already used-up list, so the loop moves on
               // to the next pair.
               if (file != null) {
                  this.sourceKey = sourceId;
                  this.modelLoaders = this.helper.glideContext.getRegistry().getModelLoaders(file);
                  this.modelLoaderIndex = 0;
               }
            }
         }

         // When no resource class fits and the target is File, the method returns false; any other
         // target throws IllegalStateException naming the model and target classes.
         if (!File.class.equals(this.helper.transcodeClass)) {
            throw new IllegalStateException("Failed to find any load path from " + String.valueOf(this.helper.model.getClass()) + " to " + String.valueOf(this.helper.transcodeClass));
         }
      }

      return false;
   }
}
