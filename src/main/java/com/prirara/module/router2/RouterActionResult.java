/*
 * Immutable outcome of an action, built through the nested Builder. Each chained setter stores a
 * value and returns the same builder, and build copies all four values into a new result. Fields
 * that are never set keep Java defaults, so code falls back to 0, which is SUCCESS, and the
 * strings and any stay null.
 */
package com.prirara.module.router2;

public final class RouterActionResult {
   private String message;
   private String data;
   private int code;
   private Object any;

   public final int getCode() {
      return this.code;
   }

   public final String getMessage() {
      return this.message;
   }

   public final Object getAny() {
      return this.any;
   }

   public final String getData() {
      return this.data;
   }

   /**
    * Reads the builder's values once, so later calls on the same builder do not change this
    * result.
    */
   public RouterActionResult(RouterActionResult.Builder builder) {
      this.code = builder.getCode();
      this.message = builder.getMsg();
      this.any = builder.getAny();
      this.data = builder.getData();
   }

   @Override
   public final String toString() {
      // Leaves out any, so an attached object never appears in the Router's debug log line.
      return "code = " + this.code + ", data = " + this.data + ", message = " + this.message;
   }

   public static final class Builder {
      private int code;
      private String msg;
      private String data;
      private Object any;

      public final int getCode() {
         return this.code;
      }

      public final String getMsg() {
         return this.msg;
      }

      public final Object getAny() {
         return this.any;
      }

      public final String getData() {
         return this.data;
      }

      public final RouterActionResult.Builder code(int code) {
         this.code = code;
         return this;
      }

      public final RouterActionResult.Builder msg(String msg) {
         this.msg = msg;
         return this;
      }

      public final RouterActionResult.Builder data(String data) {
         this.data = data;
         return this;
      }

      public final RouterActionResult.Builder any(Object any) {
         this.any = any;
         return this;
      }

      public final RouterActionResult build() {
         return new RouterActionResult(this);
      }
   }
}
