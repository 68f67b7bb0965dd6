/*
 * Turns a per-session key function into an index-based one by looking the session up in the held
 * list.
 */
package com.velradex.app.ui.profile

import com.velradex.app.data.local.PracticeSessionEntity

class ProfileScreenItemKey(
    private val key: (PracticeSessionEntity) -> Any,
    private val items: List<PracticeSessionEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
