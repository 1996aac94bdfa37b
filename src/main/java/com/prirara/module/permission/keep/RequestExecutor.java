/*
 * A single-method interface that takes an ArrayList of permission name strings.
 */
package com.prirara.module.permission.keep;

import java.util.ArrayList;

public interface RequestExecutor {
    void executor(ArrayList<String> permissions);
}
