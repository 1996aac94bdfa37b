/*
 * Holds the outcome of Router.route in one of two modes, chosen by async. In synchronous mode the
 * getters return the values copied in through the setters. In asynchronous mode they ignore those
 * fields and block on the stored Future, reading the matching field of its result. With no future
 * or a null result they fall back to -1, No Message or null, and checked failures from Future.get
 * escape unwrapped through rethrow, except in getAny, which declares them.
 */
package com.prirara.module.router2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class RouterResponse {
   private boolean async;
   private int code;
   private String message;
   private String data;
   private Object any;
   private Future<RouterActionResult> future;

   public RouterResponse() {
      // Starts asynchronous, so until setAsync(false) is called the getters consult the future
      // rather than the stored fields.
      this.async = true;
      this.message = "";
   }

   public final boolean isAsync() {
      return this.async;
   }

   public final void setAsync(boolean async) {
      this.async = async;
   }

   public final void setCode(int code) {
      this.code = code;
   }

   // For asynchronous actions the getters block until the pending result is available.
   public final int getCode() {
      try {
         if (this.async) {
            Future<RouterActionResult> future = this.future;
            if (future != null) {
               // get waits for invoke to finish; an exception thrown by the action arrives wrapped
               // in ExecutionException and is rethrown as it is.
               RouterActionResult result = future.get();
               if (result != null) {
                  return result.getCode();
               }
            }
            // Example: an asynchronous response whose future was never set reports code -1.
            return -1;
         }
         return this.code;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public final void setMessage(String message) {
      this.message = message;
   }

   public final String getMessage() {
      try {
         String message;
         if (this.async) {
            Future<RouterActionResult> future = this.future;
            if (future != null) {
               RouterActionResult result = future.get();
               if (result != null) {
                  message = result.getMessage();
                  if (message != null) {
                     return message;
                  }
               }
            }
            return "No Message";
         }
         // Synchronous mode returns the stored message unchanged, which may be null after
         // setMessage(null).
         return this.message;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public final void setData(String data) {
      this.data = data;
   }

   public final String getData() {
      try {
         if (this.async) {
            Future<RouterActionResult> future = this.future;
            if (future != null) {
               RouterActionResult result = future.get();
               if (result != null) {
                  return result.getData();
               }
            }
            return null;
         }
         return this.data;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public final void setAny(Object any) {
      this.any = any;
   }

   public final Object getAny() throws InterruptedException, ExecutionException {
      if (this.async) {
         Future<RouterActionResult> future = this.future;
         if (future != null) {
            RouterActionResult result = future.get();
            if (result != null) {
               return result.getAny();
            }
         }
         return null;
      }
      return this.any;
   }

   public final Future<RouterActionResult> getFuture() {
      return this.future;
   }

   public final void setFuture(Future<RouterActionResult> future) {
      this.future = future;
   }

   @Override
   public final String toString() {
      // Calls the getters, so for a pending asynchronous response this blocks until the action
      // finishes.
      return "code = " + this.getCode() + ", data = " + this.getData() + ", mssage = " + this.getMessage() + ", isAsync = " + this.async;
   }

   // Rethrows checked exceptions from Future.get() without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Generics are erased, so the cast checks nothing at runtime and the original throwable,
      // checked or not, is thrown unchanged; the RuntimeException return type only lets callers
      // write throw rethrow(t).
      throw (T) thrown;
   }
}
