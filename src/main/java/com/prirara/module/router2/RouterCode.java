/*
 * Integer status codes shared by results and responses; source retention keeps the annotation out
 * of class files.
 */
package com.prirara.module.router2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RouterCode {
   int REMOTE_EXCEPTION = 5;
   int ERROR = 1;
   int SUCCESS = 0;
   int NOT_ACTION_FOUND = 3;
   int NOT_REGISTER = 2;
}
