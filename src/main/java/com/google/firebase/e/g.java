package com.google.firebase.e;

import com.google.android.gms.b.h;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;
import com.google.android.gms.internal.config.ar;
import com.google.android.gms.internal.config.m;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Internal callback that stores fetched config results and completes the pending task.
 */
final class g implements j {
  /**
   * Completion source finished by this callback; it is handed in once and kept for the single
   * result.
   */
  private final a_2 b;
  private final h a;

  g(a_2 configStore, h paramTaskCompletionSource) {
    this.b = configStore;
    this.a = paramTaskCompletionSource;
  }

  /** Stores the result of a fetch and completes the pending task according to its status code. */
  @Override
  public final void a(i paramResult) {
    ar status = (ar) paramResult;
    a_2 configStore = this.b;

    h completionSource = this.a;

    // A missing status or missing inner status skips the lock and goes straight to the failure
    // path with a null status.
    if (status == null || status.a() == null) {
      configStore.a(completionSource, null);
      return;
    }
    int statusCode = status.a().g;

    configStore.d.writeLock().lock();
    try {
      switch (statusCode) {
        case -6508:
        case -6506:
          configStore.c.a = -1;
          // The map is rebuilt only when b exists and b.a() is false; otherwise b is left as it
          // was.
          if (!(configStore.b == null || configStore.b.a())) {
            Map<String, Set<String>> entries = status.d();
            Map mappedEntries =
                new HashMap<>();
            for (String namespace : entries.keySet()) {
              Map map_entry = new HashMap<>();
              for (String key : entries.get(namespace)) {
                map_entry.put(key, status.a(key, namespace));
              }
              mappedEntries.put(namespace, map_entry);
            }

            // The second value of the old b is kept here, whereas -6505 stamps the current time
            // instead.
            configStore.b =
                new m(
                    mappedEntries,
                    configStore.b.b,
                    status.c());
          }

          // The task completes with null before e() runs, both still under the write lock.
          completionSource.a((Object) null);

          configStore.e();
          return;
        // Each namespace becomes an inner map of key to value, so an empty entry set yields an
        // empty outer map.
        case -6505: {
          Map<String, Set<String>> entries = status.d();
          Map mappedEntries = new HashMap<>();
          for (String namespace : entries.keySet()) {
            Map map_entry = new HashMap<>();
            for (String key : entries.get(namespace)) {
              map_entry.put(key, status.a(key, namespace));
            }
            mappedEntries.put(namespace, map_entry);
          }

          configStore.b =
              new m(
                  mappedEntries,
                  System.currentTimeMillis(),
                  status.c());
          configStore.c.a = -1;

          completionSource.a((Object) null);

          configStore.e();
          return;
        }

        // These two codes complete the task with a d built from status.b() rather than failing it,
        // and set c.a to 2.
        case 6502:
        case 6507:
          configStore.c.a = 2;

          completionSource.a(new d(status.b()));

          configStore.e();
          return;

        // These codes do not touch c.a or b before handing the status to the failure path.
        case 6503:
        case 6500:
        case 6501:
        case 6504:
          configStore.a(completionSource, status.a());
          return;

        default:
          if (status.a().b()) {
            new StringBuilder(45).append("Unknown (successful) status code: ").append(statusCode);
          }

          configStore.a(completionSource, status.a());
          return;
      }
    } finally {
      configStore.d.writeLock().unlock();
    }
  }
}
