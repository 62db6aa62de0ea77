// Stand-in for the ad SDK's ad positions, each with its id.
package com.obvavo.ads

enum class AdType(val id: Int) {
    INTERSTITIAL(0),
    BANNER(1),
    NATIVE(2),
    REWARD(3),
    FLOAT_ICON(4),
    NATIVE_ICON(5);

    companion object {
        fun positionById(id: Int, fallback: AdType?): AdType? = entries.firstOrNull { it.id == id } ?: fallback
    }
}
