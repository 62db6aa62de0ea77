// Stand-in for the ad SDK's platform list: the platforms that a build can be made for.
package com.obvavo.ad

enum class AdPlatformType(val flag: String) {
    XIAOMI("xiaomi"),
    XIAOMIMIG("xiaomimig"),
    OTHER("other")
}
