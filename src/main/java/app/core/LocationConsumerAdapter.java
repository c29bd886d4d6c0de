/*
 * Bridges java.util.function.Consumer to an AndroidX Consumer. Each accepted object is cast to
 * Location and passed on, so any other type throws ClassCastException.
 */
package app.core;

import android.location.Location;

import java.util.function.Consumer;

public final class LocationConsumerAdapter implements Consumer {
  public final androidx.core.util.Consumer consumer;
  public LocationConsumerAdapter(androidx.core.util.Consumer consumer) {
    this.consumer = consumer;
  }

  @Override
  public void accept(Object consumer) {
    this.consumer.accept((Location) consumer);
  }
}
