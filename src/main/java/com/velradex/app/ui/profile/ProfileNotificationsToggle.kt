/*
 * Wraps the view model's notifications setter as a (Boolean) -> Unit callback.
 */
package com.velradex.app.ui.profile

private class ProfileNotificationsToggle(
    private val viewModel: ProfileViewModel,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        viewModel.setNotificationsEnabled(it)
    }
}
