/*
 * Caches the device manufacturer name, lower-cased once on first access.
 */
package com.prirara.module.permission.device

import android.os.Build

object DeviceManufacturer {
    @JvmField
    val manufacturer = Build.MANUFACTURER.toLowerCase()
}
