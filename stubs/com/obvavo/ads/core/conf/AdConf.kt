// Stand-in for the ad SDK's config entries: an ad control value, and an ad position that the
// config turns on.
package com.obvavo.ads.core.conf

import com.obvavo.ads.AdType

class AdControlDTO(val code: String, val value: String?)

class AdConfDTO(val adType: AdType)
