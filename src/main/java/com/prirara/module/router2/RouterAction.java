/*
 * Base type for one routable operation. The router first calls isAsync to choose between running
 * invoke inline or on its pool, then calls invoke to produce the result. The string constants name
 * actions that providers can register under.
 */
package com.prirara.module.router2;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RouterAction {
   public static final String ACTION_LOG = "dbLog";
   public static final String ACTION_SHARED = "getSharedValue";
   public static final String ACTION_HOST = "getHostValue";
   public static final String ACTION_AD = "getAdValue";
   public static final String ACTION_CLOUD = "getCloudValue";
   public static final RouterAction.Companion Companion = new RouterAction.Companion(null);

   /**
    * Decides the execution path for each call; returning true makes the response getters block
    * until invoke finishes.
    */
   public abstract boolean isAsync(Context context, RouterRequest request);

   public abstract RouterActionResult invoke(Context context, RouterRequest request);

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
