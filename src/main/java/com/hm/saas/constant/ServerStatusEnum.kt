package com.hm.saas.constant

/**
 * 服务器状态. No caller names a status yet, so no entry is declared.
 */
enum class ServerStatusEnum(val type: Int) {
    ;

    companion object {
        /**
         * Codes without an entry give null.
         */
        @JvmStatic
        fun valueOfInt(i: Int): ServerStatusEnum? {
            return values().firstOrNull { it.type == i }
        }
    }
}
