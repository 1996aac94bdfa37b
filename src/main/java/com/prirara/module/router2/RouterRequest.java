/*
 * Describes one routing call: the provider and action names select the target, data carries string
 * parameters, and type defaults to String.class. Requests are made through the nested Builder,
 * whose build passes itself to the private constructor, which takes each value from the builder.
 */
package com.prirara.module.router2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class RouterRequest {
   private String provider;
   private String action;
   private HashMap<String, String> data;
   private Class<?> type;

   public final String getProvider() {
      return this.provider;
   }

   public final String getAction() {
      return this.action;
   }

   public final HashMap<String, String> getData() {
      return this.data;
   }

   public final Class<?> getType() {
      return this.type;
   }

   private RouterRequest(RouterRequest.Builder builder) {
      this.provider = builder.getProvider();
      this.action = builder.getAction();
      // The request keeps the builder's own map rather than a copy, so data added to the builder
      // after build also shows up in the built request.
      this.data = builder.getData();
      this.type = builder.getType();
   }

   /**
    * Public entry point with a marker argument; it only forwards to the private constructor.
    */
   public RouterRequest(RouterRequest.Builder builder, DefaultConstructorMarker marker) {
      this(builder);
   }

   public static final class Builder {
      /**
       * provider and action stay null unless they are set.
       */
      private String provider;
      private String action;
      private HashMap<String, String> data = new HashMap<>();
      private Class<?> type = String.class;

      public final String getProvider() {
         return this.provider;
      }

      public final String getAction() {
         return this.action;
      }

      public final HashMap<String, String> getData() {
         return this.data;
      }

      public final Class<?> getType() {
         return this.type;
      }

      public final RouterRequest.Builder provider(String provider) {
         this.provider = provider;
         return this;
      }

      public final RouterRequest.Builder action(String action) {
         this.action = action;
         return this;
      }

      public final RouterRequest.Builder type(Class<?> type) {
         this.type = type;
         return this;
      }

      /**
       * Each call adds one entry; a repeated key overwrites its earlier value.
       */
      public final RouterRequest.Builder data(String key, String value) {
         this.data.put(key, value);
         return this;
      }

      public final RouterRequest build() {
         return new RouterRequest(this);
      }
   }
}
