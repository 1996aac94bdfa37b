/*
 * Eight string key constants, each value the lower-case form of its own name, such as
 * key_device_id for KEY_DEVICE_ID.
 */
package com.prirara.moudle.statistics.sp;

public final class SPConstantKt {
    public static final String KEY_DEVICE_ID = "key_device_id";

    public static final String SP_HAS_REGIST_PRODUCT = "sp_has_regist_product";

    public static final String SP_KEY_REG = "sp_key_reg";

    public static final String SP_KEY_CID = "sp_key_cid";

    public static final String SP_KEY_SUBCID = "sp_key_subcid";

    public static final String SP_KEY_GP_URL = "sp_key_gp_url";

    public static final String SP_KEY_PACKAGE_SOURCE = "sp_key_package_source";

    public static final String SP_KEY_BASE_STORAGE_TOTAL_SIZE = "sp_key_base_storage_total_size";

}
