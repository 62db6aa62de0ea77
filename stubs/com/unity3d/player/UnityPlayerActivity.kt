// Stand-in for the Unity engine's activity (the engine is not rebuilt here). The members that the
// game activity overrides or calls on super come from the core activity under it.
package com.unity3d.player

import com.obvavo.core.component.GameCoreActivity

abstract class UnityPlayerActivity : GameCoreActivity()
