package com.velradex.app.ui.profile

import com.velradex.app.data.local.PracticeSessionEntity

// Session items carry no content type.
object ProfileScreenDefaultContentType : (PracticeSessionEntity) -> Nothing? {
    /**
     * Returning null lets every session share the default content type, so all cards reuse one
     * composition pool.
     */
    override fun invoke(item: PracticeSessionEntity): Nothing? {
        return null
    }
}
