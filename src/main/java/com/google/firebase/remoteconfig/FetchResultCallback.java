package com.google.firebase.remoteconfig;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.internal.config.ConfigContainer;
import com.google.android.gms.internal.config.ConfigFetchResult;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Internal callback that stores fetched config results and completes the pending task.
 */
final class FetchResultCallback implements ResultCallback {
  private final FirebaseRemoteConfig configStore;
  /**
   * Completion source finished by this callback; it is handed in once and kept for the single
   * result.
   */
  private final TaskCompletionSource<Void> completionSource;

  FetchResultCallback(
      FirebaseRemoteConfig configStore, TaskCompletionSource<Void> completionSource) {
    this.configStore = configStore;
    this.completionSource = completionSource;
  }

  /** Stores the result of a fetch and completes the pending task according to its status code. */
  @Override
  public final void onResult(Result result) {
    ConfigFetchResult fetchResult = (ConfigFetchResult) result;
    // A missing fetch result or missing status skips the lock and goes straight to the failure
    // path with a null status.
    if (fetchResult == null || fetchResult.getStatus() == null) {
      configStore.failFetch(completionSource, null);
      return;
    }
    int statusCode = fetchResult.getStatus().getStatusCode();

    configStore.lock.writeLock().lock();
    try {
      switch (statusCode) {
        case -6508:
        case -6506:
          configStore.info.lastFetchStatus = FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS;
          // The map is rebuilt only when fetchedConfig exists and holds no values; otherwise
          // fetchedConfig is left as it was.
          if (!(configStore.fetchedConfig == null || configStore.fetchedConfig.hasValues())) {
            Map<String, Set<String>> entries = fetchResult.getKeysByNamespace();
            Map mappedEntries =
                new HashMap<>();
            for (String namespace : entries.keySet()) {
              Map valuesByKey = new HashMap<>();
              for (String key : entries.get(namespace)) {
                valuesByKey.put(key, fetchResult.getValue(key, namespace));
              }
              mappedEntries.put(namespace, valuesByKey);
            }

            // The fetch time of the old fetchedConfig is kept here, whereas -6505 stamps the
            // current time instead.
            configStore.fetchedConfig =
                new ConfigContainer(
                    mappedEntries,
                    configStore.fetchedConfig.fetchTimeMillis,
                    fetchResult.getExperimentPayloads());
          }

          // The task completes with null before saveState(), both still under the write lock.
          completionSource.setResult(null);

          configStore.saveState();
          return;
        // Each namespace becomes an inner map of key to value, so an empty entry set yields an
        // empty outer map.
        case -6505: {
          Map<String, Set<String>> entries = fetchResult.getKeysByNamespace();
          Map mappedEntries = new HashMap<>();
          for (String namespace : entries.keySet()) {
            Map valuesByKey = new HashMap<>();
            for (String key : entries.get(namespace)) {
              valuesByKey.put(key, fetchResult.getValue(key, namespace));
            }
            mappedEntries.put(namespace, valuesByKey);
          }

          configStore.fetchedConfig =
              new ConfigContainer(
                  mappedEntries,
                  System.currentTimeMillis(),
                  fetchResult.getExperimentPayloads());
          configStore.info.lastFetchStatus = FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS;

          completionSource.setResult(null);

          configStore.saveState();
          return;
        }

        // These two codes fail the task with a FirebaseRemoteConfigFetchThrottledException that
        // carries the throttle end time, and set the last fetch status to throttled.
        case 6502:
        case 6507:
          configStore.info.lastFetchStatus = FirebaseRemoteConfig.LAST_FETCH_STATUS_THROTTLED;

          completionSource.setException(
              new FirebaseRemoteConfigFetchThrottledException(
                  fetchResult.getThrottleEndTimeMillis()));

          configStore.saveState();
          return;

        // These codes do not touch the last fetch status or fetchedConfig before handing the
        // status to the failure path.
        case 6503:
        case 6500:
        case 6501:
        case 6504:
          configStore.failFetch(completionSource, fetchResult.getStatus());
          return;

        default:
          if (fetchResult.getStatus().isSuccess()) {
            new StringBuilder(45).append("Unknown (successful) status code: ").append(statusCode);
          }

          configStore.failFetch(completionSource, fetchResult.getStatus());
          return;
      }
    } finally {
      configStore.lock.writeLock().unlock();
    }
  }
}
