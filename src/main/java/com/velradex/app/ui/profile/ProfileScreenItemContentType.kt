/*
 * Turns a per-session content-type function into the index-based form lazy lists take, reading
 * from the held list.
 */
package com.velradex.app.ui.profile

import com.velradex.app.data.local.PracticeSessionEntity

class ProfileScreenItemContentType(
    private val contentType: (PracticeSessionEntity) -> Any?,
    private val items: List<PracticeSessionEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
