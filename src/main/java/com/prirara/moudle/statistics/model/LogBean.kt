/*
 * Holds one log record: sid, timestamp and pkgVersion are fixed at construction, while id and
 * twenty string slots can be changed afterwards.
 */
package com.prirara.moudle.statistics.model

data class LogBean(
    val sid: String,
    val timestamp: Long,
    val pkgVersion: String ) {

    /**
     * Declared in the body, so id starts at 0 and is left out of equals, hashCode, copy and
     * toString.
     */
    var id: Long = 0

    /**
     * Slots r0 to r19 each start as empty strings and, like id, don't affect equality or copy.
     */
    var r0: String = ""
    var r1: String = ""
    var r2: String = ""
    var r3: String = ""
    var r4: String = ""
    var r5: String = ""
    var r6: String = ""
    var r7: String = ""
    var r8: String = ""
    var r9: String = ""
    var r10: String = ""
    var r11: String = ""
    var r12: String = ""
    var r13: String = ""
    var r14: String = ""
    var r15: String = ""
    var r16: String = ""
    var r17: String = ""
    var r18: String = ""
    var r19: String = ""

}
