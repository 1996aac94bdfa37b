/*
 * Stands in for a missing provider or action: it always runs synchronously, and its invoke builds
 * a result that carries only the stored code and message, with data and any left null.
 */
package com.prirara.module.router2;

import android.content.Context;

public final class RouterActionError extends RouterAction {
   /**
    * Router creates these with NOT_REGISTER or NOT_ACTION_FOUND; the setters can change the code
    * before invoke.
    */
   private int code;
   private String msg;

   public RouterActionError(int code, String msg) {
      this.code = code;
      this.msg = msg;
   }

   public final int getCode() {
      return this.code;
   }

   public final String getMsg() {
      return this.msg;
   }

   public final void setCode(int code) {
      this.code = code;
   }

   public final void setMsg(String msg) {
      this.msg = msg;
   }

   @Override
   public final boolean isAsync(Context context, RouterRequest request) {
      return false;
   }

   @Override
   public final RouterActionResult invoke(Context context, RouterRequest request) {
      return (new RouterActionResult.Builder()).code(this.code).msg(this.msg).data(null).any(null).build();
   }
}
