/*
 * Groups named actions under one provider: subclasses fill the table in registerActions through
 * registerAction, and Router calls findAction with the request's action name.
 */
package com.prirara.module.router2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public abstract class RouterProvider {
   private final HashMap<String, RouterAction> actions = new HashMap<>();
   public static final String PROVIDER_CLOUD = "magic-cloud";
   public static final String PROVIDER_AD = "magic-ads";
   public static final String PROVIDER_LOG = "magic-log";
   public static final String PROVIDER_SHARED = "magic-shared";
   public static final String PROVIDER_HOST = "magic-host";
   public static final RouterProvider.Companion Companion = new RouterProvider.Companion(null);

   public abstract void registerActions();

   /**
    * A repeated name replaces the earlier action.
    */
   public final void registerAction(String name, RouterAction action) {
      this.actions.put(name, action);
   }

   /**
    * Returns null for an unknown name, which Router turns into NOT_ACTION_FOUND.
    */
   public final RouterAction findAction(String action) {
      return this.actions.get(action);
   }

   /**
    * registerActions runs before the subclass's own field initializers and constructor body, so it
    * must not rely on subclass fields.
    */
   public RouterProvider() {
      this.registerActions();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
