/*
 * Given a registry, obtains one loader for File sources and one for Uri sources, both producing
 * cls, and combines them with the context into a single FileOrUriLoader.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class FileAndUriLoaderFactory implements LoaderFactory {
  public final Context context;
  public final Class cls;

  public FileAndUriLoaderFactory(Context context, Class cls) {
    this.context = context;
    this.cls = cls;
  }

  @Override
  public UriLoaderFactory build(LoaderRegistry registry) {
    UriLoaderFactory fileFactory = registry.build(File.class, cls);
    UriLoaderFactory uriFactory = registry.build(Uri.class, cls);
    return new FileOrUriLoader(context, fileFactory, uriFactory, cls);
  }
}
